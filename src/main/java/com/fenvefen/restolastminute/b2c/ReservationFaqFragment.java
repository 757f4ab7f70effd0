package com.fenvefen.restolastminute.b2c;

import android.content.Intent;
import android.net.Uri;

import com.fenvefen.restolastminute.R;
import com.fenvefen.restolastminute.RestoFragment;

/**
 * Tab with the questions about reservations; its button opens the FAQ.
 */
public class ReservationFaqFragment extends RestoFragment {

    void buttonClick() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.faq_link))));
    }
}
