/*
 * Builds the dashboard grid. onCreate inflates the layout, turns on Up and hands the string-array
 * of page names to PageAdapter in a two-column grid. Each bind joins the app's package name and
 * the entry into a ComponentName, so an entry must be a simple class name inside that package:
 * "Gallery103834" becomes "com.mivorio.dev660614.app669856.Gallery103834". That same ComponentName
 * both looks up the title in the manifest and is the target the tap starts.
 */
package com.mivorio.dev660614.app669856;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Base of the dashboards: a grid with one entry per page in R.array.activity_000_classes, each
 * showing the page's title; a tap opens the page.
 */
public abstract class MivorioRecyclerActivity extends AppCompatActivity {

    /**
     * Subclasses may override this to list other pages. Each entry is read as a class name
     * relative to the package, not as a full name.
     */
    protected String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_main);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // Two columns is only the starting count. DashboardTest shows this layout manager changing
        // it to fit the width once the grid is laid out.
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 2));
        recyclerView.setAdapter(new PageAdapter(getActivityClassNames()));
    }

    private final class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final String[] pages;

        PageAdapter(String[] pages) {
            this.pages = pages;
        }

        @Override
        public int getItemCount() {
            return pages.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_entry, parent, false);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is the least
            // that can hold the inflated entry.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The component is rebuilt on every bind because recycled holders move between
            // positions. A stale one would open the wrong page.
            final ComponentName page = new ComponentName(getPackageName(), getPackageName() + "." + pages[position]);
            // If the manifest lookup below fails, the raw class name stays as the shown title.
            CharSequence title = pages[position];
            try {
                // The page's title is its label in the manifest.
                PackageManager packageManager = getPackageManager();
                // The label is read with flags 0, which is enough for the activity's label.
                title = packageManager.getActivityInfo(page, 0).loadLabel(packageManager);
            } catch (PackageManager.NameNotFoundException e) {
                // the class name stands for a page the manifest does not list
            }
            ((TextView) holder.itemView).setText(title);
            // The listener is replaced on each bind so that a recycled entry opens its new page
            // and not the one it showed before.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An explicit intent with no extras, so the page opens in its default state.
                    startActivity(new Intent().setComponent(page));
                }
            });
        }
    }
}
