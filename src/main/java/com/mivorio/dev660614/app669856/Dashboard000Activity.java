/*
 * Root dashboard that the launcher opens. Ads are off for it, because its helper is asked about no
 * placement.
 */
package com.mivorio.dev660614.app669856;

/**
 * The dashboard the app starts on.
 */
public class Dashboard000Activity extends DashboardActivity {

    private static MivorioActivity.AdHelper adHelper = new MivorioActivity.AdHelper();

    @Override
    protected boolean isAdEnabled() {
        // The helper answers false for "none", so this screen never has ads.
        return adHelper.isAdEnabled(this, "none");
    }

    @Override
    protected boolean isRootDashboard() {
        return true;
    }
}
