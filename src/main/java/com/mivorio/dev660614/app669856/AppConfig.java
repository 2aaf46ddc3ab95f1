package com.mivorio.dev660614.app669856;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;

/**
 * App-wide settings and menu handling shared by every screen.
 */
public final class AppConfig {

    /**
     * Up goes back to the screen before. Returns true when the item was handled here.
     */
    public static boolean handleOptionsItemSelected(Activity activity, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        }
        return false;
    }

    public static int getThemeId(Context context) {
        return R.style.AppTheme;
    }
}
