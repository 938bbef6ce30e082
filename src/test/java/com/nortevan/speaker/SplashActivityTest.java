/*
 * Drives SplashActivity through its five-second wait under Robolectric and checks which screen it
 * opens next. A first run goes to the help pages, later runs go to login, and a signed-in user
 * goes home. Before each test, every permission the app requests is granted. The shared step
 * after5s starts the splash, advances the main looper's clock by five seconds and returns the
 * intent the splash started.
 */
package com.nortevan.speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.nortevan.utils.PrefsHelper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;

public class SplashActivityTest extends AppTestCase {

    @Before
    public void grant() {
        shadowOf((Application) app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    }

    private Intent after5s() {
        SplashActivity splash = start(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The splash must have called finish() by then, not only started the next screen.
        assertTrue(splash.isFinishing());
        return started(splash);
    }

    @Test
    public void firstRunShowsAllHelpPagesFromSplash() {
        Intent next = after5s();
        assertEquals(HelpActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SplashActivity", next.getStringExtra("callFrom"));
        // The first-run path fills HelpActivity's static list with seven help images.
        assertEquals(7, HelpActivity.helpImages.size());
    }

    @Test
    public void signedInUserGoesHomeAndOthersToLogin() {
        // Marking the first run as done moves the splash past the help pages; with nobody signed
        // in yet, it goes to login.
        PrefsHelper.putString(app, "is_first_time", "No");
        assertEquals(LoginActivity.class.getName(), after5s().getComponent().getClassName());
        signIn();
        assertEquals(HomeActivity.class.getName(), after5s().getComponent().getClassName());
    }
}
