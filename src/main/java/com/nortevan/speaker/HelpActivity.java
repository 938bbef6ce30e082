package com.nortevan.speaker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.nortevan.utils.PrefsHelper;

import java.util.ArrayList;

/**
 * Help pages, one FirstFragment per image of helpImages, which the caller sets before it starts
 * this screen. Opened from SplashActivity ("callFrom") it is the first-run help: leaving it records
 * that the help was seen and opens LoginActivity. From elsewhere leaving just closes it.
 */
public class HelpActivity extends BaseActivity {

    public static ArrayList<Integer> helpImages = new ArrayList<>();

    private ViewPager pager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        final ArrayList<Integer> images = helpImages;
        pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return FirstFragment.newInstance(images.get(position));
            }

            @Override
            public int getCount() {
                return images.size();
            }
        });

        findViewById(R.id.txtSkip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leave();
            }
        });
        findViewById(R.id.txtNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pager.getCurrentItem() + 1 < images.size()) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                } else {
                    leave();
                }
            }
        });
    }

    private void leave() {
        if ("SplashActivity".equals(getIntent().getStringExtra("callFrom"))) {
            PrefsHelper.putString(this, "is_first_time", "No");
            startActivity(new Intent(this, LoginActivity.class));
        }
        finish();
    }
}
