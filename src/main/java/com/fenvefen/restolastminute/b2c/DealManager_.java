/*
 * Supplies one shared DealManager for the whole process, created lazily on the first getInstance_
 * call.
 */
package com.fenvefen.restolastminute.b2c;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DealManager_
    extends DealManager
{

    private Context context_;
    private Object rootFragment_;
    private static DealManager_ instance_;

    private DealManager_(Context context) {
        super(context);
        this.context_ = context;
    }

    private DealManager_(Context context, Object rootFragment) {
        super(context);
        this.context_ = context;
        this.rootFragment_ = rootFragment;
    }

    public static DealManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // No view notifier is current while the manager is being built.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Built with the application context, so the singleton keeps no reference to the
            // activity or fragment that first asked for it.
            instance_ = new DealManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
