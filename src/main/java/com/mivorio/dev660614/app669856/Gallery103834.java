/*
 * Shows the photos bundled in the app's assets as a grid of square thumbnails, opens a content
 * activity at the tapped index, and offers set-as-wallpaper and share from a long-press context
 * menu. The context menu packs the action into the group id and the adapter position into the item
 * id, which onContextItemSelected unpacks. Setting a wallpaper may first wait for the storage
 * permission, resuming from onRequestPermissionsResult with the saved position. It then copies the
 * asset into a public Pictures subfolder, finds or adds its MediaStore row and offers it to an
 * ACTION_ATTACH_DATA chooser, falling back to a picker or WallpaperManager. The wallpaperPending
 * flag links the direct WallpaperManager calls to the WALLPAPER_CHANGED receiver, which is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.mivorio.dev660614.app669856;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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
import android.support.v7.app.AlertDialog;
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

public class Gallery103834 extends MivorioActivity implements PhotoClickListener {

    /**
     * One receiver instance per activity, so the object unregistered in onDestroy is the same one
     * registered in onCreate.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Static, so one helper is shared by every instance of this activity; only shouldShowAds reads
     * it.
     */
    private static MivorioActivity.AdHelper adHelper = new MivorioActivity.AdHelper();

    /**
     * Static so the static nested PhotoViewHolder can read them without holding a reference to the
     * activity.
     */
    private static boolean canSetWallpaper = true;
    private static boolean canShare = true;

    static {
        // Runs once when the class is loaded, so a FeatureFlags change after that is not seen by
        // later instances.
        canSetWallpaper = !FeatureFlags.isWallpaperDisabled();
    }

    /**
     * Assigned in onCreate only when the layout has an R.id.recycler view; otherwise these stay
     * null.
     */
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    protected RecyclerView recyclerView;

    // This contains a constant that is used to look up a theme id to use when inflating the activity.
    // The default value of -1 means the theme has not been (re-)initialized yet.
    int themeId = -1;

    /**
     * Set to 2 just before the rationale dialog is shown, because the dialog's listener reads this
     * field when the user answers.
     */
    int permissionRequestCode;
    private int pendingItemId;
    /**
     * Both are computed from the display size in onCreate; columnWidth becomes the thumbnail edge
     * passed to the adapter.
     */
    private int columnWidth = 0;
    private int spanCount = 0;

    // 0 = list layout, 1 = grid layout
    private int layoutType = 1;

    @Override
    public void openContentActivity(int itemIndex) {
        String activityClassName = "com.mivorio.dev660614.app669856.Gallery103834_Content";
        // Start the activity that corresponds to this instance of gallery
        try {
            Class activityClass = Class.forName(activityClassName);
            Intent intent = new Intent(this, activityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", itemIndex);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {
            return;
        }
    }

    private Uri copyAssetToPictures(int itemIndex, boolean forWallpaper)
    {
        Uri result = null;
        String fileName = getPhotoPath(itemIndex);
        if (fileName == "")
            return null;

        Uri assetUri = Uri.parse(fileName);
        if (assetUri == null)
            return null;

        // Find the base filename and extension of the asset
        String baseName = assetUri.getLastPathSegment();
        // The extension keeps its leading dot, so an asset named "sunset.png" gives ".png".
        String extension = baseName.substring( baseName.lastIndexOf("."));
        // For wallpapers the base name is always replaced by "wallpaper" and the extension kept,
        // so "sunset.png" is saved as wallpaper.png, or wallpaper1.png if that file already
        // exists.
        if (forWallpaper)
        {
            if (baseName != null && !"".equals(baseName))
            {
                extension = baseName.substring(baseName.lastIndexOf("."));
                baseName = "wallpaper";
            }
            else
            {
                baseName = "wallpaper";
                extension = ".jpg";
            }
        }
        else if (baseName == null || "".equals(baseName))
        {
            baseName = "image";
            extension = ".jpg";
        }

        File targetFile;
        // Froyo (API 8) added getExternalStoragePublicDirectory; older builds get the same
        // Pictures subfolder by joining the storage root and "Pictures" by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            targetFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Pennywise Wallpaper" );
        } else {
            targetFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Pennywise Wallpaper");
        }
        // mkdirs also creates any missing parent folders; its return value is not checked.
        if (!targetFile.exists())
            targetFile.mkdirs();

        String finalPath = targetFile.getAbsolutePath();
        if (finalPath != null)
        {
            finalPath = uniqueFileUri(finalPath, baseName, extension);
        }
        if (finalPath!=null) {
            result = Uri.parse(finalPath);
            if (result!=null)
                targetFile = new File(result.getPath());
            else
                targetFile = null;
        }
        else
            targetFile = null;


        if (targetFile != null) {
            try {
                AssetFileDescriptor fileDescriptor = getResources().getAssets().openFd(fileName);
                copyStream(fileDescriptor, targetFile);
                // Asks the media scanner to index the new file so that gallery apps and MediaStore
                // can see it.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private static String uniqueFileUri( String path, String filename, String extension )
    {
        int nameIndex = 0;
        String currentName = filename + extension;
        File current = new File( path, currentName );
        while (current.exists()) {
            ++nameIndex;
            currentName = filename + nameIndex + extension;
            current = new File( path, currentName );
        }
        return "file://" + path + File.separator + currentName;
    }

    /**
     * Maps a grid position to an asset path using R.array.Gallery103834_photo_files, while the
     * adapter counts items from Gallery103834_photo_index_files, so positions from the grid must
     * be valid indexes into both arrays.
     */
    private String getPhotoPath(int itemIndex)
    {
        Resources resources = this.getResources();
        // Load the string resource array of asset photo filenames and find the location of the path for the photo that was clicked
        String[] assetPhotoFiles = resources.getStringArray(R.array.Gallery103834_photo_files);
        if (assetPhotoFiles[itemIndex] == "") {
            return "";
        }

        // Integer.toString(103834) yields the same folder segment as the literal used in
        // onBindViewHolder, so both build paths under one asset folder.
        return "Gallery103834" + "/" + "gallery_669856_660614_" + Integer.toString(103834) + "/" + assetPhotoFiles[itemIndex];
    }

    /**
     * Streams the asset into dst in 8 KB chunks; a read or write error is printed and rethrown to
     * the caller, and the finally block still closes both streams.
     */
    private static void copyStream(AssetFileDescriptor src, File dst) throws IOException
    {
        InputStream in = null;
        OutputStream out = null;
        try
        {
            try
            {
                byte[] buf = new byte[8192];
                in = new BufferedInputStream(src.createInputStream());
                out = new BufferedOutputStream(new FileOutputStream(dst));

                int ch = 0;

                while ( (ch = in.read(buf)) != -1) {
                    out.write(buf, 0, ch);
                }
            } catch(IOException e) {
                e.printStackTrace();
                throw e;
            }
        } finally {
            try
            {
                if (in != null)
                    in.close();

                if (out != null)
                    out.close();

            } catch(IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Two strategies: on Gingerbread (API 9) and later, or when WallpaperHelper asks for it, the
     * photo is copied and offered to other apps through an ACTION_ATTACH_DATA chooser; otherwise
     * the asset is streamed straight into WallpaperManager.
     */
    private void setWallpaper(int itemIndex)
    {
        // Below API level 9 the wallpaper is set directly, unless the helper asks for the chooser
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useAttachData())
        {
            if (canSetWallpaper)
            {
                String photoPath = getPhotoPath(itemIndex);
                if (photoPath == "")
                    return;

                // canSetWallpaper is true inside this branch, so the copy is always named
                // "wallpaper" plus the asset's extension.
                Uri photoUri = copyAssetToPictures(itemIndex, canSetWallpaper);
                File photoFile = new File(photoUri.getPath());
                String copiedPath = photoFile.getAbsolutePath();
                String[] queryColumns = new String[] { MediaStore.Images.Media._ID };
                ContentResolver resolver = getContentResolver();
                // Matches the MediaStore row whose DATA column equals the copy's absolute path.
                String selectStatement = MediaStore.Images.Media.DATA + "=?" + " ";
                String[] selectArguments = new String[] {copiedPath};
                Cursor cursor = resolver.query( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, queryColumns, selectStatement, selectArguments, null );

                Uri attachmentContent = null;
                // An existing row is reused by building its content URI from the _ID; otherwise a
                // new row is inserted for the copy, but only if the file is on disk.
                if (cursor!=null && cursor.moveToFirst())
                {
                    int valueColumnIndex = cursor.getColumnIndex( MediaStore.Images.Media._ID );
                    int id = cursor.getInt( valueColumnIndex );
                    attachmentContent = Uri.withAppendedPath( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf( id ) );
                }
                else if (photoFile.exists())
                {
                    ContentValues values = new ContentValues();
                    values.put( MediaStore.Images.Media.DATA, copiedPath );
                    attachmentContent = resolver.insert( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values );
                }
                if (cursor != null)
                    cursor.close();
                if (attachmentContent != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType( attachmentContent,
                            "image/*" );
                    intent.putExtra( "mimeType", "image/*" );
                    intent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION );

                    Intent chooser = Intent.createChooser( intent, getString(R.string.set_as_chooser_title) );
                    // NEW_TASK lets the chosen app run in its own task instead of on top of this
                    // activity's stack.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        startActivity( chooser );
                    } catch (ActivityNotFoundException e) {

                        // No activity could handle ACTION_ATTACH_DATA, so fall back to another approach
                        if (WallpaperHelper.hasWallpaperPicker()) {
                            WallpaperHelper.openWallpaperPicker( this );
                        } else {
                            try {
                                if (photoPath != "") {
                                    try {
                                        // Set before setStream so the WALLPAPER_CHANGED broadcast
                                        // that follows shows the success toast; cleared again on
                                        // IOException, which means no broadcast is expected.
                                        wallpaperPending = true;
                                        InputStream ims = getResources().getAssets().open(photoPath);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(ims);
                                        } finally {
                                            ims.close();
                                        }
                                    } catch (IOException e2) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }


                                }
                            } catch (NullPointerException e2) {
                            }
                        }
                    }
                } else {
                    // The copy or its MediaStore row failed, so there is nothing to hand on.
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
        else
        {
            // Proceed with old wallpaper code
            if (canSetWallpaper)
            {
                // No copy or MediaStore row is made here; the asset is read straight from the APK
                // and closed after setStream.
                String fileName = getPhotoPath(itemIndex);

                if (fileName != "") {
                    try {
                        wallpaperPending = true;
                        InputStream ims = getResources().getAssets().open(fileName);
                        try {
                            WallpaperManager.getInstance(this).setStream(ims);
                        } finally {
                            ims.close();
                        }
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    // Static class for managing RecyclerView item views
    public static final class PhotoAdapter
            extends RecyclerView.Adapter
    {
        /**
         * The view holder for the recycler view
         */
        public static final class PhotoViewHolder
                extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener
        {

            /**
             * Receives the holder's adapter position when the item is tapped; it is the activity,
             * passed down through the adapter.
             */
            private PhotoClickListener listener;
            ImageView thumbnail = null;

            /**
             * The thumbnail is forced to an itemSize-by-itemSize square. The context menu is
             * attached only if at least one action is enabled, so with both off a long press shows
             * no menu.
             */
            public PhotoViewHolder(View itemView, int itemSize, PhotoClickListener clickListener)
            {
                super( itemView );
                listener = clickListener;
                itemView.setOnClickListener( this );
                if (canSetWallpaper || canShare )
                    itemView.setOnCreateContextMenuListener( this );
                thumbnail = (ImageView) itemView.findViewById( R.id.thumbnail );
                if (thumbnail != null)
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize,itemSize));
            }

            @Override
            public void onClick(View view)
            {
                if (listener != null)
                {
                    // The position is read at click time rather than stored at bind time, so a
                    // recycled holder always reports the item it currently shows.
                    int position = getAdapterPosition();
                    listener.openContentActivity( position );
                }
            }

            @Override
            public void onCreateContextMenu( ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo )
            {
                // The group id carries the action (1 wallpaper, 3 share) and the item id carries
                // the adapter position. If the holder has no position, getAdapterPosition returns
                // -1, which onContextItemSelected hands to the superclass.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (canSetWallpaper) {
                    menu.add( 1, position, 0, R.string.photo_context_menu_wallpaper );
                }

                if (canShare) {
                    menu.add( 3, position, 0, R.string.photo_context_menu_share );
                }
            }
        }

        private final LayoutInflater inflater;
        private AsyncImageLoader imageLoader = null;
        Resources resources;
        /**
         * Read once in the constructor; its length is the item count, so the list size is fixed
         * for the adapter's life.
         */
        String[] photoFiles;
        private PhotoClickListener clickListener;
        int photoFilesArrayId = R.array.Gallery103834_photo_index_files;
        private int thumbnailSize;


        /**
         * itemSize becomes the thumbnail edge for every holder this adapter creates.
         */
        public PhotoAdapter(Context context, int itemSize, PhotoClickListener clickListener)
        {
            inflater = LayoutInflater.from(context);
            // create AsyncImageLoader
            imageLoader = AsyncImageLoader.create(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);
            thumbnailSize = itemSize;
            this.clickListener = clickListener;
        }

        @Override
        public int getItemCount()
        {
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder( RecyclerView.ViewHolder holder, int position )
        {
            // The thumbnail's tag is set to the asset path before loadBitmap and is cleared only
            // when a drawable comes back right away, in which case it is shown at once.
            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            if (viewHolder != null && viewHolder.thumbnail != null)
            {
                String assetPhotoFile = "Gallery103834" + "/" + "gallery_669856_660614_103834" + "/" + photoFiles[position];

                ImageLoadTask photoLoadTask = new ImageLoadTask(viewHolder.thumbnail, assetPhotoFile );
                viewHolder.thumbnail.setTag(assetPhotoFile);
                BitmapDrawable photoBitmapDrawable = imageLoader.loadBitmap(assetPhotoFile, photoLoadTask);
                if (photoBitmapDrawable != null)
                {
                    viewHolder.thumbnail.setImageDrawable( photoBitmapDrawable );
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType )
        {
            // Inflated from the parent's context with attachToRoot false, as RecyclerView
            // requires, since it attaches the view itself.
            View view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.index_grid_entry, parent, false );
            return new PhotoAdapter.PhotoViewHolder( view, thumbnailSize, clickListener );
        }

    }

    private int unusedIndex = -1;
    /**
     * Set only by setWallpaper just before calling WallpaperManager directly; cleared by
     * WallpaperReceiver after the toast, or by setWallpaper when the asset cannot be read.
     */
    private boolean wallpaperPending = false;

    @Override
    protected boolean shouldShowAds() {
        // Whether ads show is decided by the shared helper with the fixed key "none".
        return adHelper.isAdEnabled(this, "none");
    }

    @Override
    protected boolean isAdsEnabled() {
        return false;
    }

    @Override
    protected String getActivityTitle() {
        return this.getString( R.string.Gallery103834_activity_title);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void setupAds() {
        // Puts a content banner into contentAdLayout after the base class setup; onCreate places
        // the same banner into that layout as well.
        super.setupAds();
        // Initialize content ads
        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdController.showBanner(this, contentAdLayout, AdConfig.Placement.CONTENT);
    }

    @Override
    public String[] getActivityClasses() {
        // The list of activity class names comes from a string array resource, not from code.
        return this.getResources().getStringArray( R.array.activity_000_classes );
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


	@Override
public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
}

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The receiver is registered before the layout is built and stays registered until
        // onDestroy, so it also hears wallpaper changes while the activity is stopped.
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
        
        // Obtain a themeId if it has not been initialized yet
        if (themeId == -1) {
            themeId = AppConfig.getThemeId(this);
        }
        initActivity();

        // The recycler is looked up only after initActivity; if it is absent the grid setup is
        // skipped but the banner below is still shown.
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null)
        {
            WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            // The tile aims at a third of the shorter screen side. For example, 1920x1080 gives
            // itemSize = min(640, 360) = 360 and spanCount = 1920/360 = 5. Since 5 < 5.33,
            // spanCount becomes 6 and columnWidth = 1920/6 = 320. On 1080x1920, itemSize 360
            // divides exactly, so there are 3 columns of 360.
            int itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() /  itemSize;
            columnWidth = itemSize;
            // Rounding the column count up and then dividing the width by it makes the tiles fill
            // the full width with no leftover strip.
            if (spanCount < (double)display.getWidth() / (double)itemSize)
                spanCount++;
            columnWidth = display.getWidth() / spanCount;

            recyclerView.setHasFixedSize( true );

            // layoutType starts at 1 and nothing shown changes it, so a GridLayoutManager with
            // spanCount columns is built.
            switch (layoutType)
            {
                case 1:
                    layoutManager = new GridLayoutManager( this, spanCount);
                    break;
                case 0:
                    layoutManager = new LinearLayoutManager( this );
                    break;
                default:
                    layoutManager = new LinearLayoutManager( this );
                    break;
            }

            recyclerView.setLayoutManager( layoutManager );
            // The adapter gets columnWidth as its thumbnail size and this activity as the click
            // listener.
            adapter = new PhotoAdapter( this, columnWidth, this );
            // Spacing is added only in grid mode, where tiles sit side by side.
            if (layoutType == 1)
                recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
            recyclerView.setAdapter( adapter );
        }


        // Initialize content ads
        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdController.showBanner(this, contentAdLayout, AdConfig.Placement.CONTENT);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unregistering pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onContextItemSelected( MenuItem item )
    {
        // The item id is the adapter position set in onCreateContextMenu; -1 means the holder had
        // no position.
        int itemId = item.getItemId();
        if (itemId == -1)
            return super.onContextItemSelected(item);

        switch (item.getGroupId())
        {
            // Group 2 is never added by the context menu; it breaks out and reaches the final
            // return true.
            case 2:
                break;

            case 1: // Wallpaper
                if (canSetWallpaper)
                {
                    // Code 2 is also the literal used in the direct request below and the case
                    // handled in onRequestPermissionsResult.
                    permissionRequestCode = 2;
                    // The item id is saved because the permission result arrives later, in
                    // onRequestPermissionsResult. That method resumes with pendingItemId under
                    // request code 2, the same value as permissionRequestCode.
                    pendingItemId = itemId;
                    // With the permission already granted, the wallpaper is set at once; otherwise
                    // the request ends in onRequestPermissionsResult.
                    if (ContextCompat.checkSelfPermission( this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE )
                            != PackageManager.PERMISSION_GRANTED)
                    {

                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale( this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE )) {

                            // Show an explanation to the user *asynchronously* -- don't block
                            // this thread waiting for the user's response! After the user
                            // sees the explanation, try again to request the permission.
                            String message = getString( R.string.file_save_permission_request );
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick( DialogInterface dialog, int which )
                                {
                                    switch (which)
                                    {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // Only the positive button requests the permission;
                                            // cancelling leaves pendingItemId unused and no
                                            // wallpaper is set.
                                            ActivityCompat.requestPermissions( Gallery103834.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                                    permissionRequestCode );
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;
                                    }
                                }
                            };

                            new AlertDialog.Builder(this).setMessage(message)
                                    .setPositiveButton( android.R.string.ok, listener)
                                    .setNegativeButton( android.R.string.cancel, listener)
                                    .create()
                                    .show();
                        } else {
                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions( this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                    2 );
                        }
                    }
                    else
                    {
                        setWallpaper(itemId);
                    }
                }
                return true;

            case 3: // Share
                if (canShare)
                {
                    Intent intent = null;
                    if (canShare) {
                        // The type is always image/jpeg, whatever the asset's extension.
                        Intent shareIntent = new Intent( Intent.ACTION_SEND );
                        shareIntent.setType( "image/jpeg" );

                        String fileName = getPhotoPath( itemId );

                        if (fileName != "") {
                            // The stream is a content URI whose path is the asset path, served by
                            // the app's asset provider, so no copy and no storage permission are
                            // needed to share.
                            shareIntent.putExtra(Intent.EXTRA_STREAM,
                                    Uri.parse("content://com.mivorio.dev660614.app669856.provider.FileAssetProvider/" + fileName));


                            intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        }
                    }
                    // intent stays null when getPhotoPath returned "", and then nothing is
                    // started.
                    if (intent != null)
                        startActivity(intent);
                }
                return true;
            default:
                return super.onContextItemSelected(item);
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult( int requestCode,
            String permissions[], int[] grantResults) {
        // Only code 2 is handled here; it resumes the wallpaper action with the position saved in
        // pendingItemId.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED )
                {
                    setWallpaper(pendingItemId);
                }
                return;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * An inner (non-static) class so it can read and clear the outer activity's wallpaperPending.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {

        public WallpaperReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Any WALLPAPER_CHANGED broadcast that arrives while the flag is set shows the toast,
            // whoever changed the wallpaper, and clearing the flag stops repeated toasts.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
                        .show();
                wallpaperPending = false;
            }
        }
    }

}
