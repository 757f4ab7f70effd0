/*
 * Shows the filtered deals in a list, one row per deal, and opens a deal's detail screen when an
 * active row is tapped. The deal data, the filtering and textView come from the abstract parent;
 * this class adds the list, the progress indicator and the adapter. The generated subclass binds
 * the views before initComponents runs. Each refreshView makes the adapter read filteredDeals
 * again.
 */
package com.fenvefen.restolastminute.b2c;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.fenvefen.restolastminute.R;
import com.fenvefen.restolastminute.RestoTracker;
import com.fenvefen.restolastminute.b2c.api.Deal;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DealListFragment extends AbstractDealListFragment {
    ListView listView;
    View progressView;

    RestoTracker tracker;

    private DealAdapter adapter;

    @Override
    void initComponents() {
        super.initComponents();

        adapter = new DealAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();

        tracker.logDealListScreen();

        reloadData();
    }

    @Override
    void showLoading() {
        listView.setVisibility(View.INVISIBLE);
        textView.setVisibility(View.INVISIBLE);
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    void showContent() {
        listView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.INVISIBLE);
    }

    @Override
    void refreshView() {
        super.refreshView();

        // notifyDataSetChanged makes the list ask the adapter again, and the adapter reads
        // filteredDeals directly, so new data shows without replacing the adapter.
        adapter.notifyDataSetChanged();
    }

    void listViewItemClicked(Deal deal) {
        // Inactive deals get no detail screen, so the tap is ignored.
        if (!deal.isActive()) {
            return;
        }

        Context context = getContext();
        Intent intent = new Intent(context, DealActivity_.class);
        intent.putExtra("deal", deal);
        startActivity(intent);
    }

    private class DealAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return filteredDeals.size();
        }

        @Override
        public Deal getItem(int position) {
            return filteredDeals.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is built on each call instead of reusing convertView, so every field below
            // is set from this deal alone.
            Deal deal = getItem(position);
            Context context = getContext();
            DealListItemView dealListItemView = DealListItemView_.build(context);

            dealListItemView.nameTextView.setText(deal.name);
            dealListItemView.addressTextView.setText(deal.buildZipCityString());
            dealListItemView.cuisineTextView.setText(deal.buildCuisineString(context));

            dealListItemView.newDealImageView.setVisibility(deal.isNew() ? View.VISIBLE : View.INVISIBLE);

            String lunch = getString(R.string.lunch);
            String dinner = getString(R.string.dinner);

            // The label is set only when both flags are known. Lunch and dinner give "<lunch> -
            // <dinner>", dinner alone gives the dinner string, and neither gives an empty string.
            // If either flag is null, the row keeps its layout text.
            if (deal.lunch != null && deal.dinner != null) {
                dealListItemView.lunchDinnerTextView.setText(deal.lunch ?
                        (lunch + (deal.dinner ? " - " + dinner : "")) :
                        (deal.dinner ? dinner : ""));
            }

            // Places and discount are filled only for active deals; inactive rows show
            // inactiveView instead.
            if (deal.isActive()) {
                dealListItemView.activeView.setVisibility(View.VISIBLE);
                dealListItemView.inactiveView.setVisibility(View.GONE);

                dealListItemView.placesTextView.setText(deal.buildAvailablePlacesString(context));
                dealListItemView.discountTextView.setText(deal.buildPercentageString(context, false));
            } else {
                dealListItemView.activeView.setVisibility(View.GONE);
                dealListItemView.inactiveView.setVisibility(View.VISIBLE);
            }

            // Any pending image load for this view is cancelled before the load for this deal's
            // picture starts.
            ImageLoader.getInstance().cancelDisplayTask(dealListItemView.dealImageView);
            ImageLoader.getInstance().displayImage(deal.pictureUrl, dealListItemView.dealImageView);

            return dealListItemView;
        }
    }
}
