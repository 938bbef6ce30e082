/*
 * Robolectric tests for the screen that lists a question's answers. A Question parsed from JSON is
 * passed in the intent. A row plays its answer's audio from the mock server when it has an audio
 * file, and speaks the text when it does not. Deleting sends the whole question, with that answer
 * removed, to EditQuestion, and the list changes only on status 1. The tests also follow the media
 * player through asynchronous preparation, pause and replay, and check that destroying the screen
 * releases the player and shuts down text to speech.
 */
package com.nortevan.speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nortevan.model.Question;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

public class AnswerListActivityTest extends AppTestCase {


    private Intent answers() {
        signIn();
        // Two answers but only one audio file; in these tests only the first answer, Woof, plays
        // audio.
        Question question = new Gson().fromJson("{\"_id\":4,\"que\":\"Who is there\",\"ans\":[\"Woof\",\"It is me\"],"
                + "\"ansaudio\":[\"bark.amr\"]}", Question.class);
        return new Intent(app, AnswerListActivity.class).putExtra("AnswerData", question);
    }

    private AnswerListActivity open() {
        return start(AnswerListActivity.class, answers());
    }

    /** The first answer's audio, as the player reads it. */
    private DataSource bark() {
        // The URL the player is expected to read: the server base plus /uploads/user_files/ and
        // the file name.
        DataSource bark = DataSource.toDataSource(app, Uri.parse(server.url("/uploads/user_files/bark.amr").toString()));
        // Registers the source with Robolectric's player shadow, 1000 ms long with no preparation
        // delay, so the player accepts it.
        ShadowMediaPlayer.addMediaInfo(bark, new ShadowMediaPlayer.MediaInfo(1000, 0));
        return bark;
    }

    private static View row(ListView list, int position) {
        // Asks the adapter directly for a new row view at position, without a recycled view.
        return list.getAdapter().getView(position, null, list);
    }

    private static String spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    @Test
    public void playsOrSpeaksAnswersDeletesOneAndAddsMore() throws Exception {
        DataSource bark = bark();
        AnswerListActivity screen = open();
        assertEquals("Who is there", ((TextView) screen.findViewById(R.id.header_text)).getText().toString());
        ListView list = screen.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("It is me", ((TextView) row(list, 1).findViewById(R.id.txtQestion)).getText().toString());

        row(list, 0).findViewById(R.id.imgPlayPause).performClick();
        // Woof has audio, so its play button gives bark to the player.
        assertEquals(bark, shadowOf(screen.mediaPlayer).getDataSource());
        row(list, 1).findViewById(R.id.imgPlayPause).performClick();
        // "It is me" has no audio file, so it is spoken instead.
        assertEquals("It is me", spoken());

        reply("{\"status\":\"1\",\"message\":\"Question updated\"}");
        row(list, 0).findViewById(R.id.imgDelete).performClick();
        idle();
        JSONObject edit = sent("EditQuestion");
        assertEquals("4", edit.getString("que_id"));
        assertEquals("Who is there", edit.getString("que"));
        assertEquals("7", edit.getString("user_id"));
        // The request carries the full list of remaining answers, not the index that was deleted.
        assertEquals(new JSONArray("[\"It is me\"]").toString(), edit.getJSONArray("ans").toString());
        assertEquals(1, list.getAdapter().getCount());

        click(screen, R.id.imgAddAnswer);
        Intent more = started(screen);
        assertEquals(RecordingAnswerActivity.class.getName(), more.getComponent().getClassName());
        assertTrue(more.getBooleanExtra("IS_EDIT", false));
        assertEquals(Integer.valueOf(4), ((Question) more.getSerializableExtra("QUESTION_BEAN")).getId());
    }

    @Test
    public void remainingAnswerIsSpokenNotPlayedWithTheDeletedAnswersAudio() throws Exception {
        AnswerListActivity screen = open();
        ListView list = screen.findViewById(R.id.list);
        reply("{\"status\":\"1\",\"message\":\"Question updated\"}");
        row(list, 0).findViewById(R.id.imgDelete).performClick();
        idle();
        sent("EditQuestion");

        // After the delete, "It is me" is at row 0 and is still spoken, so the deleted answer's
        // audio is not used for it.
        row(list, 0).findViewById(R.id.imgPlayPause).performClick();
        assertEquals("It is me", spoken());
    }

    @Test
    public void answerAudioLoadsOffTheUiThreadAndPlaysAgainAfterAPause() throws Exception {
        bark();
        AnswerListActivity screen = open();
        MediaPlayer player = screen.mediaPlayer;
        // EMULATE makes the shadow follow MediaPlayer's state rules as a device would, so a call
        // made in the wrong order shows up in the state checks.
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        View play = row(screen.findViewById(R.id.list), 0).findViewById(R.id.imgPlayPause);
        play.performClick();
        // Still PREPARING right after the click: preparation is asynchronous and completes only
        // when the looper is idled.
        assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(player).getState());
        idle();
        assertTrue(player.isPlaying());
        play.performClick();
        assertFalse(player.isPlaying());
        // A third click after the pause plays again once the looper is idled.
        play.performClick();
        idle();
        assertTrue(player.isPlaying());
    }

    @Test
    public void answerStaysListedWhenTheServerRefusesTheDelete() throws Exception {
        AnswerListActivity screen = open();
        ListView list = screen.findViewById(R.id.list);
        // Status 0: the server's message is shown as a toast and the answer stays at row 0.
        reply("{\"status\":\"0\",\"message\":\"Question not found\"}");
        row(list, 0).findViewById(R.id.imgDelete).performClick();
        idle();
        sent("EditQuestion");
        assertEquals("Question not found", toast());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Woof", ((TextView) row(list, 0).findViewById(R.id.txtQestion)).getText().toString());
    }

    @Test
    public void leavingReleasesThePlayerAndTheSpeechEngine() {
        ActivityController<AnswerListActivity> screen = Robolectric.buildActivity(AnswerListActivity.class, answers()).setup();
        MediaPlayer player = screen.get().mediaPlayer;
        // destroy runs the full teardown; END is the player's state after release.
        screen.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
    }
}
