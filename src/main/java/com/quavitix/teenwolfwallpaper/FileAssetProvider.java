/*
 * Serves files bundled in the app's assets through content URIs, using the URI path without its
 * leading slash as the asset path. openAssetFile and openTypedAssetFile return a descriptor from
 * the asset manager, and query returns a one-row cursor with the file's name, type and, when
 * known, its size. Every entry is reported as JPEG. insert, update, delete and openFile do
 * nothing. onCreate must run first because it sets the asset manager that the other methods read.
 */
package com.quavitix.teenwolfwallpaper;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    private AssetManager assets;

    /**
     * Builds the localized error text by filling the URI into the string resource; both open
     * methods throw it when an asset can't be opened.
     */
    private static String errorMessageFor(Uri uri) {
        return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri itemUri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports the same type, whatever its file extension.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri itemUri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // Kept in a field because both open methods and query read it.
        assets = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Strips the leading slash, so the path "/Gallery/a.jpg" becomes the asset path
        // "Gallery/a.jpg".
        String filePath = uri.getPath().substring(1);

        if (filePath != null) {
            try {
                // Any IOException from openFd is dropped here, and the FileNotFoundException below
                // is thrown instead.
                return assets.openFd(filePath);
            } catch (IOException e) {
            }
        }

        throw new FileNotFoundException(errorMessageFor(uri));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri itemUri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // Uses the same path mapping as openAssetFile; the MIME filter and options are not read.
        String filePath = uri.getPath().substring(1);

        if (filePath != null) {
            try {
                return assets.openFd(filePath);
            } catch (IOException e) {
            }
        }

        throw new FileNotFoundException(errorMessageFor(uri));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String filePath = uri.getPath().substring(1);
        // Stays 0 when the asset can't be opened, and that selects the shorter column set below.
        long fileLength = 0;

        if (filePath != null) {
            try {
                AssetFileDescriptor fd = assets.openFd(filePath);
                if (fd != null) {
                    fileLength = fd.getLength();
                    try {
                        // The descriptor is only needed for its length, so it is closed at once.
                        fd.close();
                    } catch (IOException ioe) {
                    }
                }
            } catch (IOException ioe) {
            }
        }

        String[] outcols;
        // For example, a 120000-byte asset gives four columns with _size 120000, while a failed
        // open gives three columns and no _size.
        if (fileLength == 0L) {
            outcols = new String[] { "_display_name", "mime_type", "_data" };
        } else {
            outcols = new String[] { "_display_name", "_size", "mime_type", "_data" };
        }

        MatrixCursor data = new MatrixCursor(outcols);

        Object[] outrow;
        if (fileLength == 0L) {
            // The last path segment serves as both the display name and the _data value.
            outrow = new Object[] {uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()};
        } else {
            outrow = new Object[] {uri.getLastPathSegment(), fileLength, "image/jpeg", uri.getLastPathSegment()};
        }

        data.addRow(outrow);

        return data;
    }

    @Override
    public int update(Uri itemUri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
