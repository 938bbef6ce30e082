/*
 * Shows a launch screen, asks for runtime permissions, and then routes the user to the help
 * screens, the home screen or the login screen. On Android M and later, onCreate checks seven
 * permissions; if any is missing it requests them through PermissionHelper, whose callback
 * continues the flow. onRequestPermissionsResult forwards the system's answer to that helper.
 * proceedToNextScreen then needs a network: with one, it waits five seconds on the main-thread
 * handler and picks the next screen from stored preferences; without one, it shows a dialog whose
 * OK finishes the splash. onDestroy drops any pending wait.
 */
package com.nortevan.speaker;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.nortevan.dialogs.DialogHelper;
import com.nortevan.permission.PermissionHelper;
import com.nortevan.utils.AppUtils;
import com.nortevan.utils.PrefsHelper;
import com.nortevan.utils.DialogCallback;

import java.util.ArrayList;

public class SplashActivity extends BaseActivity {

    /**
     * Set when the permission request is not granted; the delayed runnable then starts no screen
     * and only finishes the splash.
     */
    private boolean permissionDenied = false;
    private PermissionHelper permissionHelper;
    /**
     * Created during field initialisation on the main thread, so posted runnables run there;
     * onDestroy clears it.
     */
    private final Handler handler = new Handler();

    private void proceedToNextScreen() {
        // Checked once with no retry, so a device that is offline at launch only sees the dialog.
        if (AppUtils.isNetworkAvailable(SplashActivity.this)) {

            // The runnable fires 5000 ms later on the main thread unless the splash is destroyed
            // first (Back). It calls finish() in every case, even when no next screen starts.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (!permissionDenied) {
                        Intent intent;
                        // First launch: show the help screens
                        if (PrefsHelper.getString(SplashActivity.this, "is_first_time").equalsIgnoreCase("")) {

                            ArrayList<Integer> helpImages = new ArrayList<>();
                            helpImages.add(R.drawable.help1);
                            helpImages.add(R.drawable.help2);
                            helpImages.add(R.drawable.help3);
                            helpImages.add(R.drawable.help4);
                            helpImages.add(R.drawable.help5);
                            helpImages.add(R.drawable.help6);
                            helpImages.add(R.drawable.help7);

                            // The image list reaches HelpActivity through a static field rather
                            // than the intent, so it has to be set before startActivity.
                            HelpActivity.helpImages = helpImages;

                            intent = new Intent(SplashActivity.this, HelpActivity.class);
                            intent.putExtra("callFrom", "SplashActivity");
                        } else if (PrefsHelper.getString(SplashActivity.this, "is_user_logged_in").equalsIgnoreCase("Yes")) {
                            intent = new Intent(SplashActivity.this, HomeActivity.class);
                        } else {
                            intent = new Intent(SplashActivity.this, LoginActivity.class);
                        }
                        startActivity(intent);
                    }
                    finish();
                }
            }, 5000);

        } else {
            DialogHelper.showDialog(this, getString(R.string.app_name), getString(R.string.network_not_available), new DialogCallback() {
                @Override
                public void onOk() {
                    finish();
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.transparent));
        }

        // Created before any permission request, so onRequestPermissionsResult always has a helper
        // to forward to.
        permissionHelper = new PermissionHelper(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!permissionHelper.checkPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)) {
                permissionHelper.requestPermissions(new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onResult(int requestCode, boolean granted) {
                        if (!granted) {
                            AppUtils.showMessage(SplashActivity.this, R.string.allow_permissions);
                            // A refusal still goes on to proceedToNextScreen, so the network check
                            // and the delayed finish happen either way.
                            permissionDenied = true;
                        }
                        proceedToNextScreen();
                    }
                });
            } else {
                proceedToNextScreen();
            }
        } else {
            // Below M, permissions are granted at install time, so the flow goes straight on.
            proceedToNextScreen();
        }

    }

    @Override
    protected void onDestroy() {
        // Removes the pending five-second runnable, so it cannot start a screen or call finish()
        // after the splash is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system's answer on to PermissionHelper, which holds the callback registered
        // in onCreate.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
