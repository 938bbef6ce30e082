/*
 * Exercises the main home screen. home() signs in, queues one pet, starts the activity through a
 * controller kept in screen, and checks the GetMyPets request. The tests cover the speech question
 * flow with on-screen and spoken answers, playback and release of answer audio, music volume from
 * the seek bar and volume keys, the microphone loopback task, the one-time bluetooth hint, the
 * navigation buttons, double back to exit, and the return to login on rejected sessions.
 */
package com.nortevan.speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.nortevan.utils.PrefsHelper;
import com.nortevan.utils.VerticalSeekBar;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

public class HomeActivityTest extends AppTestCase {

    /**
     * One pet named Rex with an empty image, so no picture is fetched. HomeMenuActivityTest reuses
     * this reply too.
     */
    static final String PETS = "{\"status\":\"1\",\"message\":\"Pets\",\"data\":[{\"_id\":3,\"name\":\"Rex\",\"profile_image\":\"\"}]}";

    /**
     * Kept so tests can drive pause, stop and destroy on the same instance.
     */
    private ActivityController<HomeActivity> screen;

    /** Signs in, starts Home (kept in screen) and checks the GetMyPets request it sends. */
    private HomeActivity home() throws Exception {
        signIn();
        reply(PETS);
        screen = Robolectric.buildActivity(HomeActivity.class).setup();
        idle();
        HomeActivity home = screen.get();
        JSONObject pets = sent("GetMyPets");
        assertEquals("7", pets.getString("user_id"));
        assertEquals("tok", pets.getString("token"));
        // The request also carries is_japanese, which is "0" here.
        assertEquals("0", pets.getString("is_japanese"));
        return home;
    }

