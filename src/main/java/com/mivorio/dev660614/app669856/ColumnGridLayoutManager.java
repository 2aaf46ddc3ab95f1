package com.mivorio.dev660614.app669856;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * GridLayoutManager that picks its span count from the RecyclerView width once attached, always
 * starting from the count it was created with. spanCount mirrors the last value passed to
 * setSpanCount.
 */
public class ColumnGridLayoutManager extends GridLayoutManager {

    /**
     * Listener being invoked once global layout is ready
     * so that we tune span count when layout details are known
     *
     */
    protected final class SpanCountLayoutListener implements
            ViewTreeObserver.OnGlobalLayoutListener {

        private RecyclerView recyclerView;


        /**
         * Constructor accepting recycler view having grid layout manager to calculate it's span count
         *
         * @param recyclerView the view whose layout manager gets the computed span count
         */
        public SpanCountLayoutListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }


        @Override
        public final void onGlobalLayout() {
            // first let's unregister listener to avoid multiple callback invocation
            // removeOnGlobalLayoutListener exists only from Jelly Bean (API 16). Older releases
            // need the deprecated name.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            // The cast assumes the view's layout manager is a GridLayoutManager.
            GridLayoutManager layoutManager =
                    (GridLayoutManager) recyclerView.getLayoutManager();

            // calculate span count and set it to layout manager
            layoutManager.setSpanCount(computeSpanCount(defaultSpanCount));
        }
    }

    protected int spanCount;
    private final int defaultSpanCount;
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<RecyclerView>(null);

    /**
     * Constructor simply creates layout manager
     *
     * @param context the context
     * @param spanCount the initial span count
     */
    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        defaultSpanCount = spanCount;
    }


    /**
     * Method responsible for span count resolution
     *
     * @param defaultSpanCount is default span count providing some reasonable default
     *
     * @return span count whose column width on the current RecyclerView width is closest
     * to the reference width divided by the default span count
     */
    protected final int computeSpanCount( int defaultSpanCount)
    {
        final RecyclerView recyclerView = recyclerViewRef.get();

        if (null == recyclerView) {
            return defaultSpanCount;
        } else if (0 == recyclerView.getWidth()) {
            // Width 0 means the view has not been laid out yet. Keep the default for now and
            // recompute once, after the next global layout.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new SpanCountLayoutListener(recyclerView));
            return defaultSpanCount;
        } else {

            Context context = recyclerView.getContext();

            if (ScreenUtils.isGridColumnSizingEnabled(context))
            {


                int recyclerViewWidth;
                int columnWidth;
                int optimalSpanCount = defaultSpanCount;
                int minimumDiff = Integer.MAX_VALUE;
                int previousColumnWidthDiff = Integer.MAX_VALUE;

                recyclerViewWidth = recyclerView.getWidth();
                // Target column width comes from the reference width split into the default span
                // count, e.g. 1080 / 2 = 540. defaultSpanCount must be positive here.
                columnWidth = ScreenUtils.getGridReferenceWidth(context) / defaultSpanCount;

                // Tries the default count and up to eight larger ones, never fewer, and stops once
                // the difference starts growing. E.g. width 1440 against 540: 2 gives 720 (diff
                // 180), 3 gives 480 (diff 60), 4 gives 360 (diff 180), so the result is 3.
                for (int index = 0; index < 9; index++) {
                    int spanCount = (defaultSpanCount + index);
                    int absoluteColumnWidthDiff = Math.abs((recyclerViewWidth / spanCount) - columnWidth);

                    if (absoluteColumnWidthDiff < minimumDiff) {
                        minimumDiff = absoluteColumnWidthDiff;
                        optimalSpanCount = spanCount;
                    } else if (absoluteColumnWidthDiff > previousColumnWidthDiff) {
                        break;
                    }

                    previousColumnWidthDiff = absoluteColumnWidthDiff;
                }


                return optimalSpanCount;
            }
            else
            {
                return defaultSpanCount;
            }


        }
    }



    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // A weak reference keeps the manager from holding on to a view that is gone.
        recyclerViewRef = new WeakReference<RecyclerView>(view); // grab new instance

        // set span count proactively
        setSpanCount(computeSpanCount(defaultSpanCount));
    }


    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // With no view, computeSpanCount falls back to the default count.
        recyclerViewRef = new WeakReference<RecyclerView>(null); // release RecyclerView
    }


    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        this.spanCount = spanCount;
    }
}
