/*
 * Robolectric tests of the content provider that serves asset photos under the FileAssetProvider
 * authority, as seen through a ContentResolver. The first test compares the stream, the typed
 * descriptor, the MIME type and the single metadata row against the raw asset bytes, and checks
 * that writes are refused. The second test checks that a missing path throws FileNotFoundException
 * with the expected message and yields a row without a size column. read drains and closes any
 * stream so results compare as byte arrays.
 */
package com.quavitix.teenwolfwallpaper;

import static com.quavitix.teenwolfwallpaper.GalleryStartTest.DIR;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Another app reads a shared photo through its ContentResolver.
 */
@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {

    /**
     * The path after the authority is the asset path; for example AUTHORITY + DIR +
     * "photo_blue.jpg" names the asset at DIR + "photo_blue.jpg".
     */
    private static final String AUTHORITY = "content://com.quavitix.teenwolfwallpaper.provider.FileAssetProvider/";

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Loops until read returns -1 at end of stream, copying only the n bytes actually read
        // each time.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    @Test
    public void servesTheSharedPhotosBytesTypeAndRow() throws Exception {
        Uri uri = Uri.parse(AUTHORITY + DIR + "photo_blue.jpg");
        byte[] asset = read(RuntimeEnvironment.getApplication().getAssets().open(DIR + "photo_blue.jpg"));

        assertArrayEquals(asset, read(resolver.openInputStream(uri)));
        AssetFileDescriptor typed = resolver.openTypedAssetFileDescriptor(uri, "image/*", null);
        assertArrayEquals(asset, read(typed.createInputStream()));
        typed.close();
        assertEquals("image/jpeg", resolver.getType(uri));

        Cursor row = resolver.query(uri, null, null, null, null);
        assertEquals(1, row.getCount());
        row.moveToFirst();
        // Both _display_name and _data carry the bare file name, without DIR.
        assertEquals("photo_blue.jpg", row.getString(row.getColumnIndex("_display_name")));
        assertEquals(asset.length, row.getLong(row.getColumnIndex("_size")));
        assertEquals("image/jpeg", row.getString(row.getColumnIndex("mime_type")));
        assertEquals("photo_blue.jpg", row.getString(row.getColumnIndex("_data")));
        row.close();

        // Writes are refused: insert returns null, update and delete report zero rows, and the
        // asset still reads back unchanged afterwards.
        assertNull(resolver.insert(uri, new ContentValues()));
        assertEquals(0, resolver.update(uri, new ContentValues(), null, null));
        assertEquals(0, resolver.delete(uri, null, null));
        assertArrayEquals(asset, read(resolver.openInputStream(uri)));
    }

    @Test
    public void aMissingAssetIsNotFoundWithTheLocalizedTextAndHasNoSize() throws Exception {
        Uri uri = Uri.parse(AUTHORITY + DIR + "missing.jpg");
        try {
            resolver.openInputStream(uri);
            fail();
        } catch (FileNotFoundException e) {
            // The message is "Unable to open file: " followed by the full URI.
            assertEquals("Unable to open file: " + uri, e.getMessage());
        }

        Cursor row = resolver.query(uri, null, null, null, null);
        row.moveToFirst();
        // For a missing asset the _size column is absent rather than zero, leaving three columns
        // in the row.
        assertEquals(-1, row.getColumnIndex("_size"));
        assertEquals("missing.jpg", row.getString(row.getColumnIndex("_display_name")));
        assertEquals(3, row.getColumnCount());
        row.close();
    }
}
