/*
 * Runs a home screen that shows the selected pet's picture, lets the user change music volume with
 * a seek bar or the hardware volume keys, and plays spoken answers to questions. onCreate binds
 * the views through ButterKnife, loads a banner ad, matches the seek bar to the music stream and
 * starts TextToSpeech. Each onResume reads the saved session from preferences and calls loadPets,
 * whose callback fills petList and loads one pet's image into imgHome. A speech recognition result
 * that arrives with request code 1 is sent with the session's user id and token to searchQuestion,
 * which shows the answer text and then either streams an audio file through mediaPlayer or reads
 * the text aloud. onDestroy shuts down the speech engine and releases the player.
 */
package com.nortevan.speaker;

import okhttp3.Response;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.nortevan.api.ApiClient;
import com.nortevan.api.ResponseCallback;
import com.nortevan.model.UserProfile;
import com.nortevan.model.UserSession;
import com.nortevan.utils.AppConstants;
import com.nortevan.utils.AppUtils;
import com.nortevan.utils.Logger;
import com.nortevan.utils.PrefsHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class HomeActivityBackup extends BaseActivity {
    @BindView(R.id.imgHome)
    ImageView imgHome;
    @BindView(R.id.customSeekBar)
    SeekBar customSeekBar;
    @BindView(R.id.imgSwipe)
    ImageView imgSwipe;
    @BindView(R.id.imgMicrophone)
    ImageView imgMicrophone;
    @BindView(R.id.imgMenu)
    ImageView imgMenu;
    @BindView(R.id.txtSearchText)
    TextView txtSearchText;
    /**
     * Set to the activity in onCreate and used by the network callbacks, Toasts, Glide and
     * Intents.
     */
    private Context context;
    /**
     * Session parsed from preferences on every onResume; its user id and token go into every
     * request this screen sends.
     */
    private UserSession loginData;
    /**
     * Replaced on each successful pet response; AppConstants.selectedIndex picks which entry's
     * image is shown.
     */
    private List<UserProfile> petList;
    private TextToSpeech textToSpeech;
    private AudioManager audioManager;
    private AdView adView;
    /**
     * At most one player is kept: searchQuestion releases the previous one before creating
     * another, and onDestroy releases the last one.
     */
    private MediaPlayer mediaPlayer;

    /**
     * QUEUE_FLUSH drops anything still being spoken, so a new answer replaces the old one.
     * Lollipop and later take the four-argument form with a null utterance id; older versions take
     * the three-argument form. textToSpeech must already exist, which holds once onCreate has
     * called initTextToSpeech.
     */
    private void speak(String s) {
        Logger.info("__________ Speaking... Start..... Text : " + s);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textToSpeech.speak(s, TextToSpeech.QUEUE_FLUSH, null, null);
        } else {
            textToSpeech.speak(s, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);
        // Status bar colouring exists only from Lollipop on. The translucent flag is cleared and
        // system bar backgrounds are enabled so that setStatusBarColor takes effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.Black));
        }
        context = this;
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The bar's range is the music stream's own volume steps, so positions map one to one onto
        // volume levels. For example, a stream with 15 steps gives positions 0 to 15, and the
        // thumb starts at the current volume.
        customSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        customSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        customSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Keeps the last reported position so the volume is written once, when the drag ends,
            // rather than on every change.
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                progress = progressValue;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // FLAG_PLAY_SOUND plays a short tone at the new level so the user hears the result
                // of the drag.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_PLAY_SOUND);
            }
        });
        initTextToSpeech();

    }

    @Override
    protected void onDestroy() {
        // The engine is stopped before shutdown so that speech still in progress ends before its
        // resources are freed.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        // stop is called only while playing; release then frees the player, and nulling the field
        // leaves no released player behind.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both volume keys are consumed by returning true, and each press moves the music stream
        // one step with the system volume panel shown. Every other key falls through to the
        // default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC
                        , AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);

                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC
                        , AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info("__________ Call onResume..............");
        // The session is read again on every resume, so the pet image is refreshed each time the
        // screen returns. Any exception, including one from a missing or unreadable session, is
        // printed and swallowed, and no request is sent.
        try {
            String loginDta = PrefsHelper.getString(this, "LoginDta");
            // Logs only whether session data exists, never its contents.
            Log.e("First", "Login Data ::" + (loginDta == null ? "none" : "present"));
            loginData = new com.google.gson.Gson().fromJson(loginDta, UserSession.class);

            // A request is sent only when isNetworkAvailable reports a connection.
            AppUtils.checkConnection(this);
            if (AppUtils.isNetworkAvailable(HomeActivityBackup.this)) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("user_id", loginData.getUserId());
                hashMap.put("token", loginData.getToken());
                loadPets(hashMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts user_id and token with sendDataRequest. The callback acts only on a successful call
     * with HTTP 200, and branches on the JSON status field: 1 loads the pet list and image, 2 logs
     * out, and 5 shows the server message and then logs out. Any other status, any other HTTP code
     * or a failed call changes nothing on screen.
     */
    private void loadPets(HashMap<String, String> hashMap) {
        ApiClient apiClient = new ApiClient();
        apiClient.sendDataRequest(context, hashMap, "https://app.example/index.php/Userapinew_jp/GetMyPets", new ResponseCallback<Response>() {
            @Override
            public void onResponse(boolean success, Response response) {
                if (success) {
                    try {
                        Logger.error("Data Code :" + response.code() + " Message " + response.message());
                        if (response.code() == 200) {
                            // The body stream is read once into a string; it is logged and then
                            // parsed from that copy.
                            String jsonData = response.body().string();
                            Logger.error("Response Data :" + jsonData);
                            try {
                                JSONObject jsonObject = new JSONObject(jsonData);
                                if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                                    com.google.gson.Gson converter = new com.google.gson.Gson();
                                    // An anonymous TypeToken subclass keeps the generic
                                    // List<UserProfile> type, so Gson builds UserProfile elements
                                    // instead of plain maps.
                                    Type type = new com.google.gson.reflect.TypeToken<List<UserProfile>>() {
                                    }.getType();
                                    // getString returns the text of the data value, which Gson
                                    // then parses as a JSON array of profiles.
                                    petList = converter.fromJson(jsonObject.getString("data"), type);
                                    Logger.debug("_____________ petesDatas : " + petList.size());
                                    Logger.debug("_____________ HEIGHT : " + AppUtils.getScreenHeight(context) + "  WIDTH : " + AppUtils.getScreenWidth(context));
                                    // Shows the profile image of the pet at
                                    // AppConstants.selectedIndex. If that index is past the end of
                                    // the list, get throws and the inner catch leaves the image
                                    // unchanged. The placeholder shows until loading finishes,
                                    // thumbnail(0.1f) first shows a tenth-size version, and SOURCE
                                    // caches the original download on disk.
                                    Glide.with(context).load(ApiClient.resolve("https://app.example/uploads/user_files/" + petList.get(AppConstants.selectedIndex).getProfileImage()))
                                            .placeholder(R.drawable.pet_second)
                                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                                            .thumbnail(0.1f)
                                            .into(imgHome);
                                } else if (jsonObject.getString("status").equalsIgnoreCase("2")) {
                                    AppUtils.logout(HomeActivityBackup.this);
                                } else if (jsonObject.getString("status").equalsIgnoreCase("5")) {
                                    Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                    AppUtils.logout(HomeActivityBackup.this);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * The engine starts asynchronously, so the language can only be set in onInit. When setup
     * fails, or US English is missing or unsupported, this is only logged and no other language is
     * chosen.
     */
    private void initTextToSpeech() {
        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int result) {
                if (result == TextToSpeech.SUCCESS) {
                    Logger.info("______________ initializeVoiceControl ________________");
                    int languageStatus = textToSpeech.setLanguage(Locale.US);
                    if (languageStatus == TextToSpeech.LANG_MISSING_DATA || languageStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Logger.info("______________ ==> This Language is not supported ________________");
                    }
                }
            }
        });
    }

    /**
     * Every tap first hides the answer text. imgSwipe opens ProfileActivity, and imgMenu opens
     * HomeMenuActivity with a fade transition.
     */
    @OnClick({R.id.imgMenu, R.id.imgSwipe, R.id.imgMicrophone, R.id.txtSearchText})
    public void onClick(View view) {
        txtSearchText.setVisibility(View.GONE);
        switch (view.getId()) {
            case R.id.imgSwipe:
                Logger.debug("_________________ :: Constants.SelectedProfile : " + AppConstants.selectedIndex);
                startActivity(new Intent(context, ProfileActivity.class));
                break;
            case R.id.imgMicrophone:
                break;
            case R.id.imgMenu:
                startActivity(new Intent(context, HomeMenuActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.txtSearchText:
                txtSearchText.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Sends the question with sendRequest and handles the reply. With HTTP 200 and status 1, it
     * shows the answer and plays or speaks it. Status 2 logs out, 5 shows the message and logs
     * out, and any other status shows the message. A non-200 code shows the HTTP message, and a
     * failed call shows bad_server_response.
     */
    private void searchQuestion(HashMap<String, String> hashMap) {
        ApiClient apiClient = new ApiClient();
        apiClient.sendRequest(context, hashMap, "https://app.example/index.php/Userapinew_jp/SearchQuestion", new ResponseCallback<Response>() {
            @Override
            public void onResponse(boolean success, Response response) {
                if (success) {
                    try {
                        Logger.error("Data Code :" + response.code() + " Message " + response.message());
                        if (response.code() == 200) {
                            String jsonData = response.body().string();
                            Logger.error("Response Data :" + jsonData);
                            try {
                                JSONObject jsonObject = new JSONObject(jsonData);
                                if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                                    try {
                                        String messageData = jsonObject.getString("data");
                                        // The previous player is released before it is replaced,
                                        // so an earlier answer stops and its resources are freed.
                                        if (mediaPlayer != null) {
                                            mediaPlayer.release();
                                        }
                                        mediaPlayer = new MediaPlayer();
                                        // The answer text is shown only when it is non-empty;
                                        // otherwise txtSearchText keeps the hidden state set by
                                        // onClick.
                                        if (!messageData.isEmpty()) {
                                            txtSearchText.setVisibility(View.VISIBLE);
                                            txtSearchText.setText(messageData);
                                        }

                                        if (jsonObject.has("audio")) {
                                            try {
                                                String audioUrl = jsonObject.getString("audio");
                                                // Playing on STREAM_MUSIC puts the answer under the
                                                // same volume that the seek bar and the volume keys
                                                // control.
                                                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                                AppUtils.log("###Play URL##", "https://app.example/uploads/user_files/" + audioUrl);
                                                mediaPlayer.setDataSource(ApiClient.resolve("https://app.example/uploads/user_files/" + audioUrl));
                                                // Playback starts only in onPrepared, because
                                                // prepareAsync returns before the stream is ready.
                                                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                                    @Override
                                                    public void onPrepared(MediaPlayer mp) {
                                                        mp.start();
                                                    }
                                                });
                                                // Buffering runs asynchronously so the network read
                                                // does not block the main thread. A setup exception
                                                // is printed, and then neither the audio nor the
                                                // text is played.
                                                mediaPlayer.prepareAsync();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else if (!messageData.isEmpty()) {
                                            speak(messageData);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (jsonObject.getString("status").equalsIgnoreCase("2")) {
                                    AppUtils.logout(HomeActivityBackup.this);
                                } else if (jsonObject.getString("status").equalsIgnoreCase("5")) {
                                    Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                    AppUtils.logout(HomeActivityBackup.this);
                                } else {
                                    Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(context, R.string.bad_server_response, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Handles request code 1 only, and only with RESULT_OK and non-null data. The first entry of
     * EXTRA_RESULTS, the recognizer's top match, is sent as "que" together with the user id and
     * token from the loginData set by an earlier onResume.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    Logger.error("### onActivityResult ::  RESULT_SPEECH : " + results);
                    AppUtils.checkConnection(this);
                    if (AppUtils.isNetworkAvailable(HomeActivityBackup.this)) {
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("user_id", loginData.getUserId());
                        hashMap.put("token", loginData.getToken());
                        hashMap.put("que", results.get(0));
                        searchQuestion(hashMap);
                    }
                }
                break;
        }
    }
}
