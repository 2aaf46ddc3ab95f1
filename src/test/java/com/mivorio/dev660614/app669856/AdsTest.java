/*
 * Robolectric tests of the ad and launch plumbing. A stub interstitial is driven through show and
 * then the screen's resume and stop callbacks, and a count records when its pending action runs
 * for each AdState. ActivityLauncher is checked to start its intent exactly once through the real
 * interstitial. Glide's decode format is read by reflection. The audio receiver test sets both
 * InterstitialHelperBase static fields before each step, so it does not depend on what earlier
 * tests left there.
 */
package com.mivorio.dev660614.app669856;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** An interstitial whose state and readiness the test sets. */
    private static final class TestInterstitial extends InterstitialHelperBase {
        /**
         * One of the AdState constants; it picks when the base class runs the pending action.
         */
        final int state;
        /**
         * Every readiness hook returns this one flag, so the base class sees an ad that is either
         * fully ready or not ready at all.
         */
        final boolean canShow;

        TestInterstitial(int state, boolean canShow) {
            this.state = state;
            this.canShow = canShow;
        }

        @Override protected boolean isLoaded() { return canShow; }
        @Override protected boolean display(Activity activity) { return canShow; }
        @Override protected boolean canShow() { return canShow; }
        @Override protected void load() { }
        @Override protected int getState() { return state; }
        @Override protected boolean isReady() { return canShow; }
    }

    /**
     * Shows an interstitial, then plays the screen's events ('r' resumed, 's' stopped); returns
     * how often the action had run after show and after each event.
     */
    private static String runs(int state, boolean canShow, String events) {
        // A one-element array, because the lambda may only capture effectively final locals but
        // must still increment the count.
        final int[] count = {0};
        TestInterstitial interstitial = new TestInterstitial(state, canShow);
        interstitial.show(() -> count[0]++);
        // The first digit is the count straight after show, before any screen event. Each later
        // digit follows one event.
        StringBuilder seen = new StringBuilder().append(count[0]);
        for (char event : events.toCharArray()) {
            if (event == 'r') {
                interstitial.onResumed();
            } else {
                interstitial.onStopped();
            }
            seen.append(count[0]);
        }
        return seen.toString();
    }

    @Test
    public void pendingActionRunsOnceWhenItsStateSays() {
        // "111" means the action ran during show and did not run again on resume or stop.
        assertEquals("111", runs(AdState.RUN_BEFORE_SHOW, true, "rs"));
        assertEquals("111", runs(AdState.RUN_AFTER_SHOW, true, "rs"));
        // With RUN_ON_RESUME the stop leaves it at 0, the first resume runs it, and the second
        // resume does not run it again.
        assertEquals("0011", runs(AdState.RUN_ON_RESUME, true, "srr"));
        // RUN_ON_STOP fires on whichever of stop or resume comes first. Here the stop runs it and
        // the resume after it adds nothing.
        assertEquals("011", runs(AdState.RUN_ON_STOP, true, "sr"));
        // Resume comes first this time, so the resume runs the action and the stop that follows
        // does not.
        assertEquals("011", runs(AdState.RUN_ON_STOP, true, "rs"));
        // An ad that cannot show never holds the screen back.
        assertEquals("111", runs(AdState.RUN_ON_RESUME, false, "rs"));
    }

    @Test
    public void launcherStartsTheScreenOnceThroughTheInterstitial() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Intent(activity, Gallery103834.class);
        // Whatever interstitial AdController supplies, the start must already have happened by the
        // time this call returns.
        ActivityLauncher.start(activity, intent);
        assertSame(intent, shadowOf(activity).getNextStartedActivity());
        // A second poll that finds nothing proves the intent was started only once.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void glideAppliesTheManifestsModule() throws Exception {
        // getDecodeFormat is not public, so it is reached through reflection with setAccessible.
        Method decodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
        decodeFormat.setAccessible(true);
        // The check passes only when the configured Glide module chose PREFER_ARGB_8888.
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.invoke(Glide.get(RuntimeEnvironment.getApplication())));
    }

    @Test
    public void audioReceiverKeepsAPausedItemOnlyWhileOneIsPending() {
        AudioItem earlier = new AudioItem("earlier");
        InterstitialHelperBase.pendingAudio = earlier;
        InterstitialHelperBase.audioPending = false;
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        Intent paused = new Intent("").putExtra("", "Paused");

        // No audio is pending, so a Paused report must leave the earlier item in place.
        receiver.onReceive(RuntimeEnvironment.getApplication(), paused);
        assertSame(earlier, InterstitialHelperBase.pendingAudio);

        InterstitialHelperBase.audioPending = true;
        // A non-Paused status leaves the pending flag set.
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("").putExtra("", "Playing"));
        assertTrue(InterstitialHelperBase.audioPending);

        // A Paused report while audio is pending clears both the flag and the stored item.
        receiver.onReceive(RuntimeEnvironment.getApplication(), paused);
        assertFalse(InterstitialHelperBase.audioPending);
        assertNull(InterstitialHelperBase.pendingAudio);
    }

    @Test
    public void mobileFlagIsBitEight() {
        // 0x0C is 0x08 plus 0x04, so it carries the bit of value 8. 0x04 alone does not.
        assertTrue(BitFlags.hasFlag(0x0C));
        assertFalse(BitFlags.hasFlag(0x04));
    }
}
