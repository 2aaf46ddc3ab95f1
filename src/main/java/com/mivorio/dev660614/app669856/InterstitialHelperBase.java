/*
 * Base for interstitial ad helpers, where subclasses supply loading, display and a state from
 * AdState. show stores a follow-up action and runs it at the point the state picks: before
 * showing, after showing, on resume or on stop, or at once when the ad cannot be shown. After each
 * of these points, AdController.onInterstitialDone is called. The class also holds static
 * audio-service fields, which a receiver uses to keep the item reported with a Paused state while
 * audioPending is raised.
 */
package com.mivorio.dev660614.app669856;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

/**
 * Base class for interstitial ad helpers.
 */
abstract public class InterstitialHelperBase {
    private Runnable pendingRunnable;
    boolean enabled = true;

    abstract protected boolean isLoaded();
    abstract protected boolean display(Activity activity);

    abstract protected boolean canShow();
    abstract protected void load();

    abstract protected int getState();

    abstract protected boolean isReady();

    private void runPendingAction() {
        // The action is cleared after it runs, so one call to show runs it at most once even if
        // several callbacks fire later.
        if (pendingRunnable != null) {
            pendingRunnable.run();
            pendingRunnable = null;
        }
    }

    protected final void onResumed() {
        // RUN_ON_STOP actions also run here, so they go ahead on resume when onStopped has not
        // already used them.
        if (getState() == AdState.RUN_ON_RESUME ||
                getState() == AdState.RUN_ON_STOP) {
            runPendingAction();
        }
        AdController.onInterstitialDone();
    }

    protected final void onStopped() {
        if (getState() == AdState.RUN_ON_STOP) {
            runPendingAction();
        }
        AdController.onInterstitialDone();
    }

    /**
     * Show the ad and pass in a runnable that will be called
     * when the ad has been shown and subsequently dismissed by
     * the user.
     * @param pendingAction the action to run after the ad
     *                      has been dismissed.
     * @return true if the ad can be shown.
     */
    public final boolean show(Runnable pendingAction) {
        // Replaces any action still pending from an earlier call.
        pendingRunnable = pendingAction;

        // With RUN_BEFORE_SHOW the action runs and is cleared here, so the later runPendingAction
        // calls find nothing to run.
        if (getState() == AdState.RUN_BEFORE_SHOW) {
            runPendingAction();
            AdController.onInterstitialDone();
        }

        boolean canShow = canShow();

        // An ad that cannot be shown runs the action at once rather than leaving it waiting for a
        // resume or stop.
        if (!canShow ||
                getState() == AdState.RUN_AFTER_SHOW) {
            runPendingAction();
            AdController.onInterstitialDone();
        }

        return canShow;
    }

    protected void onDismissed() {
    }

    // Variables relating to this application to be used with the audio service;

    static boolean audioPending = false;
    /**
     * Filled only when a Paused state arrives while audioPending is raised, which is then lowered.
     */
    static AudioItem pendingAudio = null;
    static Context appContext = null;
    static AudioServiceReceiver audioReceiver = null;
    static LocalBroadcastManager localBroadcastManager = null;

    /**
     * audioReceiver is nulled even when unregistering throws, so a second call does nothing;
     * localBroadcastManager must be set whenever audioReceiver is.
     */
    static void unregisterAudioReceiver() {
        if (audioReceiver != null) {
            try {
                localBroadcastManager.unregisterReceiver(audioReceiver);
            } catch (IllegalArgumentException ex) {
                Log.e("InterstitialHelperBase", "IllegalArgumentException calling unRegisterReceiver: " + ex.getMessage());
                ex.printStackTrace();
            }
            audioReceiver = null;
        }
    }

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            if (intent != null && "".equals(intent.getAction())) {
                String state = intent.getStringExtra("");
                // valueOf needs the extra to match a PlaybackControl.State constant name exactly.
                PlaybackControl.State playerState = PlaybackControl.State.valueOf(state);
                // Only Paused changes any state; every other value is ignored.
                switch (playerState) {
                    case Paused:
                        if (audioPending) {
                            pendingAudio = (AudioItem)intent.getParcelableExtra("");
                            audioPending = false;
                        }
                        break;
                    case Preparing:
                    case Stopped:
                    case Playing:
                    default:
                        break;
                }
            }
        }
    }
}
