package com.mivorio.dev660614.app669856;

/**
 * When an interstitial runs the action it was handed: before the ad is checked, right after it
 * shows, when the screen resumes, or when it stops (or resumes, whichever comes first).
 */
public final class AdState {
    public static final int RUN_BEFORE_SHOW = 0;
    public static final int RUN_AFTER_SHOW = 1;
    public static final int RUN_ON_RESUME = 2;
    public static final int RUN_ON_STOP = 3;
}
