/*
 * Event holding a list of deals and the time it was created, so a receiver can tell whether the
 * deals belong to today.
 */
package com.fenvefen.restolastminute.b2c.event;

import com.fenvefen.restolastminute.Utils;
import com.fenvefen.restolastminute.b2c.api.Deal;

import java.util.ArrayList;
import java.util.List;

public class DealsEvent {
    private List<Deal> deals;
    private long timestamp;

    public DealsEvent() {
        this(new ArrayList<Deal>());
    }

    public DealsEvent(List<Deal> deals) {
        this.deals = deals;
        // Stamped at construction in epoch milliseconds; the setter can override it.
        this.timestamp = System.currentTimeMillis();
    }

    public List<Deal> getDeals() {
        return deals;
    }

    public void setDeals(List<Deal> deals) {
        this.deals = deals;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Passes the current time and the stored stamp to Utils.isSameDay.
     */
    public boolean isTodaysDeals() {
        return Utils.isSameDay(System.currentTimeMillis(), timestamp);
    }
}
