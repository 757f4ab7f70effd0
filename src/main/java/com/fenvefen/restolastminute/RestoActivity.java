/*
 * Base activity that ties a RoboSpice SpiceManager to the start and stop of the activity, and
 * keeps itself registered on an event bus from onCreate to onDestroy. Subclasses and fragments
 * reach the spice manager, the search view and error-message formatting through its getters. The
 * alert-dialog callbacks do nothing here, so a subclass overrides only the ones it uses.
 */
package com.fenvefen.restolastminute;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.octo.android.robospice.GsonSpringAndroidSpiceService;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;

/**
 * Base of the app's activities. The event bus and the search view are set by the _ subclasses.
 */
public class RestoActivity extends AppCompatActivity implements AlertDialogFragment.Callback {

    protected EventBus eventBus;

    protected MaterialSearchView searchView;

    /**
     * There is one manager per activity instance, and RestoFragment reaches it through
     * getSpiceManager.
     */
    private final SpiceManager spiceManager = new SpiceManager(GsonSpringAndroidSpiceService.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy, so events reach this activity for its whole
        // life, even while it is stopped.
        eventBus.register(this);
    }

    @Override
    protected void onStart() {
        // started before super.onStart, which starts the fragments that use it
        spiceManager.start(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Pairs with the start in onStart, so the manager runs only while the activity is started.
        spiceManager.shouldStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        eventBus.unregister(this);
        super.onDestroy();
    }

    public MaterialSearchView getSearchView() {
        return searchView;
    }

    public SpiceManager getSpiceManager() {
        return spiceManager;
    }

    public AlertDialogFragment createAlertDialog(int tag) {
        return AlertDialogFragment.newInstance(tag);
    }

    public String toErrorDisplayMessage(SpiceException e) {
        return Utils.toErrorDisplayMessage(this, e);
    }

    @Override
    public void onAlertPositiveButtonTap(int tag, AlertDialog dialog) {
    }

    @Override
    public void onAlertNegativeButtonTap(int tag, AlertDialog dialog) {
    }

    @Override
    public void onSingleChoiceSelected(int tag, AlertDialog dialog, int index, String value) {
    }

    @Override
    public void onMultipleChoiceSelected(int tag, AlertDialog dialog, boolean[] indexes, String[] values) {
    }
}
