/*
 * Robolectric tests of the gallery's interactions, each starting from a fully loaded grid. They
 * cover tapping a cell, the long-press context menu, Set as wallpaper with its storage-permission
 * handling, and Share. The helpers drive the menu like a user: longPress opens the dialog and
 * reads its items, and choose picks the item of a given group and feeds it to
 * onContextItemSelected. exported names the file that Set as wallpaper writes under the public
 * Pictures directory. Permission is granted through the shadow application, so each test chooses
 * whether to start with or without it.
 */
package com.quavitix.teenwolfwallpaper;

import static com.quavitix.teenwolfwallpaper.GalleryStartTest.DIR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Opening a photo, the grid's context menu and what its items do.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryActionsTest {

    private Gallery72254 activity;

    private RecyclerView recycler;

    @Before
    public void startGallery() throws Exception {
        // startGallery returns only after every cell shows its thumbnail, so later pixel checks
        // read real images.
        activity = GalleryStartTest.startGallery();
        recycler = (RecyclerView) activity.findViewById(R.id.recycler);
    }

    /** Long-presses the cell and returns the items of the context menu that opens. */
    private List<MenuItem> longPress(int position) {
        // Child indexes equal adapter positions here because all three cells are attached at once.
        recycler.getChildAt(position).performLongClick();
        // Idling the main looper lets the context-menu dialog appear before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The context menu shows as a platform AlertDialog whose list adapter holds the MenuItems.
        ListView list = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<MenuItem> items = new ArrayList<MenuItem>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add((MenuItem) list.getAdapter().getItem(i));
        }
        return items;
    }

    /**
     * Group ids come from the menu: 1 is Set as wallpaper and 3 is Share.
     */
    private void choose(int position, int group) {
        for (MenuItem item : longPress(position)) {
            if (item.getGroupId() == group) {
                // The dialog is dismissed as a real selection would dismiss it, before the
                // activity handles the item.
                ShadowDialog.getLatestDialog().dismiss();
                activity.onContextItemSelected(item);
            }
        }
    }

    private void grantStorage() {
        // Granted on the application shadow, which answers the activity's permission checks.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private File exported(String name) {
        // The export lands in a "Teen Wolf Wallpaper" folder under the public Pictures directory.
        // The first file is wallpaper.jpg, and the next is wallpaper1.jpg once that name is taken.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Teen Wolf Wallpaper/" + name);
    }

    @Test
    public void tapOpensThatPhotoFullSize() {
        // Cell 1 holds the green photo, so the opened screen must show green.
        recycler.getChildAt(1).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery72254_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("index_position", -1));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // Starts the detail screen with the very intent the grid produced, so its index_position
        // of 1 selects the second photo.
        Gallery72254_Content content = Robolectric.buildActivity(Gallery72254_Content.class, started).setup().get();
        assertEquals("Teen Wolf Wallpaper", content.getSupportActionBar().getTitle());
        assertTrue((content.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Checks the centre pixel against green within assertColour's tolerance.
        GalleryStartTest.assertColour(30, 160, 60, GalleryStartTest.colourOf((ImageView) content.findViewById(R.id.photo)));
    }

    @Test
    public void longPressShowsHeaderWallpaperAndShare() {
        List<MenuItem> items = longPress(2);

        assertNotNull(ShadowDialog.getLatestDialog());
        assertEquals("Photo", shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
        // Only two items appear, because the header is the dialog title. Group ids 1 and 3 tell
        // the actions apart while both share item id 2.
        assertEquals(2, items.size());
        assertEquals("Set as wallpaper", items.get(0).getTitle());
        assertEquals(1, items.get(0).getGroupId());
        assertEquals("Share", items.get(1).getTitle());
        assertEquals(3, items.get(1).getGroupId());
        assertEquals(2, items.get(0).getItemId());
        assertEquals(2, items.get(1).getItemId());
    }

    @Test
    public void setAsWallpaperExportsThePhotoAndStartsTheSetAsChooser() {
        // Granted before choosing, so the export runs at once instead of asking.
        grantStorage();
        choose(1, 1);

        // A non-empty file shows the photo bytes were written, not just the path created.
        assertTrue(exported("wallpaper.jpg").length() > 0);
        // The export is announced to the media scanner with a broadcast carrying the file's path.
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(exported("wallpaper.jpg").getAbsolutePath(), scan.getData().getPath());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Set as", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The attached URI points into MediaStore's external images table rather than at the file,
        // and the inserted row's DATA column must be the exported path.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        ContentValues row = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(exported("wallpaper.jpg").getAbsolutePath(), row.getAsString(MediaStore.Images.Media.DATA));
        // The receiving app must be granted both read and write access to that URI.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION,
                attach.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));

        // A second export finds wallpaper.jpg taken and writes wallpaper1.jpg instead of
        // overwriting it.
        choose(1, 1);
        assertTrue(exported("wallpaper1.jpg").exists());
    }

    @Test
    public void storagePermissionIsAskedAndOnlyAGrantResumes() {
        // Without the grant, choosing Set as wallpaper requests WRITE_EXTERNAL_STORAGE with
        // request code 2.
        choose(0, 1);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Drains any started activity, so the later assertNull sees only what the results below
        // start.
        shadowOf(activity).getNextStartedActivity();

        // An empty result array, as delivered for an interrupted request, and an explicit denial
        // must both do nothing.
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[0]);
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(exported("wallpaper.jpg").exists());

        // The shadow grant is set as well, so the permission state matches the granted result.
        grantStorage();
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(exported("wallpaper.jpg").exists());
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void rationaleDialogAsksOnOkAndCancelDoesNothing() {
        // Makes shouldShowRequestPermissionRationale true, so the explanation dialog comes before
        // any request.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);

        choose(0, 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // Cancel must not request the permission.
        dialog.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // A second attempt shows the rationale again, and this time OK issues the request with the
        // same code 2.
        choose(0, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoSetAsAppTheWallpaperIsSetDirectlyAndTheChangeToastShowsOnce() {
        grantStorage();
        // With activity checking on, an intent that no installed activity handles cannot be
        // started, so the Set as chooser has no taker.
        shadowOf(activity.getApplication()).checkActivities(true);

        choose(2, 1);
        // The system wallpaper is set straight from the photo, and no toast has shown yet.
        assertNotNull(shadowOf(android.app.WallpaperManager.getInstance(activity)).getBitmap(android.app.WallpaperManager.FLAG_SYSTEM));
        assertEquals(0, ShadowToast.shownToastCount());

        // Two ACTION_WALLPAPER_CHANGED broadcasts must produce exactly one confirmation toast.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareStartsAChooserWithTheProviderUri() {
        // Group 3 on cell 2 shares photo_blue.jpg through a chooser titled "Share using".
        choose(2, 3);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream URI is the provider authority plus the asset path, the same form
        // FileAssetProviderTest reads.
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.parse("content://com.quavitix.teenwolfwallpaper.provider.FileAssetProvider/" + DIR + "photo_blue.jpg"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
