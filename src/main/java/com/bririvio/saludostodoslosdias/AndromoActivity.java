package com.bririvio.saludostodoslosdias;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * The base of every screen: it sets the screen's layout before the subclass looks up its views,
 * then starts the ads when the screen has them.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    public static class ActivityHelper {

        // The ad mode "none" turns the ads off.
        public boolean shouldShow(Context context, String mode) {
            return !"none".equals(mode);
        }
    }

    protected abstract boolean isAdEnabled();

    // The app's screens by class name; andromo://<Screen> links open them.
    public abstract String[] getActivityClasses();

    protected abstract String getArchiveName();

    protected abstract String getActivityTitle();

    protected abstract boolean shouldShowInterstitial();

    protected abstract void applyLayout();

    public void initAds() {
    }

    protected void setActionBarTitle(int resId) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(resId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyLayout();
        if (isAdEnabled()) {
            initAds();
        }
    }
}
