/*
 * Shows the answers of one Question received through the intent, plays each answer and deletes
 * answers through a server request. onCreate reads the question, builds the adapter over its
 * answer list, and creates one MediaPlayer and one TextToSpeech that all rows share. onResume
 * loads the saved session whose user id and token the delete request needs. Each row's play button
 * plays the entry of audioUrls at the same index, or speaks the answer text when no audio exists
 * for that index. Delete sends the remaining answers to the server, and only on success removes
 * the answer and its audio from the lists the adapter reads.
 */
package com.nortevan.speaker;

import okhttp3.Response;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.swipe.SwipeLayout;
import com.nortevan.api.ApiClient;
import com.nortevan.api.ResponseCallback;
import com.nortevan.model.Question;
import com.nortevan.model.UserSession;
import com.nortevan.utils.AppUtils;
import com.nortevan.utils.Logger;
import com.nortevan.utils.PrefsHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnswerListActivity extends BaseActivity {

	@BindView(R.id.ImgBack) ImageView ImgBack;
	@BindView(R.id.header_text) TextView headerText;
	@BindView(R.id.list) ListView list;
	/**
	 * Wraps answerList itself rather than a copy, so removing an item from answerList in
	 * sendEditRequest is what removes the row.
	 */
	private AnswerListAdapter answerAdapter = null;
	public Question questionBean;
	private List<String> answerList = new ArrayList<>();
	/**
	 * Runs parallel to answerList by index: entry i is the audio file name for answer i. It may be
	 * shorter than answerList, and answers past its end are spoken instead.
	 */
	private List<String> audioUrls = new ArrayList<>();
	/**
	 * One player shared by every row. playAnswerAudio resets it, so only one recorded answer
	 * sounds at a time.
	 */
	MediaPlayer mediaPlayer;
	private Context context;
	@BindView(R.id.imgAddAnswer) ImageView imgAddAnswer;

	private TextToSpeech textToSpeech;
	/**
	 * Stays null until onResume parses the saved session. The delete handler reads the user id and
	 * token from it.
	 */
	private UserSession loginData;

	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		setContentView (R.layout.activity_answer_list);
		ButterKnife.bind (this);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow ();
			window.clearFlags (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags (WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor (getResources ().getColor (R.color.blueDarkFull));
		}

		context = this;
		mediaPlayer = new MediaPlayer ();

		initTextToSpeech ();

		// The intent must carry a Question under "AnswerData"; without one, the next line throws
		// NullPointerException.
		questionBean = (Question) getIntent ().getSerializableExtra ("AnswerData");
		headerText.setText (questionBean.getQuestion ());
		answerList = questionBean.getAnswers ();
		Logger.info ("__________________ answerListData Size : " + answerList.size ());

		// Otherwise audioUrls keeps its empty list, and every row falls back to speech.
		if (questionBean.getAnswerAudios ().size () > 0) {
			audioUrls = questionBean.getAnswerAudios ();
		}

		answerAdapter = new AnswerListAdapter (context, (ArrayList) answerList);
		list.setAdapter (answerAdapter);
	}

	@Override
	protected void onResume () {
		super.onResume ();
		try {
			// The session is reread on every resume. If parsing fails, loginData keeps whatever
			// value it had before.
			String  data = PrefsHelper.getString(this, "LoginDta");
			Log.e("First","Login Data loaded");
			com.google.gson.Gson gson = new com.google.gson.Gson();
			loginData = gson.fromJson(data, UserSession.class);
		} catch (com.google.gson.JsonSyntaxException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy () {
		// Both players hold system resources, so they are released before the activity goes away.
		mediaPlayer.release ();
		textToSpeech.shutdown ();
		super.onDestroy ();
	}

	@OnClick ({R.id.ImgBack, R.id.ImgHome, R.id.imgAddAnswer}) public void onClick (View view) {
		Intent intent;
		switch (view.getId ()) {
			case R.id.ImgBack:
				onBackPressed ();
				break;

			case R.id.ImgHome:
				intent = new Intent (context, HomeActivity.class);
				// Clearing the task leaves HomeActivity as the only activity, so Back from there
				// does not return to this screen.
				intent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity (intent);
				break;

			case R.id.imgAddAnswer:
				// The recording screen gets the whole question, flagged as an edit, so that it can
				// add an answer to the existing ones.
				intent = new Intent (AnswerListActivity.this, RecordingAnswerActivity.class)
						.putExtra ("QUESTION_BEAN", questionBean)
						.putExtra ("IS_EDIT", true);
				startActivity (intent);
				break;
		}
	}

	public class AnswerListAdapter extends ArrayAdapter<String> {

		private final Context context;
		/**
		 * The constructor replaces this default with the list it is given, which is the same
		 * object as answerList.
		 */
		private List<String> answers = new ArrayList<String> ();

		public AnswerListAdapter (Context context, ArrayList<String> answers) {
			super (context, R.layout.row_answer_list, answers);
			this.context = context;
			this.answers = answers;
		}

		/**
		 * A new row is inflated and bound on every call, and convertView is ignored. As a result,
		 * notifyDataSetChanged rebuilds every row with the icons its layout starts with.
		 */
		@Override public View getView (final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater =
					(LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
			final View rowView = inflater.inflate (R.layout.row_answer_list, parent, false);
			final ViewHolder holder = new ViewHolder (rowView);
			holder.txtQestion.setText (answers.get (position));

			holder.imgPlayPause.setOnClickListener (new View.OnClickListener () {
				@Override public void onClick (View v) {
					// For example, with three answers and two audio names, rows 0 and 1 play
					// audio, while row 2 (position + 1 = 3, more than 2) is spoken.
					if (audioUrls.size () >= position + 1) {
						// The player is shared, so tapping play on any row while audio is playing
						// pauses the current audio rather than starting this row's.
						if (mediaPlayer.isPlaying ()) {
							mediaPlayer.pause ();
						} else {
							Uri uri = Uri.parse (ApiClient.resolve ("https://app.voiceapp.example/uploads/user_files/" + audioUrls.get (position)));
							playAnswerAudio (uri, holder.imgPlayPause);
						}
					} else {
						speakAnswer (answers.get (position), holder.imgPlayPause);
					}
				}
			});

			holder.imgDelete.setOnClickListener (new View.OnClickListener () {
				@Override
				public void onClick (View v) {
					holder.swipeLayout.close();

					// The request carries the whole question with its remaining answers, not just
					// the one being removed.
					HashMap<String, String> params = new HashMap<>();
					params.put("user_id",loginData.getUserId());
					params.put("token",loginData.getToken());
					params.put("que_id", String.valueOf(questionBean.getId()));
					params.put("que", questionBean.getQuestion());

					// The answer leaves the list only when the server has saved the edit
					List<String> kept = new ArrayList<> (answers);
					Logger.info("_______________ Clicked Answer is :  " + kept.remove(position));
					Logger.info("_______________ New Answer List Size : " + kept.size());
					// Given kept = ["a","b"], this produces [["a","b"]], which the replace below
					// turns into ["a","b"].
					JSONArray jsonArray = new JSONArray(Arrays.asList(kept));
					Logger.info("\n _______***************____2222____ Answer Array : " + jsonArray +" Q_ID : "+ questionBean.getId() + "  Que : " + questionBean.getQuestion());
					// The list is wrapped once more by asList, so strip the outer brackets
					params.put("ans",jsonArray.toString().replace("[[","[").replace("]]","]"));

					// The row index is passed along so that the success callback removes the same
					// entry from both lists.
					sendEditRequest(params, position);
				}
			});

			return rowView;
		}

		class ViewHolder {
			@BindView (R.id.txtQestion) TextView txtQestion;
			@BindView (R.id.imgDelete) ImageView imgDelete;
			@BindView (R.id.imgPlayPause) ImageView imgPlayPause;
			@BindView (R.id.swipe_layout) SwipeLayout swipeLayout;

			ViewHolder (View view) {
				ButterKnife.bind (this, view);
				swipeLayout.setShowMode (SwipeLayout.ShowMode.LayDown);
			}
		}
	}

	private void playAnswerAudio (Uri uri, final ImageView view) {

		Uri.parse ("file:///sdcard/Songs/ARR Hits/hosannatamil.mp3");

		mediaPlayer.reset ();	// a paused or played player takes a new source only once idle again
		// The stream type is set before the data source and before preparing, since MediaPlayer
		// only accepts it before prepare.
		mediaPlayer.setAudioStreamType (AudioManager.STREAM_MUSIC);

		try {
			mediaPlayer.setDataSource (getApplicationContext (), uri);
		} catch (IllegalArgumentException | SecurityException | IllegalStateException e) {
			Toast.makeText (getApplicationContext (), R.string.error_set_uri_correct, Toast.LENGTH_LONG)
					.show ();
			return;
		} catch (IOException e) {
			e.printStackTrace ();
			Toast.makeText (getApplicationContext (), R.string.error_set_uri_correct, Toast.LENGTH_LONG)
					.show ();
			return;
		}

		try {
			mediaPlayer.prepareAsync ();	// the stream loads off the UI thread, then onPrepared starts it
		} catch (IllegalStateException e) {
			Toast.makeText (getApplicationContext (), R.string.error_set_uri_correct, Toast.LENGTH_LONG)
					.show ();
		}

		mediaPlayer.setOnPreparedListener (new MediaPlayer.OnPreparedListener () {
			public void onPrepared (MediaPlayer mp) {
				mediaPlayer.start ();
				view.setBackgroundResource (R.drawable.pause);
			}
		});

		// After playback the player is reset and the rows are rebuilt, which puts the tapped row's
		// icon back to play.
		mediaPlayer.setOnCompletionListener (new MediaPlayer.OnCompletionListener () {
			@Override
			public void onCompletion (MediaPlayer mp) {

				mp.reset ();
				view.setBackgroundResource (R.drawable.play);
				answerAdapter.notifyDataSetChanged ();
			}
		});
	}

	private void speakAnswer (String message, final ImageView imageView) {
		Logger.info ("__________ Speaking... Start..... Text : " + message);
		if (message != null) {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			// Speech goes to the alarm stream, while recorded answers use the music stream.
			hashMap.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_ALARM));
			// The id is the same for every utterance, and the completion listener in
			// initTextToSpeech reacts to any utterance, whatever its id.
			hashMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "SOME MESSAGE");

			// QUEUE_FLUSH drops any answer still being spoken, so tapping another row switches to
			// it at once.
			textToSpeech.speak (message, TextToSpeech.QUEUE_FLUSH,hashMap);
			imageView.setBackgroundResource (R.drawable.pause);
		}
	}

	private void sendEditRequest (HashMap<String, String> params, final int position) {
		new ApiClient ().sendRequest (context, params, "https://app.voiceapp.example/index.php/Userapinew_jp/EditQuestion",
				new ResponseCallback<Response>() {
					@Override
					public void onResponse (boolean status, Response response) {
						// A false status is treated as a failed request, and the user sees the
						// generic bad-response message.
						if (status) {
							try {

								Logger.error ("Data Code :" + response.code() + " Message " + response.message());
								if (response.code() == 200) {

									// Reading the body can throw IOException. The outer catch only
									// logs it, so the user sees nothing in that case.
									String jsonResponse = response.body().string();
									Logger.error ("Response Data :" + jsonResponse);

									JSONObject object;
									try {
										object = new JSONObject (jsonResponse);

										// Status "1" means the edit was saved; "2" logs out
										// without a message; "5" shows the server's message and
										// then logs out; any other status only shows the message.
										if (object.getString ("status").equalsIgnoreCase ("1")) {
											answerList.remove (position);
											// The size check is needed because audioUrls can be
											// shorter than answerList when the answer had no
											// recording.
											if (audioUrls.size () > position) {
												audioUrls.remove (position);	// the deleted answer's audio goes with it
											}
											answerAdapter.notifyDataSetChanged ();
										} else if (object.getString ("status").equalsIgnoreCase ("2")) {
											AppUtils.logout (AnswerListActivity.this);
										} else if (object.getString ("status").equalsIgnoreCase ("5")) {
											Toast.makeText (context, object.getString ("message"), Toast.LENGTH_SHORT)
													.show ();
											AppUtils.logout (AnswerListActivity.this);
										} else {
											Toast.makeText (context, object.getString ("message"), Toast.LENGTH_SHORT)
													.show ();
										}
									} catch (JSONException e) {
										e.printStackTrace ();
										Toast.makeText (context, R.string.bad_server_response, Toast.LENGTH_SHORT).show ();
									}
								} else {
									Toast.makeText (context, response.message(), Toast.LENGTH_SHORT).show ();
								}

							} catch (IOException e) {
								e.printStackTrace ();
							}

						} else {
							Toast.makeText (context, R.string.bad_server_response, Toast.LENGTH_SHORT)
									.show ();
						}
					}
				});
	}

	private void initTextToSpeech () {
		textToSpeech = new TextToSpeech (this, new TextToSpeech.OnInitListener () {
			@Override public void onInit (int status) {

				// The listener is registered whatever the init status. It may be called off the
				// main thread, so the adapter is refreshed through runOnUiThread, which also
				// resets the icon that speakAnswer set to pause.
				textToSpeech.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
					@Override
					public void onUtteranceCompleted(String utteranceId) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								answerAdapter.notifyDataSetChanged();
							}
						});
					}
				});

				if (status == TextToSpeech.SUCCESS) {

					Logger.info ("______________ initializeVoiceControl ________________");
					// If the language data is missing or unsupported, this only logs, and
					// speakAnswer still tries to speak later.
					int result = textToSpeech.setLanguage (Locale.US);

					if (result == TextToSpeech.LANG_MISSING_DATA
							|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
						Logger.info ("______________ ==> This Language is not supported ________________");
					}
				}
			}
		});
	}
}
