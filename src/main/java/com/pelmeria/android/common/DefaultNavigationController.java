package com.pelmeria.android.common;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.pelmeria.ifxshop.R;

/**
 * Implementation of NavigationController that uses views to handle navigation.<p>
 * Contains default animations controlling the view change (animations used between
 * views when navigating).
 */
public class DefaultNavigationController extends NavigationController {
	/**
	 * Fixed id given to the flipper.
	 */
	private static final int VIEW_ID = 1001;

	private static final boolean LOG_DEBUG = false;

	protected Animation _animationForwardIn;
	protected Animation _animationForwardOut;
	protected Animation _animationBackIn;
	protected Animation _animationBackOut;
	
	protected boolean _animateFirstView = false;
	
	protected int _navigationBarHeight;

	/**
	 * Children form the stack: index 0 is the bottom view and the last child is the top.
	 */
	private class NavigationViewFlipper extends ViewFlipper implements NavigationView {

		public NavigationViewFlipper(Context context) {
			super(context);
		}

		/**
		 * Push a new view on the stack
		 *
		 * @param view to be added
		 */
		public void pushView(View view) {
			super.addView(view);

			// Without animateFirstView, the first push shows its view without a slide.
			if(_animateFirstView || getChildCount() > 1) {
				setForwardAnimation();
			}

			requestChildFocus(null, null);
			// Assumes the top view is displayed, so showNext moves onto the newly added last
			// child.
			showNext();
		}

		/**
		 * Pop the top view from the stack
		 */
		public void popView() {
			// Taken before showPrevious, because afterwards getCurrentView returns the view below
			// it.
			View olderView = getCurrentView();

			setBackAnimation();
			showPrevious();

			// Removed only after switching, so the view below is already being shown.
			this.removeView(olderView);
		}

		/**
		 * Pop all views from the stack until the first view
		 */
		public void popToFirstView() {
			setBackAnimation();

			setDisplayedChild(0);
			// For example, 4 children: child 0 is shown and 3 views are removed from index 1.
			removeViews(1, getChildCount() - 1);
		}

		/**
		 * Push new view at given position on the stack and remove all views on top
		 *
		 * @param view to be added
		 * @param position numeric
		 */
		public void pushView(View view, int position) {
			super.addView(view, position);

			setBackAnimation();

			setDisplayedChild(position);
			// For example, 5 children and position 2: after the insert there are 6, child 2 is
			// shown and 3 views are removed from index 3.
			removeViews(position + 1, getChildCount() - position - 1);
		}

		/**
		 * Pop all views from the stack until position
		 *
		 * @param position numeric
		 */
		public void popToViewAt(int position) {
			setBackAnimation();

			setDisplayedChild(position);
			// For example, 5 children and position 1: child 1 is shown and 3 views are removed
			// from index 2.
			removeViews(position + 1, getChildCount() - position - 1);
		}


		private void setBackAnimation() {
			// set back animation
			setInAnimation(_animationBackIn);
			// The same Animation objects are reused for every move, so each is reset to play from
			// the start.
			_animationBackIn.reset();
			setOutAnimation(_animationBackOut);
			_animationBackOut.reset();
		}

		private void setForwardAnimation() {
			// set forward animation
			setInAnimation(_animationForwardIn);
			_animationForwardIn.reset();
			setOutAnimation(_animationForwardOut);
			_animationForwardOut.reset();
		}
		
		@Override
		protected void onDetachedFromWindow() {
			// An IllegalArgumentException during detach is logged and swallowed, and automatic
			// flipping is stopped, so closing the screen does not crash.
			try
			{
			    super.onDetachedFromWindow();   
			}
			catch (IllegalArgumentException e)
			{
			    Log.e("IFXShop", "NavigationController.onDetachedFromWindow: ignoring exception: " + e.getMessage());
			    stopFlipping();
			}
		}

	}
	
	/**
	 * create a new DefaultNavigationController
	 * 
	 * @param activity
	 * @param animateFirstView if <code>true</code>, the slide animation will be used to push the first view on the stack. 
	 *           
	 */
	public DefaultNavigationController(Activity activity, boolean animateFirstView) {
		super(activity);

		NavigationViewFlipper viewFlipper = new NavigationViewFlipper(activity);
		viewFlipper.setId(VIEW_ID);
		viewFlipper.setAnimateFirstView(animateFirstView);
		_animateFirstView = animateFirstView;

        // The navigation bar is on by default for this controller.
        _isNavigationBarEnabled = true;

		loadAnimations();

        // The dimension is in pixels and truncated to an int.
        _navigationBarHeight = (int) activity.getResources().getDimension(R.dimen.actionbar_height);

		// measure only the displayed child
		viewFlipper.setMeasureAllChildren(false);

		setNavigationView(viewFlipper);
		setView(viewFlipper);
	}
	
	/**
	 * Sets all animations used by view changes
	 */
	protected void loadAnimations() {
		Context context = getContext();
	    _animationForwardIn = AnimationUtils.loadAnimation(context, R.anim.push_left_in);
		_animationForwardOut = AnimationUtils.loadAnimation(context, R.anim.push_left_out);

		_animationBackIn = AnimationUtils.loadAnimation(context, R.anim.push_right_in);
		_animationBackOut = AnimationUtils.loadAnimation(context, R.anim.push_right_out);
	}

	@Override
	protected View createView(ViewController viewController) {

		LinearLayout linearLayout = new LinearLayout(getContext());
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		linearLayout.setOrientation(LinearLayout.VERTICAL);
				
		if (_isNavigationBarEnabled) {
			NavigationBar navigationBar = viewController.getNavigationBar();
			if (navigationBar != null) {

				String title = viewController.getTitle();
				if (title != null && navigationBar != null) {
					navigationBar.setTitle(title);
				}

				View view = navigationBar.getView();
				// The bar gets a fixed height; the content view added after it fills the rest of
				// the vertical layout.
				view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, _navigationBarHeight));
				linearLayout.addView(view);
			}
		}

		View view = viewController.getView();
		if (view != null) {
			// The default background is applied only when the view has none and a default resource
			// is set.
			if(view.getBackground() == null && _defaultBackgroundResource != 0) {
				view.setBackgroundResource(_defaultBackgroundResource);
			}

			view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			linearLayout.addView(view);
		} else {
			// A null view fails at once and names the controller class that caused it.
			throw new RuntimeException("getView() returned null in class " + viewController.getClass().getName());
		}

		return linearLayout;
	}

}
