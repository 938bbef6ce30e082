/*
 * Covers recording a phrase with the microphone and saving it. One test goes from the recording
 * screen through playback, naming, the file upload and Addrecords. The others check that the
 * recorder or player is released when recording fails, is stopped too early, or the screen is
 * left. FailingRecorder replaces Robolectric's MediaRecorder shadow in one test; its static fields
 * carry the failure switch in and the last recorder out, because the activity creates the recorder
 * itself.
 */
package com.nortevan.speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

/** A phrase recorded with the microphone, played, named, uploaded and saved. */
public class RecordedPhaseActivityTest extends AppTestCase {

    @Test
    public void recordedPhraseIsPlayedNamedUploadedAndSaved() throws Exception {
        signIn();
        grantRecording();
        RecordingPhrasesActivity recording = start(RecordingPhrasesActivity.class);
        click(recording, R.id.imgMicrophone);
        // The first microphone click starts recording and shows the active icon; the second click
        // stops it.
        assertEquals(View.VISIBLE, recording.findViewById(R.id.imgMicrophoneactive).getVisibility());
        // what the recorder writes, which Robolectric's MediaRecorder does not
        File clip = new File(Environment.getExternalStorageDirectory(), "PetcollarAudio/PetCallerAUDIO_audiofile.mp3");
        // The test later looks for these bytes in the upload body.
        Files.write(clip.toPath(), "AAC-BYTES".getBytes(StandardCharsets.UTF_8));
        click(recording, R.id.imgMicrophone);
        assertEquals(View.GONE, recording.findViewById(R.id.imgMicrophoneactive).getVisibility());
        // Stopping finishes the recording screen and passes the file path on as Response, with
        // IS_EDIT false.
        assertTrue(recording.isFinishing());
        Intent next = started(recording);
        assertEquals(clip.getAbsolutePath(), next.getStringExtra("Response"));
        assertFalse(next.getBooleanExtra("IS_EDIT", true));

        RecordedPhaseActivity recorded = start(RecordedPhaseActivity.class, next);
        DataSource played = DataSource.toDataSource(app, Uri.parse(clip.getAbsolutePath()));
        ShadowMediaPlayer.addMediaInfo(played, new ShadowMediaPlayer.MediaInfo(1000, 0));
        click(recorded, R.id.imgPlayPause);
        assertEquals(played, shadowOf(recorded.mediaPlayer).getDataSource());

        click(recorded, R.id.txtSave);
        // Saving without a name only shows message_recording_name; the two replies are queued
        // after this.
        assertEquals(app.getString(R.string.message_recording_name), toast());
        ((EditText) recorded.findViewById(R.id.edt_recording_name)).setText("Sit down");
        // The upload reply's message is the stored clip name, which Addrecords then sends as
        // rclip.
        reply("{\"status\":\"1\",\"message\":\"clip9.mp3\"}");
        reply("{\"status\":\"1\",\"message\":\"Recording saved\"}");
        click(recorded, R.id.txtSave);
        RecordedRequest upload = request();
        assertEquals("/index.php/Userapinew_jp/file1", upload.getPath());
        String body = upload.getBody().readUtf8();
        // The file goes in a multipart part named file1, under its own file name.
        assertTrue(body.contains("name=\"file1\"; filename=\"PetCallerAUDIO_audiofile.mp3\""));
        assertTrue(body.contains("AAC-BYTES"));
        JSONObject record = sent("Addrecords");
        assertEquals("Sit down", record.getString("rtext"));
        assertEquals("clip9.mp3", record.getString("rclip"));
        // user_id 7 is the one signIn sets up.
        assertEquals("7", record.getString("user_id"));
        assertEquals("Recording saved", toast());
        assertTrue(recorded.isFinishing());
    }

    @Test
    @Config(shadows = FailingRecorder.class)
    public void aFailedOrLeftRecordingFreesTheMicrophone() {
        grantRecording();
        ActivityController<RecordingPhrasesActivity> controller = Robolectric.buildActivity(RecordingPhrasesActivity.class).setup();
        RecordingPhrasesActivity recording = controller.get();
        // With noFile set, prepare throws, so the very first start fails.
        FailingRecorder.noFile = true;
        click(recording, R.id.imgMicrophone);
        // A failed prepare must still leave the recorder released and show error_recording.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, FailingRecorder.last.getState());
        assertEquals(app.getString(R.string.error_recording), toast());
        FailingRecorder.noFile = false;
        click(recording, R.id.imgMicrophone);
        // Because every stop throws, a start followed straight by a stop must still release the
        // recorder and leave the screen open.
        click(recording, R.id.imgMicrophone); // too quick: stop finds no audio
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, FailingRecorder.last.getState());
        assertFalse(recording.isFinishing());
        click(recording, R.id.imgMicrophone);
        // Leaving while a recording is running releases that recorder too.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, FailingRecorder.last.getState());
    }

    @Test
    public void saveBeforeAnyRecordingFolderAndLeavingReleaseThePlayer() {
        signIn();
        ActivityController<RecordedPhaseActivity> controller = Robolectric.buildActivity(RecordedPhaseActivity.class).setup();
        RecordedPhaseActivity recorded = controller.get();
        ((EditText) recorded.findViewById(R.id.edt_recording_name)).setText("Sit down");
        // Saving with a name but no recorded file must not throw; leaving afterwards takes the
        // player to END.
        click(recorded, R.id.txtSave);
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(recorded.mediaPlayer).getState());
    }

    private void grantRecording() {
        // Grants audio recording, audio settings and external storage read and write, as the
        // recording screen is used in these tests.
        shadowOf((Application) app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Robolectric's recorder, but prepare fails while noFile is set, and stop finds no audio. */
    @Implements(MediaRecorder.class)
    public static class FailingRecorder extends ShadowMediaRecorder {
        /**
         * Most recent shadow whose prepare ran; the test reads its state after each click.
         */
        static FailingRecorder last;
        /**
         * While true, prepare throws before the shadow's own prepare runs, so the recorder never
         * reaches the prepared state.
         */
        static boolean noFile;

        @Implementation
        protected void prepare() {
            last = this;
            if (noFile) {
                // MediaRecorder.prepare declares IOException but this override does not, so the
                // checked exception is thrown through the generic helper.
                throw FailingRecorder.<RuntimeException>unchecked(new IOException("cannot open the file"));
            }
            super.prepare();
        }

        @Implementation
        protected void stop() {
            // Every stop throws, matching a stop that finds no audio.
            throw new RuntimeException("stop failed");
        }

        @SuppressWarnings("unchecked")
        private static <E extends Throwable> E unchecked(Throwable e) throws E {
            // The cast to E is unchecked and erased, so any Throwable leaves here without a throws
            // clause for its checked type.
            throw (E) e;
        }
    }
}
