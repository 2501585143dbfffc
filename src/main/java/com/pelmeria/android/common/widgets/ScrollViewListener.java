package com.pelmeria.android.common.widgets;

/**
 * For use with {@link com.pelmeria.android.common.widgets.CustomScrollView}.
*/
public interface ScrollViewListener
{
	/**
	 * Receives the new and previous scroll offsets of the view that scrolled.
	 */
	public void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldx, int oldy);
}
