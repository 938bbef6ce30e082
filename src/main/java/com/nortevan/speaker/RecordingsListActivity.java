/*
 * Each onResume shows the current tab and fetches its list from the server, GetMyQuestion for siri
 * and GetMyRecords for audio. Every reply goes through request, which uses the endpoint name to
 * choose how to handle it. The reply fills either questions or clips, and the text rows built from
 * them in the same order. Tapping a siri row opens that question's answers; tapping an audio row
 * plays its clip. The toggle sends a search setting, and the add button limits unlicensed users to
 * five questions.
 */
package com.nortevan.speaker;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nortevan.api.ApiClient;
import com.nortevan.api.ResponseCallback;
import com.nortevan.dialogs.DialogHelper;
import com.nortevan.model.ClipEntry;
import com.nortevan.model.Question;
import com.nortevan.model.UserSession;
import com.nortevan.utils.AppConstants;
import com.nortevan.utils.AppUtils;
import com.nortevan.utils.PrefsHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's recordings in two tabs: siri (the questions) and audio (the recorded phrases).
 * "selectedTab" 2 opens the audio tab.
 */
public class RecordingsListActivity extends BaseActivity {

    @BindView(R.id.ImgBack)
    ImageView ImgBack;
    @BindView(R.id.header_text)
    TextView headerText;
    @BindView(R.id.ImgHome)
    ImageView ImgHome;
    @BindView(R.id.imgAddQuestion)
    ImageView imgAddQuestion;
    @BindView(R.id.toggleButton1)
    ToggleButton toggleButton1;
    @BindView(R.id.text_no_recordings)
    TextView text_no_recordings;
    @BindView(R.id.siri)
    TextView siri;
    @BindView(R.id.audio)
    TextView audio;
    @BindView(R.id.siri_list)
    ListView siri_list;
    @BindView(R.id.audio_list)
    ListView audio_list;

