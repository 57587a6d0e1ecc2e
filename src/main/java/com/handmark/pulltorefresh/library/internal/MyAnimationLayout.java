/*
 * Pull-to-refresh loading layout that shows a looping Lottie animation loaded from the assets file
 * data.json, with its images from the images/ folder. The animation view is added beside the
 * inherited header image in the same parent and starts playing in the constructor. Every state
 * hook is left empty, so the animation runs the same whether pulling, releasing, refreshing or
 * reset.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.R;

public class MyAnimationLayout extends LoadingLayout {

	private AnimationDrawable mAnimationDrawable;
	/**
	 * Shadows the base class field; super.mHeaderImage still refers to the inherited image.
	 */
	private final LottieAnimationView mHeaderImage;

	public MyAnimationLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);
		// The animation view takes the base class's header image's place in its frame.
		mHeaderImage = new LottieAnimationView(context);
		((ViewGroup) super.mHeaderImage.getParent()).addView(mHeaderImage, super.mHeaderImage.getLayoutParams());
		mHeaderImage.setImageAssetsFolder("images/");
		mHeaderImage.setAnimation("data.json");
		mHeaderImage.loop(true);
		mHeaderImage.playAnimation();
	}

	@Override
	protected int getDefaultDrawableResId() {
		return R.drawable.hhh;
	}

	@Override
	protected void onLoadingDrawableSet(Drawable imageDrawable) {

	}

	@Override
	protected void pullToRefreshImpl() {
	}


	@Override
	protected void onPullImpl(float scaleOfLayout) {

	}

	@Override
	protected void refreshingImpl() {

	}

	@Override
	protected void releaseToRefreshImpl() {

	}

	@Override
	protected void resetImpl() {

	}

}
