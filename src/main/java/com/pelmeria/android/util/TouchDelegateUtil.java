package com.pelmeria.android.util;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;

/**
 * Enlarges the touchable area of a small control, such as a back button, beyond its bounds.
 */
public final class TouchDelegateUtil {

	private TouchDelegateUtil() {
	}

	/**
	 * Lets touches within extraPadding pixels around child, inside parent, reach child. The area is
	 * measured once parent has been laid out. Parent holds one delegate, so the last call wins.
	 */
	public static void expandTouchArea(final View parent, final View child, final int extraPadding) {
		parent.post(new Runnable() {
			@Override
			public void run() {
				Rect area = new Rect();
				child.getDrawingRect(area);
				if (parent instanceof ViewGroup) {
					((ViewGroup) parent).offsetDescendantRectToMyCoords(child, area);
				}
				area.inset(-extraPadding, -extraPadding);
				parent.setTouchDelegate(new TouchDelegate(area, child));
			}
		});
	}
}
