package com.fenvefen.restolastminute;

import android.content.Context;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;

/**
 * Interface to Nexmo SMS service.
 */
public class Nexmo {

    private final Context context;

    Nexmo(Context context) {
        this.context = context;
    }

    public void requestPin(String phoneNumber, Callback callback) {
        try {
            // generate pin between 1000 and 9999
            String pin = String.valueOf(new SecureRandom().nextInt(9000) + 1000);

            String content = context.getString(R.string.pin_activation_message_format, pin);
            String url = context.getString(R.string.nexmo_sms_url_format, URLEncoder.encode(phoneNumber, "UTF-8"), URLEncoder.encode(content, "UTF-8"));
            // The system property resto.server points the SMS gateway at another host, as the booking service.
            url = url.replaceFirst("^https?://[^/]+", System.getProperty("resto.server", "$0"));

            IoUtils.readAndCloseStream(new URL(url).openStream());
            callback.onPinRequestSuccess(pin);
        } catch (Exception e) {
            callback.onPinRequestFailure(e);
        }
    }

    public interface Callback {
        void onPinRequestSuccess(String pin);

        void onPinRequestFailure(Exception exception);
    }
}
