/*
 * Wraps an inflated title-bar layout, finding its title, back, next and information views on
 * demand and setting their text, visibility and click listeners. Each constructor chain reaches
 * the (Context, ViewGroup) constructor, which stores the view and context and then runs init() to
 * apply the configured back-button visibility, hide the information button and colour the
 * background. Found views are cached, and the back and next buttons get a larger touch area on
 * their first lookup.
 */
package com.pelmeria.android.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelmeria.android.App;
import com.pelmeria.android.util.TouchDelegateUtil;
import com.pelmeria.ifxshop.R;

public class NavigationBar {
	protected TextView _titleView;
	private TextView _backButton;
	private Button _nextButton;
	private ImageButton _information;
	protected ViewGroup _view;
	/**
	 * Used by init() and by the button lookups to read resources, so it must be assigned before
	 * init() runs.
	 */
	private Context context;


	public NavigationBar(Context context) {
		this(context, R.layout.navigation_bar);
		init();
	}
	
	public NavigationBar(Context context, int layoutResourceId) {
		this(context, (ViewGroup)LayoutInflater.from(context).inflate(layoutResourceId, null));
		init();
	}
	
	public NavigationBar(Context context, ViewGroup view) {
		_view = view;
		this.context = context;
		init();
	}

	/**
	 * Starts from the back/next layout. Back is hidden with GONE, so it frees its space; next is
	 * hidden with INVISIBLE, so it keeps its slot.
	 */
	public NavigationBar(Context context, boolean showBackButton, boolean isNextButton) {
		this(context, (ViewGroup)LayoutInflater.from(context).inflate(R.layout.navigation_bar_back_next, null));

		TextView backButton = getBackButton();
		if(backButton != null && !showBackButton){
			backButton.setVisibility(View.GONE);
		}

		Button nextButton = getNextButton();
		if(nextButton != null && !isNextButton){
			nextButton.setVisibility(View.INVISIBLE);
		}
	}

	public ViewGroup getView() {
		return _view;
	}
	
	/**
	 * A view missing from the layout stays null in the cache, so each later call repeats
	 * findViewById.
	 */
	public TextView getTitleView() {
		if (_titleView == null) {
			_titleView = (TextView)_view.findViewById(R.id.title);
		}
		return _titleView;
	}
	
	/**
	 * A null title leaves the current text unchanged.
	 */
	public void setTitle(String title) {
		TextView titleView = getTitleView();
		if (titleView != null && title != null) {
			titleView.setText(title);
		}
	}
	
	/**
	 * The touch area is widened only when the view is first found, not on later calls that hit the
	 * cache.
	 */
	public TextView getBackButton() {
		if (_backButton == null) {
			_backButton = (TextView)_view.findViewById(R.id.button_back);
			if(_backButton != null) {
				TouchDelegateUtil.expandTouchArea(_view, _backButton, context.getResources().getInteger(R.integer.extraPadding));
			}
		}
		return _backButton;
	}

	public ImageButton getInformationButton() {
		if (_information == null) {
			_information = _view.findViewById(R.id.information);
		}
		return _information;
	}
	
	public Button getNextButton() {
		if (_nextButton == null) {
			_nextButton = (Button)_view.findViewById(R.id.button_next);
			TouchDelegateUtil.expandTouchArea(_view, _nextButton, context.getResources().getInteger(R.integer.extraPadding));
		}
		return _nextButton;
	}
	
	public void setShowBackButton(boolean show) {
		TextView backButton = getBackButton();
		if (backButton != null) {
			backButton.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	public void setShowInformationButton(boolean show) {
		ImageButton infoButton = getInformationButton();
		if(infoButton != null){
			infoButton.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	public void setShowNextButton(boolean show) {
		TextView nextButton = getNextButton();
		if (nextButton != null) {
			nextButton.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}
	
	public void setOnBackClickListener(View.OnClickListener listener) {
		TextView backButton = getBackButton();
		if (backButton != null) {
			backButton.setOnClickListener(listener);
		}
	}
	
	public void setOnNextClickListener(View.OnClickListener listener) {
		Button nextButton = getNextButton();
		if (nextButton != null) {
			nextButton.setOnClickListener(listener);
		}
	}
	
	/**
	 * Runs after _view and context are assigned, because setShowBackButton goes through
	 * getBackButton, which reads the padding resource through context.
	 */
	protected void init() {
		setShowBackButton(App.getConfigBool(R.bool.showBackButton));
		setShowInformationButton(false);

		if (_view != null) {
			_view.setBackgroundColor(context.getColor(R.color.leshop_color));
		}
	}
	
}
