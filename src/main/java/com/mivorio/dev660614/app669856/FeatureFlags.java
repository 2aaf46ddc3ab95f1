package com.mivorio.dev660614.app669856;

import android.app.Activity;
import android.content.Intent;

/**
 * Features switched on or off for the whole app.
 */
public final class FeatureFlags {

    private static final boolean WALLPAPER_DISABLED = false;

    public static boolean isWallpaperDisabled() {
        return WALLPAPER_DISABLED;
    }

    /**
     * A chooser for telling others about the app, by name.
     */
    public static Intent createShareIntent(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name));
        return Intent.createChooser(intent, activity.getString(R.string.share_using));
    }
}
