/*
 * Connects the activity's views and click handling. The two-argument constructor finds each view
 * by id under source, casts it, and stores it in the matching activity field. It also gives the
 * six clickable views a listener that forwards to target.onClick. The one-argument constructor
 * uses the window's decor view as source. unbind clears the fields and detaches the listeners, and
 * it works only once. The View fields are kept so that unbind can reach the clickable views.
 */
package com.nortevan.speaker;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RecordedAnswerActivity_ViewBinding implements Unbinder {
  private RecordedAnswerActivity target;

  private View txtAddQuestionView;
  private View txtAddMOreResponseView;
  private View txtCncelView;
  private View txtSaveView;
  private View imgHomeView;
  private View imgPlayPauseView;

  public RecordedAnswerActivity_ViewBinding(RecordedAnswerActivity target) {
    // The decor view is the window's root, so every id in the content layout is found beneath it.
    this(target, target.getWindow().getDecorView());
  }

  public RecordedAnswerActivity_ViewBinding(final RecordedAnswerActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, and the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.txtAddQuestion, "field 'txtAddQuestion' and method 'onClick'");
    target.txtAddQuestion = Utils.castView(view, R.id.txtAddQuestion, "field 'txtAddQuestion'", TextView.class);
    txtAddQuestionView = view;
    // ButterKnife's debouncing listener ignores a click that follows another too closely, then
    // calls doClick, which passes the view on to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtAddMOreResponse, "field 'txtAddMOreResponse' and method 'onClick'");
    target.txtAddMOreResponse = Utils.castView(view, R.id.txtAddMOreResponse, "field 'txtAddMOreResponse'", TextView.class);
    txtAddMOreResponseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtCncel, "field 'txtCncel' and method 'onClick'");
    target.txtCncel = Utils.castView(view, R.id.txtCncel, "field 'txtCncel'", TextView.class);
    txtCncelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtSave, "field 'txtSave' and method 'onClick'");
    target.txtSave = Utils.castView(view, R.id.txtSave, "field 'txtSave'", TextView.class);
    txtSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // bbb and list have no click handler, so each is looked up and cast in one step.
    target.bbb = Utils.findRequiredViewAsType(source, R.id.bbb, "field 'bbb'", LinearLayout.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
    view = Utils.findRequiredView(source, R.id.ImgHome, "field 'ImgHome' and method 'onClick'");
    target.ImgHome = Utils.castView(view, R.id.ImgHome, "field 'ImgHome'", ImageView.class);
    imgHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgPlayPause, "field 'imgPlayPause' and method 'onClick'");
    target.imgPlayPause = Utils.castView(view, R.id.imgPlayPause, "field 'imgPlayPause'", ImageView.class);
    imgPlayPauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RecordedAnswerActivity target = this.target;
    // target is set to null before the fields are cleared, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtAddQuestion = null;
    target.txtAddMOreResponse = null;
    target.txtCncel = null;
    target.txtSave = null;
    target.bbb = null;
    target.list = null;
    target.ImgHome = null;
    target.imgPlayPause = null;

    // The listeners are removed so the views no longer reach the activity through them.
    txtAddQuestionView.setOnClickListener(null);
    txtAddQuestionView = null;
    txtAddMOreResponseView.setOnClickListener(null);
    txtAddMOreResponseView = null;
    txtCncelView.setOnClickListener(null);
    txtCncelView = null;
    txtSaveView.setOnClickListener(null);
    txtSaveView = null;
    imgHomeView.setOnClickListener(null);
    imgHomeView = null;
    imgPlayPauseView.setOnClickListener(null);
    imgPlayPauseView = null;
  }
}
