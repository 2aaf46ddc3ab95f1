/*
 * Robolectric tests of the gallery grid, the photo pager, BitmapDecoder and AsyncImageLoader,
 * using the photo assets under PHOTOS. The loader decodes on a worker thread and posts results to
 * the main looper. Under Robolectric those callbacks run only when the looper is idled, so
 * awaitMain alternates sleeping and idling until a condition holds. openPager builds the pager
 * activity at a chosen photo through its "index_position" extra and returns once posted work has
 * run.
 */
package com.mivorio.dev660614.app669856;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    static final String PHOTOS = "Gallery103834/gallery_669856_660614_103834/";

    /** Lets the loader's worker thread finish and its callbacks run. */
    static void awaitMain(Callable<Boolean> done) throws Exception {
        // At most 200 rounds of 20 ms, about 4 seconds. On timeout it returns quietly and lets the
        // next assertion report the failure.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(20);
            // Runs whatever the worker posted to the main looper, including the load callbacks.
            shadowOf(getMainLooper()).idle();
        }
    }

    static Gallery103834_Content openPager(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery103834_Content.class)
                .putExtra("index_position", index);
        // setup takes the activity through create, start and resume, so the pager and its first
        // pages exist on return.
        Gallery103834_Content activity = Robolectric.buildActivity(Gallery103834_Content.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    @Test
    public void gridShowsAThumbnailPerPhotoAndATapOpensThatPhoto() throws Exception {
        Gallery103834 activity = Robolectric.buildActivity(Gallery103834.class).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals("Wallpaper Gallery", activity.getTitle().toString());

        final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        // Three children means all three photos of the gallery are laid out in the grid.
        assertEquals(3, grid.getChildCount());
        final ImageView last = (ImageView) grid.getChildAt(2).findViewById(R.id.thumbnail);
        awaitMain(() -> last.getDrawable() != null);
        assertTrue(((BitmapDrawable) last.getDrawable()).getBitmap().getWidth() > 0);
        // ImageLoadTask clears a view's tag once it sets the drawable for the matching asset, and
        // no tag is expected to be left once loading finishes.
        assertNull(last.getTag());

        grid.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery103834_Content.class.getName(), started.getComponent().getClassName());
        // The tapped grid position reaches the pager as its starting index.
        assertEquals(1, started.getIntExtra("index_position", -1));
        // Nothing further was started, so the tap opened the pager only once.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void pagerOpensAtTheGivenPhotoWithItsTitleAndCaption() {
        Gallery103834_Content activity = openPager(2);
        PhotoViewPager pager = (PhotoViewPager) activity.findViewById(R.id.pager);
        assertEquals(2, pager.getCurrentItem());
        // cachedItem is only set by showItem, so this shows the pager was placed at the photo
        // through showItem.
        assertEquals(Integer.valueOf(2), pager.cachedItem);
        assertEquals(32, pager.getPageMargin()); // 16 dp at density 2

        PhotoViewerFragment page = (PhotoViewerFragment) activity.adapter.getExistingFragment(2);
        View view = page.getView();
        assertEquals("Ocean", ((TextView) view.findViewById(R.id.photo_title)).getText().toString());
        TextView caption = (TextView) view.findViewById(R.id.caption);
        assertEquals("A blue open sea", caption.getText().toString());
        // A fresh start keeps captions hidden; showCaption brings them in.
        assertEquals(View.GONE, caption.getVisibility());
        // With animate set, the visibility still flips at once and the fade only plays over it.
        page.showCaption(true, true);
        assertEquals(View.VISIBLE, caption.getVisibility());
    }

    @Test
    public void captionStateSurvivesRecreation() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery103834_Content.class)
                .putExtra("index_position", 1);
        ActivityController<Gallery103834_Content> controller =
                Robolectric.buildActivity(Gallery103834_Content.class, intent).setup();
        // Recreation restores the pages from saved state without a loader handed in, so each
        // fragment makes its own loader in onCreateView.
        controller.recreate();
        shadowOf(getMainLooper()).idle();

        Gallery103834_Content activity = controller.get();
        View page = ((PhotoViewerFragment) activity.adapter.getExistingFragment(1)).getView();
        assertEquals("Forest", ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
        // The hidden caption comes back from the fragment's arguments, which showCaption updates
        // and which are saved with the fragment.
        assertEquals(View.GONE, page.findViewById(R.id.caption).getVisibility());
    }

    @Test
    public void decoderSamplesALargerPhotoDownWithinTheMaximum() throws Exception {
        InputStream in = RuntimeEnvironment.getApplication().getAssets().open(PHOTOS + "sunset.jpg");
        // decodeStream doubles the sample size until each side divided by it is at most 500. For
        // instance, a 1200 by 800 source is still over 500 wide at 1 and at 2, so sample 4 gives
        // 300 by 200.
        Bitmap bitmap = BitmapDecoder.decodeStream(in, 500, 500);
        assertEquals(300, bitmap.getWidth());
        assertEquals(200, bitmap.getHeight());
    }

    @Test
    public void loaderHandsACachedBitmapBackAtOnce() throws Exception {
        AsyncImageLoader loader = AsyncImageLoader.create(RuntimeEnvironment.getApplication());
        final BitmapDrawable[] loaded = new BitmapDrawable[1];
        // The first load of an asset returns null, and the bitmap arrives later through the
        // callback.
        assertNull(loader.loadBitmap(PHOTOS + "forest.jpg", bitmap -> loaded[0] = bitmap));
        awaitMain(() -> loaded[0] != null);
        assertNotNull(loaded[0]);

        // The callback can be null here only because a cached bitmap is returned at once and no
        // callback is made.
        BitmapDrawable again = loader.loadBitmap(PHOTOS + "forest.jpg", null);
        // The same Bitmap object shows the second load came from the cache and was not decoded
        // again.
        assertSame(loaded[0].getBitmap(), again.getBitmap());
    }
}
