/*
 * Shows a loading screen made of an optional tip text and an optional image, each chosen by
 * resource id. The ids come from the saved state when the fragment is recreated, otherwise from
 * the arguments, otherwise from a default tip. Each view is shown only when its id is positive,
 * and both ids are saved again so a recreated fragment looks the same.
 */
package com.yy.ent.mobile.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.ent.show.ui.R;

public class LoadingFragment extends AbsStatusFragment {

    private int tipResId;
    private int drawableResId;

    public static LoadingFragment newInstance() {
        Bundle args = new Bundle();
        // Both keys are stored as 0, so getInt later returns 0 rather than its default values.
        // Neither the tip nor the image is shown for a fragment made here.
        args.putInt("TIP_PARAM", 0);
        args.putInt("DRAWABLE_PARAM", 0);
        LoadingFragment fragment = new LoadingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater
                .from(getActivity())
                .inflate(R.layout.fragment_loading, container, false);

        if (savedInstanceState != null) {
            tipResId = savedInstanceState.getInt("TIP_PARAM", R.string.loading);
            drawableResId = savedInstanceState.getInt("DRAWABLE_PARAM", R.drawable.loading_img);
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                tipResId = bundle.getInt("TIP_PARAM", R.string.loading);
                drawableResId = bundle.getInt("DRAWABLE_PARAM", R.drawable.loading_img);
            } else {
                // Without arguments only the tip gets a default; drawableResId stays 0, so no
                // image is shown.
                tipResId = R.string.loading;
            }
        }

        if (tipResId > 0) {
            TextView loadingTip = (TextView) rootView.findViewById(R.id.loading_text);
            loadingTip.setText(this.getString(tipResId));
            loadingTip.setVisibility(View.VISIBLE);
        }

        if (drawableResId > 0) {
            ImageView loadingIv = (ImageView) rootView.findViewById(R.id.loadingIv);
            loadingIv.setImageResource(drawableResId);
            loadingIv.setVisibility(View.VISIBLE);
        }


        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("TIP_PARAM", tipResId);
        outState.putInt("DRAWABLE_PARAM", drawableResId);
    }
}