    /**
     * 1 means siri and 2 means audio; the checks compare only against 2, so any other value
     * requests and adds as siri.
     */
    private int selectedTab = 1;
    /**
     * Supplies user_id and token to every request through sessionParams.
     */
    private UserSession loginData;
    /**
     * Replaced as a whole on each reply; row i in the list view is element i here.
     */
    private List<Question> questions = new ArrayList<>();
    private List<ClipEntry> clips = new ArrayList<>();
    private MediaPlayer mediaPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recordings_list);
        ButterKnife.bind(this);
        // With no extra the screen opens on siri.
        selectedTab = getIntent().getIntExtra("selectedTab", 1);
        // Read once per creation from the stored LoginDta JSON; logout clears that preference.
        loginData = new Gson().fromJson(PrefsHelper.getString(this, "LoginDta"), UserSession.class);

        // Checked sends search_by "2" and unchecked sends "1"; the reply only shows its message.
        toggleButton1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // checkConnection only warns; the request is sent only when a network is actually
                // connected.
                AppUtils.checkConnection(RecordingsListActivity.this);
                if (AppUtils.isNetworkAvailable(RecordingsListActivity.this)) {
                    HashMap<String, String> params = sessionParams();
                    params.put("search_by", isChecked ? "2" : "1");
                    request("EditSettings", params);
                }
            }
        });
        siri_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes questions because the rows were built from it in order.
                startActivity(new Intent(RecordingsListActivity.this, AnswerListActivity.class).putExtra("AnswerData", questions.get(position)));
            }
        });
        audio_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes clips, in the same order the audio rows were built.
                playClip(clips.get(position));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-running showTab on each resume refreshes the list after returning from the add
        // screens.
        showTab(selectedTab);
    }

    @Override
    protected void onDestroy() {
        // Releases any clip still loaded when the screen goes away.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    @OnClick({R.id.ImgBack, R.id.ImgHome, R.id.imgAddQuestion, R.id.siri, R.id.audio, R.id.iv_help})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.ImgBack:
                onBackPressed();
                break;
            case R.id.ImgHome:
                intent = new Intent(this, HomeActivity.class);
                // NEW_TASK with CLEAR_TASK leaves Home as the only screen in the task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            case R.id.imgAddQuestion:
                // On the siri tab, a user whose isLicenseUser is not "Yes" (ignoring case) is
                // stopped at five questions: with 4 the add screen opens, with 5 the alert shows
                // instead. The audio tab has no limit.
                if (selectedTab != 2 && !PrefsHelper.getString(this, "isLicenseUser").equalsIgnoreCase("Yes") && questions.size() >= 5) {
                    DialogHelper.showAlert(this, getString(R.string.app_name), R.string.questing_message, null);
                    break;
                }
                // The shared answer state is cleared so the new recording flow starts empty.
                AppConstants.selectedName = "";
                AppConstants.names.clear();
                startActivity(new Intent(this, selectedTab == 2 ? RecordingPhrasesActivity.class : RecordingQuestionActivity.class));
                break;
            case R.id.siri:
                showTab(1);
                break;
            case R.id.audio:
                showTab(2);
                break;
            case R.id.iv_help:
                // A new single-image list replaces whatever was set before: help5 for audio and
                // help4 for siri. Since callFrom is not SplashActivity, HelpActivity only closes
                // when left.
                HelpActivity.helpImages = new ArrayList<>();
                HelpActivity.helpImages.add(selectedTab == 2 ? R.drawable.help5 : R.drawable.help4);
                startActivity(new Intent(this, HelpActivity.class).putExtra("callFrom", "RecordingsListActivity"));
                break;
        }
    }

    /**
     * Returns a fresh map on each call, so callers can add keys without affecting later requests.
     */
    private HashMap<String, String> sessionParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", loginData.getUserId());
        params.put("token", loginData.getToken());
        return params;
    }

    /**
     * Both lists and the empty text stay hidden until a reply arrives, and remain hidden when
     * offline.
     */
    private void showTab(int tab) {
        selectedTab = tab;
        siri.setSelected(tab == 1);
        audio.setSelected(tab == 2);
        siri_list.setVisibility(View.GONE);
        audio_list.setVisibility(View.GONE);
        text_no_recordings.setVisibility(View.GONE);
        AppUtils.checkConnection(this);
        if (AppUtils.isNetworkAvailable(this)) {
            request(tab == 2 ? "GetMyRecords" : "GetMyQuestion", sessionParams());
        }
    }

    /**
     * An empty list hides itself and shows the no-recordings text instead.
     */
    private void showList(ListView list, List<String> rows) {
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setVisibility(rows.isEmpty() ? View.GONE : View.VISIBLE);
        text_no_recordings.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Any earlier player is released first, so only one clip plays at a time.
     */
    private void playClip(ClipEntry clip) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Routed through ApiClient.resolve, so the speaker.server override also applies to
            // playback.
            mediaPlayer.setDataSource(ApiClient.resolve("https://app.example/uploads/user_files/" + clip.getClip()));
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException | RuntimeException e) {
            Toast.makeText(this, R.string.error_set_uri_correct, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * name is both the endpoint and the key that decides how the reply is handled below.
     */
    private void request(final String name, HashMap<String, String> params) {
        new ApiClient().sendRequest(this, params, "https://app.example/index.php/Userapinew_jp/" + name, new ResponseCallback<Response>() {
            @Override
            public void onResponse(boolean success, Response response) {
                // On failure the response is null, so handling stops here.
                if (!success) {
                    Toast.makeText(RecordingsListActivity.this, R.string.bad_server_response, Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // The body can be read only once, so it is parsed a single time.
                    JSONObject result = new JSONObject(response.body().string());
                    String status = result.getString("status");
                    // Status "2" or "5" ends the session; only "5" shows the server's message
                    // first.
                    if (status.equals("2") || status.equals("5")) {
                        if (status.equals("5")) {
                            Toast.makeText(RecordingsListActivity.this, result.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                        AppUtils.logout(RecordingsListActivity.this);
                    } else if (!status.equals("1") || name.equals("EditSettings")) {
                        Toast.makeText(RecordingsListActivity.this, result.getString("message"), Toast.LENGTH_SHORT).show();
                    } else if (name.equals("GetMyQuestion")) {
                        // questions is replaced before the rows are built, so later item clicks
                        // use the new data.
                        questions = new Gson().fromJson(result.getString("data"), new TypeToken<List<Question>>() {
                        }.getType());
                        List<String> rows = new ArrayList<>();
                        for (Question question : questions) {
                            rows.add(question.getQuestion());
                        }
                        showList(siri_list, rows);
                    } else {
                        clips = new Gson().fromJson(result.getString("data"), new TypeToken<List<ClipEntry>>() {
                        }.getType());
                        List<String> rows = new ArrayList<>();
                        for (ClipEntry clip : clips) {
                            rows.add(clip.getText());
                        }
                        showList(audio_list, rows);
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
