package com.nortevan.speaker;

import android.support.v4.app.FragmentActivity;

/**
 * The base of every screen: a support FragmentActivity, so that screens can show support
 * fragments.
 */
public class BaseActivity extends FragmentActivity {
}
