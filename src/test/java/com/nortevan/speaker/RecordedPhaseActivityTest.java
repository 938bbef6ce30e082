package com.nortevan.speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Job 14: a phrase recorded with the microphone, played, named, uploaded and saved. */
public class RecordedPhaseActivityTest extends AppTestCase {

    @Test
    public void recordedPhraseIsPlayedNamedUploadedAndSaved() throws Exception {
        signIn();
        shadowOf((Application) app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecordingPhrasesActivity recording = start(RecordingPhrasesActivity.class);
        click(recording, R.id.imgMicrophone);
        assertEquals(View.VISIBLE, recording.findViewById(R.id.imgMicrophoneactive).getVisibility());
        // what the recorder writes, which Robolectric's MediaRecorder does not
        File clip = new File(Environment.getExternalStorageDirectory(), "PetcollarAudio/PetCallerAUDIO_audiofile.mp3");
        Files.write(clip.toPath(), "AAC-BYTES".getBytes(StandardCharsets.UTF_8));
        click(recording, R.id.imgMicrophone);
        assertEquals(View.GONE, recording.findViewById(R.id.imgMicrophoneactive).getVisibility());
        assertTrue(recording.isFinishing());
        Intent next = started(recording);
        assertFalse(next.getBooleanExtra("IS_EDIT", true));

        RecordedPhaseActivity recorded = start(RecordedPhaseActivity.class, next);
        DataSource played = DataSource.toDataSource(app, Uri.parse(clip.getAbsolutePath()));
        ShadowMediaPlayer.addMediaInfo(played, new ShadowMediaPlayer.MediaInfo(1000, 0));
        click(recorded, R.id.imgPlayPause);
        assertEquals(played, shadowOf(recorded.mediaPlayer).getDataSource());

        click(recorded, R.id.txtSave);
        assertEquals(app.getString(R.string.message_recording_name), toast());
        ((EditText) recorded.findViewById(R.id.edt_recording_name)).setText("Sit down");
        reply("{\"status\":\"1\",\"message\":\"clip9.mp3\"}");
        reply("{\"status\":\"1\",\"message\":\"Recording saved\"}");
        click(recorded, R.id.txtSave);
        RecordedRequest upload = request();
        assertEquals("/index.php/Userapinew_jp/file1", upload.getPath());
        String body = upload.getBody().readUtf8();
        assertTrue(body.contains("name=\"file1\"; filename=\"PetCallerAUDIO_audiofile.mp3\""));
        assertTrue(body.contains("AAC-BYTES"));
        JSONObject record = sent("Addrecords");
        assertEquals("Sit down", record.getString("rtext"));
        assertEquals("clip9.mp3", record.getString("rclip"));
        assertEquals("7", record.getString("user_id"));
        assertEquals("Recording saved", toast());
        assertTrue(recorded.isFinishing());
    }
}
