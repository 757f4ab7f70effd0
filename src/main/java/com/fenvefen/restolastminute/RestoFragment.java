package com.fenvefen.restolastminute;

import androidx.fragment.app.Fragment;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;

/**
 * Base of the app's fragments; network requests go through the activity's spice manager.
 */
public class RestoFragment extends Fragment {

    protected EventBus eventBus;

    public RestoActivity getRestoActivity() {
        return (RestoActivity) getActivity();
    }

    public SpiceManager getSpiceManager() {
        return getRestoActivity().getSpiceManager();
    }

    public String toErrorDisplayMessage(SpiceException e) {
        return Utils.toErrorDisplayMessage(getContext(), e);
    }
}
