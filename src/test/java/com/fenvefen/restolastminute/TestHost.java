package com.fenvefen.restolastminute;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvefen.restolastminute.b2c.DrawerActivity_;

import com.octo.android.robospice.GsonSpringAndroidSpiceService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import bookingservice.BookingServer;

/**
 * The host's part under Robolectric: the booking service stand-in on a free loopback port with the
 * app pointed at it, RoboSpice's service bound, local time five past 11, fresh app singletons.
 */
public final class TestHost {

    public static BookingServer server;

    public static void start() throws IOException {
        setLocalHour(11);
        for (Class<?> singleton : new Class<?>[]{EventBus_.class, CuisineManager_.class, RestoTracker_.class,
                com.fenvefen.restolastminute.b2c.DealManager_.class, com.fenvefen.restolastminute.b2c.ReservationManager_.class}) {
            try {
                java.lang.reflect.Field instance = singleton.getDeclaredField("instance_");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        server = new BookingServer(0);
        System.setProperty("resto.server", server.getUrl());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, GsonSpringAndroidSpiceService.class),
                Robolectric.setupService(GsonSpringAndroidSpiceService.class).onBind(null));
    }

    /** Sets the default time zone so that the local time is now five past the given hour. */
    public static void setLocalHour(int hour) {
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int offset = hour * 60 + 5 - now.get(Calendar.HOUR_OF_DAY) * 60 - now.get(Calendar.MINUTE);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+",
                Math.abs(offset) / 60, Math.abs(offset) % 60)));
    }

    public static void stop() {
        server.stop();
    }

    /** Replaces the booking service by one serving the given restaurants and deals (JSON of the data file). */
    public static void restartServer(String data) throws IOException {
        server.stop();
        Path file = Files.createTempFile("data", ".json");
        Files.write(file, data.getBytes(StandardCharsets.UTF_8));
        server = new BookingServer(0, file);
        System.setProperty("resto.server", server.getUrl());
    }

    /** Points the app at a port where nothing answers. */
    public static void serverUnreachable() {
        System.setProperty("resto.server", "http://127.0.0.1:1");
    }

    /** The launcher activity, started and shown. */
    public static DrawerActivity_ launch() {
        return Robolectric.buildActivity(DrawerActivity_.class).setup().get();
    }

    /** The shown view whose text is the given one, searched from root down; null when there is none. */
    public static TextView withText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The dialog shown last, when it is still showing. */
    public static Dialog dialog() {
        TestHost.waitUntil(() -> true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Each row of the list as its adapter builds it. */
    public static List<View> rows(ListView listView) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            rows.add(listView.getAdapter().getView(i, null, listView));
        }
        return rows;
    }

    /** Runs the main looper until the condition holds, as network answers arrive on other threads. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
