/*
 * Robolectric tests of the dashboard. Every dashboard test starts from the package's launch
 * intent, which must name Dashboard000Activity, and idles the main looper so the grid is laid out.
 * The tests then check that the screen shows no Up, lists one titled entry that opens the gallery
 * on tap, and shares the app name through a chooser. Two separate tests drive
 * ColumnGridLayoutManager and DetachingRecyclerView directly: the span count must follow the
 * laid-out width, and a detached grid must drop its adapter.
 */
package com.mivorio.dev660614.app669856;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private static Dashboard000Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.mivorio.dev660614.app669856");
        // This also pins the manifest's launcher entry, not just the class built below.
        assertEquals(Dashboard000Activity.class.getName(), intent.getComponent().getClassName());
        Dashboard000Activity activity = Robolectric.buildActivity(Dashboard000Activity.class, intent).setup().get();
        // Without this idle the RecyclerView would have no laid-out children to read.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    @Test
    public void launcherListsItsPagesAndATapOpensTheGallery() {
        Dashboard000Activity activity = launch();
        // The option bit is masked so that other display options set on the bar do not affect the
        // check.
        assertEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        RecyclerView pages = (RecyclerView) activity.findViewById(R.id.recycler);
        // A single laid-out child means the page list holds exactly one page.
        assertEquals(1, pages.getChildCount());
        TextView entry = (TextView) pages.getChildAt(0);
        // The text is the page's manifest label, not its class name.
        assertEquals("Wallpaper Gallery", entry.getText().toString());

        entry.performClick();
        assertEquals(Gallery103834.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareOffersTheAppByName() {
        Dashboard000Activity activity = launch();
        // Robolectric delivers the item to the activity's options handling as if the user had
        // picked it.
        shadowOf(activity).clickMenuItem(R.id.share);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real share intent in EXTRA_INTENT, so the checks below read that
        // inner intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Mivorio Wallpapers", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void spanCountKeepsItsDefaultUntilLaidOutThenFitsTheWidth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Two is the default count that must hold until a width is known.
        ColumnGridLayoutManager layoutManager = new ColumnGridLayoutManager(activity, 2);
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(layoutManager);

        // Attached but not yet laid out: the width is 0 and the default stays.
        activity.setContentView(recyclerView, new ViewGroup.LayoutParams(1440, 600));
        assertEquals(2, layoutManager.getSpanCount());

        // The comment's example: 1440 px against 1080 / 2 gives 3 columns.
        shadowOf(getMainLooper()).idle();
        assertEquals(1440, recyclerView.getWidth());
        // This is asserted only after idle, once a layout pass has measured the 1440-pixel width.
        assertEquals(3, layoutManager.getSpanCount());

        // Attached again at the same width, it comes to the same count.
        activity.setContentView(new View(activity));
        // The view is detached and then attached again, so the count is worked out afresh.
        activity.setContentView(recyclerView, new ViewGroup.LayoutParams(1440, 600));
        shadowOf(getMainLooper()).idle();
        assertEquals(1440, recyclerView.getWidth());
        // Getting 3 again shows the count is derived from the width each time and is not built up
        // from the earlier value.
        assertEquals(3, layoutManager.getSpanCount());
    }

    @Test
    public void detachedRecyclerViewHoldsNoAdapter() {
        Dashboard000Activity activity = launch();
        // The cast also checks that the dashboard layout uses DetachingRecyclerView.
        DetachingRecyclerView pages = (DetachingRecyclerView) activity.findViewById(R.id.recycler);
        assertNotNull(pages.getAdapter());

        ((ViewGroup) pages.getParent()).removeView(pages);
        // Taking the view out of its parent detaches it from the window, and that is when it must
        // let go of its adapter.
        assertNull(pages.getAdapter());
    }
}
