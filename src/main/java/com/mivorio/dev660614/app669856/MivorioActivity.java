package com.mivorio.dev660614.app669856;

import android.content.Context;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the gallery screens. After onCreate a subclass calls initActivity, which applies the
 * theme, title and layout, shows Up, and sets ads up where the screen allows them.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Tells whether an ad placement is in use; "none" names no placement.
     */
    static class AdHelper {
        boolean isAdEnabled(Context context, String placement) {
            return !"none".equals(placement);
        }
    }

    protected abstract boolean shouldShowAds();

    protected abstract String getActivityTitle();

    protected abstract void initLayout();

    public abstract String[] getActivityClasses();

    /**
     * Whether ads may show in this app at all; shouldShowAds decides for the single screen.
     */
    protected boolean isAdsEnabled() {
        return true;
    }

    /**
     * Subclasses add their banner and content ads here; interstitials need no set-up per screen.
     */
    public void setupAds() {
    }

    protected boolean isDetailActivity() {
        return false;
    }

    public int getThemeResId() {
        return isDetailActivity() ? R.style.DetailOverrides_UnpinnedNoImage : AppConfig.getThemeId(this);
    }

    protected void initActivity() {
        setTheme(getThemeResId());
        setTitle(getActivityTitle());
        initLayout();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        if (isAdsEnabled() && shouldShowAds()) {
            setupAds();
        }
        AdController.afterActivityCreated();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return AppConfig.handleOptionsItemSelected(this, item) || super.onOptionsItemSelected(item);
    }
}
