package com.bribera.ultimatescreenrotationcontrol;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The system's part in the tests: the app's preferences, the services the app asked to start or
 * stop, and running a started service with its intent.
 */
final class Chain {

    private Chain() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return app().getSharedPreferences("main_rotation", Context.MODE_PRIVATE);
    }

    /** The intents of the services started since the last call, in order. */
    static List<Intent> started() {
        List<Intent> intents = new ArrayList<>();
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
            intents.add(i);
        }
        return intents;
    }

    /** The simple class names of the services started since the last call, in order. */
    static List<String> startedNames() {
        return names(started());
    }

    /** The simple class names of the services stopped since the last call, in order. */
    static List<String> stoppedNames() {
        List<Intent> intents = new ArrayList<>();
        for (Intent i; (i = shadowOf(app()).getNextStoppedService()) != null; ) {
            intents.add(i);
        }
        return names(intents);
    }

    static List<String> names(List<Intent> intents) {
        List<String> names = new ArrayList<>();
        for (Intent i : intents) {
            names.add(i.getComponent().getShortClassName().replace(".", ""));
        }
        return names;
    }

    /** The first of these intents that starts the given service. */
    static Intent find(List<Intent> intents, Class<? extends Service> service) {
        for (Intent i : intents) {
            if (i.getComponent().getClassName().equals(service.getName())) {
                return i;
            }
        }
        throw new AssertionError(service.getSimpleName() + " was not started");
    }

    /** Creates the service and delivers the start intent to it, as the system does. */
    static <T extends Service> T run(Class<T> service, Intent intent) {
        return Robolectric.buildService(service, intent).create().startCommand(0, 1).get();
    }

    static <T extends Service> T runStarted(List<Intent> intents, Class<T> service) {
        return run(service, find(intents, service));
    }

    /** The screenOrientation of the window an overlay view was added with. */
    static int orientation(View overlay) {
        return ((WindowManager.LayoutParams) overlay.getLayoutParams()).screenOrientation;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
