/*
 * Creates CalendarManager instances with preferences filled in, making a new instance on each
 * getInstance_ call.
 */
package com.fenvefen.restolastminute.b2c;

import android.content.Context;

import com.fenvefen.restolastminute.RestoPreferences_;

public final class CalendarManager_
        extends CalendarManager {

    private Context context_;
    private Object rootFragment_;

    private CalendarManager_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    private CalendarManager_(Context context, Object rootFragment) {
        super(context);
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static CalendarManager_ getInstance_(Context context) {
        return new CalendarManager_(context);
    }

    public static CalendarManager_ getInstance_(Context context, Object rootFragment) {
        return new CalendarManager_(context, rootFragment);
    }

    /**
     * Called from every constructor and from rebind, so preferences always follows the current
     * context_.
     */
    private void init_() {
        this.preferences = new RestoPreferences_(context_);
    }

    /**
     * Only context_ and preferences change; the base class keeps the context it was constructed
     * with for its queries.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
