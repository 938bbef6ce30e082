/*
 * Connects ProfileActivity to its layout. The constructor looks up each view by id under a root
 * view, stores it in the matching field of the activity, and sends clicks to the activity's
 * onClick and the camera image's long click to its onLongClick. It also keeps its own reference to
 * every view that has a listener. unbind undoes all of this once: it clears the activity's fields,
 * then detaches each listener through those kept references.
 */
package com.nortevan.speaker;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ProfileActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind; unbind reads this to refuse a second call.
     */
    private ProfileActivity target;
    /**
     * These references survive unbind's clearing of the activity's fields, so the listeners can
     * still be detached afterwards. The ll_ rows exist only here, because the activity has no
     * field for them.
     */
    private View view_ImgBack;
    private View view_ImgHome;
    private View view_imgCamera;
    private View view_edtGender;
    private View view_edtVoiceControl;
    private View view_edtLanguage;
    private View view_btnUpdate;
    private View view_txtDOB;
    private View view_ll_petName;
    private View view_ll_gender;
    private View view_ll_category;
    private View view_ll_language;

    /**
     * Searches the window's decor view, so setContentView must already have run, or the required
     * views will not be found.
     */
    public ProfileActivity_ViewBinding(ProfileActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * source is the root that every lookup below searches.
     */
    public ProfileActivity_ViewBinding(final ProfileActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails when the id is absent, naming the field and method in the
        // description string; castView then checks the view's type.
        view = Utils.findRequiredView(source, R.id.ImgBack, "field 'ImgBack' and method 'onClick'");
        target.ImgBack = Utils.castView(view, R.id.ImgBack, "field 'ImgBack'", ImageView.class);
        view_ImgBack = view;
        // ButterKnife's debouncing listener ignores further clicks until the main thread
        // re-enables them, so a quick double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Views that need no listener are found and cast in one call and are not kept by this
        // class.
        target.headerText = Utils.findRequiredViewAsType(source, R.id.header_text, "field 'headerText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ImgHome, "field 'ImgHome' and method 'onClick'");
        target.ImgHome = Utils.castView(view, R.id.ImgHome, "field 'ImgHome'", ImageView.class);
        view_ImgHome = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The camera image is the only view here that gets both a click and a long-click listener.
        view = Utils.findRequiredView(source, R.id.imgCamera, "field 'imgCamera' and method 'onClick' and method 'onLongClick'");
        target.imgCamera = Utils.castView(view, R.id.imgCamera, "field 'imgCamera'", ImageView.class);
        view_imgCamera = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                // The activity's return value decides whether the long press is consumed.
                return target.onLongClick(p0);
            }
        });
        target.imgDog = Utils.findRequiredViewAsType(source, R.id.imgDog, "field 'imgDog'", ImageView.class);
        target.edtPetName = Utils.findRequiredViewAsType(source, R.id.edtPetName, "field 'edtPetName'", EditText.class);
        view = Utils.findRequiredView(source, R.id.edtGender, "field 'edtGender' and method 'onClick'");
        // Typed as TextView, so any TextView in the layout fits, EditText included.
        target.edtGender = Utils.castView(view, R.id.edtGender, "field 'edtGender'", TextView.class);
        view_edtGender = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.edtVoiceControl, "field 'edtVoiceControl' and method 'onClick'");
        target.edtVoiceControl = Utils.castView(view, R.id.edtVoiceControl, "field 'edtVoiceControl'", TextView.class);
        view_edtVoiceControl = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.edtLanguage, "field 'edtLanguage' and method 'onClick'");
        target.edtLanguage = Utils.castView(view, R.id.edtLanguage, "field 'edtLanguage'", TextView.class);
        view_edtLanguage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // edtBreed must be an EditText, unlike edtGender and the other tapped fields.
        target.edtBreed = Utils.findRequiredViewAsType(source, R.id.edtBreed, "field 'edtBreed'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btnUpdate, "field 'btnUpdate' and method 'onClick'");
        target.btnUpdate = Utils.castView(view, R.id.btnUpdate, "field 'btnUpdate'", Button.class);
        view_btnUpdate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.txtDOB, "field 'txtDOB' and method 'onClick'");
        target.txtDOB = Utils.castView(view, R.id.txtDOB, "field 'txtDOB'", TextView.class);
        view_txtDOB = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The row layouts are bound only for their clicks; the activity holds no field for them.
        view = Utils.findRequiredView(source, R.id.ll_petName, "method 'onClick'");
        view_ll_petName = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_gender, "method 'onClick'");
        view_ll_gender = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_category, "method 'onClick'");
        view_ll_category = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_language, "method 'onClick'");
        view_ll_language = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Must run at most once; a second call throws.
     */
    @Override
    public void unbind() {
        ProfileActivity target = this.target;
        // A cleared target marks bindings that have already been removed.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before anything else, so a failure further down still leaves this
        // binding marked as unbound.
        this.target = null;

        // Clearing these fields stops the activity from holding views after unbind.
        target.ImgBack = null;
        target.headerText = null;
        target.ImgHome = null;
        target.imgCamera = null;
        target.imgDog = null;
        target.edtPetName = null;
        target.edtGender = null;
        target.edtVoiceControl = null;
        target.edtLanguage = null;
        target.edtBreed = null;
        target.btnUpdate = null;
        target.txtDOB = null;

        // Each listener captures the target, so detaching it stops the views from keeping the
        // activity reachable.
        view_ImgBack.setOnClickListener(null);
        view_ImgBack = null;
        view_ImgHome.setOnClickListener(null);
        view_ImgHome = null;
        view_imgCamera.setOnClickListener(null);
        // The camera image also drops its long-click listener, the only second listener bound.
        view_imgCamera.setOnLongClickListener(null);
        view_imgCamera = null;
        view_edtGender.setOnClickListener(null);
        view_edtGender = null;
        view_edtVoiceControl.setOnClickListener(null);
        view_edtVoiceControl = null;
        view_edtLanguage.setOnClickListener(null);
        view_edtLanguage = null;
        view_btnUpdate.setOnClickListener(null);
        view_btnUpdate = null;
        view_txtDOB.setOnClickListener(null);
        view_txtDOB = null;
        view_ll_petName.setOnClickListener(null);
        view_ll_petName = null;
        view_ll_gender.setOnClickListener(null);
        view_ll_gender = null;
        view_ll_category.setOnClickListener(null);
        view_ll_category = null;
        view_ll_language.setOnClickListener(null);
        view_ll_language = null;
    }
}
