/*
 * Shows one photo full size. onCreate reads the tapped position from the intent, builds the asset
 * path from the photo file list and asks BitmapCache for the image. The view's tag is set to that
 * path before the load, so ThumbnailCallback fills the view later only if it still waits for that
 * photo. A cache hit is shown at once and the tag is cleared.
 */
package com.bririvio.saludostodoslosdias;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * The photo index's detail screen: it shows the photo at "index_position" of the photo files.
 */
public class Gallery225278_Content extends AndromoActivity {

    private static ActivityHelper activityHelper = new ActivityHelper();

    @Override
    protected final boolean isAdEnabled() {
        // With ads off, AndromoActivity.onCreate never calls initAds for this screen.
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

    @Override
    protected final boolean shouldShowInterstitial() {
        return activityHelper.shouldShow(this, "none");
    }

    @Override
    protected final void applyLayout() {
        setContentView(R.layout.photo_content_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.Gallery225278_activity_title);

        // A missing extra gives 0, the first photo; a position past the array's end throws on the
        // next line.
        int position = getIntent().getIntExtra("index_position", 0);
        // The same asset folder as Gallery225278.getPhotoPath.
        String assetSrc = "Gallery225278/gallery_1065357_917427_225278/" + getResources().getStringArray(R.array.Gallery225278_photo_files)[position];
        ImageView photo = findViewById(R.id.photo);
        photo.setTag(assetSrc);
        BitmapDrawable bd = BitmapCache.getInstance(this).load(assetSrc, new ThumbnailCallback(photo, assetSrc));
        if (bd != null) {
            photo.setImageDrawable(bd);
            photo.setTag(null);
        }
    }
}
