/*
 * Shows the photos listed in a string-array resource as a scrolling thumbnail grid, and lets the
 * user open, share or set a photo as wallpaper. Thumbnails are loaded from assets through
 * ThumbnailAdapter, whose view holders send taps to onPhotoClick and build a long-press menu that
 * onContextItemSelected handles. Setting a wallpaper may first need the write-storage permission,
 * so the chosen position is kept in pendingPosition until onRequestPermissionsResult resumes the
 * flow. The asset is then copied to public Pictures storage, registered with MediaStore and
 * offered to a "set as" chooser. Where the image stream is handed straight to WallpaperManager,
 * wallpaperPending lets the broadcast receiver show a success toast.
 */
package com.bririvio.saludostodoslosdias;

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
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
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
 * Implementing PhotoClickListener lets the activity pass itself to the adapter, so taps on any
 * thumbnail come back to onPhotoClick.
 */
public class Gallery225278 extends AndromoActivity implements PhotoClickListener {

    /**
     * Static so the static nested ThumbnailViewHolder can read it when deciding whether to attach
     * a context menu. It is fixed once, when the class loads, as the negation of
     * BuildFlags.isWallpaperDisabled().
     */
    private static boolean wallpaperEnabled = !BuildFlags.isWallpaperDisabled();
    /**
     * Never reassigned in this class, so the share menu entry and share handling are active
     * whenever the activity runs.
     */
    private static boolean shareEnabled = true;

    private static ActivityHelper activityHelper = new ActivityHelper();

    protected RecyclerView recyclerView;

    protected RecyclerView.LayoutManager layoutManager;

    ThumbnailAdapter adapter;

    private int lastIndex = -1;

    /**
     * Set to true just before an asset stream is handed to WallpaperManager, and cleared either by
     * the receiver after it toasts or by the IOException handler. Without it, wallpaper changes
     * made by other apps would also trigger the success toast.
     */
    private boolean wallpaperPending = false;

    /**
     * Registered in onCreate and unregistered in onDestroy; the same instance must be used for
     * both calls.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * Square edge length in pixels for each thumbnail, computed in onCreate from the display width
     * and passed to the adapter.
     */
    private int thumbnailSize = 0;

    private int columnCount = 0;

    /**
     * 1 selects a grid with spacing decoration; 0 or any other value selects a single-column
     * linear list without spacing.
     */
    private int layoutStyle = 1;

    /**
     * -1 marks "not fetched yet", so GalleryLayoutHelper.getSessionId runs at most once per
     * activity instance.
     */
    int sessionId = -1;

    final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only reacts when this activity started the wallpaper write; the flag is reset so one
            // write yields at most one toast.
            if(wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Set to 2 before any permission request so that onRequestPermissionsResult's case 2
     * recognises the reply.
     */
    int permissionRequestCode;

    /**
     * Keeps the selected photo's index across the asynchronous permission dialog, because the
     * result callback receives no position.
     */
    private int pendingPosition;

    /**
     * No ads are shown for this screen.
     */
    @Override
    protected final boolean isAdEnabled() {
        return false;
    }

    @Override
    public final String[] getActivityClasses() {

        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getArchiveName() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery225278_activity_title);
    }

    /**
     * Passes "none" as the placement key to the shared static ActivityHelper.
     */
    @Override
    protected final boolean shouldShowInterstitial() {

        return activityHelper.shouldShow(this, "none");
    }

