/*
 * Supplies one page of a sliding layout. It inflates R.layout.sliding_two only on the first
 * onCreateView call, returns that same view on later calls, and keeps the application context.
 */
package com.garneren.brightest.led.flash.light.Fragments.Sliding_frag;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garneren.brightest.led.flash.light.R;

public class Sliding_two extends Fragment {

    View rootView;
    Context context;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation runs only while rootView is null, so a second onCreateView on this instance
        // returns the view inflated the first time, and context is set only in that branch.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.sliding_two, container, false);
            context=getActivity().getApplicationContext();
        }

        return rootView;
    }
}