    @Test
    public void loadsPetsAndAnswersASpokenQuestion() throws Exception {
        HomeActivity home = home();
        assertEquals(View.GONE, home.findViewById(R.id.progress).getVisibility());

        click(home, R.id.imgHome);
        // The home button starts speech recognition for a result; this returns the intent so the
        // result can be fed back.
        ShadowActivity.IntentForResult recognizer = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.intent.getAction());
        // Two candidate phrases; only the first is sent as the question.
        Intent speech = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("how are you", "how are yo")));
        reply("{\"status\":\"1\",\"message\":\"Answer found\",\"data\":\"I am fine\"}");
        // Delivers the result to the activity as if the recognizer had returned it.
        shadowOf(home).receiveResult(recognizer.intent, Activity.RESULT_OK, speech);
        idle();

        JSONObject search = sent("SearchQuestion");
        assertEquals("7", search.getString("user_id"));
        assertEquals("tok", search.getString("token"));
        assertEquals("how are you", search.getString("que"));
        TextView answer = home.findViewById(R.id.txtSearchText);
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals("I am fine", answer.getText().toString());
        assertEquals("I am fine", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        click(home, R.id.imgHome);
        recognizer = shadowOf(home).getNextStartedActivityForResult();
        // A status "0" reply hides the answer view and toasts the server's message.
        reply("{\"status\":\"0\",\"message\":\"No answer for this question\"}");
        shadowOf(home).receiveResult(recognizer.intent, Activity.RESULT_OK, speech);
        idle();
        sent("SearchQuestion");
        assertEquals(View.GONE, answer.getVisibility());
        assertEquals("No answer for this question", toast());
    }

    @Test
    public void answerAudioPlaysAndEveryPlayerIsReleased() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        HomeActivity home = home();
        Intent speech = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("speak")));
        // Two rounds, each with a different file name, and each creates a new player.
        for (String audio : new String[]{"woof.mp3", "wuff.mp3"}) {
            reply("{\"status\":\"1\",\"message\":\"Answer found\",\"data\":\"Woof\",\"audio\":\"" + audio + "\"}");
            home.onActivityResult(1, Activity.RESULT_OK, speech);
            idle();
            sent("SearchQuestion");
            ShadowMediaPlayer playing = players.get(players.size() - 1);
            // The audio is fetched from /uploads/user_files/ on the same mock server that answers
            // the API calls.
            assertEquals(DataSource.toDataSource(server.url("/uploads/user_files/" + audio).toString()), playing.getDataSource());
            assertEquals(ShadowMediaPlayer.State.STARTED, playing.getState());
        }
        // Both players, including the one from the first round, must be released when the screen
        // is destroyed.
        screen.pause().stop().destroy();
        for (ShadowMediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
        }
    }

    @Test
    public void seekBarAndVolumeKeysSetTheMusicVolume() throws Exception {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Set before the start so the bar can be checked to begin at 5.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        HomeActivity home = home();
        VerticalSeekBar bar = home.findViewById(R.id.customSeekBar);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The bar's range matches the music stream's range.
        assertEquals(max, bar.getMax());
        assertEquals(5, bar.getProgress());

        // Each key press moves both the volume and the bar by one step: 5 to 6, then two downs to
        // 4.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(6, bar.getProgress());
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(4, bar.getProgress());

        // A touch at the top of the upright bar is the maximum, at the bottom zero.
        touch(bar, bar.getPaddingTop());
        assertEquals(max, bar.getProgress());
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        touch(bar, bar.getHeight() - bar.getPaddingBottom());
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void microphoneTogglesTheLoopback() throws Exception {
        HomeActivity home = home();
        View pulse = home.findViewById(R.id.imgMicrophoneActive);
        // A real single-thread executor lets the loopback task run in the background while the
        // test keeps clicking.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        try {
            click(home, R.id.imgMicrophone);
            assertEquals(View.VISIBLE, pulse.getVisibility());
            android.os.AsyncTask<?, ?, ?> first = home.voiceTask;
            click(home, R.id.imgMicrophone);
            assertEquals(View.GONE, pulse.getVisibility());
            // The loop has stopped, so the task ends.
            assertEquals("", first.get(5, TimeUnit.SECONDS));

            click(home, R.id.imgMicrophone);
            assertEquals(View.VISIBLE, pulse.getVisibility());
            // Each start creates a new task object rather than reusing the finished one.
            assertNotSame(first, home.voiceTask);
            click(home, R.id.imgMicrophone);
            android.os.AsyncTask<?, ?, ?> second = home.voiceTask;
            assertEquals("", second.get(5, TimeUnit.SECONDS));

            // Leaving Home while the loopback runs ends it too.
            click(home, R.id.imgMicrophone);
            android.os.AsyncTask<?, ?, ?> third = home.voiceTask;
            screen.pause().stop().destroy();
            assertEquals("", third.get(5, TimeUnit.SECONDS));
        } finally {
            // shutdownNow in finally keeps the executor thread from outliving the test even when
            // an assertion fails.
            executor.shutdownNow();
        }
    }

    @Test
    public void bluetoothHintShowsOnlyOnce() throws Exception {
        HomeActivity home = home();
        click(home, R.id.iv_bluetooth);
        AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(hint.isShowing());
        assertEquals(app.getString(R.string.bluetooth_click), shadowOf(hint).getMessage().toString());
        // The neutral button dismisses the hint, and idle() lets the dismissal run.
        hint.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertFalse(hint.isShowing());

        click(home, R.id.iv_bluetooth);
        // A second tap shows no new dialog and records "Clicked" under the bluethoothClick key.
        assertSame(hint, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Clicked", PrefsHelper.getString(app, "bluethoothClick"));
    }

    @Test
    public void buttonsOpenHelpLinkMenuAndProfile() throws Exception {
        HomeActivity home = home();
        click(home, R.id.iv_help);
        Intent help = started(home);
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("HomeActivity", help.getStringExtra("callFrom"));
        // Help from home is given a single page, help1.
        assertEquals(Arrays.asList(R.drawable.help1), HelpActivity.helpImages);

        click(home, R.id.tv_powered_by);
        Intent link = started(home);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The powered-by text opens the R.string.url address with a view intent.
        assertEquals(Uri.parse(app.getString(R.string.url)), link.getData());

        click(home, R.id.imgMenu);
        assertEquals(HomeMenuActivity.class.getName(), started(home).getComponent().getClassName());
        click(home, R.id.imgSwipe);
        assertEquals(ProfileActivity.class.getName(), started(home).getComponent().getClassName());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        HomeActivity home = home();
        home.onBackPressed();
        assertEquals(app.getString(R.string.press_again_to_exit), toast());
        assertFalse(home.isFinishing());
        // After 2100 ms the first press is older than two seconds, so the next press only warns
        // again and the one after it exits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void badOrBlockedSessionEndsAtLogin() throws Exception {
        // Statuses 2 and 5 both lead to login with a cleared task and wipe the stored login flags;
        // only the last toast, from status 5, is checked.
        for (String status : new String[]{"2", "5"}) {
            signIn();
            reply("{\"status\":\"" + status + "\",\"message\":\"Blocked " + status + "\"}");
            HomeActivity home = start(HomeActivity.class);
            assertEquals("tok", sent("GetMyPets").getString("token"));
            Intent login = started(home);
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
            assertEquals("", PrefsHelper.getString(app, "is_user_logged_in"));
            assertEquals("", PrefsHelper.getString(app, "LoginDta"));
        }
        assertEquals("Blocked 5", toast());
    }
}
