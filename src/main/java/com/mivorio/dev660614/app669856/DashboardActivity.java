/*
 * Base screen for dashboards. On creation a root dashboard hides its up button, while any other
 * finds its own position in the list from getActivityClassNames(); then a content banner is shown
 * when the subclass enables ads, and AdController is told the activity was created. The options
 * menu gets an always-visible share action, and selections go first to share, then to AppConfig,
 * then to the superclass.
 */
package com.mivorio.dev660614.app669856;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {
    private ImageView imageView;

    /**
     * Position of this activity in getActivityClassNames(); it stays -1 for a root dashboard or
     * when no entry matches.
     */
    int activityIndex = -1;

    protected abstract boolean isAdEnabled();
    protected abstract boolean isRootDashboard();

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(isRootDashboard()){
            ActionBar actionBar = getSupportActionBar();

            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
        }
        else if(activityIndex == -1)
        {
            // Entries are names relative to the app package. For example, with package com.x,
            // entries {"Home","News"} and class com.x.News, the loop stops at index 1.
            String[] pages = getActivityClassNames();
            String className = getClass().getName();
            // The prefix comes from getPackageName(), so a subclass declared in any other package
            // never matches and keeps -1.
            String packageName = getPackageName() + ".";
            activityIndex = -1;
            for (int i = 0, n = pages.length; i < n; i++) {
                String classNameToCompare = packageName + pages[i];
                if (className.equals(classNameToCompare)) {
                    activityIndex = i;
                    break;
                }
            }
        }

        if(isAdEnabled())
        {
            AdController.showBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
        }
        // Runs whether or not a banner was shown.
        AdController.afterActivityCreated();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        if (null != menuInflater) {
            menuInflater.inflate(R.menu.dashboard_options_menu, menu);
        }

        // The share item is added in code after inflation with id R.id.share, the id that
        // onOptionsItemSelected checks first.
        MenuItem menuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);

        // add support for the share menu item

        if (null != menuItem) {
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            if (null != menuItem) {
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                menuItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (null != imageView) {
            imageView.setImageDrawable(null);
            imageView.setBackgroundDrawable(null);
            imageView = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Share is handled before AppConfig and the superclass, so neither of them sees it; false
        // is returned only when none of the three handles the item.
        if (itemId == R.id.share) {
            // clicking share button
            startActivity(FeatureFlags.createShareIntent(this));

            // return true to signify that the event was handled.
            return true;

        } else if (AppConfig.handleOptionsItemSelected(this, item)) {
            // return true to signify that the event was handled.
            return true;
        } else if (super.onOptionsItemSelected(item)) {
            return true;
        }

        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

}
