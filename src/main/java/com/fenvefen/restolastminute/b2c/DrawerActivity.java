/*
 * Hosts the main screen: a MaterialDrawer side menu whose entries each swap one fragment into
 * fragmentContainer, under a profile header. DrawerActivity_ fills preferences, toolbar, the icons
 * and the starting id, then calls initComponents once the layout is set. initComponents builds the
 * header, the menu map and the drawer, and selects currentDrawerItemId. Drawer clicks go through
 * onItemClick to switchToFragment, which keeps currentDrawerItem and currentDrawerItemId in step
 * with the shown fragment. A stored phone preference marks a registered user and decides the
 * profile icon, the Intercom registration and what tapping the avatar does.
 */
package com.fenvefen.restolastminute.b2c;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.fenvefen.restolastminute.DrawerMenuItem;
import com.fenvefen.restolastminute.FluidHashMap;
import com.fenvefen.restolastminute.R;
import com.fenvefen.restolastminute.RestoActivity;
import com.fenvefen.restolastminute.RestoPreferences_;
import com.fenvefen.restolastminute.b2c.event.ProfileChangedEvent;
import com.fenvefen.restolastminute.rating.AppRatingActivity_;
import com.fenvefen.restolastminute.rating.AppRatingTracker;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.squareup.otto.Subscribe;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.UserAttributes;
import io.intercom.android.sdk.identity.Registration;
import permissions.dispatcher.PermissionUtils;

import java.util.Locale;
import java.util.Map;

public class DrawerActivity extends RestoActivity implements Drawer.OnDrawerItemClickListener, AccountHeader.OnAccountHeaderProfileImageListener {
    /**
     * Drawer identifiers, also the keys of menuItemMap; DRAWER_ID_DEALS is the start page and the
     * target of back navigation. None is negative, so each gets a normal clickable entry.
     */
    final static long DRAWER_ID_DEALS = 0;
    final static long DRAWER_ID_AROUND_ME = 1;
    final static long DRAWER_ID_RESERVATIONS = 2;
    final static long DRAWER_ID_SEARCH = 3;
    final static long DRAWER_ID_SETTINGS = 4;

    RestoPreferences_ preferences;

    Toolbar toolbar;

    ViewGroup contentView;

    ViewGroup fragmentContainer;

    int red;

    Drawable noProfileIcon;

    Drawable defaultProfileIcon;

    private Drawer drawer;
    private AccountHeader accountHeader;
    private ProfileDrawerItem profileDrawerItem;
    private Map<Long, DrawerMenuItem> menuItemMap;

    /**
     * Entry selected when initComponents runs; DrawerActivity_ may replace this default from the
     * intent extra or the saved state before then.
     */
    long currentDrawerItemId = DRAWER_ID_DEALS;

    private DrawerMenuItem currentDrawerItem;

    /**
     * Launches from the launcher after which the app-rating prompt shows.
     */
    private static final int APP_RATING_LAUNCH_COUNT = 5;

