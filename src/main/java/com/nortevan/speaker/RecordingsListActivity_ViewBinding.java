/*
 * Attaches RecordingsListActivity's header, navigation images, toggle, empty-list text, two text
 * views and two list views to the layout, and sends taps on six views to the activity's single
 * onClick. A view that both fills a field and handles clicks is found once, cast, stored in the
 * field and also remembered privately so unbind can detach its listener. The help icon is wired
 * for clicks only and sets no field on the activity. Binding happens once in the constructor and
 * is undone by one unbind call.
 */
package com.nortevan.speaker;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RecordingsListActivity_ViewBinding implements Unbinder {
  private RecordingsListActivity target;

  private View viewImgBack;

  private View viewImgHome;

  private View viewImgAddQuestion;

  private View viewSiri;

  private View viewAudio;

  private View viewIvHelp;

  /**
   * Uses the decor view as the search root, which only works after the activity has called
   * setContentView.
   */
  public RecordingsListActivity_ViewBinding(RecordingsListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RecordingsListActivity_ViewBinding(final RecordingsListActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, with the quoted description in its message, if the id is missing,
    // so every view looked up here must exist in the layout.
    view = Utils.findRequiredView(source, R.id.ImgBack, "field 'ImgBack' and method 'onClick'");
    target.ImgBack = Utils.castView(view, R.id.ImgBack, "field 'ImgBack'", ImageView.class);
    viewImgBack = view;
    // All listeners call the same onClick, which must tell views apart by id. The debouncing
    // wrapper ignores a tap that arrives before the main thread has re-enabled clicks after the
    // previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.headerText = Utils.findRequiredViewAsType(source, R.id.header_text, "field 'headerText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ImgHome, "field 'ImgHome' and method 'onClick'");
    target.ImgHome = Utils.castView(view, R.id.ImgHome, "field 'ImgHome'", ImageView.class);
    viewImgHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgAddQuestion, "field 'imgAddQuestion' and method 'onClick'");
    target.imgAddQuestion = Utils.castView(view, R.id.imgAddQuestion, "field 'imgAddQuestion'", ImageView.class);
    viewImgAddQuestion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.toggleButton1 = Utils.findRequiredViewAsType(source, R.id.toggleButton1, "field 'toggleButton1'", ToggleButton.class);
    target.text_no_recordings = Utils.findRequiredViewAsType(source, R.id.text_no_recordings, "field 'text_no_recordings'", TextView.class);
    view = Utils.findRequiredView(source, R.id.siri, "field 'siri' and method 'onClick'");
    target.siri = Utils.castView(view, R.id.siri, "field 'siri'", TextView.class);
    viewSiri = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.audio, "field 'audio' and method 'onClick'");
    target.audio = Utils.castView(view, R.id.audio, "field 'audio'", TextView.class);
    viewAudio = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.siri_list = Utils.findRequiredViewAsType(source, R.id.siri_list, "field 'siri_list'", ListView.class);
    target.audio_list = Utils.findRequiredViewAsType(source, R.id.audio_list, "field 'audio_list'", ListView.class);
    // This view is only a click target and no field is assigned, yet it is kept so that unbind can
    // remove its listener.
    view = Utils.findRequiredView(source, R.id.iv_help, "method 'onClick'");
    viewIvHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    RecordingsListActivity target = this.target;
    // Nulling target before clearing makes a repeat unbind throw rather than touch the views
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ImgBack = null;
    target.headerText = null;
    target.ImgHome = null;
    target.imgAddQuestion = null;
    target.toggleButton1 = null;
    target.text_no_recordings = null;
    target.siri = null;
    target.audio = null;
    target.siri_list = null;
    target.audio_list = null;

    // Listeners are removed so the views no longer hold the anonymous listeners, which capture the
    // activity.
    viewImgBack.setOnClickListener(null);
    viewImgBack = null;
    viewImgHome.setOnClickListener(null);
    viewImgHome = null;
    viewImgAddQuestion.setOnClickListener(null);
    viewImgAddQuestion = null;
    viewSiri.setOnClickListener(null);
    viewSiri = null;
    viewAudio.setOnClickListener(null);
    viewAudio = null;
    viewIvHelp.setOnClickListener(null);
    viewIvHelp = null;
  }
}
