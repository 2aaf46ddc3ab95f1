package com.mivorio.dev660614.app669856;

import android.app.Activity;

/**
 * Stand-in for the ad service's interstitial: no ad ever loads or shows, so show() runs the
 * pending action at once.
 */
final class StubInterstitialHelper extends InterstitialHelperBase {

    @Override
    protected boolean isLoaded() {
        return false;
    }

    @Override
    protected boolean display(Activity activity) {
        return false;
    }

    @Override
    protected boolean canShow() {
        return isLoaded() && enabled;
    }

    @Override
    protected void load() {
        // there is no ad service to load from
    }

    @Override
    protected int getState() {
        return AdState.RUN_AFTER_SHOW;
    }

    @Override
    protected boolean isReady() {
        return isLoaded();
    }
}
