/*
 * Caches the latest deal list, and the time it was saved, in two JSON files in the app's files
 * directory. put writes both. list reads them back, replaces unreadable data with an empty list or
 * a zero timestamp, and zeroes the available places when the save was on a different day from
 * today.
 */
package com.fenvefen.restolastminute.b2c;

import android.content.Context;
import android.util.Log;

import au.com.gridstone.rxstore.ListStore;
import au.com.gridstone.rxstore.RxStore;
import au.com.gridstone.rxstore.ValueStore;
import au.com.gridstone.rxstore.converters.GsonConverter;

import com.fenvefen.restolastminute.Utils;
import com.fenvefen.restolastminute.b2c.api.Deal;

import java.io.File;
import java.util.Collections;
import java.util.List;

class DealManager {
    private final ListStore<Deal> dealStore;
    private final ValueStore<Long> timestampStore;

    DealManager(Context context) {
        dealStore = RxStore.list(new File(context.getFilesDir(), "deal2"), new GsonConverter(), Deal.class);
        timestampStore = RxStore.value(new File(context.getFilesDir(), "timestamp2"), new GsonConverter(), Long.class);
    }

    void put(List<Deal> deals) {
        dealStore.put(deals);
        // The timestamp is taken when the deals are stored, so list can compare the day of the
        // save with the current day.
        timestampStore.put(System.currentTimeMillis());
    }

    List<Deal> list() {
        List<Deal> deals;

        try {
            deals = dealStore.blockingGet();
        } catch (Exception e) {
            Log.e("XXX", "Unable to parse deals from cache", e);
            // Clearing the unreadable file makes the next read start empty instead of failing
            // again.
            dealStore.clear();
            deals = Collections.emptyList();
        }

        Long timestamp;

        try {
            timestamp = timestampStore.blockingGet();
        } catch (Exception e) {
            Log.e("XXX", "Unable to parse timestamp from cache", e);
            timestampStore.clear();
            timestamp = 0L;
        }

        // Cached deals from an earlier day have no places left
        if (timestamp != null && !Utils.isSameDay(System.currentTimeMillis(), timestamp)) {
            for (Deal deal : deals) {
                deal.availablePlaces = 0;
            }
        }

        return deals;
    }
}