    /**
     * A launch from the launcher shows the location prompt once while the location permission is
     * missing, and otherwise counts towards the app-rating prompt.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh launch from the launcher goes on; a restored activity or one opened with
        // another intent action skips both prompts.
        if (savedInstanceState != null || !Intent.ACTION_MAIN.equals(getIntent().getAction())) {
            return;
        }
        // hasSelfPermissions is true only when every listed permission is granted, so missing
        // either fine or coarse location counts as missing, while a set
        // locationPermissionPopupShown flag blocks the prompt.
        boolean promptLocation = !preferences.locationPermissionPopupShown().get() && !PermissionUtils.hasSelfPermissions(
            this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (promptLocation) {
            startActivity(new Intent(this, PromptLocationPermissionActivity_.class));
        }
        // showAfter is called on every launch that reaches this line, whether or not the location
        // prompt started, but the rating screen opens only when it did not, so the two never open
        // together.
        if (AppRatingTracker.showAfter(APP_RATING_LAUNCH_COUNT) && !promptLocation) {
            startActivity(new Intent(this, AppRatingActivity_.class));
        }
    }

    /**
     * Needs toolbar and fragmentContainer already bound, which is why DrawerActivity_ calls it
     * from onViewChanged after setContentView. Each call builds a new header, drawer and menu map
     * with fresh fragment instances.
     */
    void initComponents() {
        // Toolbar
        setSupportActionBar(toolbar);

        getSearchView().setVoiceSearch(true);

        // Accounts header
        profileDrawerItem = new ProfileDrawerItem();
        profileDrawerItem.withIdentifier(1000);
        accountHeader =
            new AccountHeaderBuilder()
                .withActivity(this)
                .withHeaderBackground(R.drawable.menu_background)
                .withSelectionListEnabled(false)
                .withSelectionListEnabledForSingleProfile(false)
                .withOnAccountHeaderProfileImageListener(this)
                .addProfiles(profileDrawerItem)
                .build();

        // Drawer
        final DrawerBuilder drawerBuilder = new DrawerBuilder()
            .withActivity(this)
            .withInnerShadow(false)
            .withAccountHeader(accountHeader)
            .withCloseOnClick(true)
            .withSliderBackgroundColorRes(R.color.white)
            .withOnDrawerItemClickListener(this)
            .withToolbar(toolbar)
            .withActionBarDrawerToggle(true)
            .withActionBarDrawerToggleAnimated(true)
            .withTranslucentStatusBar(false)
            .withDisplayBelowStatusBar(false);
        // Each entry's fragment is created once here, and the same instance goes back into the
        // container on every later switch to that entry.
        menuItemMap = new FluidHashMap<Long, DrawerMenuItem>()
            .with(
                DRAWER_ID_DEALS,
                new DrawerMenuItem()
                    .withIdentifier(DRAWER_ID_DEALS)
                    .withName(R.string.drawer_item_deals)
                    .withIcon(R.drawable.drawer_item_deals_image)
                    .withFragment(
                        new DealListFragment_.FragmentBuilder_().build()
                    )
            )
            .with(
                DRAWER_ID_AROUND_ME,
                new DrawerMenuItem()
                    .withIdentifier(DRAWER_ID_AROUND_ME)
                    .withName(R.string.drawer_item_around_me)
                    .withIcon(R.drawable.drawer_item_around_me_image)
                    .withFragment(
                        new AroundMeFragment_.FragmentBuilder_().build()
                    )
            )
            .with(
                DRAWER_ID_RESERVATIONS,
                new DrawerMenuItem()
                    .withIdentifier(DRAWER_ID_RESERVATIONS)
                    .withName(R.string.drawer_item_reservations)
                    .withIcon(R.drawable.drawer_item_reservations_image)
                    .withFragment(
                        new ReservationTabsFragment_.FragmentBuilder_().build()
                    )
            )
            .with(
                DRAWER_ID_SEARCH,
                new DrawerMenuItem()
                    .withIdentifier(DRAWER_ID_SEARCH)
                    .withName(R.string.drawer_item_search)
                    .withIcon(R.drawable.magnifying_glass)
                    .withFragment(
                        new SearchFragment_.FragmentBuilder_().build()
                    )
            )
            .with(
                DRAWER_ID_SETTINGS,
                new DrawerMenuItem()
                    .withIdentifier(DRAWER_ID_SETTINGS)
                    .withName(R.string.drawer_item_settings)
                    .withIcon(R.drawable.drawer_item_settings_image)
                    .withFragment(
                        new SettingsFragment_.FragmentBuilder_().build()
                    )
            );
        // Entries are added in the map's iteration order; an entry with a negative id would become
        // a divider instead of a clickable item.
        for (DrawerMenuItem menuItem: menuItemMap.values()) {
            drawerBuilder.addDrawerItems(
                menuItem.id < 0 ?
                    new DividerDrawerItem() :
                    new PrimaryDrawerItem()
                        .withIdentifier(menuItem.id)
                        .withName(menuItem.nameResourceId)
                        .withIcon(menuItem.iconResourceId)
                        .withIconTintingEnabled(true)
                        .withDisabledIconColorRes(R.color.grey)
                        .withDisabledTextColorRes(R.color.grey)
            );
        }
        drawer = drawerBuilder.build();

        // Fills the header from the stored profile right away rather than waiting for a
        // ProfileChangedEvent; refreshProfile never reads its argument, so null works.
        refreshProfile(null);

        // Selecting by identifier fires the click listener, which onBackPressed relies on too, so
        // this runs switchToFragment and sets currentDrawerItem before onStart reads its title.
        drawer.setSelection(currentDrawerItemId);
    }

