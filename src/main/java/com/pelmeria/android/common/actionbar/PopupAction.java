/*
 * Action bar item behaviour that opens a dropdown popup under the clicked view. A click calls
 * show, which builds a new popup window each time and fills it from getContentView; subclasses
 * override that to build content on demand. show then sizes the popup and marks the anchor
 * selected until dismissal clears it. While the popup is open, a touch on any child of the action
 * bar closes it, and the click is passed on when that child is not the anchor.
 */
package com.pelmeria.android.common.actionbar;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.pelmeria.android.common.widgets.FramedPopupWindow;
import com.pelmeria.android.util.DisplayUtil;

public class PopupAction implements View.OnClickListener, PopupWindow.OnDismissListener {

	public static final boolean LOG_DEBUG = false;
	
	protected Activity _activity;
	protected ActionBar _actionBar;
	protected PopupWindow _popup;
	protected View _view;
	protected View _anchor;
	protected MotionEvent _motionEvent;
	
	public PopupAction(Activity $activity, ActionBar $bar) {
		_activity = $activity;
		_actionBar = $bar;
	}
	
	public View getContentView() {
		return _view;
	}
	
	public void setContentView(View $contentElem) {
		_view = $contentElem;
	}
	
	protected PopupWindow getPopupWindow() {
		FramedPopupWindow popupWindow = new FramedPopupWindow(_activity); 
		return popupWindow;
	}
	
	@Override
	public void onClick(View $v) {
		show($v);
	}

	Handler _handler = new Handler();
	
	protected void show(View $anchorView) {
		_anchor = $anchorView;
		_popup = getPopupWindow();
		View v = getContentView();
		_popup.setContentView(v);
		// The width is a fixed 340 dp converted to pixels for the current display. The height
		// follows the content.
		int w = DisplayUtil.dipToPixel(_activity, 340);
		_popup.setWidth(w);
		_popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		
		$anchorView.setSelected(true);
		_popup.setOnDismissListener(this);
		// a touch on another action bar item closes the popup and forwards the click to that item
		_popup.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View $v, MotionEvent $event) {
				// The touch's raw screen coordinates are tested against each bar child's global
				// visible rectangle, so both sit in the same screen coordinate space.
				Rect r = new Rect();
				ViewGroup parent = _actionBar;
				for( int childIndex = 0 ; childIndex < parent.getChildCount() ; childIndex++ ) {
					View childView = parent.getChildAt(childIndex);
					childView.getGlobalVisibleRect(r);
					if( r.contains((int)$event.getRawX(), (int)$event.getRawY()) ) {
						_popup.dismiss();
						// Touching the anchor only closes the popup. Performing its click would
						// call show again and reopen it at once.
						if( childView != _anchor ) {
									childView.performClick();
						}
						// Returning true consumes the touch. Returning false lets the popup handle
						// the touch normally.
						return true;
					}
				}
				return false;
			}
			
		});
		_popup.showAsDropDown($anchorView);
	}
	
	@Override
	public void onDismiss() {
		// _anchor is assigned in show before the dismiss listener is set, so it is non-null
		// whenever this runs.
		_anchor.setSelected(false);
	}
	
}
