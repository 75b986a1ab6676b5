/*
 * Runs the app's screens one after another without a user. Each screen is built from the intent
 * the previous one started, its permission request is answered, and then the main looper is
 * pumped. Pumping stops when the screen starts another, finishes, shows a dialog, or 20 seconds
 * pass. The screen is then printed and captured. The loop ends when a screen starts no further
 * screen.
 */
package net.pelrelin.retrospective;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServers;

/**
 * Starts the app as Android does, under Robolectric with the stand-in servers up: the manifest's
 * launcher activity, then each screen that the one before opens by itself. For each screen it prints
 * what the screen shows and saves a screenshot to target/screens/NAME.png. Run it with
 * mvn -q test -Dtest=StartApp (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // The servers are started before the first screen so that its requests get answers.
        StubServers.start();
        Application application = RuntimeEnvironment.getApplication();
        // The launcher intent from the manifest is the first screen. A null intent would skip the
        // loop.
        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        while (intent != null) {
            // Loads the class named by the intent's component. asSubclass throws if it is not an
            // Activity.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup drives the new activity through creation up to resume and visibility.
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // Only the most recent permission request of this screen is answered.
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null) {
                String[] asked = request.requestedPermissions;
                // The user allows every permission that the screen asks for.
                System.out.println(screen.getSimpleName() + " asks for " + Arrays.toString(asked) + ": allowed");
                shadowOf(application).grantPermissions(asked);
                int[] granted = new int[asked.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                // Delivers the result that the screen waits on, with the request code it used.
                activity.onRequestPermissionsResult(request.requestCode, asked, granted);
            }
            // Cleared so that the wait below looks only for a screen started by this activity.
            intent = null;
            long end = System.currentTimeMillis() + 20000;
            while (intent == null && !activity.isFinishing() && ShadowDialog.getLatestDialog() == null
                    && System.currentTimeMillis() < end) {
                // Runs queued main-thread work, such as posted download results. The short sleep
                // lets background threads progress between checks.
                shadowOf(Looper.getMainLooper()).idle();
                intent = nextScreen(activity);
                Thread.sleep(20);
            }
            if (intent == null) {
                // If the loop never ran, for example because a dialog from an earlier screen is
                // still the latest, this still picks up a screen started during setup.
                intent = nextScreen(activity);
            }
            show(activity);
        }
    }

    /** The next screen of the app that the activity started; the system's own prompts are passed over. */
    private static Intent nextScreen(Activity activity) {
        Intent next;
        do {
            // Each call takes the intent off the queue, so an intent skipped here is gone for
            // good.
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    private static void show(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("== " + name);
        View root = activity.getWindow().getDecorView();
        print(root);
        // The latest dialog is tracked across all screens, so it is printed only while it is still
        // showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog:");
            print(dialog.getWindow().getDecorView());
        }
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens if it does not exist yet.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + file.getPath());
    }

    private static void print(View view) {
        // A hidden or removed view is skipped along with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Walks depth first, printing each non-empty text in layout order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
