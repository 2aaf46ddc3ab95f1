package com.mivorio.dev660614.app669856;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service, which is not rebuilt here: no ad is ever fetched or shown. Banner
 * calls leave the ad layout empty and out of sight, and the interstitial is StubInterstitialHelper.
 */
public final class AdController {

    private static InterstitialHelperBase interstitial;

    public static void showBanner(Activity activity, LinearLayout adLayout, AdConfig.Placement placement) {
        if (adLayout != null) {
            adLayout.removeAllViews();
            adLayout.setVisibility(View.GONE);
        }
    }

    public static InterstitialHelperBase getInterstitial() {
        if (interstitial == null) {
            interstitial = new StubInterstitialHelper();
        }
        return interstitial;
    }

    /**
     * Gets the interstitial ready for the next screen that opens.
     */
    public static void afterActivityCreated() {
        if (!getInterstitial().isLoaded()) {
            getInterstitial().load();
        }
    }

    /**
     * An interstitial is used once: the next one is loaded.
     */
    public static void onInterstitialDone() {
        getInterstitial().load();
    }
}
