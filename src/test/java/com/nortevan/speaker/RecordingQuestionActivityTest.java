/*
 * Records a question by voice and adds it. The microphone starts ACTION_RECOGNIZE_SPEECH, and the
 * result is fed back with two candidates. The next screen shows the first candidate and sends it
 * in Addquestion with the signed-in user_id and token.
 */
package com.nortevan.speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

public class RecordingQuestionActivityTest extends AppTestCase {

    @Test
    public void spokenQuestionIsShownAndAdded() throws Exception {
        signIn();
        RecordingQuestionActivity recording = start(RecordingQuestionActivity.class);
        click(recording, R.id.imgMicrophone);
        Intent speech = started(recording);
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());

        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("Who is a good boy", "Who is a good toy")));
        shadowOf(recording).receiveResult(speech, Activity.RESULT_OK, result);
        // A recognizer result finishes the recording screen and starts the question screen.
        assertTrue(recording.isFinishing());
        Intent next = started(recording);
        assertEquals(RecordedQuestionActivity.class.getName(), next.getComponent().getClassName());

        RecordedQuestionActivity recorded = start(RecordedQuestionActivity.class, next);
        assertEquals("Who is a good boy", ((TextView) recorded.findViewById(R.id.txtQuestion)).getText().toString());
        // The reply is queued before the click, since txtPetResponse sends Addquestion and then
        // finishes the screen.
        reply("{\"status\":\"1\",\"message\":\"Question added\"}");
        click(recorded, R.id.txtPetResponse);
        JSONObject sent = sent("Addquestion");
        assertEquals("Who is a good boy", sent.getString("que"));
        assertEquals("7", sent.getString("user_id"));
        assertEquals("tok", sent.getString("token"));
        assertTrue(recorded.isFinishing());
    }
}
