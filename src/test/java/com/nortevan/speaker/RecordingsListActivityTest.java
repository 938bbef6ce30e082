/*
 * Checks the recordings screen's two tabs. The siri tab lists questions from GetMyQuestion, and
 * the audio tab lists recorded phrases from GetMyRecords. The add button opens the recorder that
 * matches the tab shown. Every tab switch fetches again, so a reply is queued before each switch.
 */
package com.nortevan.speaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nortevan.model.Question;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Questions (siri) and recorded phrases (audio) in two tabs. */
public class RecordingsListActivityTest extends AppTestCase {

    /**
     * A successful reply with an empty data list, for a tab that should show nothing.
     */
    private static final String NONE = "{\"status\":\"1\",\"message\":\"Recordings\",\"data\":[]}";

    private static String text(ListView list, int position) {
        // Builds the row at position with no recycled view and reads its text, so the list need
        // not be laid out.
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    @Test
    public void showsQuestionsAndPhrasesPlaysAPhraseAndAddsToTheShownTab() throws Exception {
        signIn();
        reply("{\"status\":\"1\",\"message\":\"Questions\",\"data\":[{\"_id\":4,\"que\":\"Who is there\",\"ans\":[\"Me\"],\"ansaudio\":[]}]}");
        RecordingsListActivity screen = start(RecordingsListActivity.class);
        // Opening the screen loads the siri tab first, sending the signed-in token.
        assertEquals("tok", sent("GetMyQuestion").getString("token"));
        ListView siri = screen.findViewById(R.id.siri_list);
        assertEquals(View.VISIBLE, siri.getVisibility());
        assertEquals("Who is there", text(siri, 0));
        shadowOf(siri).performItemClick(0);
        Intent answers = started(screen);
        assertEquals(AnswerListActivity.class.getName(), answers.getComponent().getClassName());
        // The clicked question is passed whole as AnswerData, keeping its id 4.
        assertEquals(Integer.valueOf(4), ((Question) answers.getSerializableExtra("AnswerData")).getId());

        reply("{\"status\":\"1\",\"message\":\"Recordings\",\"data\":[{\"_id\":9,\"rclip\":\"clip9.mp3\",\"rtext\":\"Sit down\"}]}");
        click(screen, R.id.audio);
        assertEquals("7", sent("GetMyRecords").getString("user_id"));
        ListView audio = screen.findViewById(R.id.audio_list);
        assertEquals(View.GONE, siri.getVisibility());
        assertEquals(View.VISIBLE, audio.getVisibility());
        assertEquals("Sit down", text(audio, 0));
        // Phrase clips are played from uploads/user_files on the app's server, under the rclip
        // name.
        String clipUrl = server.url("/uploads/user_files/clip9.mp3").toString();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clipUrl), new ShadowMediaPlayer.MediaInfo(1000, 0));
        final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // The create listener captures the player that the item click makes, which the test has no
        // other handle on.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
        shadowOf(audio).performItemClick(0);
        assertEquals(DataSource.toDataSource(clipUrl), player[0].getDataSource());

        click(screen, R.id.imgAddQuestion);
        assertEquals(RecordingPhrasesActivity.class.getName(), started(screen).getComponent().getClassName());
        // Switching back to siri fetches again, and with siri shown add opens the question
        // recorder instead.
        reply(NONE);
        click(screen, R.id.siri);
        sent("GetMyQuestion");
        click(screen, R.id.imgAddQuestion);
        assertEquals(RecordingQuestionActivity.class.getName(), started(screen).getComponent().getClassName());
    }

    @Test
    public void emptyAudioTabTogglesSearchModeAndShowsItsHelp() throws Exception {
        signIn();
        reply(NONE);
        RecordingsListActivity screen = start(RecordingsListActivity.class,
                new Intent(app, RecordingsListActivity.class).putExtra("selectedTab", 2));
        sent("GetMyRecords");
        assertEquals(View.GONE, screen.findViewById(R.id.audio_list).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.text_no_recordings).getVisibility());

        reply("{\"status\":\"1\",\"message\":\"Your pet now answers from your recorded phrases\"}");
        click(screen, R.id.toggleButton1);
        // The toggle sets search_by 2 through EditSettings, and the server's message is shown as
        // it is.
        assertEquals("2", sent("EditSettings").getString("search_by"));
        assertEquals("Your pet now answers from your recorded phrases", toast());

        click(screen, R.id.iv_help);
        assertEquals(HelpActivity.class.getName(), started(screen).getComponent().getClassName());
        // Help for this tab is the single image help5.
        assertEquals(Collections.singletonList(R.drawable.help5), HelpActivity.helpImages);
    }

    @Test
    public void questionsTabRefusesASixthQuestionWithoutLicence() throws Exception {
        signIn();
        // Five questions are already loaded, so adding a sixth must be refused.
        reply(fiveQuestions());
        RecordingsListActivity screen = start(RecordingsListActivity.class);
        sent("GetMyQuestion");
        assertAddRefused(screen);
    }
}
