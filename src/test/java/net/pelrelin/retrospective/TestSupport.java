package net.pelrelin.retrospective;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import net.pelrelin.retrospective.util.Config;
import stubs.StubServers;

/**
 * What every screen test starts from: the stand-in servers up, the permissions granted as the user
 * would at the first start, and LoadingScreen's shared lists as the app's start fills them.
 */
public final class TestSupport {
    public static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE};

    /** Runs the main looper until the condition holds; background work runs on real threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the app as the launcher does and waits until LoadingScreen hands over to MainMenu. */
    public static ActivityController<LoadingScreen> startApp() throws Exception {
        StubServers.start();
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(PERMISSIONS);
        LoadingScreen.locationEntries.clear();
        LoadingScreen.tourEntries.clear();
        final ActivityController<LoadingScreen> controller = Robolectric.buildActivity(LoadingScreen.class).setup();
        waitFor(() -> controller.get().isFinishing());
        return controller;
    }

    /** Starts the app, then the screen of the intent, as a screen of the app starts it. */
    public static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) throws Exception {
        if (LoadingScreen.locationEntries.isEmpty()) {
            startApp();
        }
        Config.init(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(screen, intent).setup();
    }
}
