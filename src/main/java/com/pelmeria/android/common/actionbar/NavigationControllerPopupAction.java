/*
 * A popup whose content is a navigation controller, built on demand from an intent for its first
 * view controller. getContentView creates the controller, hooks it into the parent view
 * controller's appearance callbacks and signals it to appear. Dismissing the popup reverses this:
 * it signals disappear, destroys the controller and unhooks it. The controller can also close the
 * popup itself by reporting that it is being left.
 */
package com.pelmeria.android.common.actionbar;

import android.content.Intent;
import android.view.View;

import com.pelmeria.android.common.DefaultNavigationController;
import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.ViewController;
import com.pelmeria.ifxshop.R;

public class NavigationControllerPopupAction extends PopupAction implements NavigationController.OnLeavingNavigationControllerListener {


	private DefaultNavigationController _navController;
	private ViewController _parentViewController;
	private Intent _intent;
	
	public NavigationControllerPopupAction(ViewController $ctrl, ActionBar $bar, Intent $firstViewController) {
		super($ctrl.getActivity(), $bar);
		_parentViewController = $ctrl;
		_intent = $firstViewController;
	}

	@Override
	public View getContentView() {
		// PopupAction.show calls getContentView on every opening, so each opening builds a fresh
		// controller that starts again from the first view controller.
		_navController = new DefaultNavigationController(_activity, false);
		_parentViewController.addOnAppearanceListener(_navController);
		_navController.setDefaultBackgroundResource(R.color.window_background);
		_navController.addViewController(_intent);
		_navController.setOnLeavingNavigationControllerListener(this); // allow navigation controller to dismiss its own popup
		_navController.onAppear();
		
		return  _navController.getView();
	}

	@Override
	public void onLeavingNavigationController() {
		_popup.dismiss();
	}


	@Override
	public void onDismiss() {
		super.onDismiss();
		// This needs getContentView to have run first, since _navController is only assigned
		// there.
		_navController.onDisappear();
		_navController.onDestroy();
		_parentViewController.removeOnAppearanceListener(_navController);
	}
	
}