    @Override
    protected void onStart() {
        super.onStart();

        getSupportActionBar().setTitle(currentDrawerItem.nameResourceId);

        // A stored phone marks a registered user, so Intercom gets the email plus name, phone and
        // device language as custom attributes; without one the user is registered anonymously.
        if (preferences.phone().exists())
            Intercom.client().registerIdentifiedUser(
                Registration
                    .create()
                    .withEmail(preferences.email().get())
                    .withUserAttributes(
                        new UserAttributes.Builder()
                            .withCustomAttributes(
                                new FluidHashMap<String, Object>()
                                    .with("language_override", Locale.getDefault().getLanguage())
                                    .with("firstName", preferences.firstName().get())
                                    .with("lastName", preferences.lastName().get())
                                    .with("phone", preferences.phone().get())
                            )
                            .build()
                    )
            );
        else
            Intercom.client().registerUnidentifiedUser();
    }

    /**
     * Returns whether the switch happened, and onItemClick hands that back to the drawer. For
     * DRAWER_ID_SEARCH (3), the search fragment replaces the container content, the toolbar shows
     * its name and the drawer closes.
     */
    private boolean switchToFragment(long drawerItemId) {
        DrawerMenuItem fragmentMenuItem = menuItemMap.get(drawerItemId);
        // Negative ids mark divider entries, which have no fragment to show.
        if (fragmentMenuItem.id < 0)
            return false;

        currentDrawerItem = fragmentMenuItem;
        currentDrawerItemId = drawerItemId;
        // commitAllowingStateLoss lets the replacement go through after the state has been saved
        // instead of throwing, though such a change may be lost if the activity is recreated.
        getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.fragmentContainer, fragmentMenuItem.fragment)
            .commitAllowingStateLoss();

        toolbar.setTitle(fragmentMenuItem.nameResourceId);

        drawer.closeDrawer();
        return true;
    }

    public void switchSelection(long selection) {
        drawer.setSelection(selection);
    }

    @Subscribe
    public void refreshProfile(ProfileChangedEvent ev) {
        // Both name parts are joined with a single space, and the email line comes from the stored
        // email.
        profileDrawerItem
            .withName(preferences.firstName().get() + " " + preferences.lastName().get())
            .withEmail(preferences.email().get());

        // A registered user shows the stored avatar URL, or the default avatar when none is
        // stored; others get noProfileIcon, which DrawerActivity_ loads from the circle_plus
        // drawable.
        if (preferences.phone().exists()) {
            if (preferences.avatarUrl().exists())
                profileDrawerItem.withIcon(preferences.avatarUrl().get());
            else
                profileDrawerItem.withIcon(defaultProfileIcon);
        }
        else
            profileDrawerItem.withIcon(noProfileIcon);

        accountHeader.updateProfile(profileDrawerItem);
    }

    @Override
    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
        return switchToFragment(drawerItem.getIdentifier());
    }

    @Override
    public boolean onProfileImageClick(View view, IProfile profile, boolean current) {
        // Click and long click act the same, and returning true marks the event as handled.
        gotoSubscriptionActivityIfNecessary();
        return true;
    }

    @Override
    public boolean onProfileImageLongClick(View view, IProfile profile, boolean current) {
        gotoSubscriptionActivityIfNecessary();
        return true;
    }

    private void gotoSubscriptionActivityIfNecessary() {
        // A registered user, meaning one with a stored phone, stays on this screen; only others
        // are sent to registration.
        if (preferences.phone().exists())
            return;

        startActivity(new Intent(this, RegistrationActivity_.class));

        drawer.closeDrawer();
    }

    @Override
    public void onBackPressed() {
        // In case onBackPressed was requested while the drawer was not initialized
        if (drawer == null) {
            // drawer is assigned only near the end of initComponents, so a back press before then
            // falls through to the default behaviour.
            super.onBackPressed();
            return;
        }

        // Close Drawer if opened
        if (drawer.isDrawerOpen()) {
            drawer.closeDrawer();
            return;
        }

        // Go back to the deals page if another page is selected
        if (drawer.getCurrentSelection() != DRAWER_ID_DEALS) {
            // Selecting it in the drawer switches the fragment and title, and a second back leaves.
            switchSelection(DRAWER_ID_DEALS);
            return;
        }

        super.onBackPressed();
    }
}
