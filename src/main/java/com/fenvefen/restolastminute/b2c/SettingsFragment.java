/*
 * Builds and shows the settings list. buildSettings fills a list of Setting rows, each with a
 * title, an optional subtitle and an optional click action, and the Adapter renders them,
 * disabling rows that lack an action. onStart rebuilds the list so it follows stored data, since a
 * logout row appears only when a phone number is stored. Actions open external pages, compose a
 * support email, pick a calendar after a permission check, or log out by clearing stored data and
 * posting a ProfileChangedEvent.
 */
package com.fenvefen.restolastminute.b2c;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.fenvefen.restolastminute.R;
import com.fenvefen.restolastminute.RestoActivity;
import com.fenvefen.restolastminute.RestoFragment;
import com.fenvefen.restolastminute.RestoPreferences_;
import com.fenvefen.restolastminute.RestoTracker;
import com.fenvefen.restolastminute.Utils;
import com.fenvefen.restolastminute.b2c.event.ProfileChangedEvent;

import io.intercom.android.sdk.Intercom;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import java8.util.stream.StreamSupport;

public class SettingsFragment extends RestoFragment {

  /**
   * Tags passed to the activity's alert dialog builder for the logout and no-calendar dialogs.
   */
  private static final int DIALOG_TAG_LOGOUT = 4;
  private static final int DIALOG_TAG_NO_CALENDAR = 7;

  RestoPreferences_ preferences;

  ListView listView;

  String email_address;

  String facebook_url;

  String instagram_url;

  int red;

  int grey;

  RestoTracker tracker;

  ReservationManager reservationManager;

  CalendarManager calendarManager;

  void initComponents() {
    buildSettings();
    adapter = new Adapter();
    listView.setAdapter(adapter);

    // Clicking a row without an action does nothing; the version row is built that way.
    listView.setOnItemClickListener((parent, view, position, id) -> {
      Setting setting = adapter.getItem(position);
      if (setting.action == null) {
        return;
      }
      setting.action.onClick(view);
    });

  }

  /**
   * One settings row. A resource id of -1 means no title or no subtitle, which leaves that text
   * null.
   */
  private class Setting {
    final String title;
    final String subtitle;
    final View.OnClickListener action;

    Setting(int titleResource, String subtitle, View.OnClickListener action) {
      this.title = titleResource == -1 ? null : getString(titleResource);
      this.subtitle = subtitle;
      this.action = action;
    }

    Setting(int titleResource, int subtitleResource, View.OnClickListener action) {
      this.title = titleResource == -1 ? null : getString(titleResource);
      this.subtitle = subtitleResource == -1 ? null : getString(subtitleResource);
      this.action = action;
    }
  }

  private List<Setting> settings;

  private class Adapter extends BaseAdapter {
    @Override
    public int getCount() {
      return settings.size();
    }

    @Override
    public boolean isEnabled(int position) {
      // Rows without an action are disabled, which includes the version row.
      return getItem(position).action != null;
    }

    @Override
    public Setting getItem(int position) {
      return settings.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      SettingsListItem settingsListItem;
      // Reuses convertView when it is already a settings row; otherwise a new row is built.
      if (convertView instanceof SettingsListItem) {
        settingsListItem = (SettingsListItem) convertView;
      } else {
        settingsListItem = SettingsListItem_.build(getContext());
      }

      Setting setting = getItem(position);

      settingsListItem.titleTextView.setText(setting.title);
      settingsListItem.descriptionTextView.setText(setting.subtitle);
      // A null subtitle removes the description line from the layout instead of leaving it blank.
      settingsListItem.descriptionTextView.setVisibility(setting.subtitle == null ? View.GONE : View.VISIBLE);

      // Only the last row shows the spacer
      settingsListItem.spacer.setVisibility(position + 1 < getCount() ? View.GONE : View.VISIBLE);

      return settingsListItem;
    }
  }

  private Adapter adapter;

  private void buildSettings() {
    // Stays null when package info cannot be read, which gives a version row with neither title
    // nor subtitle.
    String version = null;
    try {
      PackageInfo info = getContext().getPackageManager().getPackageInfo(
          getContext().getPackageName(), 0);
      int versionCode = info.versionCode;
      String versionName = info.versionName;
      // Locale.US keeps the version code in ASCII digits whatever the device locale; for example,
      // name 1.2 and code 12 give "Version 1.2 (12) - …".
      version = String.format(Locale.US, "Version %s (%d) - TableDeals© - 2021", versionName, versionCode);
    } catch (PackageManager.NameNotFoundException ignored) {
    }

    // A new list is built on every call, so repeated calls from onStart and logout never duplicate
    // rows.
    settings = new ArrayList<>();

    settings.add(new Setting(R.string.settings_contact_us, R.string.settings_contact_us_description, view -> onContactUsTap()));

    settings.add(new Setting(R.string.settings_you_are_a_restaurant, R.string.settings_you_are_a_restaurant_description, view -> onYouAreRestaurantTap()));

    settings.add(new Setting(R.string.settings_rate, -1, view -> onRateTap()));
    settings.add(new Setting(R.string.settings_terms_of_service, -1, view -> onTermsOfServiceTap()));
    settings.add(new Setting(R.string.settings_disclaimer, -1, view -> onDisclaimerTap()));
    settings.add(new Setting(R.string.settings_faq, R.string.settings_faq_description, view -> onFaqTap()));
    settings.add(new Setting(R.string.settings_calendar, -1, view -> onCalendarTap()));

    // The logout row is added only when a phone number is stored.
    if (preferences.phone().exists()) {
      settings.add(new Setting(R.string.settings_logout, -1, view -> onLogoutTap()));
    }

    // Last row: the version string as its subtitle, never clickable.
    settings.add(new Setting(version != null ? R.string.settings_version : -1, version, null));
  }

