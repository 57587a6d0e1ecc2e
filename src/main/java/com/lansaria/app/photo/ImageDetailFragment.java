/*
 * newInstance stores the url in the fragment's arguments. onCreate reads it back, onCreateView
 * builds a full-size ImageView, and onActivityCreated starts the load into it. getmImageView
 * returns null before onCreateView has run.
 */
package com.lansaria.app.photo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lansaria.app.R;

/**
 * One page of ImagePagerActivity: the picture at a url, fitted to the screen. The picture is set
 * as a plain bitmap, so the activity can save it from the view.
 */
public class ImageDetailFragment extends Fragment {
    private static final String ARG_URL = "url";

    private String mImageUrl;
    private ImageView mImageView;

    public static ImageDetailFragment newInstance(String imageUrl) {
        ImageDetailFragment f = new ImageDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, imageUrl);
        // Kept in arguments, which the framework restores when it recreates the fragment.
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the url is null.
        mImageUrl = getArguments() != null ? getArguments().getString(ARG_URL) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mImageView = new ImageView(getActivity());
        mImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return mImageView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so mImageView already exists when the load begins.
        Glide.with(this).load(mImageUrl).asBitmap().placeholder(R.mipmap.moren).error(R.mipmap.moren)
                .into(mImageView);
    }

    public ImageView getmImageView() {
        return mImageView;
    }
}
