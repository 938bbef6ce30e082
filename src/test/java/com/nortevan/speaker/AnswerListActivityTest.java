package com.nortevan.speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nortevan.model.Question;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

public class AnswerListActivityTest extends AppTestCase {


    private AnswerListActivity open() {
        signIn();
        Question question = new Gson().fromJson("{\"_id\":4,\"que\":\"Who is there\",\"ans\":[\"Woof\",\"It is me\"],"
                + "\"ansaudio\":[\"bark.amr\"]}", Question.class);
        return start(AnswerListActivity.class, new Intent(app, AnswerListActivity.class).putExtra("AnswerData", question));
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    @Test
    public void playsOrSpeaksAnswersDeletesOneAndAddsMore() throws Exception {
        String audio = server.url("/uploads/user_files/bark.amr").toString();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(audio)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        AnswerListActivity screen = open();
        assertEquals("Who is there", ((TextView) screen.findViewById(R.id.header_text)).getText().toString());
        ListView list = screen.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("It is me", ((TextView) row(list, 1).findViewById(R.id.txtQestion)).getText().toString());

        row(list, 0).findViewById(R.id.imgPlayPause).performClick();
        assertEquals(DataSource.toDataSource(app, Uri.parse(audio)), shadowOf(screen.mediaPlayer).getDataSource());
        row(list, 1).findViewById(R.id.imgPlayPause).performClick();
        assertEquals("It is me", spoken());

        reply("{\"status\":\"1\",\"message\":\"Question updated\"}");
        row(list, 0).findViewById(R.id.imgDelete).performClick();
        idle();
        JSONObject edit = sent("EditQuestion");
        assertEquals("4", edit.getString("que_id"));
        assertEquals("Who is there", edit.getString("que"));
        assertEquals("7", edit.getString("user_id"));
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

        row(list, 0).findViewById(R.id.imgPlayPause).performClick();
        assertEquals("It is me", spoken());
    }
}
