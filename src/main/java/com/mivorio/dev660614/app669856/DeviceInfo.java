package com.mivorio.dev660614.app669856;

import android.util.DisplayMetrics;

public final class DeviceInfo {

    /**
     * The longer side of the screen in pixels: a bitmap larger than that shows no more detail.
     */
    public static int getMaxBitmapSize() {
        DisplayMetrics metrics = MivorioApplication.getInstance().getResources().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }
}
