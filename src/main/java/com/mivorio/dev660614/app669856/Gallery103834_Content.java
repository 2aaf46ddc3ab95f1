/*
 * Shows a swipeable gallery of photos bundled as app assets, one PhotoViewerFragment per entry of
 * the photo_files string array, with the title and caption taken from parallel arrays at the same
 * index. The activity listens to its own pager, so the caption visibility held in captionsShown is
 * pushed onto each page as it is selected or scrolled into view, and the flag is saved across
 * recreation. The options and context menus both lead to a share chooser or to a wallpaper flow.
 * That flow checks storage permission, copies the asset into public Pictures storage and hands a
 * MediaStore URI to an attach-data chooser, falling back to setting the wallpaper from the asset
 * stream.
 */
package com.mivorio.dev660614.app669856;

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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery103834_Content extends MivorioActivity implements
        ViewPager.OnPageChangeListener {
    private static final String CAPTION_STATE = "CaptionState";
    int themeId = -1;
    /**
     * When true, onCreate opens the pager at the index passed in the launching intent's
     * index_position extra.
     */
    private boolean jumpToStartPage = true;
    /**
     * Read once, when the activity is constructed. It gates the wallpaper menu item, the
     * context-menu entry and every path through applyWallpaper.
     */
    private boolean canSetWallpaper = !FeatureFlags.isWallpaperDisabled();
    private boolean canShare = true;
    /**
     * While false, onCreateOptionsMenu removes the captions item, so captionsShown can only change
     * through restored state.
     */
    private boolean canToggleCaptions = false;
    PhotoViewPager pager;
    /**
     * Shows the success toast only while wallpaperPending is raised, which setWallpaperDirectly
     * does, then lowers it. Wallpaper changes made any other way, including through the
     * attach-data chooser, show no toast.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired or
     * unregisterReceiver throws.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Raised by setWallpaperDirectly just before it writes the wallpaper, so the WALLPAPER_CHANGED
     * broadcast that follows finds it set.
     */
    private boolean wallpaperPending = false;
    /**
     * Field initializers run in declaration order, so this copies the value canToggleCaptions
     * already holds, false as declared.
     */
    private boolean captionsShown = canToggleCaptions;
    private AsyncImageLoader imageLoader = null;
    /**
     * Static, so every instance of this activity shares one helper.
     */
    private static MivorioActivity.AdHelper adHelper = new MivorioActivity.AdHelper();

    @Override
    protected boolean shouldShowAds() {
        return adHelper.isAdEnabled(this, "none");
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.Gallery103834_activity_title);
    }

    @Override
    public String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    public int getThemeResId() {
        // Swaps each unpinned detail theme for its pinned twin and passes any other theme through
        // unchanged; for example, UnpinnedNoImage becomes PinnedNoImage.
        final int theme = super.getThemeResId();
        if (theme == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (theme == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        return theme;
    }

    @Override
    public void setupAds() {
        super.setupAds();
        AdController.showBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity();

        // A restored bundle defaults captions to shown; a fresh start keeps the initial value
        // copied from canToggleCaptions.
        if (savedInstanceState != null) {
            // The default of true applies only when the bundle lacks the key.
            captionsShown = savedInstanceState.getBoolean(CAPTION_STATE, true);
        }

        // Created before the adapter, because getItem hands this loader to every fragment it
        // builds.
        this.imageLoader = AsyncImageLoader.create(this);

        // filter for receiver that displays toast
        IntentFilter wallpaperIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperIntentFilter);

        this.adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = (PhotoViewPager)findViewById(R.id.pager);
        int marginDp = 16;
        // Converts 16 dp to pixels for the current density; at a density of 2.0 this gives 32 px
        // of gap between pages.
        int marginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                marginDp, getResources().getDisplayMetrics());
        pager.setPageMargin(marginPx);
        pager.setAdapter(adapter);
        // Registering the activity is what lets onPageSelected and onPageScrolled keep caption
        // state in step on each page.
        pager.setOnPageChangeListener(this);
        if (this.jumpToStartPage) {
            int scrollto = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // A missing extra yields -1, which the check below treats as no jump, so the pager
                // stays on its first page.
                scrollto = extras.getInt("index_position", -1);
            }
            if (scrollto != -1) {
                this.pager.showItem(scrollto, false);
            }
        }

        AdController.showBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

        if (bundle != null) {
            // Read back in onCreate and in onRestoreInstanceState, which both use the
            // CAPTION_STATE key.
            bundle.putBoolean(CAPTION_STATE, captionsShown);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            captionsShown = savedInstanceState
                    .getBoolean(CAPTION_STATE, true);
        }
        // captionsShown is set before the superclass restores the view hierarchy.
        super.onRestoreInstanceState(savedInstanceState);
    }

    // Create the option menu including the share entry
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if (null != menu) {
            // The captions entry stays only when canToggleCaptions is set, and the wallpaper entry
            // only when canSetWallpaper is set.
            if (!canToggleCaptions) {
                menu.removeItem(R.id.captions);
            }

            if (!canSetWallpaper) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (canShare) {
            // Added in code with the R.id.share id, so onOptionsItemSelected matches it like an
            // inflated item.
            MenuItem menuItem = menu.add(0, R.id.share, 0,
                    R.string.options_menu_share);
            if (null != menuItem) {
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                if (null != menuItem) {
                    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    menuItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    // Handle presses on the action bar items
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.set_as_wallpaper:
            // Wallpaper never starts directly from the menu; checkStoragePermission calls
            // applyWallpaper only once write access is held.
            checkStoragePermission();
            return true;
        case R.id.share:
            // Shares whichever page is showing when the item is pressed.
            this.startActivity(this.createShareIntent(pager.getCurrentItem()));
            return true;
        case R.id.captions:
            // The current page animates its caption change and the other live pages switch
            // silently. Pages not yet created pick up captionsShown in getItem.
            captionsShown = !captionsShown;
            int index = pager.getCurrentItem();
            applyFragmentState(index, captionsShown, true);
            // Apply the caption state to the other existing fragments.
            for (int i = 0; i < adapter.getCount(); i ++) {
                // Returns null for pages never created, already destroyed or collected, so only
                // live fragments are updated.
                PhotoViewerFragment frag = (PhotoViewerFragment)adapter.getExistingFragment(i);
                if (i != index && frag != null) {
                    frag.showCaption(captionsShown, false);
                }
            }
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    private void applyFragmentState(int index, boolean show, boolean animate) {
        // Guards against indices from scroll callbacks that point past either end of the pager.
        if (index >= 0 && index < adapter.getCount()) {
            // Goes through the adapter override, so it returns the live fragment for that index or
            // builds one through getItem, and re-records the weak reference.
            PhotoViewerFragment frag = (PhotoViewerFragment) adapter.instantiateItem(pager, index);
            if (frag != null) {
                frag.showCaption(show, animate);
            }
        }
    }

    @Override
    public void onPageSelected(final int positionIndex) {
        pager.cachedItem = null;
        // Selection never animates; only the menu toggle animates the caption change.
        applyFragmentState(positionIndex, captionsShown, false);
    }

    @Override
    public void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels) {
        // While dragging from page 3, pages 3 and 4 are both updated so the incoming page already
        // shows the right caption. At the last page, position + 1 is dropped by the range check.
        applyFragmentState(position, captionsShown, false);
        applyFragmentState(position + 1, captionsShown, false);
    }

    // Unregister the wallpaper changed broadcast receiver.
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    /**
     * Assigned in onCreate before the pager uses it; the menu and page callbacks rely on it being
     * set.
     */
    PhotoPagerAdapter adapter;
    @Override
    public void onPageScrollStateChanged(int index) {
    }

    /**
     * Wraps the state-saving fragment adapter with a position-to-fragment map, so the activity can
     * reach pages that already exist without creating new ones.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Weak references, so the map never keeps a fragment alive after the pager has let it go.
         */
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Reads all three arrays on each call; photos, titles and captions must have matching
            // lengths, because one position indexes each of them.
            final Resources res = Gallery103834_Content.this.getResources();
            if (res != null) {
                final String[] photos = res.getStringArray(R.array.Gallery103834_photo_files);
                final String[] titles = res.getStringArray(R.array.Gallery103834_photo_titles);
                final String[] captions = res.getStringArray(R.array.Gallery103834_photo_captions);
                if (photos != null && titles != null && captions != null) {
                    // The path prefix here must match the one photoAssetPath builds, or sharing
                    // and wallpaper would name a different file from the one shown.
                    return PhotoViewerFragment.newInstance(
                            "Gallery103834/gallery_669856_660614_103834/"
                                    + photos[position],
                            titles[position],
                            captions[position],
                            captionsShown,
                            imageLoader
                    );
                }
            }
            return null;
        }

        @Override
        public int getCount() {
            // The page count follows the photo_files array alone, so titles and captions need at
            // least as many entries.
            return Gallery103834_Content.this.getResources()
                    .getStringArray(R.array.Gallery103834_photo_files).length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object created = super.instantiateItem(container, position);
            if (created != null) {
                // track the weak reference to this created item.
                PhotoViewerFragment fragment = (PhotoViewerFragment)created;
                // Clears any older reference for this position before it is replaced.
                WeakReference<Fragment> srcRef = fragments.get(position);
                if (srcRef != null) {
                    srcRef.clear();
                }
                // Keyed by position, so a later call for the same index replaces the entry.
                fragments.put(position, new WeakReference<Fragment>(fragment));
            }
            return created;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The reference is cleared but its key stays, so getExistingFragment returns null for
            // this position until it is recreated.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> srcRef = fragments.get(position);
            if (srcRef != null) {
                srcRef.clear();
            }
        }

        Fragment getExistingFragment(int position) {
            WeakReference<Fragment> ref = fragments.get(position);
            return ref != null ? ref.get() : null;
        }
    }

    private Uri copyAssetToPictures(int index, boolean isWallpaper) {
        String assetPath = photoAssetPath(index);
        File target = null;
        Uri copiedAssetUri = null;
        if (assetPath != "") {
            Uri fileAssetUri = Uri.parse(assetPath);
            if (fileAssetUri != null) {
                String filePathName =  fileAssetUri.getLastPathSegment();
                String fileExt = filePathName.substring(filePathName.lastIndexOf("."));
                String fileName;
                // Wallpaper copies are renamed to wallpaper plus the asset's extension; an asset
                // ending in photo3.png becomes wallpaper.png before uniqueFileUri adds a counter.
                if (isWallpaper) {
                    if (filePathName == null || "".equals(filePathName)) {
                        fileName = "wallpaper";
                        fileExt = ".jpg";
                    } else {
                        fileExt = filePathName.substring(filePathName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else {
                    if (filePathName == null || "".equals(filePathName)) {
                        fileName = "image";
                        fileExt = ".jpg";
                    } else {
                        fileName = filePathName;
                    }
                }
                File dir;
                // From API 8 the public Pictures directory comes from the platform; older versions
                // build the same path from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Pennywise Wallpaper");
                } else {
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator +
                            "Pictures" + File.separator + "Pennywise Wallpaper");
                }
                if (!dir.exists()) {
                    // Creates any missing parent folders so the FileOutputStream in copyStream can
                    // open the target.
                    dir.mkdirs();
                }
                String uniqueFilePath = dir.getAbsolutePath();
                if (uniqueFilePath != null) {
                    uniqueFilePath = uniqueFileUri(uniqueFilePath, fileName, fileExt);
                };
                if (uniqueFilePath != null) {
                    copiedAssetUri = Uri.parse(uniqueFilePath);
                }

                if (copiedAssetUri != null) {
                    target = new File(copiedAssetUri.getPath());
                }
                if (target != null) {
                    try {
                        copyStream(getResources().getAssets().openFd(assetPath), target);
                        // The scan request lets the media scanner index the new file, which
                        // applyWallpaper then looks up by path in MediaStore.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, copiedAssetUri));
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        return copiedAssetUri;
    }

    // Returns a unique file:// location in path given a name and extension
    private static String uniqueFileUri(String path, String fileName, String fileExt) {
        String proposedFileName = fileName + fileExt;
        int countFiles = 0;
        File proposedFile = new File(path, proposedFileName);

        while (proposedFile != null && proposedFile.exists()) {
            countFiles = countFiles + 1;
            proposedFileName = fileName + countFiles + fileExt;
            proposedFile = new File(path, proposedFileName);
        }
        return "file://" + path + File.separator + proposedFileName;
    }

    /**
     * Streams the asset into dest in 8 KB chunks. Both streams are closed in finally, and any
     * IOException is logged and rethrown to the caller.
     */
    private static void copyStream(AssetFileDescriptor src, File dest) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dest));
            // Transfer bytes from in to out
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Builds a share chooser for the photo at index, served through the app's FileAssetProvider
     * content URI, with every photo declared as image/jpeg. Returns null when canShare is
     * off or the index has no photo.
     */
    private Intent createShareIntent(int index) {
        if (canShare) {
            Intent shareIntent = null;
            if (canShare) {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                String assetPath = photoAssetPath(index);
                if (assetPath != "") {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev660614.app669856.provider.FileAssetProvider/" + assetPath));
                } else {
                    shareIntent = null;
                }
            }
            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, this.getString(R.string.share_using));
            }
        }
        return null;
    }
    
    private String photoAssetPath(int index) {
        // Returns the asset path under the gallery folder, or the initial value when index is
        // outside the array; for example photos[0] = p.jpg gives
        // Gallery103834/gallery_669856_660614_103834/p.jpg.
        final String[] photos = this.getResources().getStringArray(R.array.Gallery103834_photo_files);
        String photoPath = "";
        if (index >= 0 && index < photos.length) {
            photoPath = photos[index];
            if (photoPath != "") {
                photoPath = "Gallery103834" + "/gallery_" + "669856" + "_" + "660614" + "_" + "103834" + "/" + photoPath;
            }
        }
        return photoPath;
    }

    /**
     * Below API 9, unless WallpaperHelper asks for attach-data, the asset is written straight to
     * the wallpaper. Otherwise the photo is copied out and offered to other apps through a
     * MediaStore content URI.
     */
    private void applyWallpaper(int index) {
        if (canSetWallpaper) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useAttachData()) {
                setWallpaperDirectly(index);
            } else if (canSetWallpaper) {
                String assetPath = photoAssetPath(index);
                if (assetPath != "") {
                    // Passes canSetWallpaper, which is true in this branch, so the copy is named
                    // as a wallpaper.
                    Uri tempFile = copyAssetToPictures(index, canSetWallpaper);
                    String tempPath = new File(tempFile.getPath()).getAbsolutePath();
                    String[] tmpFileProjection = new String[] { MediaStore.Images.ImageColumns._ID };
                    String tmpFileWhere = MediaStore.Images.ImageColumns.DATA + "=? ";
                    String[] tmpFileSelection = new String[]{tempPath};
                    // Looks up the MediaStore row whose DATA column equals the copied file's
                    // absolute path, so a file that is already indexed reuses its row.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, tmpFileProjection,
                            tmpFileWhere, tmpFileSelection, null);

                    Uri imageUri = null;
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                        imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (tempFile != null) {
                        File newFile = new File(tempPath);
                        if (newFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, tempPath);
                            // Without a row, one is inserted for the file on disk, giving a
                            // content URI the chooser can open.
                            imageUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (imageUri != null) {
                        Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        wallpaperIntent.setDataAndType(imageUri, "image/*");
                        wallpaperIntent.putExtra("mimeType", "image/*");
                        // Grants the receiving app access to the MediaStore URI through this
                        // intent.
                        wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent intent = Intent.createChooser(wallpaperIntent, this.getString(R.string.set_as_chooser_title));
                        // The chooser is launched in a new task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            // When no activity answers the chooser, the system wallpaper picker is
                            // tried, then the direct stream write.
                            if (WallpaperHelper.hasWallpaperPicker()) {
                                WallpaperHelper.openWallpaperPicker(this);
                            } else {
                                try {
                                    setWallpaperDirectly(index);
                                } catch (NullPointerException npe) {
                                    // the wallpaper could not be set directly either
                                }
                            }
                        }
                    } else {
                        // The copy or its MediaStore row failed, so there is nothing to hand on.
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Writes the asset straight to the wallpaper through WallpaperManager.setStream. On
     * IOException it lowers wallpaperPending and shows the failure toast instead.
     */
    private void setWallpaperDirectly(int index) {
        String assetPath = photoAssetPath(index);
        try {
            if (assetPath != "") {
                // Raised before the write, so the receiver's toast fires for this change.
                wallpaperPending = true;
                InputStream is = this.getResources().getAssets().open(assetPath);
                try {
                    WallpaperManager.getInstance(this).setStream(is);
                } finally {
                    // The asset stream is closed in finally, whether setStream succeeds or throws.
                    is.close();
                }
            }
        } catch (IOException ex) {
            wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Request code used when asking for the WRITE_EXTERNAL_STORAGE permission from the rationale dialog.
     */
    private int permissionRequestCode;
    /**
     * Show our custom dialog explaining why we are requesting the WRITE_EXTERNAL_STORAGE permission.
     */
    private void checkStoragePermission() {
        // Set before any request, so the dialog listener and onRequestPermissionsResult both see
        // code 2.
        permissionRequestCode = 2;

        // When write access is already held, the wallpaper flow runs at once for the current page.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Show an explanation to the user *asynchronously* -- don't block this thread waiting for the user's
                // response! After the user sees the explanation, try again to request the permission.
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button requests the permission; cancel just closes the
                        // dialog and nothing else happens.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(
                                        Gallery103834_Content.this,
                                        new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                        permissionRequestCode);
                                break;
                        }
                    }
                };
                new AlertDialog.Builder(this).setMessage(message)
                        .setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener)
                        .create().show();
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            // Permission has already been granted
            applyWallpaper(pager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Matches the code 2 used by both request paths in checkStoragePermission.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the page showing when the result arrives, which may differ from the
                    // page shown when the user asked.
                    applyWallpaper(pager.getCurrentItem());
                }
                break;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (canSetWallpaper) {
            // Every entry uses item id 0, so onContextItemSelected tells them apart by group: 1
            // for wallpaper, 3 for share.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (canShare) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    };

    /**
     * Apply the user request to share or set as wallpaper.
     * 
     * @return true if the item was handled.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int index = pager.getCurrentItem();
        if (index != -1) {
            // Group 2 is never added by onCreateContextMenu; it is still consumed, doing nothing,
            // like the handled groups.
            switch (item.getGroupId()) {
            case 1:
                if (canSetWallpaper) {
                    checkStoragePermission();
                }
                break;
            case 2:
                break;
            case 3:
                if (canShare) {
                    final Intent intent = createShareIntent(index);
                    if (intent != null) {
                        this.startActivity(intent);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
            }
            // The handled groups all report the item as consumed, whether or not their flag
            // allowed an action.
            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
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
    public void onBackPressed() {
        super.onBackPressed();
    }
}
