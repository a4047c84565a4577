/*
 * Tests the photo index screen Gallery225278: the layout of the thumbnail grid, asynchronous image
 * loading, and the long-press menu that sets a photo as wallpaper or shares it. Images decode on
 * BitmapCache's background thread, so the tests poll with awaitImages. The wallpaper tests cover
 * the storage permission flow, the copy saved to the public Pictures folder with its MediaStore
 * row, and the WallpaperManager path taken when no Set-as activity exists. Sharing is checked
 * through FileAssetProvider.
 */
package com.bririvio.saludostodoslosdias;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * Must match the path that Gallery225278_Content builds, because the tests look up cache
     * entries by it.
     */
    static final String FOLDER = "Gallery225278/gallery_1065357_917427_225278/";

    private Gallery225278 gallery;
    private RecyclerView grid;

    /**
     * Builds, starts and shows the index, then idles the looper so the grid has laid out its cells
     * before the test reads them.
     */
    private void openIndex() {
        gallery = Robolectric.buildActivity(Gallery225278.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
        grid = gallery.findViewById(R.id.recycler);
    }

    /** Idles the main looper until each view shows an image that a background decode delivered. */
    static void awaitImages(ImageView... views) throws InterruptedException {
        // Gives up silently after 500 tries of about 10 ms each, roughly five seconds, and the
        // caller's next assertion then fails instead.
        for (int tries = 0; tries < 500; tries++) {
            // Delivers each ThumbnailCallback that BitmapCache has posted to the main handler
            // since the last pass.
            ShadowLooper.idleMainLooper();
            boolean all = true;
            for (ImageView view : views) {
                all &= view.getDrawable() != null;
            }
            if (all) {
                return;
            }
            Thread.sleep(10);
        }
    }

    static byte[] asset(String path) throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            return in.readAllBytes();
        }
    }

    /** Long-presses the grid cell and picks the entry of its context menu. */
    private void longPressMenu(int position, int entry) {
        grid.getChildAt(position).performLongClick();
        ShadowLooper.idleMainLooper();
        // The context menu is a platform AlertDialog, not the support one, so it is cast that way
        // before an entry is picked.
        android.app.AlertDialog menu = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(menu).clickOnItem(entry);
        // Runs whatever the menu choice posted, such as a permission request or a started chooser.
        ShadowLooper.idleMainLooper();
    }

    private Intent chooserTarget() {
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        // Both menu actions wrap their intent in a chooser; the real target travels in
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void gridShowsEachThumbnailAsASquareInTheScreensColumns() throws Exception {
        openIndex();
        // Robolectric's screen is 320 x 470 px: a third of the shorter side is 106 px, and 320 / 106
        // rounds up to 4 columns of 80 px.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getChildCount());
        ImageView[] thumbnails = new ImageView[3];
        for (int i = 0; i < 3; i++) {
            View cell = grid.getChildAt(i);
            thumbnails[i] = cell.findViewById(R.id.thumbnail);
            assertEquals(80, thumbnails[i].getLayoutParams().width);
            assertEquals(80, thumbnails[i].getLayoutParams().height);
            Rect spacing = new Rect();
            grid.getLayoutManager().calculateItemDecorationsForChild(cell, spacing);
            assertEquals(new Rect(4, 4, 4, 4), spacing);
        }
        awaitImages(thumbnails);
        BitmapCache cache = BitmapCache.getInstance(gallery);
        for (int i = 0; i < 3; i++) {
            // load returns the exact drawable that a thumbnail received, so assertSame shows that
            // each cell holds its own photo, photo1 to photo3 in order.
            assertSame(cache.load(FOLDER + "photo" + (i + 1) + ".jpg", null), thumbnails[i].getDrawable());
        }
    }

    @Test
    public void aCellBoundAgainMeanwhileKeepsItsNewPhoto() throws Exception {
        // An index whose grid has bound nothing yet, so each photo starts as a cache miss.
        Gallery225278 fresh = Robolectric.buildActivity(Gallery225278.class).create().get();
        ImageView[] cells = new ImageView[3];
        RecyclerView.ViewHolder[] holders = new RecyclerView.ViewHolder[3];
        for (int i = 0; i < 3; i++) {
            // The holders are created and bound by hand, so the test controls the order of binds
            // and deliveries instead of leaving it to the grid's layout pass.
            holders[i] = fresh.adapter.onCreateViewHolder(fresh.recyclerView, 0);
            cells[i] = holders[i].itemView.findViewById(R.id.thumbnail);
        }
        // Position 1 is photo2; once it has arrived it stays in the cache for the rebind below.
        fresh.adapter.onBindViewHolder(holders[0], 1);
        awaitImages(cells[0]);
        Object photo2 = cells[0].getDrawable();

        // Position 0 is not cached yet, so its photo has to be decoded on the background thread.
        fresh.adapter.onBindViewHolder(holders[1], 0);
        assertNull("loads later, off the main thread", cells[1].getDrawable());
        fresh.adapter.onBindViewHolder(holders[2], 0);
        // Bound again, to a photo in the cache: it shows at once, and the first photo, arriving
        // before the third cell's, must not replace it.
        fresh.adapter.onBindViewHolder(holders[1], 1);
        // The cached photo2 shows at once, without idling the looper.
        assertSame(photo2, cells[1].getDrawable());
        awaitImages(cells[2]);
        // Still photo2: the earlier delivery of photo1 for this cell was dropped, because the cell
        // now waits for photo2.
        assertSame(photo2, cells[1].getDrawable());
        assertNotSame(photo2, cells[2].getDrawable());
    }

    @Test
    public void wallpaperAsksForStorageFirstAndDoesNothingWhenDenied() {
        openIndex();
        // Entry 0 is the wallpaper action; without the permission, it asks for
        // WRITE_EXTERNAL_STORAGE with request code 2.
        longPressMenu(0, 0);
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, request.requestedPermissions);

        // Asked again after a denial: the rationale comes first, its OK asks the system again.
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        longPressMenu(0, 0);
        // The request object is unchanged, so the second long-press asked the system for nothing
        // and only showed the rationale.
        assertSame(request, shadowOf(gallery).getLastRequestedPermission());
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(gallery.getString(R.string.file_save_permission_request),
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        assertNotSame(request, shadowOf(gallery).getLastRequestedPermission());

        shadowOf(gallery).clearNextStartedActivities();
        // Delivers the denial directly, as the system would after its dialog.
        gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
        assertNull(shadowOf(gallery).getNextStartedActivity());
        // Nothing was copied: the folder is either absent or empty.
        assertFalse(wallpaperDirectory().exists() && wallpaperDirectory().list().length > 0);
    }

    private static File wallpaperDirectory() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Saludos para todos los dias");
    }

    @Test
    public void wallpaperCopiesThePhotoAndOffersSetAs() throws Exception {
        openIndex();
        // Routes the screen's MediaStore calls to MediaStoreStandIn, whose paths list the test
        // seeds here and reads below.
        MediaStoreStandIn mediaStore = Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        File first = new File(wallpaperDirectory(), "wallpaper.jpg");
        mediaStore.paths.add(first.getAbsolutePath());
        // Granting the permission up front skips the request flow, so the menu action goes
        // straight to the copy.
        shadowOf((Application) gallery.getApplicationContext()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        longPressMenu(1, 0);
        // The copy in the Pictures subfolder is byte for byte the asset behind the second cell.
        assertArrayEquals(asset(FOLDER + "photo2.jpg"), Files.readAllBytes(first.toPath()));
        Intent setAs = chooserTarget();
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        // Set as points at the copy's MediaStore row, id 1, not at the file itself.
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), setAs.getData());
        assertEquals("image/*", setAs.getType());

        // The name is taken: the next copy is wallpaper1.jpg, a new MediaStore row.
        longPressMenu(2, 0);
        File second = new File(wallpaperDirectory(), "wallpaper1.jpg");
        assertArrayEquals(asset(FOLDER + "photo3.jpg"), Files.readAllBytes(second.toPath()));
        assertEquals(second.getAbsolutePath(), mediaStore.paths.get(1));
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2"), chooserTarget().getData());
    }

    /**
     * The host's wallpaper service: it keeps the picture it is given, or fails when told to. It stands in
     * for Robolectric's own, which needs Android 16 classes that SDK 35 lacks.
     */
    @Implements(WallpaperManager.class)
    public static class WallpaperServiceStandIn {
        /**
         * Static because Robolectric creates the shadow instance itself, so the test can reach
         * this data only through the class.
         */
        static byte[] picture;
        static boolean fails;

        @Implementation
        protected void setStream(InputStream data) throws IOException {
            if (fails) {
                throw new IOException("wallpaper service failed");
            }
            picture = data.readAllBytes();
        }
    }

    @Test
    @Config(shadows = WallpaperServiceStandIn.class)
    public void withoutSetAsTheWallpaperManagerSetsThePhotoOrSaysItFailed() throws Exception {
        openIndex();
        WallpaperServiceStandIn.fails = false;
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        shadowOf((Application) gallery.getApplicationContext()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // From here on an unresolved intent makes startActivity throw, so the Set-as chooser
        // cannot start and the screen takes its WallpaperManager path.
        shadowOf((Application) gallery.getApplicationContext()).checkActivities(true);

        longPressMenu(0, 0);
        assertArrayEquals(asset(FOLDER + "photo1.jpg"), WallpaperServiceStandIn.picture);
        // The success toast waits for this broadcast, which the test sends by hand.
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        ShadowLooper.idleMainLooper();
        assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());

        WallpaperServiceStandIn.fails = true;
        longPressMenu(1, 0);
        assertEquals(gallery.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareHandsOnTheProvidersLinkToTheAssetsBytes() throws Exception {
        openIndex();
        longPressMenu(2, 1);
        Intent send = chooserTarget();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri link = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The link is the provider's authority followed by the asset path, which the provider
        // strips of its leading slash to open the file.
        assertEquals("content://com.bririvio.saludostodoslosdias.provider.FileAssetProvider/" + FOLDER + "photo3.jpg", link.toString());

        // Reading through the content resolver calls FileAssetProvider.openAssetFile.
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(link)) {
            assertArrayEquals(asset(FOLDER + "photo3.jpg"), in.readAllBytes());
        }
        // getType finds image/jpeg from the jpg extension.
        assertEquals("image/jpeg", RuntimeEnvironment.getApplication().getContentResolver().getType(link));
    }
}
