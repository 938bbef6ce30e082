/*
 * Shows an image from a file path passed in the URL extra and lets the user send that file to
 * another app through the system share chooser. onCreate loads the path into imgImage with Glide.
 * onClick handles the back arrow, a jump to the home screen and the share button, which reads the
 * same extra again.
 */
package com.nortevan.speaker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Activity for sharing image
 */
public class ShareImageActivity extends BaseActivity {

    @BindView(R.id.imgShare)
    ImageView imgShare;
    @BindView(R.id.ImgHome)
    ImageView ImgHome;
    @BindView(R.id.ImgBack)
    ImageView ImgBack;
    @BindView(R.id.imgImage)
    ImageView imgImage;
    /**
     * Set to this in onCreate; used as the Context for the home intent and for Glide.
     */
    private Context activityContext;

    @OnClick({R.id.ImgHome, R.id.ImgBack, R.id.imgShare})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ImgBack:
                onBackPressed();
                break;

            case R.id.ImgHome:
                Intent homeIntent = new Intent(activityContext, HomeActivity.class);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(homeIntent);
                // No finish() here, since FLAG_ACTIVITY_CLEAR_TASK already clears this task, this
                // screen included.
                break;

            case R.id.imgShare:
                try {
                    // Wraps the path as a file: URI; a missing extra makes new File throw, and the
                    // catch below absorbs that, so the tap then does nothing.
                    Uri uri = Uri.fromFile(new File(getIntent().getStringExtra("URL")));
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    share.setType("image/*");
                    startActivity(Intent.createChooser(share, "Share image via:"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);
        ButterKnife.bind(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.Black));
        }

        activityContext = this;

        /* Load the image from the given path */
        Glide.with(activityContext).load(getIntent().getStringExtra("URL")).into(imgImage);
    }
}
