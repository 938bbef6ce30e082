/*
 * Covers the question list screen, which requests the user's questions on start and shows them in
 * a ListView. It speaks a question through text-to-speech, opens its answers, and deletes a
 * question and reloads. It also toggles the search mode, limits adding without a licence, and
 * keeps the session token out of its log. open signs in, sets up the list answer and checks the
 * GetMyQuestion request, so each test starts from a loaded list.
 */
package com.nortevan.speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nortevan.model.Question;
import com.nortevan.utils.PrefsHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;

public class QuestionListActivityTest extends AppTestCase {

    /**
     * Two questions: id 11 with two answers and id 12 with none; the first is used for speaking
     * and opening, the second for deleting.
     */
    private static final String TWO = "{\"status\":\"1\",\"message\":\"Questions\",\"data\":["
            + "{\"_id\":11,\"que\":\"Who is a good boy\",\"ans\":[\"Me\",\"Rex\"],\"ansaudio\":[]},"
            + "{\"_id\":12,\"que\":\"Want a walk\",\"ans\":[],\"ansaudio\":[]}]}";

    private QuestionListActivity open(String questions) throws Exception {
        signIn();
        reply(questions);
        QuestionListActivity screen = start(QuestionListActivity.class);
        JSONObject sent = sent("GetMyQuestion");
        assertEquals("7", sent.getString("user_id"));
        assertEquals("tok", sent.getString("token"));
        return screen;
    }

    /**
     * Builds a new row view from the adapter for the given position rather than reading one laid
     * out on screen.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void listsSpeaksOpensAndDeletesQuestions() throws Exception {
        QuestionListActivity screen = open(TWO);
        ListView list = screen.findViewById(R.id.list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.text_no_recordings).getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("Who is a good boy", ((TextView) first.findViewById(R.id.txtQestion)).getText().toString());
        // The count comes from the length of the ans array, two here.
        assertEquals("2 Answers", ((TextView) first.findViewById(R.id.txtAnsNo)).getText().toString());

        first.findViewById(R.id.imgPlayPause).performClick();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals("Who is a good boy", shadowOf(tts).getLastSpokenText());

        first.findViewById(R.id.LnSwipe).performClick();
        Intent answers = started(screen);
        assertEquals(AnswerListActivity.class.getName(), answers.getComponent().getClassName());
        // The whole question travels as a serializable extra named AnswerData.
        assertEquals(Integer.valueOf(11), ((Question) answers.getSerializableExtra("AnswerData")).getId());

        reply("{\"status\":\"1\",\"message\":\"Question deleted\"}");
        // Deleting triggers a reload, so the reload's answer comes second, and an empty list hides
        // the ListView and shows the empty-state text.
        reply("{\"status\":\"1\",\"message\":\"Questions\",\"data\":[]}");
        row(list, 1).findViewById(R.id.imgDelet).performClick();
        idle();
        JSONObject delete = sent("DeleteQuestion");
        assertEquals("12", delete.getString("que_id"));
        assertEquals("tok", delete.getString("token"));
        sent("GetMyQuestion");
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.text_no_recordings).getVisibility());
    }

    @Test
    public void searchModeToggleSendsEditSettings() throws Exception {
        QuestionListActivity screen = open(TWO);
        reply("{\"status\":\"1\",\"message\":\"Your pet now answers from your recorded phrases\"}");
        click(screen, R.id.toggleButton1);
        // Each press flips the mode: the first press sends search_by 2, the next sends 1.
        assertEquals("2", sent("EditSettings").getString("search_by"));
        assertEquals("Your pet now answers from your recorded phrases", toast());

        reply("{\"status\":\"1\",\"message\":\"Your pet now answers from your questions\"}");
        click(screen, R.id.toggleButton1);
        assertEquals("1", sent("EditSettings").getString("search_by"));
    }

    @Test
    public void addingIsLimitedToFiveQuestionsWithoutLicence() throws Exception {
        QuestionListActivity screen = open(fiveQuestions());

        // Adding is refused with five questions and no licence flag; after isLicenseUser is set to
        // Yes, the same button opens the recording screen.
        assertAddRefused(screen);

        PrefsHelper.putString(app, "isLicenseUser", "Yes");
        click(screen, R.id.imgAddQuestion);
        assertEquals(RecordingQuestionActivity.class.getName(), started(screen).getComponent().getClassName());
    }

    @Test
    public void sessionIsNotLoggedAndLeavingShutsTheSpeechEngineDown() throws Exception {
        signIn();
        reply(TWO);
        // Built through the controller, so the screen can be destroyed at the end.
        ActivityController<QuestionListActivity> screen = Robolectric.buildActivity(QuestionListActivity.class).setup();
        // Every log line under the tag First is checked for the token tok.
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("First")) {
            assertFalse(log.msg, log.msg.contains("tok"));
        }
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Destroying the screen must shut down the speech engine it created.
        screen.destroy();
        assertTrue(shadowOf(tts).isShutdown());
    }
}
