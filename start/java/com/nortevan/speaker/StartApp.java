/*
 * Launches the splash with every requested permission granted and advances the main looper five
 * seconds. It then rebuilds whichever activity the splash started from that same intent. For each
 * of the two screens, show idles the looper first, so work posted during setup has already changed
 * the views. printTexts then walks the decor view tree depth-first.
 */
package com.nortevan.speaker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its launcher does, in Robolectric: SplashActivity with the permissions
 * allowed, then, after its 5 s, the screen it opens. Prints that screen and the texts it shows.
 * Run by build-tools/start.sh, which points the server setting at the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void launch() throws ClassNotFoundException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // Prints null when the property is unset, so the output always shows which server setting
        // the run used.
        System.out.println("server setting: " + System.getProperty("speaker.server"));
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(splash);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The splash started nothing within the five seconds, so there is no second screen to
        // build.
        if (next == null) {
            System.out.println("no screen opened after the splash");
            return;
        }
        // The class is looked up by name so the next screen is built with the very intent the
        // splash sent, extras included.
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        show(Robolectric.buildActivity(screen, next).setup().get());
    }

    private static void show(Activity screen) {
        // Runs the tasks still queued on the main looper, so texts set by posted work appear
        // before printing.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("screen: " + screen.getClass().getSimpleName());
        printTexts(screen.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped together with all its children, even a child that is
        // itself marked visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so blank labels and fields add no lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