    @Override
    protected final void applyLayout() {

        setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void initAds() {

        super.initAds();

        findViewById(R.id.contentAdLayout);

        AdLoader.load();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    /**
     * The context menu built by ThumbnailViewHolder stores the adapter position as the item id and
     * the action as the group id. Both wallpaper and share branches return true even when their
     * feature flag is off, so the event is always consumed for those groups.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // get the values we tacked onto the individual MenuItems
        final int position = item.getItemId();
        // RecyclerView reports -1 when a holder has no adapter position; such items fall through
        // to the superclass.
        if(position != -1) {
            switch (item.getGroupId()) {
                case Menu.FIRST:
                    // Both fields are stored first because the permission paths below finish
                    // asynchronously and read them back later.
                    if(wallpaperEnabled) {
                        permissionRequestCode = 2;
                        pendingPosition = position;
                        // ask for permission to write external storage if it is not granted yet
                        if(android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // If the user has denied the permission before, an explanation dialog
                            // is shown first; only its positive button triggers the system
                            // request, while cancel leaves the flow unfinished.
                            if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                final String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Gallery225278.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                        }
                                    }
                                };
                                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                                builder.setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create()
                                        .show();
                            } else {
                                // First request or "don't ask again": request directly, and the
                                // answer arrives in onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                            }
                        } else {
                            // set wallpaper
                            setAsWallpaper(pendingPosition);
                        }
                    }
                    return true;
                // No menu item is created with this group, so this branch only consumes the event
                // without acting.
                case Menu.FIRST + 1:
                    return true;
                case Menu.FIRST + 2:
                    if (shareEnabled) {
                        Intent shareIntent = null;
                        if (shareEnabled) {
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("image/jpeg");
                            String assetSrc = getPhotoPath(position);
                            // An empty path means the photo name at this position is empty, in
                            // which case no chooser is started.
                            if (assetSrc != "") {
                                // The asset's relative path is appended after the app's
                                // FileAssetProvider authority, so the receiving app reads the
                                // image through that provider instead of from a file.
                                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.bririvio.saludostodoslosdias.provider.FileAssetProvider/" + assetSrc));
                                shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                            }
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
                default:
                    break;
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Listens for system wallpaper-changed broadcasts so a direct WallpaperManager write can
        // be confirmed to the user.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);

        registerReceiver(wallpaperReceiver, filter);

        // Only fetched when still unset, so a repeated onCreate on the same instance keeps the
        // earlier value.
        if(sessionId == -1) {
            sessionId = GalleryLayoutHelper.getSessionId(this);
        }

        setActionBarTitle(R.string.Gallery225278_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if(recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Picks about three thumbnails across the shorter screen side, then rounds the column
            // count up so no partial column is left. Example: a 1000x1200 display gives min(333,
            // 400) = 333, 1000 / 333 = 3, but 1000 / 333.0 ≈ 3.003 > 3, so 4 columns and
            // thumbnailSize = 1000 / 4 = 250. A 1080x1920 display gives 360, exactly 3 columns,
            // size 360.
            final int presetThumbSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / presetThumbSize;
            if (columnCount < ((double) display.getWidth() / presetThumbSize)) {
                columnCount++;
            }
            thumbnailSize = display.getWidth() / columnCount;
            // All items have the same fixed square size, so RecyclerView can skip re-measuring
            // itself when the data changes.
            recyclerView.setHasFixedSize(true);
            switch (layoutStyle) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new ThumbnailAdapter(this, thumbnailSize, this);
            if(layoutStyle == 1) {
                // Spacing is only added for the grid; the linear layout gets none.
                SpacingDecoration spacing = new SpacingDecoration(this, 4.0F);
                recyclerView.addItemDecoration(spacing);
            }
            recyclerView.setAdapter(adapter);
        }

        findViewById(R.id.contentAdLayout);
        AdLoader.load();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; skipping it would leak the receiver past the
        // activity's lifetime.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Matches permissionRequestCode set in onContextItemSelected. A denial ends the flow
            // silently; a grant resumes it with the saved position.
            case 2:
                if( grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted for writing file, set as wallpaper flow
                    setAsWallpaper(pendingPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    @Override
    public final void onPhotoClick(int position) {
        // user clicked on thumbnail, open the selected photo
        try {
            Class<?> cls;
            // The target activity is looked up by name; if it cannot be found, the exception is
            // swallowed and the tap does nothing.
            cls = Class.forName("com.bririvio.saludostodoslosdias.Gallery225278_Content");
            Intent intent = new Intent(this, cls);
            // CLEAR_TOP reuses an existing instance of the photo viewer in the task instead of
            // stacking another.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The viewer receives the tapped adapter position under the "index_position" extra.
            intent.putExtra("index_position", position);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {
            // do nothing
        }
    }

    /**
     * Builds the asset-relative path for a photo; the result is "" when the photo name at that
     * position is empty. Positions are read from the Gallery225278_photo_files array, while the
     * adapter lists entries from a separate index array, so both must keep the same order and
     * length.
     */
    private String getPhotoPath(int position) {
        String result = "";
        String[] photoNames = getResources().getStringArray(R.array.Gallery225278_photo_files);
        if(photoNames[position] != "") {
            result = "Gallery225278/gallery_1065357_917427_225278/" + photoNames[position];
        }
        return result;
    }

    private void setAsWallpaper(int position) {

        if(wallpaperEnabled) {
            // On GINGERBREAD and newer, or whenever ChooserFallback.forcesChooser() returns true,
            // the chooser-based setAsImage flow is used; the direct stream write below only runs
            // on older releases.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || ChooserFallback.forcesChooser()) {
                setAsImage(position);
            } else {
                String assetSrc = getPhotoPath(position);
                if (assetSrc != "") {
                    try {
                        // Raised before setStream so that the wallpaper-changed broadcast sent by
                        // that call finds it already set.
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(assetSrc);
                        WallpaperManager.getInstance(this).setStream(is);
                        is.close();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }
 /**
 * Copies the specified asset to storage
 *
 * @param position The index of the asset to copy
 * @param isWallpaper true if this is a wallpaper file, false if it is a new image
 * @return Uri to new file
 */
private Uri copyAssetToStorage(int position, boolean isWallpaper) {
        File imageFile = null;
        String assetSrc = getPhotoPath(position);
        if (assetSrc != "") {
            Uri assetUri = Uri.parse(assetSrc);
            if (assetUri != null) {
                Uri destUri = null;
                String fileName = assetUri.getLastPathSegment();
                // The extension keeps its dot, e.g. "sunrise.png" gives ".png".
                String fileExt = fileName.substring(fileName.lastIndexOf("."));
                String defaultName = "image";
                if (isWallpaper) {
                    defaultName = "wallpaper";
                }
                if ((fileName!= null) && (!"".equals(fileName))) {
                    fileExt = fileName.substring(fileName.lastIndexOf("."));
                    // Wallpaper copies take the base name "wallpaper" and keep the original
                    // extension, e.g. "sunrise.png" becomes "wallpaper.png", or "wallpaper1.png"
                    // if that already exists.
                    if (isWallpaper) {
                        fileName = defaultName;
                    }
                } else {
                    fileName = defaultName;
                    fileExt = ".jpg";
                }
                File fileDirectory = null;
                // Newer releases ask the platform for the shared Pictures directory; older ones
                // build the same path by hand under external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    fileDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Saludos para todos los dias");
                } else {
                    fileDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Saludos para todos los dias");
                }
                // mkdirs creates any missing parent folders too.
                if (!fileDirectory.exists()) {
                    fileDirectory.mkdirs();
                }
                String parentDir = fileDirectory.getAbsolutePath();
                if (parentDir != null) {
                    String fileUri = uniqueFileName(parentDir, fileName, fileExt);
                    if (fileUri != null) {
                        destUri = Uri.parse(fileUri);
                        if (destUri != null) {
                            imageFile = new File(destUri.getPath());
                        }
                    }
                }
                if (imageFile != null) {
                    try {
                        AssetFileDescriptor afd = getResources().getAssets().openFd(assetSrc);
                        copyStream(afd, imageFile);
                        // Tells the media scanner about the new file so gallery apps can list it.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes any partially written file so a broken image is not left behind.
                        imageFile.delete();
                    }
                }
                return destUri;
            }
        }
        return null;
    }

 /**
 * Gets the media content:// URI for the given file, adding the file to the media store if needed.
 *
 * @param context the app context
 * @param file the given photo file
 * @return the media content:// URI
 */
 private static Uri findOrInsertMediaUri(Context context, File file) {
         // Looks up the image row by its absolute path in the DATA column. If a row exists, its
         // _ID is appended to the external images URI, e.g. id 42 gives that URI plus "/42".
         // Otherwise a new row is inserted only when the file exists, and null is returned if it
         // does not.
         String path = file.getAbsolutePath();
         ContentResolver resolver = context.getContentResolver();
         Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
         new String[] { MediaStore.Images.Media._ID },
         MediaStore.Images.Media.DATA + "=? ",
         new String[] { path }, null);
         if (cursor != null && cursor.moveToFirst()) {
                 int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                 cursor.close();
                 return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
         } else {
                 if (cursor != null) {
                         cursor.close();
                 }
                 if (file.exists()) {
                         ContentValues values = new ContentValues();
                         values.put(MediaStore.Images.Media.DATA, path);
                         return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                 } else {
                         return null;
                 }
         }
 }
 /**
 * Creates a file URI with the given parent dir and file name, but with a number tacked onto the name if the file with the name already exists.
 *
 * @param parentDir the parent directory of the file
 * @param fileName the name of the file
 * @param extension the extension of the file
 * @return A unique file uri.
 */
 private static String uniqueFileName(String parentDir, String fileName, String extension) {
         // Tries the plain name first and then appends 1, 2, 3 and so on until no file exists,
         // e.g. "wallpaper.jpg", then "wallpaper1.jpg", then "wallpaper2.jpg". The file is not
         // created here, so the name is only free at the moment of the check.
         String name = fileName + extension;
         File file = new File(parentDir, name);
         int counter = 0;
         while(file.exists()) {
             counter++;
             name = fileName + counter + extension;
             file = new File(parentDir, name);
         }
         return "file://" + parentDir + File.separator + name;
 }

 /**
 * Copies a stream from one place to another. Closes both streams once done.
 *
 * @param afd AssetFileDescriptor for the input file
 * @param dest The destination file to copy to
 * @throws IOException Thrown if there's a problem reading or writing the files
 */
 private static void copyStream(AssetFileDescriptor afd, File dest) throws IOException {
         InputStream in = null;
         OutputStream out = null;
         try {
                 // Copies in 8 KiB chunks; read returns -1 at end of stream, and only the bytes
                 // actually read are written.
                 byte[] buffer = new byte[8 * 1024];
                 in = new BufferedInputStream(afd.createInputStream());
                 out = new BufferedOutputStream(new FileOutputStream(dest));
                 int count = 0;
                 while ((count = in.read(buffer)) != -1) {
                         out.write(buffer, 0, count);
                 }
         } catch (IOException e) {
                 e.printStackTrace();
                 throw e;
         } finally {
                 // Closing the buffered output flushes its remaining bytes, so a failure here is
                 // rethrown as well; the caller then deletes the partial file.
                 try {
                         if (in != null) {
                                 in.close();
                         }
                         if (out != null) {
                                 out.close();
                         }
                 } catch (IOException e) {
                         e.printStackTrace();
                         throw e;
                 }
         }
 }
 /**
  * Copies the asset to shared storage, obtains a MediaStore content URI for it and opens a "set
  * as" chooser with read and write grants. If no activity can handle the chooser, ChooserFallback
  * is used when available; otherwise the asset stream is written directly to WallpaperManager.
  */
 private void setAsImage(int position) {
         if(wallpaperEnabled) {
                 String assetSrc = getPhotoPath(position);
                 if (assetSrc != "") {
                         // wallpaperEnabled is true inside this branch, so the copy is always
                         // named as a wallpaper file.
                         Uri copiedWallpaperFile = copyAssetToStorage(position, wallpaperEnabled);
                         Uri uri = findOrInsertMediaUri(this, new File(copiedWallpaperFile.getPath()));
                         if (uri != null) {
                                 Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                 intent.setDataAndType(uri, "image/*");
                                 intent.putExtra("mimeType", "image/*");
                                 intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                 Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                                 // NEW_TASK is added to the chooser intent before it is started.
                                 chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                 try {
                                         startActivity(chooser);
                                 } catch (ActivityNotFoundException e) {
                                         if(ChooserFallback.isAvailable()) {
                                                 ChooserFallback.open(this);
                                         } else {
                                                 // fallback to the old system
                                                 try {
                                                         if (assetSrc != "") {
                                                                 // Same direct-write path as in setAsWallpaper: the
                                                                 // flag is raised so the receiver confirms success,
                                                                 // and it is cleared with an error toast on
                                                                 // IOException.
                                                                 wallpaperPending = true;
                                                                 InputStream is = getResources().getAssets().open(assetSrc);
                                                                 WallpaperManager.getInstance(this).setStream(is);
                                                                 is.close();
                                                         }
                                                 } catch (IOException e1) {
                                                         wallpaperPending = false;
                                                         Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                                 } catch (java.lang.NullPointerException npe) {
                                                 }
                                         }
                                 }
                         }
                 }
         }
 }

 /**
  * Maps each entry of the photo index array to a square thumbnail loaded through the shared
  * BitmapCache, and passes taps and long-presses to the listener it was given.
  */
 public static final class ThumbnailAdapter extends RecyclerView.Adapter {

        /**
         * The item count comes from this index array, not from the photo file array used by
         * getPhotoPath.
         */
        int photoFilesRes = R.array.Gallery225278_photo_index_files;
        String[] photoNames;
        Resources resources;
        private final LayoutInflater inflater;
        private BitmapCache thumbnailCache = null;
        private int thumbSize;
        private PhotoClickListener clickListener;

        public ThumbnailAdapter(Context context, int presetThumbSize, PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            // A shared cache instance obtained from the context, so thumbnails can be reused
            // across bindings.
            thumbnailCache = BitmapCache.getInstance(context);
            resources = context.getResources();
            photoNames = resources.getStringArray(photoFilesRes);
            thumbSize = presetThumbSize;
            clickListener = listener;
        }

        @Override
        public final int getItemCount() {
                return photoNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailViewHolder thumbnailHolder = (ThumbnailViewHolder)holder;
            // The holder's tag holds the asset path while a load is outstanding; it is cleared
            // only when the cache returns a drawable at once. A recycled view is always re-tagged
            // with its new path before loading.
            if(thumbnailHolder != null) {
                if (thumbnailHolder.thumbnail != null) {
                    String assetSrc = "Gallery225278/gallery_1065357_917427_225278/" + photoNames[position];
                    ThumbnailCallback callback = new ThumbnailCallback(thumbnailHolder.thumbnail, assetSrc);
                    thumbnailHolder.thumbnail.setTag(assetSrc);
                    BitmapDrawable bd = thumbnailCache.load(assetSrc, callback);
                    if (bd != null) {
                        thumbnailHolder.thumbnail.setImageDrawable(bd);
                        thumbnailHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each entry is inflated from index_grid_entry and sized by the holder to thumbSize.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailViewHolder(view, thumbSize, clickListener);
        }

        /**
         * Holds one thumbnail cell; it sends taps to the listener and builds the long-press menu
         * whose group and item ids onContextItemSelected decodes.
         */
        public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public ThumbnailViewHolder(View itemView, int thumbSize, PhotoClickListener listener) {
                super(itemView);
                clickListener = listener;
                itemView.setOnClickListener(this);
                // Without either feature, no context menu listener is attached, so a long press
                // shows no menu.
                if(wallpaperEnabled || shareEnabled) {
                    //present context menu for long-pressed item
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if(thumbnail != null) {
                    // Forces a square thumbSize x thumbSize size, which assumes the thumbnail's
                    // parent in the entry layout is a LinearLayout.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbSize, thumbSize);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public final void onClick(View view) {
                if(clickListener != null) {
                    // The current adapter position is read at click time, so the value stays
                    // correct after items move; it can be -1 for a holder being removed.
                    int pos = getAdapterPosition();
                    clickListener.onPhotoClick(pos);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if(wallpaperEnabled) {
                    // The item id carries the adapter position and the group id selects the
                    // action, matching the Menu.FIRST and Menu.FIRST + 2 cases in
                    // onContextItemSelected.
                    menu.add(Menu.FIRST, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if(shareEnabled) {
                    menu.add(Menu.FIRST + 2, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }
 }
}
