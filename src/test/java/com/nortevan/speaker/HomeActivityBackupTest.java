/*
 * Covers the backup home screen. The first test starts it with an empty pet list and checks the
 * GetMyPets request, that a touch at the bottom of the vertical bar sets the music volume to zero,
 * that the swipe icon opens the profile, and that back finishes the screen. The second test feeds
 * a speech result whose answer has audio, and checks that the media player starts and that every
 * player ends once the screen is destroyed.
 */
package com.nortevan.speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;

import com.nortevan.utils.VerticalSeekBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

public class HomeActivityBackupTest extends AppTestCase {

    /**
     * A successful reply whose data array is empty.
     */
    private static final String NO_PETS = "{\"status\":\"1\",\"message\":\"Pets\",\"data\":[]}";

    @Test
    public void loadsPetsSetsTheVolumeOnTouchAndOpensTheProfile() throws Exception {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Starting at 7 means a reading of zero afterwards can only come from the touch.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        signIn();
        // No pets: the backup loads a picture for any pet, and that would go out to its real host.
        reply(NO_PETS);
        HomeActivityBackup home = start(HomeActivityBackup.class, new Intent(app, HomeActivityBackup.class));
        JSONObject pets = sent("GetMyPets");
        assertEquals("7", pets.getString("user_id"));
        assertEquals("tok", pets.getString("token"));

        // A touch at the bottom of the upright bar, down then up, sets the volume to zero.
        VerticalSeekBar bar = home.findViewById(R.id.customSeekBar);
        // The bottom inner edge of the bar is its height minus the bottom padding.
        touch(bar, bar.getHeight() - bar.getPaddingBottom());
        assertEquals(0, bar.getProgress());
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        click(home, R.id.imgSwipe);
        assertEquals(ProfileActivity.class.getName(), started(home).getComponent().getClassName());

        // Back is sent as a full down and up pair, the way a key press reaches the activity.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    @Test
    public void answerAudioPlaysAndIsReleasedWithTheScreen() throws Exception {
        // Every data source reports a 60-second duration and no preparation delay, so players can
        // prepare and start at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of each player created, so all of them can be checked after
        // destruction.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        signIn();
        reply(NO_PETS);
        // The controller is kept so that the lifecycle can be driven through pause, stop and
        // destroy at the end.
        ActivityController<HomeActivityBackup> screen = Robolectric.buildActivity(HomeActivityBackup.class).setup();
        idle();
        sent("GetMyPets");
        reply("{\"status\":\"1\",\"message\":\"Answer found\",\"data\":\"Woof\",\"audio\":\"woof.mp3\"}");
        // Feeds the speech result directly with request code 1; the first recognised phrase
        // becomes the que of the SearchQuestion request.
        screen.get().onActivityResult(1, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("speak"))));
        idle();
        assertEquals("speak", sent("SearchQuestion").getString("que"));
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
        // Once the screen is destroyed, each player created during the test must have reached END,
        // that is, been released.
        screen.pause().stop().destroy();
        for (ShadowMediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
        }
    }
}
