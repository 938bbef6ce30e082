/*
 * Drives the answer flow for one question through Robolectric. recordFor opens the recording
 * screen for a question with no answers. speak feeds a recognizer result, with its audio, back
 * into that screen and opens the answers screen it starts. Each test ends by saving or adding and
 * checking the JSON the server received. AppConstants.names carries the collected answers from
 * screen to screen, so it is reset before every test. Server replies are queued before the click
 * that sends the matching request, in the order the requests are made.
 */
package com.nortevan.speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.speech.RecognizerIntent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nortevan.model.Question;
import com.nortevan.utils.AppConstants;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Answers recorded or typed for a question, played, saved or added with a new question. */
public class RecordedAnswerActivityTest extends AppTestCase {

    /**
     * Folder the recorded answer files are expected in; the tests count its files to see a
     * recording saved, and to see it emptied after the upload.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "PetcollarAudio");

    @Before
    public void noAnswersYet() {
        // AppConstants fields are static and outlive a single test, so the selected name and
        // answer list are reset here before signing in.
        AppConstants.selectedName = "";
        AppConstants.names = new ArrayList<>();
        signIn();
    }

    /** RecordingAnswerActivity as AnswerListActivity's "add" opens it, for a question with no answers. */
    private RecordingAnswerActivity recordFor() {
        // The question is built from JSON with empty ans and ansaudio lists, so every answer
        // checked later comes from the test itself; its _id 4 is what EditQuestion must send back
        // as que_id.
        Question question = new Gson().fromJson("{\"_id\":4,\"que\":\"Who is there\",\"ans\":[],\"ansaudio\":[]}", Question.class);
        // IS_EDIT true selects the edit path, whose save sends EditQuestion rather than
        // Addquestion.
        return start(RecordingAnswerActivity.class, new Intent(app, RecordingAnswerActivity.class)
                .putExtra("QUESTION_BEAN", question).putExtra("IS_EDIT", true));
    }

