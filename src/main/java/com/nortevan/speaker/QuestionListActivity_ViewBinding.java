/*
 * Binds the question list activity's views and click handling. The constructors look up the
 * header, list, toggle and empty-list views, and give the back, home and add views a debouncing
 * click listener that calls the activity's onClick. Those three clicked views are kept in fields
 * so unbind can detach their listeners after it clears the activity's view fields.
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

public class QuestionListActivity_ViewBinding implements Unbinder {
  private QuestionListActivity target;

  private View view2131296259;

  private View view2131296260;

  private View view2131296391;

  public QuestionListActivity_ViewBinding(QuestionListActivity target) {
    // With only the activity given, lookups start from its window's decor view, which contains the
    // whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  public QuestionListActivity_ViewBinding(final QuestionListActivity target, View source) {
    this.target = target;

    View view;
    // The back, home and add views use the same three steps: find the view, cast it into the
    // field, and keep it for unbind.
    view = Utils.findRequiredView(source, R.id.ImgBack, "field 'ImgBack' and method 'onClick'");
    target.ImgBack = Utils.castView(view, R.id.ImgBack, "field 'ImgBack'", ImageView.class);
    view2131296259 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.headerText = Utils.findRequiredViewAsType(source, R.id.header_text, "field 'headerText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ImgHome, "field 'ImgHome' and method 'onClick'");
    target.ImgHome = Utils.castView(view, R.id.ImgHome, "field 'ImgHome'", ImageView.class);
    view2131296260 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
    view = Utils.findRequiredView(source, R.id.imgAddQuestion, "field 'imgAddQuestion' and method 'onClick'");
    target.imgAddQuestion = Utils.castView(view, R.id.imgAddQuestion, "field 'imgAddQuestion'", ImageView.class);
    view2131296391 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.toggleButton1 = Utils.findRequiredViewAsType(source, R.id.toggleButton1, "field 'toggleButton1'", ToggleButton.class);
    target.text_no_recordings = Utils.findRequiredViewAsType(source, R.id.text_no_recordings, "field 'text_no_recordings'", TextView.class);
  }

  @Override
  public void unbind() {
    QuestionListActivity target = this.target;
    // The first unbind sets target to null, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ImgBack = null;
    target.headerText = null;
    target.ImgHome = null;
    target.list = null;
    target.imgAddQuestion = null;
    target.toggleButton1 = null;
    target.text_no_recordings = null;

    // Removing each listener drops the reference to the activity that the anonymous listener holds
    // through target.
    view2131296259.setOnClickListener(null);
    view2131296259 = null;
    view2131296260.setOnClickListener(null);
    view2131296260 = null;
    view2131296391.setOnClickListener(null);
    view2131296391 = null;
  }
}
