/*
 * Contract through which NavigationController mirrors its controller stack as views.
 */
package com.pelmeria.android.common;

import android.view.View;

public interface NavigationView {
	public void pushView(View view);
	public void pushView(View view, int atIndex);
	public void popView();
	public void popToFirstView();
	public void popToViewAt(int index);
}
