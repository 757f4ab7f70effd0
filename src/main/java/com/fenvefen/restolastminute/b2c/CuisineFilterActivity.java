/*
 * Shows every known cuisine as a checkable row, sorted by normalized name, and writes the checked
 * set back to the cuisine manager when the user taps done. onStart reloads the active id set and
 * the id-to-name map into adapterData. Checkbox clicks change activeCuisineIds in place, and
 * onDoneClick passes that set to setActiveCuisineIds and finishes with RESULT_OK. afterViews runs
 * from onCreate, before onStart, and onStart relies on that because afterViews creates the
 * adapter.
 */
package com.fenvefen.restolastminute.b2c;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.fenvefen.restolastminute.CuisineFilterListItem;
import com.fenvefen.restolastminute.CuisineFilterListItem_;
import com.fenvefen.restolastminute.CuisineManager;
import com.fenvefen.restolastminute.R;
import com.fenvefen.restolastminute.RestoActivity;
import com.fenvefen.restolastminute.RestoPreferences_;
import com.fenvefen.restolastminute.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CuisineFilterActivity extends RestoActivity {
    Toolbar toolbar;

    ListView listView;

    CuisineManager cuisineManager;

    RestoPreferences_ preferences;

    private final List<CuisineAndId> adapterData = new ArrayList<CuisineAndId>();
    private Adapter adapter;

    /**
     * Holds the set returned by getActiveCuisineIds; the checkbox listeners change it in place.
     */
    private Set<String> activeCuisineIds;

    void afterViews() {
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener((v) -> onNavigateUp());
        getSupportActionBar().setTitle(R.string.filter_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        adapter = new Adapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloaded on every start, so the list is rebuilt from the manager's current cuisines and
        // active ids.
        activeCuisineIds = cuisineManager.getActiveCuisineIds();
        adapterData.clear();
        for (Map.Entry<String, String> entry: cuisineManager.getCuisinesById().entrySet()) {
            CuisineAndId item = new CuisineAndId(entry.getKey(), entry.getValue());
            adapterData.add(item);
        }
        // Sorted through compareTo on the normalized names, so the order ignores whatever
        // differences normalizeString removes.
        Collections.sort(adapterData);
        adapter.notifyDataSetChanged();
    }

    void onDoneClick() {
        cuisineManager.setActiveCuisineIds(activeCuisineIds);
        setResult(RESULT_OK, new Intent());
        finish();
    }

    class CuisineAndId implements Comparable<CuisineAndId> {
        final String id;
        final String cuisine;
        final String cuisineNormalized;

        CuisineAndId(String id, String cuisine) {
            this.cuisine = cuisine;
            this.id = id;
            this.cuisineNormalized = Utils.normalizeString(cuisine);
        }

        @Override
        public int compareTo(CuisineAndId another) {
            // Compares normalized forms rather than the display text, which stays in cuisine for
            // the row label.
            return cuisineNormalized.compareTo(another.cuisineNormalized);
        }
    }
    private class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return adapterData.size();
        }

        @Override
        public CuisineAndId getItem(int position) {
            return adapterData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row's position doubles as its id, so ids change whenever the list is re-sorted.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CuisineFilterListItem v;
            // A recycled row is reused only if it is a CuisineFilterListItem; otherwise a new one
            // is built.
            if (convertView instanceof CuisineFilterListItem) {
                v = (CuisineFilterListItem) convertView;
            } else {
                v = CuisineFilterListItem_.build(CuisineFilterActivity.this);
            }
            CuisineAndId item = getItem(position);
            v.textView.setText(item.cuisine);
            // The checked state is read from the shared set on every bind, so scrolling keeps each
            // row in step with earlier clicks.
            v.checkbox.setChecked(activeCuisineIds.contains(item.id));

            // Each bind sets a new listener that replaces the old one, so a recycled row changes
            // the id of the item it now shows.
            v.checkbox.setOnClickListener((View view) -> {
                // setChecked above does not fire this click listener; only user taps change the
                // set.
                if (v.checkbox.isChecked()) {
                    activeCuisineIds.add(item.id);
                } else {
                    activeCuisineIds.remove(item.id);
                }
            });

            return v;
        }
    }
}
