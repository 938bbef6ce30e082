package com.nortevan.speaker;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.nortevan.utils.VerticalSeekBar;

import org.json.JSONObject;
import org.junit.Test;

public class HomeActivityBackupTest extends AppTestCase {

    @Test
    public void loadsPetsSetsTheVolumeOnTouchAndOpensTheProfile() throws Exception {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        signIn();
        // No pets: the backup loads a picture for any pet, and that would go out to its real host.
        reply("{\"status\":\"1\",\"message\":\"Pets\",\"data\":[]}");
        HomeActivityBackup home = start(HomeActivityBackup.class, new Intent(app, HomeActivityBackup.class));
        JSONObject pets = sent("GetMyPets");
        assertEquals("7", pets.getString("user_id"));
        assertEquals("tok", pets.getString("token"));

        // A touch at the bottom of the upright bar, down then up, sets the volume to zero.
        VerticalSeekBar bar = home.findViewById(R.id.customSeekBar);
        touch(bar, bar.getHeight() - bar.getPaddingBottom());
        assertEquals(0, bar.getProgress());
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        click(home, R.id.imgSwipe);
        assertEquals(ProfileActivity.class.getName(), started(home).getComponent().getClassName());
    }
}
