/*
 * Static helpers used across the app: hex conversion, AES-CTR encryption and MD5 hashing of
 * strings, blank and format checks, same-day tests and minute-aligned Calendar values, dp and
 * pixel conversion, soft keyboard control, device and user report text, choosing a last-known
 * location, accent stripping, and display text for failed network requests. The methods keep no
 * shared state. They reuse each other only where shown: the validators and the preferences
 * overload of compileDeviceInfo call isBlank, and drawBitmapFromView calls pxToDp.
 */
package com.fenvefen.restolastminute;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.octo.android.robospice.persistence.exception.SpiceException;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.Normalizer;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Utils {

    /**
     * Masking with 0xff turns each byte into a value from 0 to 255, so every byte gives exactly
     * two lowercase digits. For example, 0x0A gives "0a" and 0xFF gives "ff", and the output is
     * always twice as long as the input.
     */
    static public String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes)
            sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    /**
     * Reads the input two characters at a time, with the high nibble first. For example, "0aff"
     * gives {0x0A, 0xFF}. An odd-length string runs charAt past the end and throws.
     */
    static public byte[] fromHexString(String hex) {
        int len = hex.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // Character.digit accepts upper and lower case and returns -1 for a non-hex character,
            // which is added into the byte without any check.
            data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4)
                    + Character.digit(hex.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * Returns {ciphertext, iv}, and a caller must keep both to decrypt. CTR mode without padding
     * makes the ciphertext exactly as long as the UTF-8 bytes of data. The key must be a valid AES
     * length (16, 24 or 32 bytes), or init throws.
     */
    static public byte[][] encryptWithKey(byte[] key, String data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CTR/NOPADDING");
            // generate random iv, one AES block long whatever the key's length
            byte[] ivBytes = new byte[cipher.getBlockSize()];
            SecureRandom random = new SecureRandom();
            random.nextBytes(ivBytes);
            IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
            SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
            // do the encryption
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
            // A fresh random IV on each call means the same key and text give different ciphertext
            // every time.
            byte[] encrypted = cipher.doFinal(data.getBytes("UTF-8"));
            return (new byte[][] { encrypted, ivBytes });
        } catch (Exception e) {
            Log.e("Utils", "Unable to encrypt with key", e);
            // Every checked failure, such as a bad key length, becomes an unchecked
            // AssertionError, so callers never handle a checked exception.
            throw new AssertionError(e.getMessage());
        }
    }

    /**
     * Returns the 16-byte MD5 digest of the UTF-8 bytes; toHexString turns it into 32 hex
     * characters.
     */
    static public byte[] md5(String text) {
        try {
            byte[] bytes = text.getBytes("UTF-8");
            return MessageDigest.getInstance("MD5").digest(bytes);
        } catch (Exception e) {
            throw new AssertionError();
        }
    }

    /**
     * True for null, for "" and for text made only of whitespace, such as "  \t". For " a " it is
     * false, because the first non-whitespace character ends the scan.
     */
    static public boolean isBlank(String string) {
        if (string == null || string.length() == 0) {
            return true;
        }
        int length = string.length();
        for (int i = 0; i < length; i++) {
            if (!Character.isWhitespace(string.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Both instants are read in the default time zone and locale. For example, 23:59 on one day
     * and 00:01 on the next are false, while two times on the same calendar date are true whatever
     * their hours.
     */
    static public boolean isSameDay(long time1, long time2) {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTimeInMillis(time1);
        cal2.setTimeInMillis(time2);
        // ERA and YEAR are checked as well because DAY_OF_YEAR alone would match the same date in
        // different years.
        return cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * matches() requires the whole string to fit the platform pattern, not just a part of it, and
     * blank input is turned away before the regex runs.
     */
    static public boolean isValidEmail(String string) {
        return string != null && !isBlank(string)
                && Patterns.EMAIL_ADDRESS.matcher(string).matches();
    }

    static public boolean isValidUrl(String string) {
        return string != null && !isBlank(string) && Patterns.WEB_URL.matcher(string).matches();
    }

    /**
     * Scales by the screen's physical horizontal dpi over the 160-dpi baseline. For example, with
     * xdpi 320, 10 dp gives 20 px. dipToPx instead scales by the display's logical density, so the
     * two can give different results.
     */
    static public int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    static public int dipToPx(Context context, int dip) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The float result from applyDimension is truncated by the cast, not rounded.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, displayMetrics);
    }

    /**
     * The inverse of dpToPx, with rounding. For example, with xdpi 320, 135 px gives 67.5, which
     * rounds to 68 dp.
     */
    static public int pxToDp(Context context, int px) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int dp = Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return dp;
    }

    /**
     * Today's date at the given hour and minute, with seconds and milliseconds set to zero.
     * Because Calendar is lenient by default, an hour of 25 rolls over to 01:00 the next day.
     */
    static public Calendar getCalendar(int hourOfDay, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * The current time truncated to the whole minute, so it compares equal to getCalendar(hour,
     * minute) values for the same minute.
     */
    static public Calendar getCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    static public void openKeyboardFor(EditText editText, Context context) {
        // Focus comes first because showSoftInput acts on the view that currently has focus.
        editText.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    static public void hideKeyboardFor(View view, Context context) {
        // A null view or context makes this call do nothing, so callers can use it during
        // teardown.
        if (context == null || view == null) {
            return;
        }
        InputMethodManager inputManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token tells the input method which window's keyboard to close.
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Builds lines for device, OS and app version, and ends with two blank lines. If the package
     * lookup fails, the version line reads "not available" and the method still returns.
     */
    static public String compileDeviceInfo(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append("Device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n');
        sb.append("OS: Android ").append(Build.VERSION.RELEASE).append('\n');
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            sb.append("App Version: ")
                    .append(pInfo.versionName)
                    .append(" (build ")
                    .append(pInfo.versionCode)
                    .append(')')
                    .append('\n');
        } catch (PackageManager.NameNotFoundException e) {
            sb.append("App Version: not available").append('\n');
            e.printStackTrace();
        }
        sb.append('\n').append('\n');
        return sb.toString();
    }

    /**
     * Same report as the single-argument overload, with a user line added only when a phone
     * preference is stored.
     */
    static public String compileDeviceInfo(Context context, RestoPreferences_ preferences) {
        StringBuilder sb = new StringBuilder();
        sb.append("Device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n');
        sb.append("OS: Android ").append(Build.VERSION.RELEASE).append('\n');
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            sb.append("App Version: ")
                    .append(pInfo.versionName)
                    .append(" (build ")
                    .append(pInfo.versionCode)
                    .append(')')
                    .append('\n');
        } catch (PackageManager.NameNotFoundException e) {
            sb.append("App Version: not available").append('\n');
            e.printStackTrace();
        }
        if (preferences.phone().exists()) {
            boolean appendedSomething = false;
            sb.append("User: ");
            if (!Utils.isBlank(preferences.firstName().get())) {
                // Each name part that is present is followed by a space and the email goes in
                // parentheses, giving "User: first last (mail)".
                sb.append(preferences.firstName().get()).append(' ');
                appendedSomething = true;
            }
            if (!Utils.isBlank(preferences.lastName().get())) {
                sb.append(preferences.lastName().get()).append(' ');
                appendedSomething = true;
            }
            if (!Utils.isBlank(preferences.email().get())) {
                sb.append("(").append(preferences.email().get()).append(')');
                appendedSomething = true;
            }
            // When every field is blank the line reads "User: -", so it never ends up empty.
            if (!appendedSomething) {
                sb.append("-");
            }
            sb.append('\n');
        }
        sb.append('\n').append('\n');
        return sb.toString();
    }

    static public Location getLastKnownLocation(LocationManager locationManager) {
        Location bestLocation = null;
        // Only enabled providers are asked, and the passive provider is skipped. The fix with the
        // smallest accuracy radius wins, and on a tie the first one found is kept. The result is
        // null when no provider has a fix.
        for (String provider : locationManager.getProviders(true)) {
            if (LocationManager.PASSIVE_PROVIDER.equals(provider)) continue;
            Location loc = locationManager.getLastKnownLocation(provider);
            if (loc == null) continue;
            if (bestLocation == null || loc.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = loc;
            }
        }
        return bestLocation;
    }

    /**
     * NFD splits accented letters into a base letter and a combining mark. The marks are then
     * removed and the text is lowercased. Only plain spaces become hyphens, so "Café Bar" gives
     * "cafe-bar", while tabs and punctuation stay as they are.
     */
    static public String slugify(String string) {
        return Normalizer.normalize(string, Normalizer.Form.NFD).toLowerCase()
                .replaceAll("[\\p{InCombiningDiacriticalMarks}]", "")
                .replaceAll(" ", "-");
    }

    static public String normalizeString(String string) {
        // Removes every Unicode mark category (\p{M}), which is wider than the
        // combining-diacritics block used by slugify, and does not hyphenate. For example,
        // "Éclair" gives "eclair".
        return Normalizer.normalize(string, Normalizer.Form.NFD).replaceAll("\\p{M}", "")
                .toLowerCase();
    }

    static public String stripNonNumerical(String string) {
        // Keeps only the digits, so "+33 6-12" gives "33612". A null input is returned as null.
        return string == null ? null : string.replaceAll("\\D", "");
    }

    /**
     * Prefers the message of the underlying cause. A null exception, a missing cause or a cause
     * without a message falls back to the localized generic network error.
     */
    static public String toErrorDisplayMessage(Context context, SpiceException e) {
        if (e != null && e.getCause() != null && e.getCause().getMessage() != null) {
            return e.getCause().getMessage();
        }
        return context.getString(R.string.network_error_message);
    }

    public static Bitmap drawBitmapFromView(Context context, View view) {
        // A view that already reports a positive measured height gives null, and nothing is drawn.
        if (view.getMeasuredHeight() > 0) {
            return null;
        }
        int widthInDp = Utils.pxToDp(context, 135);
        int heightInDp = Utils.pxToDp(context, 171);
        view.measure(widthInDp, heightInDp);
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
                                            Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The layout places the view at the origin with its measured size so that draw paints
        // within the bitmap's bounds.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.draw(canvas);
        return bitmap;
    }
}
