/*
 * Draws a group header over the top of the list after the list has drawn its own rows, using the
 * adapter's header view for the group of the first visible row. One view is kept and passed back
 * to the adapter as the view to reuse on every frame, so the adapter only rebinds it. The view is
 * measured to the list's inner width and drawn at the top padding, or higher when the next group's
 * header row has come within its height. Setting an adapter drops the kept view.
 */
package com.pelmeria.leshop.common.period;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * Expandable list whose group header stays at the top while that group's children scroll under
 * it. The next group's header pushes it up as it arrives.
 */
public class FloatingGroupExpandableListView extends ExpandableListView {

	private ExpandableListAdapter _adapter;
	private View _floatingGroupView;

	public FloatingGroupExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		_adapter = adapter;
		// The kept view was built by the old adapter, so it must not be handed to the new adapter
		// as a view to reuse.
		_floatingGroupView = null;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (_adapter == null || getChildCount() == 0) {
			return;
		}
		// Header and footer rows belong to no group, so nothing floats over them.
		long firstPosition = getExpandableListPosition(getFirstVisiblePosition());
		if (getPackedPositionType(firstPosition) == PACKED_POSITION_TYPE_NULL) {
			return;
		}
		int group = getPackedPositionGroup(firstPosition);

		_floatingGroupView = _adapter.getGroupView(group, isGroupExpanded(group), _floatingGroupView, this);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		ViewGroup.LayoutParams params = _floatingGroupView.getLayoutParams();
		// Only a positive pixel height is taken as exact; MATCH_PARENT and WRAP_CONTENT are
		// negative, so the view then measures its own height.
		int heightSpec = params != null && params.height > 0
				? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		_floatingGroupView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		int height = _floatingGroupView.getMeasuredHeight();
		_floatingGroupView.layout(0, 0, width, height);

		int top = getPaddingTop();
		if (group + 1 < _adapter.getGroupCount()) {
			int nextGroupIndex = getFlatListPosition(getPackedPositionForGroup(group + 1)) - getFirstVisiblePosition();
			// When the next group's header row is below the last visible child, nothing pushes the
			// floating header.
			if (nextGroupIndex < getChildCount()) {
				View nextGroupView = getChildAt(nextGroupIndex);
				// With top padding 0, height 40 and the next header row's top at 25, top is -15,
				// so the floating header slides 15 pixels up; at 40 or more it stays put.
				top = Math.min(top, nextGroupView.getTop() - height);
			}
		}

		// The translation is undone afterwards so it cannot shift anything drawn later on this
		// canvas.
		canvas.save();
		canvas.translate(getPaddingLeft(), top);
		_floatingGroupView.draw(canvas);
		canvas.restore();
	}
}