    /** Speaks text on recording, the recognizer handing back its audio; returns the answers screen. */
    private RecordedAnswerActivity speak(RecordingAnswerActivity recording, String text) throws InterruptedException {
        Thread.sleep(5); // each recording's file is named by its time
        click(recording, R.id.imgMicrophone);
        Intent speech = started(recording);
        // The recognizer must be asked for the audio as well as the text, because the answer's
        // file comes from the data URI it returns.
        assertTrue(speech.getBooleanExtra("android.speech.extra.GET_AUDIO", false));
        Uri audio = Uri.parse("content://recognizer/audio/" + text);
        // Each spoken text gets its own content URI whose stream is AMR- followed by the text, so
        // the upload body later shows which file came from which answer and in what order.
        shadowOf(app.getContentResolver()).registerInputStream(audio, new ByteArrayInputStream(("AMR-" + text).getBytes()));
        // The result carries both the audio URI and a one-item result list; the text becomes the
        // answer and the audio becomes the saved file.
        shadowOf(recording).receiveResult(speech, Activity.RESULT_OK, new Intent().setData(audio)
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(text))));
        // Handling the result starts the answers screen, which is then created from that same
        // intent.
        return start(RecordedAnswerActivity.class, started(recording));
    }

    @Test
    public void spokenAnswersCollectedOverAddMoreArePlayedThenUploadedAndSavedToTheQuestion() throws Exception {
        RecordingAnswerActivity recording = recordFor();
        assertTrue(((TextView) recording.findViewById(R.id.txtQuestion)).getText().toString().contains("Rex"));
        RecordedAnswerActivity recorded = speak(recording, "Good boy");
        File[] saved = folder.listFiles();
        // One spoken answer leaves exactly one file in the folder and one entry in names.
        assertEquals(1, saved.length);
        assertEquals(Arrays.asList("Good boy"), AppConstants.names);
        assertEquals(1, ((ListView) recorded.findViewById(R.id.list)).getAdapter().getCount());
        DataSource played = DataSource.toDataSource(app, Uri.parse(saved[0].getAbsolutePath()));
        // Robolectric's player can only prepare a source registered with media info; 1000 ms long
        // with no preparation delay is enough to start playing.
        ShadowMediaPlayer.addMediaInfo(played, new ShadowMediaPlayer.MediaInfo(1000, 0));
        click(recorded, R.id.imgPlayPause);
        // Play must load the file from the folder, which shows the list entry points at the saved
        // recording.
        assertEquals(played, shadowOf(recorded.mediaPlayer).getDataSource());

        click(recorded, R.id.txtAddMOreResponse);
        // Add more reopens the recording screen; its answer is appended after the first one rather
        // than replacing it.
        recorded = speak(start(RecordingAnswerActivity.class, started(recorded)), "Sit");
        assertEquals(Arrays.asList("Good boy", "Sit"), AppConstants.names);

        // Two replies for the two requests save makes: the multipart upload, whose data.images
        // names become ansaudio, then EditQuestion.
        reply("{\"status\":\"1\",\"message\":\"2 file(s) uploaded\",\"data\":{\"images\":[\"u1.amr\",\"u2.amr\"]}}");
        reply("{\"status\":\"1\",\"message\":\"Question updated\"}");
        click(recorded, R.id.txtSave);
        RecordedRequest upload = request();
        assertEquals("/index.php/Userapinew_jp/images", upload.getPath());
        String body = upload.getBody().readUtf8();
        // The first part is named images1 and carries the first saved file's own name.
        assertTrue(body.contains("name=\"images1\"; filename=\"" + saved[0].getName() + "\""));
        // The first answer's bytes come before the second's, so file order follows answer order.
        assertTrue(body.indexOf("AMR-Good boy") < body.indexOf("AMR-Sit"));
        JSONObject edit = sent("EditQuestion");
        assertEquals("4", edit.getString("que_id"));
        // ans and ansaudio are sent as JSON arrays in matching order, so answer i pairs with
        // uploaded file i.
        assertEquals("[\"Good boy\",\"Sit\"]", edit.getJSONArray("ans").toString());
        assertEquals("[\"u1.amr\",\"u2.amr\"]", edit.getJSONArray("ansaudio").toString());
        assertEquals("Question updated", toast());
        // A successful save empties the shared answer list and deletes the local recordings.
        assertTrue(AppConstants.names.isEmpty());
        assertEquals(0, folder.listFiles().length);
    }

    @Test
    public void typedAnswerWithoutRecordingsIsSavedToTheQuestion() throws Exception {
        RecordingAnswerActivity recording = recordFor();
        click(recording, R.id.imgText);
        EnterPetAnswerTextActivity typing = start(EnterPetAnswerTextActivity.class, started(recording));
        click(typing, R.id.txtSave);
        // An empty answer is refused with error_pet_answer, and names stays without it.
        assertEquals(app.getString(R.string.error_pet_answer), toast());
        ((EditText) typing.findViewById(R.id.edtAnswer)).setText(" Good boy, Rex ");
        click(typing, R.id.txtSave);
        // The typed text is trimmed before being added; the comma inside stays part of the one
        // answer.
        assertEquals(Arrays.asList("Good boy, Rex"), AppConstants.names);

        RecordedAnswerActivity recorded = start(RecordedAnswerActivity.class, started(typing));
        // A typed answer leaves no audio: the folder is either never made or empty.
        assertFalse(folder.exists() && folder.listFiles().length > 0);
        reply("{\"status\":\"1\",\"message\":\"Question updated\"}");
        click(recorded, R.id.txtSave);
        JSONObject edit = sent("EditQuestion");
        assertEquals("4", edit.getString("que_id"));
        assertEquals("[\"Good boy, Rex\"]", edit.getJSONArray("ans").toString());
        // With no recordings, ansaudio is left out of EditQuestion rather than sent as an empty
        // array.
        assertFalse(edit.has("ansaudio"));
        // After an edit is saved, the screen moves on to the question list.
        assertEquals(QuestionListActivity.class.getName(), started(recorded).getComponent().getClassName());
    }

    @Test
    public void addQuestionSendsTheQuestionWithItsAnswersAsAnArray() throws Exception {
        // With IS_EDIT false, the question comes from selectedName and the answers from names, not
        // from an intent extra.
        AppConstants.selectedName = "Who is there";
        AppConstants.names.addAll(Arrays.asList("Good boy", "Me, Rex"));
        RecordedAnswerActivity recorded = start(RecordedAnswerActivity.class,
                new Intent(app, RecordedAnswerActivity.class).putExtra("IS_EDIT", false));
        reply("{\"status\":\"1\",\"message\":\"Question added\"}");
        click(recorded, R.id.txtAddQuestion);
        JSONObject add = sent("Addquestion");
        assertEquals("Who is there", add.getString("que"));
        // An answer holding a comma stays one array element, so the answers are not joined into a
        // single comma-separated string.
        assertEquals("[\"Good boy\",\"Me, Rex\"]", add.getJSONArray("ans").toString());
        // Adding returns to recording a new question and clears names.
        assertEquals(RecordingQuestionActivity.class.getName(), started(recorded).getComponent().getClassName());
        assertTrue(AppConstants.names.isEmpty());
    }

    @Test
    public void recordingPlaysAgainAfterAPauseWithoutTheSessionInTheLogAndIsReleasedOnLeaving() throws Exception {
        AppConstants.names.add("Good boy");
        // A file is placed in the folder and an answer in names, so the screen built without
        // intent extras has something to list and play.
        assertTrue(folder.mkdirs() && new File(folder, "PetCallerAUDIO_1_.mp3").createNewFile());
        DataSource played = DataSource.toDataSource(app, Uri.parse(new File(folder, "PetCallerAUDIO_1_.mp3").getAbsolutePath()));
        ShadowMediaPlayer.addMediaInfo(played, new ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityController<RecordedAnswerActivity> screen = Robolectric.buildActivity(RecordedAnswerActivity.class).setup();
        // Nothing logged under the tag First may contain the signed-in token tok.
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("First")) {
            assertFalse(log.msg, log.msg.contains("tok"));
        }
        MediaPlayer player = screen.get().mediaPlayer;
        // EMULATE makes calls made in the wrong player state fail as on a device instead of being
        // ignored, so the play, pause, play sequence passes only if every click drives the player
        // correctly.
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // The same button toggles: play, pause, then play again resumes the same player.
        click(screen.get(), R.id.imgPlayPause);
        assertTrue(player.isPlaying());
        click(screen.get(), R.id.imgPlayPause);
        assertFalse(player.isPlaying());
        click(screen.get(), R.id.imgPlayPause);
        assertTrue(player.isPlaying());
        screen.destroy();
        // Destroying the screen must release the player, which Robolectric reports as END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
