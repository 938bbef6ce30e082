/*
 * Lets a signed-in user ask a spoken question and hear the answer, shows the selected pet's
 * profile image, and runs a live microphone-to-speaker loopback. Each onResume parses the saved
 * session into loginData and requests the pet list. The user id and token from that session also
 * go into the search query sent once speech recognition returns to onActivityResult. A status "1"
 * search reply shows its text in txtSearchText and either streams an uploaded audio file through a
 * MediaPlayer or speaks the text with the TextToSpeech engine created in onCreate. A background
 * VoiceLoopTask copies recorded PCM into an AudioTrack until the UI thread clears its volatile
 * recording flag, and the vertical seek bar and the volume keys both set and mirror the music
 * stream volume.
 */
package com.nortevan.speaker;

import okhttp3.Response;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.nortevan.GoatApplication;
import com.nortevan.api.ApiClient;
import com.nortevan.api.ResponseCallback;
import com.nortevan.model.UserProfile;
import com.nortevan.model.UserSession;
import com.nortevan.utils.AppConstants;
import com.nortevan.utils.AppUtils;
import com.nortevan.utils.Logger;
import com.nortevan.utils.PrefsHelper;
import com.nortevan.utils.VerticalSeekBar;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class HomeActivity extends BaseActivity {

    @BindView(R.id.imgSwipe)
    ImageView imgSwipe;
    @BindView(R.id.imgMenu)
    ImageView imgMenu;
    @BindView(R.id.imgHome)
    ImageView imgHome;
    @BindView(R.id.imgMicrophone)
    ImageView imgMicrophone;
    @BindView(R.id.customSeekBar)
    VerticalSeekBar customSeekBar;
    @BindView(R.id.imgMicrophoneActive)
    ImageView imgMicrophoneActive;
    @BindView(R.id.txtSearchText)
    TextView txtSearchText;

    /**
     * Holds the activity itself, assigned in onCreate; the network callbacks use it for toasts and
     * Glide.
     */
    private Context context;
    /**
     * Parsed again from the "LoginDta" preference on every onResume; its user id and token are
     * sent with both the pet list and the search requests.
     */
    private UserSession loginData;
    /**
     * Replaced as a whole by each successful pet list reply; AppConstants.selectedIndex picks the
     * entry whose image is shown.
     */
    private List<UserProfile> pets = new ArrayList<>();
    /**
     * Fetched in onCreate; the seek bar, the volume keys and onResume all read or change
     * STREAM_MUSIC through it.
     */
    private AudioManager audioManager;
    private boolean isFirstRun = true;
    private String defaultAudioUrl = "http://www.audio-sample.example/music/blind_willie.mp3";

    /**
     * Created in initTextToSpeech during onCreate; speak uses it for answers that come without an
     * audio file.
     */
    private TextToSpeech tts;
    /**
     * Holds at most one answer player at a time: each status "1" search reply releases the old one
     * and creates a new one, and onDestroy releases the last.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Spinner over the profile image, hidden when the image loads, fails to load, or is replaced
     * by the placeholder.
     */
    private ProgressBar progressBar;

    /**
     * The most recent loopback task, null until the microphone is first tapped; onClick reads its
     * recording flag to decide whether a tap stops the loop or starts a new one.
     */
    VoiceLoopTask voiceTask = null;

    private com.google.firebase.analytics.FirebaseAnalytics firebaseAnalytics;
    /**
     * Loaded with a single ad request in onCreate.
     */
    private AdView adView;

    /**
     * QUEUE_FLUSH drops anything still queued or speaking, so a new answer cuts off the previous
     * one. The four-argument speak exists from API 21, and older devices take the three-argument
     * form; both calls pass no parameters.
     */
    private void speak(String text) {
        Logger.info("__________ Speaking... Start..... Text : " + text);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
        } else {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    /**
     * Results are used only when response.code() is 200. Status "1" shows and plays the answer, "2"
     * handles an invalid session, "5" shows the message and then handles a restricted account, and
     * any other status shows the message toast. A failed call shows bad_server_response.
     */
    private void sendSearchQuery(HashMap<String, String> params) {
        // The reply arrives later in onResponse as a success flag plus the HTTP response. Each
        // nested try catches its own failures, so a bad reply only prints a stack trace and leaves
        // the screen as it was.
        ApiClient postRequest = new ApiClient();
        postRequest.sendRequest(context, params,
                        "https://app.voicepet.example/index.php/Userapinew_jp/SearchQuestion", new ResponseCallback<Response>() {
                    @Override
                    public void onResponse(boolean success, Response response) {
                        if (success) {
                            try {
                                Logger.error("Data Code :" + response.code() + " Message " + response.message());

                                if (response.code() == 200) {

                                    // string() consumes the body, so it is read once into data,
                                    // and both the log and the JSON parse use that copy.
                                    String data = response.body().string();
                                    Logger.error("Response Data :" + data);
                                    try {
                                        JSONObject dataObj = new JSONObject(data);
                                        // status is compared as text, case-insensitively. A reply
                                        // without a status field makes getString throw, which ends
                                        // in the catch below without any toast.
                                        String status = dataObj.getString("status");

                                        if (status.equalsIgnoreCase("1")) {
                                            try {
                                                String responseMsg = dataObj.getString("data");

                                                // The previous answer's player is released before
                                                // the next one takes its place.
                                                if (mediaPlayer != null) {
                                                    mediaPlayer.release();
                                                }
                                                // After a status "1" reply that has a data field,
                                                // mediaPlayer is a fresh, idle player whether or not
                                                // an audio file follows.
                                                mediaPlayer = new MediaPlayer();

                                                // An empty answer leaves the text view hidden,
                                                // because onClick hid it before the query started.
                                                if (!responseMsg.isEmpty()) {
                                                    txtSearchText.setVisibility(View.VISIBLE);
                                                    txtSearchText.setText(responseMsg);
                                                }

                                                // A server-side audio file takes precedence over speaking the text
                                                if (dataObj.has("audio")) {
                                                    try {
                                                        // The audio value is appended to the upload path.
                                                        // For example, "a.mp3" becomes
                                                        // .../uploads/user_files/a.mp3. The stream is
                                                        // prepared off the UI thread and starts when ready.
                                                        final String audioUrl = dataObj.getString("audio");
                                                        // STREAM_MUSIC is the stream the seek bar and volume
                                                        // keys control, so the slider also sets the volume
                                                        // of streamed answers. The stream type is set before
                                                        // the data source and prepare.
                                                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                                        AppUtils.log("###Play URL##", "https://app.voicepet.example/uploads/user_files/" + audioUrl);
                                                        // The full URL goes through ApiClient.resolve before
                                                        // it becomes the data source. If setDataSource
                                                        // throws, the catch below leaves the answer text on
                                                        // screen but plays nothing.
                                                        mediaPlayer.setDataSource(ApiClient.resolve("https://app.voicepet.example/uploads/user_files/" + audioUrl));
                                                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                                            @Override
                                                            public void onPrepared(MediaPlayer mp) {
                                                                mp.start();
                                                            }
                                                        });
                                                        mediaPlayer.prepareAsync();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    // Text is spoken only when the reply has no audio
                                                    // key, so an answer is never both streamed and
                                                    // spoken.
                                                    if (!responseMsg.isEmpty()) {
                                                        speak(responseMsg);
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else if (dataObj.getString("status")
                                                .equalsIgnoreCase("2")) {
                                            // Status "2" logs the user out without showing a
                                            // message.
                                            AppUtils.logout(HomeActivity.this);
                                        } else if (dataObj.getString("status")
                                                .equalsIgnoreCase("5")) {
                                            // Status "5" shows the server's message first, then
                                            // logs out.
                                            Toast.makeText(context, dataObj.getString("message"), Toast.LENGTH_SHORT).show();
                                            AppUtils.logout(HomeActivity.this);
                                        } else {
                                            Toast.makeText(context, dataObj.getString("message"), Toast.LENGTH_SHORT).show();

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // A non-200 code shows the HTTP reason phrase from the
                                    // response, not a server message.
                                    Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(context, R.string.bad_server_response, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });
    }

    /**
     * Request code 1 is the one imgHome uses when it starts the speech recognizer. Only the first,
     * most likely candidate in EXTRA_RESULTS is sent as "que", and a cancelled recognition or
     * other request codes send nothing.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    Logger.error("### onActivityResult ::  RESULT_SPEECH : " + result);

                    // The query is sent only when a network is available; offline, nothing is
                    // posted and no answer appears.
                    AppUtils.checkConnection(HomeActivity.this);
                    if (AppUtils.isNetworkAvailable(HomeActivity.this)) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        // Relies on loginData having been parsed in onResume, which runs before
                        // the user can tap the microphone icon.
                        params.put("user_id", loginData.getUserId());
                        params.put("token", loginData.getToken());
                        params.put("que", result.get(0));
                        sendSearchQuery(params);
                    }
                }
                break;
        }
    }

    /**
     * True for two seconds after a back press; a second press inside that window leaves the
     * screen.
     */
    boolean exitPending = false;

    @Override
    public void onBackPressed() {
        if (exitPending) {
            super.onBackPressed();
            return;
        }
        exitPending = true;
        Toast.makeText(context, getString(R.string.press_again_to_exit), Toast.LENGTH_SHORT).show();
        // For example, a press at 0 s shows the toast, a press at 1.5 s exits, while a press at
        // 2.5 s only shows the toast again because the delayed runnable has already reset the
        // flag.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                exitPending = false;
            }
        }, 2000);//2secs
    }

    /**
     * Every bound view hides the answer text first, so any tap clears the previous answer before
     * its own action runs.
     */
    @OnClick({R.id.imgHome, R.id.imgSwipe, R.id.imgMicrophone, R.id.iv_help, R.id.iv_bluetooth, R.id.tv_powered_by, R.id.imgMenu, R.id.txtSearchText})
    public void onClick(View v) {
        txtSearchText.setVisibility(View.GONE);
        Intent intent;
        switch (v.getId()) {
            case R.id.imgHome:
                // Starts the system recognizer in free-form mode; onActivityResult picks up the
                // result under request code 1. Devices without a recognizer throw
                // ActivityNotFoundException, which is turned into a message here.
                intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                try {
                    startActivityForResult(intent, 1);
                } catch (ActivityNotFoundException e) {
                    AppUtils.showMessage(getApplicationContext(), R.string.error_does_not_support);
                }
                break;

            case R.id.imgMicrophone:
                // Acts as a toggle. While the current task is still recording, clearing the flag
                // ends its loop and hides the pulse; otherwise a new task starts. A task that
                // stopped on an error has already cleared its flag, so the next tap starts a fresh
                // one.
                if (voiceTask != null) {
                    if (voiceTask.recording) {
                        voiceTask.recording = false;
                        imgMicrophoneActive.setVisibility(View.GONE);
                        imgMicrophoneActive.setAnimation(null);
                        return;
                    }
                }
                startVoiceLoop();
                imgMicrophoneActive.setVisibility(View.VISIBLE);
                Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.pulse);
                imgMicrophoneActive.startAnimation(myAnim);
                break;

            case R.id.imgSwipe:
                // selectedIndex is shared static state that loadPets also reads to pick which
                // pet's image to show.
                Logger.debug("_________________ :: Constants.SelectedProfile : " + AppConstants.selectedIndex);
                intent = new Intent(context, ProfileActivity.class);
                startActivity(intent);
                break;

            case R.id.imgMenu:
                intent = new Intent(context, HomeMenuActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;

            case R.id.iv_help:
                // HelpActivity receives its pages through the static helpImages list, which must
                // be assigned before the intent starts; this screen supplies a single page.
                ArrayList<Integer> helpImageList = new ArrayList<>();
                helpImageList.add(R.drawable.help1);
                HelpActivity.helpImages = helpImageList;
                intent = new Intent(this, HelpActivity.class);
                intent.putExtra("callFrom", "HomeActivity");
                startActivity(intent);
                break;

            case R.id.iv_bluetooth:
                // The dialog appears only while the stored value is empty. Writing "Clicked" right
                // afterwards keeps it from showing on later taps and later launches.
                if (PrefsHelper.getString(this, "bluethoothClick").equalsIgnoreCase("")) {
                    showBluetoothDialog();
                }

                PrefsHelper.putString(this, "bluethoothClick", "Clicked");
                break;

            case R.id.tv_powered_by:
                // Opens the address stored in the url string resource in whatever app handles
                // ACTION_VIEW.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url)));
                startActivity(browserIntent);
                break;

            case R.id.txtSearchText:
                txtSearchText.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Adds the is_japanese flag ("1" or "0") to the caller's map before posting it to the pet list
     * endpoint. Status "1" replaces pets and loads the selected pet's image into imgHome, statuses
     * "2" and "5" log out as the search does, and any other status is ignored.
     */
    private void loadPets(HashMap<String, String> postData) {
        postData.put("is_japanese", GoatApplication.isJapanese() ? "1" : "0");
        ApiClient postRequest = new ApiClient();
        postRequest.sendDataRequest(context, postData,
                "https://app.voicepet.example/index.php/Userapinew_jp/GetMyPets", new ResponseCallback<Response>() {
            @Override
            public void onResponse(boolean success, Response response) {
                if (success) {
                    try {
                        Logger.error("Data Code :" + response.code() + " Message " + response.message());
                        if (response.code() == 200) {
                            String data = response.body().string();
                            Logger.error("Response Data :" + data);

                            try {
                                JSONObject dataObj = new JSONObject(data);
                                String status = dataObj.getString("status");
                                if (status.equalsIgnoreCase("1")) {
                                    com.google.gson.Gson parser = new com.google.gson.Gson();
                                    // The anonymous TypeToken subclass keeps the generic
                                    // List<UserProfile> type at runtime, which Gson needs to build
                                    // UserProfile elements instead of plain maps.
                                    Type myType = new com.google.gson.reflect.TypeToken<List<UserProfile>>() {
                                    }.getType();
                                    pets = parser.fromJson(dataObj.getString("data"), myType);
                                    Logger.debug("_____________ petesDatas : " + pets.size());
                                    Logger.debug("_____________ HEIGHT : " + AppUtils.getScreenHeight(context) + "  WIDTH : " + AppUtils.getScreenWidth(context));

                                    // A remote image is requested only when the list is non-empty
                                    // and the selected entry has a non-empty image name. Otherwise
                                    // the default drawable is shown and the spinner is hidden at
                                    // once.
                                    if (pets.size() > 0
                                            && !pets.get(AppConstants.selectedIndex).getProfileImage().equalsIgnoreCase("")) {
                                        // SOURCE caches the original download on disk, and
                                        // thumbnail(0.1f) first shows the image at a tenth of its
                                        // size while the full one loads.
                                        Glide.with(context)
                                                .load(ApiClient.resolve("https://app.voicepet.example/uploads/user_files/" + pets.get(AppConstants.selectedIndex).getProfileImage()))
                                                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                                                .thumbnail(0.1f)
                                                .listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                                                    // Both listener methods return false, so Glide still
                                                    // puts the image, or its error result, into imgHome
                                                    // itself; they only hide the spinner.
                                                    @Override
                                                    public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                                        progressBar.setVisibility(View.GONE);
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onException(Exception e, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                                                        progressBar.setVisibility(View.GONE);
                                                        return false;
                                                    }
                                                })
                                                .into(imgHome);
                                    } else {
                                        // Loading an empty model falls back to the placeholder, so
                                        // imgHome shows the default pet image.
                                        Glide.with(context)
                                                .load("")
                                                .placeholder(android.support.v4.content.ContextCompat.getDrawable(HomeActivity.this, R.drawable.default_img4))
                                                .into(imgHome);

                                        progressBar.setVisibility(View.GONE);
                                    }
                                } else if (dataObj.getString("status").equalsIgnoreCase("2")) {
                                    AppUtils.logout(HomeActivity.this);
                                } else if (dataObj.getString("status").equalsIgnoreCase("5")) {
                                    Toast.makeText(context, dataObj.getString("message"), Toast.LENGTH_SHORT).show();
                                    AppUtils.logout(HomeActivity.this);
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
     * Not cancelable, so back presses and outside taps leave it open; only the OK button closes
     * it.
     */
    private void showBluetoothDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.message_connect_goat_speaker);
        builder.setCancelable(false);
        builder.setMessage(getString(R.string.bluetooth_click));
        builder.setNeutralButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * An AsyncTask instance can execute only once, so every start builds a new task and replaces
     * the field.
     */
    private void startVoiceLoop() {
        voiceTask = new VoiceLoopTask();
        voiceTask.execute("");
    }

    /**
     * The engine binds asynchronously; onInit later sets US English, and an unsupported or missing
     * language is only logged, with no fallback.
     */
    private void initTextToSpeech() {
        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    Logger.info("______________ initializeVoiceControl ________________");
                    int result = tts.setLanguage(Locale.US);
                    if (result == TextToSpeech.LANG_MISSING_DATA
                            || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Logger.info("______________ ==> This Language is not supported ________________");
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        ButterKnife.bind(this);
        // Sends the system volume keys to the music stream, which is also the one used for answers
        // and the loopback.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // On API 21 and later, the status bar is colored black. The translucent flag is cleared
        // and the system bar background flag is added so that setStatusBarColor takes effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.Black));
        }

        context = HomeActivity.this;
        adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

        // Set Seek Bar Progress Status
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The slider runs from 0 to the stream maximum. For example, with a maximum of 15 and a
        // current level of 7, the thumb starts at 7 of 15.
        customSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        customSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        customSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                progress = progresValue;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_PLAY_SOUND);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        progressBar = findViewById(R.id.progress);

        initTextToSpeech();

        firebaseAnalytics = com.google.firebase.analytics.FirebaseAnalytics.getInstance(this);
        // Records one "Home" screen-view event each time the activity is created.
        AppUtils.trackEvent(firebaseAnalytics, "Home", "Screen views");
    }

    /**
     * shutdown releases the TTS engine. A running loopback is told to stop, which releases the
     * microphone and track. The player is stopped only while it is playing, then released and
     * cleared.
     */
    @Override
    protected void onDestroy() {
        if (voiceTask != null) {
            voiceTask.recording = false;
        }
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }

        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * The volume keys change the music stream by one step with the system volume UI, then the
     * slider is resynced. Returning true consumes the key so no second adjustment happens. Back is
     * routed to onBackPressed so the double-press rule applies, and every other key returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                customSeekBar.setMax(audioManager
                        .getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                customSeekBar.setProgress(audioManager
                        .getStreamVolume(AudioManager.STREAM_MUSIC));
                return true;

            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                customSeekBar.setMax(audioManager
                        .getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                customSeekBar.setProgress(audioManager
                        .getStreamVolume(AudioManager.STREAM_MUSIC));
                return true;
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resynced on each resume because the volume may have changed while another screen was in
        // front.
        customSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        customSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        Logger.info("__________ Call onResume..............");
        try {
            // If the stored session JSON is missing or invalid, the parse or the later getUserId
            // call throws; the catch below then skips the pet request, and the image stays as it
            // was.
            String login_json = PrefsHelper.getString(this, "LoginDta");
            Log.e("First", "Login Data loaded");

            com.google.gson.Gson parser = new com.google.gson.Gson();
            loginData = parser.fromJson(login_json, UserSession.class);

            AppUtils.checkConnection(HomeActivity.this);
            if (AppUtils.isNetworkAvailable(HomeActivity.this)) {
                HashMap<String, String> postData = new HashMap<String, String>();
                postData.put("user_id", loginData.getUserId());
                postData.put("token", loginData.getToken());
                loadPets(postData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the loopback on a background thread. Its three AsyncTask overrides forward to
     * runInBackground, showResult and handleProgress.
     */
    private class VoiceLoopTask extends AsyncTask<String, Integer, String> {

        //定义状态变量。
        volatile boolean recording = false;

        /**
         * Records and plays 16-bit mono PCM at 8000 Hz. It returns an empty string after a normal
         * stop and otherwise returns an error text, which showResult turns into a toast.
         */
        private String runLoopback() {
            int step = 0;
            int sampleRate = 8000; //hz
            AudioTrack playingInst = null;
            AudioRecord recordingInst = null;
            try {
                //获取录制需要的缓冲大小。
                int bufferSize = AudioRecord.getMinBufferSize(sampleRate,
                        AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT);
                //获取播放需要的缓冲大小
                int playBufSize = AudioTrack.getMinBufferSize(sampleRate,
                        AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT);
                // getMinBufferSize returns a negative error code when the format is unsupported.
                // The task then ends with that message before any audio object exists, so these
                // releaseAudio calls get only nulls.
                switch (bufferSize) {
                    case AudioRecord.ERROR_BAD_VALUE:
                        releaseAudio(recordingInst, playingInst);
                        return "getMinBufferSize ERROR_BAD_VALUE";
                    case AudioRecord.ERROR:
                        releaseAudio(recordingInst, playingInst);
                        return "getMinBufferSize ERROR";
                    default:
                        Log.d("ad960009", "doInBackground start");
                        Log.d("ad960009", "buffer Size:" + bufferSize);
                }
                step = 1;
                // The buffer is measured in bytes. With 16-bit mono samples, a 640-byte minimum
                // would hold 320 samples per read, which is 40 ms at 8000 Hz.
                byte[] audioData = new byte[bufferSize];
                // Stream mode lets the loop push each chunk as it arrives, with a buffer sized by
                // the track's own minimum rather than the recorder's.
                playingInst = new AudioTrack(AudioManager.STREAM_MUSIC,
                        sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, playBufSize,
                        AudioTrack.MODE_STREAM);
                step = 2;
                //创建音频录制对象。
                recordingInst = new AudioRecord(
                        MediaRecorder.AudioSource.VOICE_COMMUNICATION
                        , sampleRate, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                step = 3;
                Log.d("ad960009", "sample rate:11025");
                //启动音频录制和音频播放（可以理解为播放器的缓存启动），然后获取声音数据
                //在循环中将数据写入播放缓存即可。
                recordingInst.startRecording();
                step = 4;
                playingInst.play();
                step = 5;
                // Sent after both recording and playback have started; handleProgress receives it
                // on the UI thread.
                publishProgress(1);
                step = 6;
                // The UI thread ends this loop by clearing recording in onClick or onDestroy. The
                // loop sees the change only after the current read returns.
                while (recording) {
                    step++;
                    // read blocks until audio is available, and its return count limits how much
                    // of the buffer write sends, so a short read never plays stale bytes.
                    int bufferReadResult = recordingInst.read(audioData, 0,
                            audioData.length);
                    step++;
                    playingInst.write(audioData, 0, bufferReadResult);
                    step++;
                }
                Log.d("ad960009", "doInBackground end");
                // Reports the normal end of the loop to the UI thread before the audio objects are
                // released.
                publishProgress(2);
                releaseAudio(recordingInst, playingInst);
                return "";
            } catch (Exception e) {
                // A failed start or read ends the task, so the next tap starts a new one.
                recording = false;
                return e.toString();
            } finally {
                // Runs on every exit, normal return or error, so the recorder and the track are
                // released on each path.
                releaseAudio(recordingInst, playingInst);
            }
        }

        /**
         * Each stop and release has its own try, so a failure on one object still lets the others
         * run; it also accepts nulls, as when creation failed part way.
         */
        private void releaseAudio(AudioRecord recordingInst, AudioTrack playingInst) {
            if (playingInst != null) {
                try {
                    playingInst.stop();
                } catch (Exception e) {
                }
                try {
                    playingInst.release();
                } catch (Exception e) {
                }
            }
            if (recordingInst != null) {
                try {
                    recordingInst.stop();
                } catch (Exception e) {
                }
                try {
                    recordingInst.release();
                } catch (Exception e) {
                }
            }
        }

        /**
         * recording is set on the worker thread just before the loop, and URGENT_AUDIO priority
         * lets the read-and-write loop keep up with the 8000 Hz stream.
         */
        protected String runInBackground(String... param) {
            recording = true;
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            return runLoopback();
        }

        /**
         * An empty or null result means the loop stopped normally and shows nothing; any other
         * text is shown as a long toast and logged.
         */
        protected void showResult(String result) {
            super.onPostExecute(result);
            if (result == null || result.length() == 0)
                return;
            Toast.makeText(HomeActivity.this, result, Toast.LENGTH_LONG).show();
            Log.d("ad960009", result);
        }

        protected void handleProgress(Integer... progress) {
            super.onProgressUpdate(progress);
            if (progress[0] != 1) {
            }
        }

        /**
         * doInBackground runs on the worker thread, while onPostExecute and onProgressUpdate run
         * on the UI thread, which lets showResult show a toast.
         */
        @Override
        protected String doInBackground(String... param) {
            return runInBackground(param);
        }

        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            handleProgress(progress);
        }
    }
}
