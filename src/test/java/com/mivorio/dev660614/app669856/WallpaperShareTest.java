/*
 * Robolectric tests check that the photo grid and the pager share a photo as a JPEG send chooser
 * whose stream is a file asset provider URI. They also check that the provider streams the asset
 * bytes and reports its display name and size. A wallpaper action copies the photo into a public
 * Pictures folder and offers the copy's media store URI to an attach-data chooser, after asking
 * for storage permission when it is missing. Before each test a fake media store replaces the
 * platform one. Helpers build context menu items, open the grid and drain the main looper, and
 * check the chooser intents.
 */
package com.mivorio.dev660614.app669856;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperShareTest {
    /**
     * Base of every shared URI: a photo's URI is this prefix, then the GalleryTest photo folder,
     * then the file name.
     */
    private static final String PROVIDER = "content://com.mivorio.dev660614.app669856.provider.FileAssetProvider/";
    /**
     * Group ids that context menu items carry; the tests choose the wallpaper or share action by
     * group alone.
     */
    private static final int WALLPAPER_GROUP = 1, SHARE_GROUP = 3;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The wallpaper tests look for copies in this folder; a second copy of the same photo gets a
     * numbered name.
     */
    private final File copies = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            "Pennywise Wallpaper");

    /**
     * Stands for the media store of a device with legacy storage, where an app names the file of
     * the row it adds (Robolectric's own media provider refuses that).
     */
    public static class LegacyMediaStore extends ContentProvider {
        /**
         * Recorded paths in insert order; a path's row id is its index plus one, matching what
         * insert and query return.
         */
        final List<String> paths = new ArrayList<>();

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            // The id is the new count, so the first insert returns the given URI with /1 appended
            // and the second /2.
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media._ID});
            // Only the first selection argument is matched, and the selection text is ignored; a
            // recorded path gives a single-row cursor with its id (the second path gives 2), any
            // other gives an empty cursor.
            if (paths.contains(args[0])) {
                cursor.addRow(new Object[] {paths.indexOf(args[0]) + 1});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // Registering under the media store authority sends the app's resolver calls for media
        // URIs here; a new instance per test starts with no paths.
        Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
    }

    /**
     * Lets a test call onContextItemSelected directly without building a real context menu.
     */
    private static RoboMenuItem contextItem(int group, int itemId) {
        RoboMenuItem item = new RoboMenuItem(itemId);
        item.setGroupId(group);
        return item;
    }

    private static Gallery103834 openGrid() {
        Gallery103834 activity = Robolectric.buildActivity(Gallery103834.class).setup().get();
        // Runs work the activity posted during setup so the test sees it settled.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static void assertShares(Intent chooser, String photo) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The stream must be the provider URI, not a file path, so a receiving app can read the
        // asset.
        assertEquals(Uri.parse(PROVIDER + GalleryTest.PHOTOS + photo), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private static void assertAttachData(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The data URI is the media store's images URI plus a row id, as returned by the fake
        // insert or query.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
    }

    @Test
    public void bothScreensShareThePhotoThroughTheProvider() {
        Gallery103834 grid = openGrid();
        grid.onContextItemSelected(contextItem(SHARE_GROUP, 2));
        // Grid item 2 shares ocean.jpg, while the pager opened at position 1 shares forest.jpg.
        assertShares(shadowOf(grid).getNextStartedActivity(), "ocean.jpg");

        Gallery103834_Content pager = GalleryTest.openPager(1);
        shadowOf(pager).clickMenuItem(R.id.share);
        assertShares(shadowOf(pager).getNextStartedActivity(), "forest.jpg");
    }

    @Test
    public void providerServesThePhotoAndItsSize() throws Exception {
        byte[] asset = read(app.getAssets().open(GalleryTest.PHOTOS + "sunset.jpg"));
        Uri uri = Uri.parse(PROVIDER + GalleryTest.PHOTOS + "sunset.jpg");
        // The streamed bytes must equal the packaged asset byte for byte.
        assertArrayEquals(asset, read(app.getContentResolver().openInputStream(uri)));
        assertEquals("image/jpeg", app.getContentResolver().getType(uri));

        Cursor cursor = app.getContentResolver().query(uri, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("sunset.jpg", cursor.getString(cursor.getColumnIndex("_display_name")));
        // The reported size is the asset's full length in bytes.
        assertEquals(asset.length, cursor.getLong(cursor.getColumnIndex("_size")));
        cursor.close();
    }

    @Test
    public void providerNamesAMissingPhoto() throws Exception {
        Uri uri = Uri.parse(PROVIDER + "missing.jpg");
        try {
            app.getContentResolver().openInputStream(uri);
            fail();
        } catch (FileNotFoundException e) {
            // The message carries the full requested URI.
            assertEquals("Unable to open file: " + uri, e.getMessage());
        }
        Cursor cursor = app.getContentResolver().query(uri, null, null, null, null);
        // For a missing photo the cursor has no _size column at all, so the lookup returns -1.
        assertEquals(-1, cursor.getColumnIndex("_size"));
        cursor.close();
    }

    @Test
    public void withPermissionTheCopyIsOfferedToTheAttachDataChooser() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery103834 grid = openGrid();
        grid.onContextItemSelected(contextItem(WALLPAPER_GROUP, 0));
        assertTrue(new File(copies, "wallpaper.jpg").exists());
        assertAttachData(grid);

        // Choosing the same wallpaper again keeps wallpaper.jpg and writes wallpaper1.jpg beside
        // it, and the second copy is offered as well.
        grid.onContextItemSelected(contextItem(WALLPAPER_GROUP, 0));
        assertTrue(new File(copies, "wallpaper1.jpg").exists());
        assertAttachData(grid);
    }

    @Test
    public void withoutPermissionItIsRequestedAndAGrantCarriesOn() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery103834 grid = openGrid();
        grid.onContextItemSelected(contextItem(WALLPAPER_GROUP, 0));
        // The request uses code 2; Robolectric records it and starts an activity with the
        // permission request action, and nothing is copied yet.
        assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(grid).getNextStartedActivity().getAction());
        assertFalse(copies.exists());

        // A grant delivered with the same request code carries the wallpaper action on to the
        // attach-data chooser.
        grid.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertAttachData(grid);
    }

    @Test
    public void pagerExplainsThePermissionBeforeAskingForIt() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Gallery103834_Content pager = GalleryTest.openPager(0);
        shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The rationale dialog comes first, and no permission is requested until its positive
        // button is pressed.
        assertNull(shadowOf(pager).getLastRequestedPermission());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click's posted handling before the request is checked.
        shadowOf(getMainLooper()).idle();
        assertEquals(2, shadowOf(pager).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoChooserTheWallpaperIsSetDirectlyAndToastedOnce() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With activity checking on, starting an intent that no activity resolves fails, so the
        // pager sets the wallpaper through WallpaperManager itself.
        shadowOf(app).checkActivities(true);
        Gallery103834_Content pager = GalleryTest.openPager(2);
        pager.onContextItemSelected(contextItem(WALLPAPER_GROUP, 0));
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(getMainLooper()).idle();
        // The wallpaper-changed broadcast after the direct set brings the success toast.
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());

        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(getMainLooper()).idle();
        // A second broadcast adds no toast, so the toast is tied to one wallpaper set.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void anotherAppsWallpaperChangeShowsNoToast() {
        // No wallpaper action has run on either screen, so a broadcast alone must show nothing.
        openGrid();
        GalleryTest.openPager(0);
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Reads until the stream returns -1, copying each chunk of up to 8192 bytes; the stream is
        // closed after the last read.
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
