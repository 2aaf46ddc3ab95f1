package com.mivorio.dev660614.app669856;

import android.content.Context;

/**
 * Grid sizing settings, read from resources.
 */
public final class ScreenUtils {

    public static boolean isGridColumnSizingEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.grid_column_sizing_enabled);
    }

    /**
     * The screen width, in pixels, that the default span count is designed for.
     */
    public static int getGridReferenceWidth(Context context) {
        return context.getResources().getInteger(R.integer.grid_reference_width);
    }
}
