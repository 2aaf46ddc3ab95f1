package com.mivorio.dev660614.app669856;

import android.app.Activity;
import android.content.Intent;

/**
 * Ways to set a wallpaper besides the attach-data chooser.
 */
public final class WallpaperHelper {

    /**
     * Whether releases before API 9 offer the attach-data chooser too; they set the wallpaper
     * directly instead.
     */
    public static boolean useAttachData() {
        return false;
    }

    /**
     * Whether an installed app lets the user pick the wallpaper.
     */
    public static boolean hasWallpaperPicker() {
        return new Intent(Intent.ACTION_SET_WALLPAPER)
                .resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    public static void openWallpaperPicker(Activity activity) {
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                activity.getString(R.string.set_as_chooser_title)));
    }
}
