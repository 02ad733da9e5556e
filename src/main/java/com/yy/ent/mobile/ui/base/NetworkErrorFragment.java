/*
 * Shows a network error screen whose whole root view is clickable. Each click goes to a
 * NetworkErrorClickListener built with this fragment, and no state of its own is saved.
 */
package com.yy.ent.mobile.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.ent.show.ui.R;

public class NetworkErrorFragment extends AbsStatusFragment {

    private View.OnClickListener clickListener2 = new NetworkErrorClickListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater
                .from(getActivity())
                .inflate(R.layout.fragment_network_error, container, false);

        // Setting the listener on the root makes a tap anywhere on the screen count.
        rootView.setOnClickListener(clickListener2);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
