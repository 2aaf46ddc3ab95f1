package com.mivorio.dev660614.app669856;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that remembers the page it was last asked to show until another page is selected.
 */
public class PhotoViewPager extends ViewPager {

    Integer cachedItem;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showItem(int position, boolean smoothScroll) {
        setCurrentItem(position, smoothScroll);
        cachedItem = position;
    }
}
