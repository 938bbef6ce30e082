/*
 * Shows one image whose background drawable is chosen by whoever creates the fragment. newInstance
 * stores the resource id in the argument bundle under "data", and onCreate copies it into
 * backgroundRes. The framework runs onCreate before onViewCreated, so the field is set before it
 * is applied to the layout's ImageView.
 */
package com.nortevan.speaker;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class FirstFragment extends Fragment {

    int backgroundRes;

    /**
     * Passing the id through arguments lets the framework rebuild the fragment with the same value
     * when it is recreated.
     */
    public static FirstFragment newInstance(int backgroundRes) {
        FirstFragment f = new FirstFragment();
        Bundle b = new Bundle();
        b.putInt("data", backgroundRes);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_first, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments backgroundRes stays 0, which setBackgroundResource treats as removing
        // the background.
        if (getArguments() != null) {
            backgroundRes = getArguments().getInt("data");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView imageView = view.findViewById(R.id.iv_first_fragment);
        imageView.setBackgroundResource(backgroundRes);
    }
}
