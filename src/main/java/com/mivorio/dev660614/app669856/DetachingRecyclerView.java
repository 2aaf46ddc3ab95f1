/*
 * RecyclerView that drops its adapter as it leaves the window, so a detached view keeps no
 * adapter.
 */
package com.mivorio.dev660614.app669856;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that releases its adapter when detached from the window.
 */
public class DetachingRecyclerView extends RecyclerView {

    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing true removes and recycles the current item views; after reattaching, nothing
        // shows until a new adapter is set.
        this.swapAdapter(null, true);
    }
}
