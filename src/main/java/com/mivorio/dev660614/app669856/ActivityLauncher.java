package com.mivorio.dev660614.app669856;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts screens through the interstitial, which runs the start when its AdState says.
 */
public final class ActivityLauncher {

    public static void start(final Activity activity, final Intent intent) {
        AdController.getInterstitial().show(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