  @Override
  public void onStart() {
    super.onStart();
    tracker.logSettingsScreen();
    // Rebuilding here picks up preference changes made while the fragment was stopped;
    // initComponents must already have created the adapter.
    buildSettings();
    adapter.notifyDataSetChanged();
  }

  private void onProSectionTap() {
  }

  private void onFacebookTap() {
    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
    browserIntent.setData(Uri.parse(facebook_url));
    startActivity(browserIntent);
  }

  private void onInstagramTap() {
    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
    browserIntent.setData(Uri.parse(instagram_url));
    startActivity(browserIntent);
  }

  private void onContactUsTap() {
    // The email body starts with device details. When a phone number is stored it adds name, phone
    // and email lines, and a missing name or email becomes an empty string.
    String message = Utils.compileDeviceInfo(getContext());

    if (preferences.phone().exists()) {
      message += preferences.firstName().getOr("") + " " + preferences.lastName().getOr("") + "\n";
      message += preferences.phone().get() + "\n";
      message += preferences.email().getOr("") + "\n\n";
    }

    Intent intent = new Intent(Intent.ACTION_SENDTO);
    intent.setData(Uri.parse("mailto:"));
    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email_address});
    intent.putExtra(Intent.EXTRA_TEXT, message);
    // A chooser lets the user pick the mail app for the mailto intent.
    startActivity(Intent.createChooser(intent, getString(R.string.send_mail_dialog_title)));
  }

  private void onYouAreRestaurantTap() {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse("https://tabledeals-pro.example"));
    startActivity(intent);
  }

  private void onRateTap() {
    try {
      // Tries the store app first and falls back to the store web page when no app handles the
      // market link.
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.fenvefen.restolastminute")));
    } catch (ActivityNotFoundException ignored) {
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.fenvefen.restolastminute")));
    }
  }

  private void onTermsOfServiceTap() {
    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.terms_and_conditions_link))));
  }

  private void onDisclaimerTap() {
    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.disclaimer_link))));
  }

  private void onFaqTap() {
    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.faq_link))));
  }

  private void onCalendarTap() {
    // Hands the calendar permission check to the dispatcher instead of calling openCalendars
    // directly.
    SettingsFragmentPermissionsDispatcher.openCalendarsWithPermissionCheck(this);
  }

  void openCalendars() {
    RestoActivity activity = getRestoActivity();

    List<CalendarManager.Item> calendars = calendarManager.getCalendarItems();

    // With no calendars, a message dialog is shown instead of an empty chooser.
    if (calendars.isEmpty()) {
      activity
          .createAlertDialog(DIALOG_TAG_NO_CALENDAR)
          .setMessage(getString(R.string.no_calendar_message))
          .setPositiveButton(R.string.dialog_ok)
          .show(activity);
      return;
    }

    String[] names = StreamSupport.stream(calendars).map(CalendarManager.Item::getName).toArray(String[]::new);
    // currentIndex is -1 when the selected calendar is not in the list, and the dialog then starts
    // with nothing checked.
    CalendarManager.Item current = calendarManager.ensureSelectedCalendar();
    int currentIndex = calendars.indexOf(current);

    new AlertDialog.Builder(getContext(), R.style.DialogTheme)
        .setTitle(R.string.select_calendar_title)
        .setSingleChoiceItems(names, currentIndex, (dialog, which) -> {
          // Saves the id of the tapped calendar and closes the dialog; which indexes calendars in
          // the same order as names.
          preferences.edit().calendarId().put(calendars.get(which).getId()).apply();
          dialog.dismiss();
        })
        .create()
        .show();
  }

  private void onLogoutTap() {
    RestoActivity activity = getRestoActivity();
    activity
        .createAlertDialog(DIALOG_TAG_LOGOUT)
        .setMessage(getString(R.string.logout_confirmation_message))
        .setPositiveButton(R.string.dialog_ok)
        .show(activity);

    // Logging out clears stored preferences and reservations and resets the Intercom session to an
    // unidentified user. It then rebuilds the rows and posts ProfileChangedEvent for other
    // listeners.
    preferences.clear();
    reservationManager.clear();

    Intercom.client().reset();
    Intercom.client().registerUnidentifiedUser();
    buildSettings();
    adapter.notifyDataSetChanged();

    eventBus.post(new ProfileChangedEvent());
  }

  void onCalendarPermissionsDenied() {

  }
}
