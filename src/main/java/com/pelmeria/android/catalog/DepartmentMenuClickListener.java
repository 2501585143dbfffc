/*
 * Forwards every click on a view it is attached to, along with the context and the four buttons
 * fixed at construction, to the controller's handleTopMenuClick, so the controller alone decides
 * how the click changes the top menu.
 */
package com.pelmeria.android.catalog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

public final class DepartmentMenuClickListener implements View.OnClickListener {

	public final Context _context;
	public final DepartmentViewController _controller;
	public final Button _firstButton, _secondButton, _thirdButton, _fourthButton;

	public DepartmentMenuClickListener(DepartmentViewController controller,
			Context context, Button firstButton, Button secondButton,
			Button thirdButton, Button fourthButton) {
		_controller =  controller;
		_context = context;
		_firstButton = firstButton;
		_secondButton = secondButton;
		_thirdButton = thirdButton;
		_fourthButton = fourthButton;
	}

	@Override
	public final void onClick(View view) {
		// The clicked view is passed last so the controller can compare it against the four
		// buttons.
		_controller.handleTopMenuClick(_context, _firstButton, _secondButton, _thirdButton,
				_fourthButton, view);		
	}
}
