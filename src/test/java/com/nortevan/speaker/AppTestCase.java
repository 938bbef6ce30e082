/*
 * Base class for the app's Robolectric tests. Before each test it starts a MockWebServer, points
 * ApiClient at it through the server system property, and makes AsyncTask run on the calling
 * thread; after each test it clears the property and stops the server. Tests queue responses with
 * reply before the action that sends a request, then read what was sent with sent, which checks
 * the endpoint path and returns the data object. signIn stores a session for user 7 with token
 * tok. The other helpers start activities, click views, read started intents, toasts and alerts,
 * send touches, and wait for Glide images.
 */
package com.nortevan.speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;


import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.nortevan.api.ApiClient;
import com.nortevan.utils.PrefsHelper;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app against a MockWebServer that the server setting points at. Network tasks run on
 * the calling thread, and their results arrive when the main looper is idled.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * The stored login; user_id 7 and token tok are the values tests expect in request bodies.
     */
    protected static final String SESSION = "{\"user_id\":\"7\",\"token\":\"tok\",\"pet\":{\"name\":\"Rex\"}}";

    protected MockWebServer server;
    protected Context app;

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        server.start();
        // Set before any screen starts, so every request goes to the mock server.
        System.setProperty(ApiClient.SERVER_PROPERTY, server.url("/").toString());
        // Running tasks inline makes background work finish during the call that starts it;
        // results posted to the main thread still wait for idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() throws Exception {
        System.clearProperty(ApiClient.SERVER_PROPERTY);
        server.shutdown();
    }

    protected void signIn() {
        // Writes the four preference entries that make up a signed-in session here, with PetID 3.
        PrefsHelper.putString(app, "is_user_logged_in", "Yes");
        PrefsHelper.putString(app, "LoginDta", SESSION);
        PrefsHelper.putString(app, "Token", "tok");
        PrefsHelper.putString(app, "PetID", "3");
    }

    protected void reply(String json) {
        // MockWebServer answers requests in the order replies were queued, so a reply must be
        // queued before the action that sends.
        server.enqueue(new MockResponse().setBody(json));
    }

    protected RecordedRequest request() throws InterruptedException {
        // Waits up to 5 s; null means nothing arrived, and that becomes an assertion failure.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        if (request == null) {
            throw new AssertionError("no request was sent");
        }
        return request;
    }

    /** The "data" object of the next request's JSON body. */
    protected JSONObject sent(String endpoint) throws Exception {
        RecordedRequest request = request();
        // The next request must go to the given endpoint; for example, Addevent expects the path
        // /index.php/Userapinew_jp/Addevent.
        org.junit.Assert.assertEquals("/index.php/Userapinew_jp/" + endpoint, request.getPath());
        // Parses the body as JSON and returns only its data object, so a body with no data key
        // throws.
        return new JSONObject(request.getBody().readUtf8()).getJSONObject("data");
    }

    protected void idle() {
        // Runs all pending main-looper work, including task results and posted UI updates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(app, screen));
    }

    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup drives create, start and resume; idle then delivers anything those steps posted,
        // such as loads started on create.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Idles after the click so request results and dialog updates are in place before the
        // assertions.
        view.performClick();
        idle();
    }

    protected Intent started(Activity activity) {
        // Removes the intent from the shadow's record; returns null when nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected String toast() {
        // Only the most recent toast's text; earlier toasts are not checked.
        return ShadowToast.getTextOfLatestToast();
    }

    /** A touch at height y of view, down then up. */
    protected static void touch(View view, float y) {
        // A height of 0 means the view was never laid out, so y would not point at anything.
        assertTrue(view.getHeight() > 0);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Both events share down time now and x at the view's horizontal centre; each is
            // recycled after dispatch.
            MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** A GetMyQuestion reply with five questions, the most that an account without a licence may add. */
    protected static String fiveQuestions() {
        StringBuilder five = new StringBuilder("{\"status\":\"1\",\"message\":\"Questions\",\"data\":[");
        // Ids 1 to 5, named Q1 to Q5, each with empty answer and audio lists.
        for (int i = 1; i <= 5; i++) {
            five.append(i > 1 ? "," : "").append("{\"_id\":").append(i).append(",\"que\":\"Q").append(i)
                    .append("\",\"ans\":[],\"ansaudio\":[]}");
        }
        return five.append("]}").toString();
    }

    /** Taps add on screen: the five-question alert shows and nothing opens. */
    protected void assertAddRefused(Activity screen) {
        click(screen, R.id.imgAddQuestion);
        // Null from started means the tap opened no screen.
        assertNull(started(screen));
        AlertDialog limit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(limit.isShowing());
        assertEquals(app.getString(R.string.questing_message), shadowOf(limit).getMessage().toString());
    }

    /** Waits for Glide, which decodes on its own threads, to show in view a bitmap other than before. */
    protected Bitmap drawn(ImageView view, Bitmap before) throws InterruptedException {
        // Up to 100 rounds of 50 ms, about five seconds, before giving up.
        for (int i = 0; i < 100; i++) {
            idle();
            Drawable shown = view.getDrawable();
            if (shown instanceof LayerDrawable) { // a cross-fade: its last layer is the new picture
                shown = ((LayerDrawable) shown).getDrawable(((LayerDrawable) shown).getNumberOfLayers() - 1);
            }
            // getCurrent unwraps state or level drawables to the one currently shown.
            shown = shown == null ? null : shown.getCurrent();
            // The same bitmap as before means the old picture is still showing, so the wait goes
            // on.
            if (shown instanceof GlideBitmapDrawable && ((GlideBitmapDrawable) shown).getBitmap() != before) {
                return ((GlideBitmapDrawable) shown).getBitmap();
            }
            Thread.sleep(50);
        }
        throw new AssertionError("Glide showed no new picture");
    }
}
