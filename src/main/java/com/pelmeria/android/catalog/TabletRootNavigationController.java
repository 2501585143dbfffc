/*
 * Root navigation controller for tablets: it switches off the navigation bar and uses grow-fade in
 * and fade out for forward transitions, and fade in and shrink-fade out for back transitions.
 */
package com.pelmeria.android.catalog;

import android.app.Activity;
import android.content.Context;
import android.view.animation.AnimationUtils;

import com.pelmeria.android.common.DefaultNavigationController;
import com.pelmeria.android.common.ViewController;
import com.pelmeria.ifxshop.R;

public class TabletRootNavigationController extends DefaultNavigationController {

	public TabletRootNavigationController(Activity activity, boolean isEnterpriseVersion) {
		super(activity, isEnterpriseVersion);
		_isNavigationBarEnabled = false;
	}

	/**
	 * Fills the four protected animation fields, with forward in and out first and back in and out
	 * after.
	 */
	@Override
	protected void loadAnimations() {
		Context context = getContext();
    	_animationForwardIn = AnimationUtils.loadAnimation(context, R.anim.grow_fade_in_center);
    	_animationForwardOut = AnimationUtils.loadAnimation(context, R.anim.fade_out);
    	_animationBackIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
    	_animationBackOut = AnimationUtils.loadAnimation(context, R.anim.shrink_fade_out_center);
	}

	/**
	 * Delegates unchanged to the base class.
	 */
	@Override
	public void addViewController(ViewController viewController) {
		super.addViewController(viewController);
	}
}
