/*
 * Shows a grid of photo thumbnails taken from bundled assets and lets the user open a photo, set
 * it as wallpaper or share it. PhotoIndexAdapter binds thumbnail names from one string array, and
 * the activity looks up full-size names at the same position in a second array. Long-pressing a
 * cell builds a context menu whose item id is the adapter position. onContextItemSelected sends
 * group 1 to setAsWallpaper after a storage permission check, and sends group 3 to a share chooser
 * whose stream is a content URI under this app's provider. Setting a wallpaper copies the asset to
 * a public pictures folder, finds or adds its MediaStore row and offers it to a chooser. A
 * receiver registered in onCreate shows a toast when a direct wallpaper write takes effect.
 */
package com.quavitix.teenwolfwallpaper;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Activity that displays a grid of photos for selection.
 */
public class Gallery72254 extends AndromoActivity implements ItemClickListener {

    /**
     * Adapter managing interface between photo thumbnails and grid view.
     */
    public static final class PhotoIndexAdapter extends RecyclerView.Adapter {

        /**
         * View holder for photo preview entry.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            /**
             * Listener for thumbnail click events.
             */
            private ItemClickListener clickListener = null;

            /**
             * Thumbnail image view.
             */
            ImageView thumbnail = null;

            /**
             * Initializes a new instance of the ViewHolder class.
             *
             * @param itemView Parent view.
             * @param width Width of thumbnail.
             * @param listener Listener for thumbnail click events.
             */
            public ThumbnailHolder(View itemView, int width, ItemClickListener listener) {

                // Every cell gets a click listener. The context menu is attached only when the
                // outer class's static wallpaper or share flag is on, so with both off, a long
                // press shows no menu.
                super(itemView);

                clickListener = listener;

                itemView.setOnClickListener(this);

                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Makes the thumbnail square at the column width; for example, a width of 250
                    // gives a 250x250 image.
                    ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public void onClick(View v) {

                if (clickListener != null) {
                    // getAdapterPosition gives the item's current position in the adapter; the
                    // listener, which is the activity, opens the detail screen for that index.
                    int position = getAdapterPosition();
                    clickListener.openDetailActivity(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

                // The position is stored as the menu item id, and onContextItemSelected reads it
                // back with getItemId.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    // Group 1 marks the wallpaper action; onContextItemSelected switches on this
                    // group id.
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    // Group 3 marks the share action in onContextItemSelected.
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }
        /** Photo thumbnail cache. */
        private ThumbnailCache thumbnailCache = null;

        /** Listener for thumbnail click events. */
        private ItemClickListener itemClickListener = null;

        /** Inflater for item views. */
        private final LayoutInflater inflater;

        /** Width of a grid column. */
        private int columnWidth;

        /** Resource object used for loading the array of photos. */
        Resources resources;

        /** Array containing a list of photos. */
        String[] photoFiles;

        /**
         * Resource id of the array of photo thumbnails.
         */
        int photoIndexArrayId = R.array.Gallery72254_photo_index_files;

        /**
         * Initializes the grid adapter.
         */
        public PhotoIndexAdapter(Context context, int width, ItemClickListener listener) {
            inflater = LayoutInflater.from(context);
            // The shared thumbnail cache, which onBindViewHolder asks for each cell's bitmap.
            thumbnailCache = ThumbnailCache.getInstance(context);

            resources = context.getResources();
            // These names are the thumbnails; the activity's getAssetPath reads the full-size
            // names from a separate array, and the two arrays are matched by position.
            photoFiles = resources.getStringArray(photoIndexArrayId); //Create an array to store photo file names

            // Passed to each new holder, which uses it as both the width and the height of its
            // thumbnail.
            columnWidth = width;

            itemClickListener = listener;
        }

        /**
         * Gets the number of items in the adapter.
         */
        @Override
        public final int getItemCount() {
            // One grid cell per entry in the thumbnail array.
            return photoFiles.length;
        }


        /**
         * Binds the thumbnail of the photo at the given position to a view holder.
         *
         * @param viewHolder Holder to bind.
         * @param position The position in question.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

            ThumbnailHolder holder = (ThumbnailHolder) viewHolder;

            if (holder != null && holder.thumbnail != null) {

                // This folder prefix is the same one getAssetPath uses for full-size photos.
                String filename = "Gallery72254/gallery_526642_554756_72254/"+photoFiles[position];

                ThumbnailLoadCallback lc = new ThumbnailLoadCallback(holder.thumbnail, filename);
                // The tag records which file this view expects, and it is cleared below when the
                // cache hands back the bitmap immediately.
                holder.thumbnail.setTag(filename);

                // When this returns null, nothing is set here and the callback built above
                // receives the load.
                BitmapDrawable bitmap = thumbnailCache.loadThumbnail(filename, lc);

                if (bitmap != null) {
                    holder.thumbnail.setImageDrawable(bitmap);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        /**
         * Creates a view holder for a grid entry.
         *
         * @param parent Parent view group.
         * @param viewType The view type.
         * @return Holder for the new entry view.
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // attachToRoot is false because RecyclerView attaches item views itself.
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            View view = inflater.inflate(R.layout.index_grid_entry, parent, false);

            // Each holder gets the column width and the activity as its click listener.
            return new ThumbnailHolder(view, columnWidth, itemClickListener);
        }
    }
    /** Manage the receiver that is listening for wallpaper changes. */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        /**
         * Simple receiver class that does nothing but show a "success" toast.
         */
        @Override
        public final void onReceive(Context context, Intent intent) {

            // Only toasts after this activity has started a direct wallpaper write. Clearing the
            // flag stops later wallpaper changes from showing the toast again.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Static, so the holders, which are static nested classes, can read it when they build their
     * menus.
     */
    private static boolean shareEnabled = true;

    /**
     * Worked out once when the class loads; it controls both the menu item and setAsWallpaper.
     */
    private static boolean wallpaperEnabled = !ConfigFlags.isWallpaperDisabled();

    private static AndromoActivity.ThemeHelper helper = new AndromoActivity.ThemeHelper();

    PhotoIndexAdapter adapter;

    protected RecyclerView recycler;

    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Holds the permission request code that the rationale dialog's button uses; it is set to 2
     * before permission is requested.
     */
    int requestCode;

    //Int to specify Grid of the gallery (-1 means automatic computing)
    int spanCount = -1;

    private int selectedIndex = -1;

    /**
     * Set to true just before a direct WallpaperManager write and set back to false if that write
     * fails; the receiver clears it after showing the toast.
     */
    private boolean wallpaperPending = false;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * The position waiting on the storage permission result; onRequestPermissionsResult reads it.
     */
    private int pendingPosition;

    /**
     * Set in onCreate to the screen width divided by the column count.
     */
    private int thumbnailSize = 0;

    private int columnCount = 0;

    /**
     * Activity layout type code. 0 is list and 1 is grid.
     */
    private int layoutType = 1;

    /**
     * Copies the full-size asset at the position into the public pictures folder and returns a
     * file URI for the copy. It returns null when the position has no asset or no target name is
     * made. resizeToScreen only chooses the base name: "wallpaper" when true, the asset's own name
     * when false.
     */
    private Uri exportPhoto(int position, boolean resizeToScreen) {
        Uri exportedUri = null;

        // Grab photo URI
        String photoFile = getAssetPath(position);

        if (photoFile != "") {

            Uri photoUri = Uri.parse(photoFile);
            if (photoUri != null) {

                String photoPath = photoUri.getLastPathSegment();
                // The extension keeps its dot, so "beach.jpg" gives ".jpg". A name with no dot
                // makes lastIndexOf return -1, and substring then throws.
                String extension = photoPath.substring(photoPath.lastIndexOf("."));

                // Generate name for image file
                String newFile = "image";
                if (resizeToScreen) {
                    newFile = "wallpaper";
                    if (photoPath != null && !"".equals(photoPath)) {
                        extension = photoPath.substring(photoPath.lastIndexOf("."));
                        newFile = "wallpaper";
                    } else {
                        extension = ".jpg";
                    }
                } else if (photoPath != null && !"".equals(photoPath)) {
                    // The whole last segment, extension included, becomes the base name, and
                    // uniqueFileUri appends the extension after it.
                    newFile = photoPath;
                } else {
                    extension = ".jpg";
                }

                // Generate folder
                File rootFolder;
                // From API 8 onward the public Pictures directory is used; older versions build
                // the same Pictures path under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    rootFolder = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Teen Wolf Wallpaper");
                } else {
                    rootFolder = new File(Environment.getExternalStorageDirectory() + File.separator
                            + "Pictures" + File.separator + "Teen Wolf Wallpaper");
                }

                if (!rootFolder.exists()) {
                    // mkdirs also creates any missing parent folders.
                    rootFolder.mkdirs();
                }

                String photoFileFolder = rootFolder.getAbsolutePath();

                File photoFileTarget = null;

                String targetLocation = photoFileFolder == null ? null : uniqueFileUri(photoFileFolder, newFile, extension);

                if (targetLocation != null) {
                    exportedUri = Uri.parse(targetLocation);

                    if (exportedUri != null) {
                        photoFileTarget = new File(exportedUri.getPath());
                    }
                }

                if (photoFileTarget != null) {
                    try {
                        // Asks the media scanner to index the new file so that it can appear in
                        // the MediaStore.
                        copyAssetToFile(getResources().getAssets().openFd(photoFile), photoFileTarget);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportedUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return exportedUri;
    }

    private static String uniqueFileUri(String directory, String filename, String extension) {
        File photoFileTarget = null;
        String photoFileFullname = filename + extension;
        int photoFileIndex = 0;
        photoFileTarget = new File(directory, photoFileFullname);

        while (photoFileTarget.exists()) {
            photoFileIndex++;
            photoFileFullname = filename + photoFileIndex + extension;
            photoFileTarget = new File(directory, photoFileFullname);
        }

        return "file://" + directory + File.separator + photoFileFullname;
    }

    /**
     * Streams the asset to the file in 8 KB chunks. An IOException is logged and thrown again, and
     * both streams are closed in finally even after a failure.
     */
    private static void copyAssetToFile(AssetFileDescriptor descriptor, File result) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(descriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(result));

            int size = 0;
            while ((size = in.read(buffer)) != -1) {
                out.write(buffer, 0, size);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Returns the folder-prefixed asset path from the full-size array, or "" when the entry is
     * blank. A position outside the array throws ArrayIndexOutOfBoundsException.
     */
    private String getAssetPath(int position) {
        String photosFile = "";

        String [] photoFiles = getResources().getStringArray(R.array.Gallery72254_photo_files);
        if (!photoFiles[position].isEmpty()) {
            photosFile = "Gallery72254/gallery_526642_554756_72254/"+photoFiles[position];
        }

        return photosFile;
    }

    /**
     * Takes one of two paths. Before Gingerbread, and without chooser support, it writes the asset
     * straight to WallpaperManager. Otherwise it exports a copy, gets a MediaStore content URI for
     * it and launches an ACTION_ATTACH_DATA chooser. If no activity accepts, it runs
     * WallpaperSupport's fallback or writes the wallpaper directly.
     */
    private void setAsWallpaper(int position) {
        if (!wallpaperEnabled) {
            return;
        }

        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.isChooserSupported()) {
            String photosFile = getAssetPath(position);

            if (photosFile != "") {
                try {
                    // Set before setStream so that the WALLPAPER_CHANGED broadcast that follows
                    // makes the receiver show the success toast.
                    wallpaperPending = true;
                    InputStream in = getResources().getAssets().open(photosFile);
                    try {
                        WallpaperManager.getInstance(this).setStream(in);
                    } finally {
                        in.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException ioe) {
                    // Cleared on failure so that a later, unrelated wallpaper change does not show
                    // the success toast.
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }

            return;
        }

        if (!wallpaperEnabled) {
            return;
        }

        String photosFile = getAssetPath(position);
        if (photosFile == "") {
            return;
        }

        // wallpaperEnabled is true at this point, so the exported copy is named "wallpaper" plus
        // the extension.
        Uri photoUriToShow = exportPhoto(position, wallpaperEnabled);

        File photoFileToShow = new File(photoUriToShow.getPath());
        String photoPathToShow = photoFileToShow.getAbsolutePath();
        boolean validImageSelected = false;
        Uri imageUri = null;

        // Looks for an existing MediaStore row whose _data column matches the exported file's
        // absolute path.
        Cursor cursor = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                "_data=? ", new String[]{photoPathToShow}, null);
        if (cursor != null && cursor.moveToFirst()) {
            validImageSelected = true;

            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            // Builds the row's content URI by adding its _ID to the images URI.
            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else if (photoFileToShow.exists()) {
            validImageSelected = true;

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, photoPathToShow);

            // If the file exists but has no row yet, a row with just its path is inserted, and the
            // insert returns the content URI.
            imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        if (cursor != null) {
            cursor.close();
        }

        if (validImageSelected && imageUri != null) {
            Intent editIntent = new Intent(Intent.ACTION_ATTACH_DATA);
            editIntent.setDataAndType(imageUri, "image/*");
            editIntent.putExtra("mimeType", "image/*");
            // Grants the receiving app read and write access to the content URI.
            editIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Intent chooseIntent = Intent
                    .createChooser(editIntent, getString(R.string.set_as_chooser_title));
            // NEW_TASK is added so the chooser opens in its own task.
            chooseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            getActivityTitleForAnalytics();

            try {
                startActivity(chooseIntent);

                return;
            } catch (ActivityNotFoundException anf) {
                // Thrown when no installed activity handles ACTION_ATTACH_DATA; a WallpaperSupport
                // fallback is used first when it reports one.
                if (WallpaperSupport.hasFallback()) {
                    WallpaperSupport.runFallback(this);

                    return;
                }

                // No activity can take the image, so set it directly
                try {
                    // Last resort: the same direct WallpaperManager write as the old-device path.
                    if (photosFile != "") {

                        try {
                            wallpaperPending = true;
                            InputStream in = getResources().getAssets().open(photosFile);
                            try {
                                WallpaperManager.getInstance(this).setStream(in);
                            } finally {
                                in.close();
                            }
                            getActivityTitleForAnalytics();
                        } catch (IOException ioe) {
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (NullPointerException e) {
                }
            }
        }
    }

    @Override
    public final void openDetailActivity(int position) {

        try {
            // Loads the detail activity by name at runtime; if the class can't be found, the click
            // does nothing.
            Class<?> nextActivity = Class.forName("com.quavitix.teenwolfwallpaper.Gallery72254_Content");
            Intent i = new Intent(Gallery72254.this, nextActivity);
            // CLEAR_TOP reuses an existing detail activity in the back stack instead of stacking
            // another one, and the extra carries the clicked position.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("index_position", position);
            Navigator.open(Gallery72254.this, i);
        } catch (ClassNotFoundException e) {
            // Do nothing
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery72254_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // The parent screen can be reached only when the material theme is active.
        return helper.isTheme(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the adapter position set in onCreateContextMenu. An id of -1 matches
        // RecyclerView.NO_POSITION and is passed to the superclass.
        final int selectedIndex = item.getItemId();

        if (selectedIndex == -1) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 1: {
                if (wallpaperEnabled) {
                    // The code 2 matches the case that onRequestPermissionsResult handles; the
                    // position is kept for that callback.
                    requestCode = 2;
                    pendingPosition = selectedIndex;
                    int storagePermission = ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                        // Explains the need for the permission first. Only the positive button
                        // makes a request; cancel leaves the wallpaper unset.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String dialogMessage = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery72254.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    requestCode);
                                            break;
                                    }
                                }
                            };

                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                            builder.setMessage(dialogMessage)
                                    .setPositiveButton(android.R.string.ok, buttonListener)
                                    .setNegativeButton(android.R.string.cancel, buttonListener)
                                    .create()
                                    .show();
                        } else {
                            // No rationale is needed, so permission is requested straight away
                            // with the same code, 2.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2);
                        }
                    } else {
                        // Storage permission is already granted, so the wallpaper is set at once.
                        setAsWallpaper(pendingPosition);
                    }
                }
                return true;
            }

            case 2:
                // Group 2 is consumed without any action.
                return true;

            case 3: {
                if (shareEnabled) {
                    Intent intent = null;

                    if (shareEnabled) {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/jpeg");

                        String photoFile = getAssetPath(selectedIndex);
                        if (photoFile != "") {
                            // The URI path is the asset path. The provider strips the leading
                            // slash before opening it, so
                            // ".../FileAssetProvider/Gallery72254/x.jpg" opens the asset
                            // "Gallery72254/x.jpg".
                            Uri external = Uri.parse("content://com.quavitix.teenwolfwallpaper.provider"
                                    + ".FileAssetProvider/"
                                    + photoFile);

                            share.putExtra(Intent.EXTRA_STREAM, external);

                            intent = Intent.createChooser(share, getString(R.string.share_using));
                        }
                    }

                    if (intent != null) {
                        startActivity(intent);
                    }
                }

                return true;
            }
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keep track of wallpaper changes to send to user
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy; the pair keeps the receiver tied to this
        // activity's lifetime.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        if (this.spanCount == -1){
            // Used only when no span count was set, which -1 marks.
            this.spanCount = SpanCounter.getSpanCount(this);
        }

        setToolbarTitle(R.string.Gallery72254_activity_title);

        recycler= (RecyclerView) findViewById(R.id.recycler);

        if (recycler != null){

            //Calculate the best cell dimension
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // For a 1000x1920 display, min(333, 640) = 333; 1000 / 333 = 3, and because 3 < 3.003
            // the count rises to 4 columns. The final size is 1000 / 4 = 250.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            columnCount = display.getWidth() / thumbnailSize;
            // Rounds the column count up whenever the width doesn't divide evenly by the starting
            // size.
            if (columnCount < ((double) display.getWidth() / (double) thumbnailSize)) {
                columnCount++;
            }

            // Recomputed so that the chosen number of columns spans the screen width.
            thumbnailSize = display.getWidth() / columnCount;

            recycler.setHasFixedSize(true);
            //Define the right layout manager
            switch (this.layoutType){
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    // The grid uses the column count worked out above.
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recycler.setLayoutManager(layoutManager);

            adapter = new PhotoIndexAdapter(this, thumbnailSize, this);

            // Cell spacing is added only in grid mode.
            if (this.layoutType == 1){
                float spacing = 4.0F;
                ItemSpacingDecoration itemDecorator = new ItemSpacingDecoration(this, spacing);
                recycler.addItemDecoration(itemDecorator);
            }

            // The adapter is attached last, after the layout manager and the decoration are in
            // place.
            recycler.setAdapter(adapter);
        }

        LinearLayout layout = (LinearLayout) findViewById(R.id.contentAdLayout);

        // The layout must provide a contentAdLayout view for the ad.
        AdHelper.loadAd(this, layout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        LinearLayout layout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // Loads the ad again into the same container when a delayed ad load fires.
        AdHelper.loadAd(this, layout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Remove receiver
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // Only a grant continues to setAsWallpaper; a denial or an empty result does
                // nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // Supplies the layout that holds the recycler and contentAdLayout views that onCreate
        // looks up.
        setContentView(R.layout.photo_index_main);
    }
}
