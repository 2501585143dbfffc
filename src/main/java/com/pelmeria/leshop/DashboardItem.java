/*
 * Wraps an inflated dashboard_item layout holding an icon and a label, keyed by a caller-supplied
 * id that getId returns in place of a view id. Touches on the icon tint it while pressed and clear
 * the tint on release or cancel. Clicks on the icon are forwarded to a
 * DashboardItem.OnClickListener. The hosting grid must be set with setGridView before the first
 * touch, because every touch invalidates it.
 */
package com.pelmeria.leshop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DashboardItem extends LinearLayout implements View.OnTouchListener, View.OnClickListener {
	private static final boolean LOG_DEBUG = false;

	public interface OnClickListener {
		public void onItemClick(DashboardItem item);
	}

	private ViewGroup	_view;
	private ImageView 	_iconView;
	private TextView 	_labelView;
	private Drawable	_icon;
	private int 		_id;
	private GridView 	_gridView;
	private OnClickListener _onClickListener;

	public DashboardItem(Context ctx, int id, int labelId, int iconId) {
		this(ctx, id, ctx.getString(labelId), iconId);
	}

	public DashboardItem(Context ctx, int id, String label, int iconId) {
		super(ctx);
		
		_id = id;
		// Callers place the view returned by getView into their layout; the inflated view is never
		// added to this LinearLayout itself.
		_view = (ViewGroup)LayoutInflater.from(ctx).inflate(R.layout.dashboard_item, null);
		_icon = ctx.getDrawable(iconId);
		
		_iconView = (ImageView)_view.findViewById(R.id.icon);
		_iconView.setImageDrawable(_icon);
		
		_labelView = (TextView)_view.findViewById(R.id.label);
		_labelView.setText(label);
		_labelView.setTextColor(ctx.getColor(R.color.black_bg_color));
		
		_iconView.setFocusable(false);
		_iconView.setOnTouchListener(this);
		_iconView.setOnClickListener(this);
	}
	
	public View getView() {
		return _view;
	}
	
	@Override
	public int getId() {
		return _id;
	}
	
	public void setGridView(GridView gridView) {
		_gridView = gridView;
	}
	
	public void setOnClickListener(OnClickListener listener) {
		_onClickListener = listener;
	}

	// View.OnTouchListener implementation
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch(event.getAction()) {
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Lifting or cancelling removes the pressed tint, so the icon returns to its
			// drawable's own colors.
			_icon.clearColorFilter();
			break;
			
		case MotionEvent.ACTION_DOWN:
			final int c = 0x88888888;
			_icon.setColorFilter(c, PorterDuff.Mode.MULTIPLY);
			break;
		}
		_gridView.postInvalidate();
		// Returning false leaves the event unconsumed, so the icon's click listener still receives
		// the click after the tint is applied.
		return false;
	}
	
	// View.OnClickListener implementation

	@Override
	public void onClick(View view) {
		if(_onClickListener != null) {
			_onClickListener.onItemClick(this);
		}
	}

	@Override
	public void setBackgroundResource(int resId) {
		// Instead of setting a layout background, this replaces the icon drawable, and later
		// touches tint the new drawable.
		_icon = getContext().getDrawable(resId);
		_iconView.setImageDrawable(_icon);
	}

	public void setTextColor(String color)
	{
		_labelView.setTextColor(Color.parseColor(color));
	}
}
