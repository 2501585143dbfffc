/*
 * Screen that lists the pickup periods passed in its intent, in an expandable list grouped by day
 * or by month whose groups stay expanded. onCreate reads the extras, clears the shared
 * SelectedPeriodHolder, inflates the layout, builds the grouped data and the matching adapter,
 * wraps it, expands every group and moves the list to the end of the main view. _isCheckable
 * decides both the navigation bar's OK button and whether the header part stays visible. The
 * selection views found in the layout are handed to the adapter.
 */
package com.pelmeria.leshop.common.period;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeria.android.analytics.GAScreen;
import com.pelmeria.android.common.NavigationBar;
import com.pelmeria.android.common.ViewController;
import com.pelmeria.android.webservice.types.Period;
import com.pelmeria.leshop.R;

import java.util.ArrayList;

/**
 * The period view controller. Gives you a quick way to select a pick-up period
 */
public class PeriodViewController extends ViewController 
{
	/**
	 * EXTRA_PERIODS must carry a serializable Period array. EXTRA_MODE must carry one of the MODE_
	 * constants.
	 */
	public final static String EXTRA_PERIODS = "periods";
	public final static String EXTRA_MESSAGE = "message";
	public final static String EXTRA_MODE = "mode";
	
	// Display mode
	public final static int MODE_GROUP_BY_DAY = 0;
	/**
	 * Any other mode value, including a missing extra, falls back to grouping by day in onCreate.
	 */
	public final static int MODE_GROUP_BY_MONTH = 1;
	
	private int _mode;	
	private PeriodAccordionListView _accordion;
	private Period _periods[];
	private boolean _isCheckable = false;

	@Override
	public String getTitle() {
		return getContext().getString(R.string.pickup_time);
	}
	
	/**
	 * Both branches tint the back button's left drawable (index 0 of getCompoundDrawables) black
	 * and route back clicks to the navigation controller. That drawable must exist, or
	 * setColorFilter fails. In checkable mode a Next button, relabelled OK and stripped of icons,
	 * calls onContinue.
	 */
	@Override
	public NavigationBar getNavigationBar()
	{
		NavigationBar navBar = null;
		if(_isCheckable)
		{
			navBar = new NavigationBar(this.getContext(),true, true);
			
			TextView backText = navBar.getBackButton();
			if (backText != null) {
				Drawable backDrawable =  backText.getCompoundDrawables()[0];
				backDrawable.setColorFilter(getContext().getColor(R.color.black_bg_color), PorterDuff.Mode.SRC_ATOP);
				backText.setOnClickListener(v->getNavigationController().onBackPressed());
			}
			Button nextButton = navBar.getNextButton(); 
			nextButton.setCompoundDrawables(null, null, null, null);
			nextButton.setText(R.string.ok);
			nextButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onContinue();
				}
			});
		}else
		{
			navBar = new NavigationBar(this.getContext(),true, false);
			TextView backText = navBar.getBackButton();
			if (backText != null) {
				// In the non-checkable bar the back button is made visible explicitly.
				backText.setVisibility(View.VISIBLE);
				Drawable backDrawable =  backText.getCompoundDrawables()[0];
				backDrawable.setColorFilter(getContext().getColor(R.color.black_bg_color), PorterDuff.Mode.SRC_ATOP);
				backText.setOnClickListener(v->getNavigationController().onBackPressed());

			}
		}
		return navBar;
	}	

	@Override
	public void onCreate()
	{
		// Retrieve periods
		Intent intent = getIntent();
		// The extra must be a Period array: another serializable type throws ClassCastException
		// here, and a missing extra throws the IllegalArgumentException below.
		_periods = (Period[])intent.getSerializableExtra(EXTRA_PERIODS);
		if(_periods == null)
		    throw new IllegalArgumentException("Period parameter must not be null.");
		
		// Retrieve mode
		_mode = intent.getIntExtra(EXTRA_MODE, MODE_GROUP_BY_DAY);
		
		// Create view
		LayoutInflater inflater = LayoutInflater.from(getContext());
		ViewGroup mainView = (ViewGroup)inflater.inflate(R.layout.new_delivery_slots_list, null, false);
		
		// Force period to null in that case the state is not preserved 
		SelectedPeriodHolder.getInstance().setSelectedPeriod(null);
		SelectedPeriodHolder.getInstance().setView(null);
		SelectedPeriodHolder.getInstance().setValueChecked(false);
		
		// The list is taken out of its place in the layout and later re-added as the last child of
		// mainView, with height 0 and weight 1, so it fills the vertical space left below the
		// other children.
		FloatingGroupExpandableListView periodsList = (FloatingGroupExpandableListView)mainView.findViewById(R.id.floating_periods_list);
		
		ViewGroup parent =  (ViewGroup)periodsList.getParent();
		parent.removeView(periodsList);

		if(!_isCheckable)
			mainView.findViewById(R.id.header_part).setVisibility(View.GONE);
		
		
		View footer = inflater.inflate(R.layout.new_delivery_list_footer, null, false);
		View selectedPeriodView = mainView.findViewById(R.id.slelectedperiod_view);
		View selectedPeriodToView = mainView.findViewById(R.id.selectedPeriodTo);
		ImageView infoButtonTimeButtonView = (ImageView) mainView.findViewById(R.id.infobutton_time_period);
		
		
		// The footer is added before setAdapter, which ListView requires on older Android
		// versions.
		periodsList.addFooterView(footer);
		
		// Set divider
		periodsList.setChildDivider(new ColorDrawable(Color.BLACK));
		
		// Set background
		periodsList.setBackgroundColor(getContext().getColor(R.color.white_color));
			 
		// Create adapter: months, or days split into day and night as in the delivery date screen
		BaseExpandableListAdapter adapter;
		// The month mode uses the pickup adapter over month groups. Every other mode uses the
		// floating adapter over day groups. Both receive the same selection views and the
		// checkable flag.
		if (_mode == MODE_GROUP_BY_MONTH) {
			ArrayList<ArrayList<PeriodGroup>> groupedPeriods = PeriodAccordionAdapterFactory.buildGroupedByMonthAdapter(getContext(), _periods);
			adapter = new DeliverySlotsPickupListAdapter(getContext(), groupedPeriods, selectedPeriodView, selectedPeriodToView, infoButtonTimeButtonView, _isCheckable);
		} else {
			ArrayList<ArrayList<PeriodGroup>> groupedPeriods = PeriodAccordionAdapterFactory.buildGroupedByDayAmAdapter(getContext(), _periods);
			adapter = new DeliverySlotsFloatingListAdapter(getContext(), groupedPeriods, selectedPeriodView, selectedPeriodToView, infoButtonTimeButtonView, _isCheckable);
		}
		// Groups stay expanded: consume group clicks
		periodsList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			// Returning true consumes the click, so a group cannot be collapsed after the loop
			// below expands it.
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
			{
				return true;
			}
		});
		
		// Wrap adapter and set it
		WrapperExpandableListAdapter wrapperAdapter = new WrapperExpandableListAdapter(adapter);
		// The expand loop counts groups through the wrapper, so it covers every group the list
		// actually shows.
		periodsList.setAdapter(wrapperAdapter);

		// Expand all groups
		for (int i = 0; i < wrapperAdapter.getGroupCount(); ++i)
			periodsList.expandGroup(i);
		
		// A null indicator removes the expand/collapse arrow, which is useless with groups that
		// are always open.
		periodsList.setGroupIndicator(null);
		
		//Add the view
		mainView.addView(periodsList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
		
		// Add view
		setView(mainView);
	}	
	
	
	/**
	 * Shows a short toast naming the checked period through its toString, or saying that nothing
	 * is selected. With _accordion null, it always takes the "nothing selected" path.
	 */
	protected void onContinue() {
		
		Context context = getContext();
		Period period = _accordion != null ? _accordion.getCheckedPeriod() : null;
	    if(period != null) Toast.makeText(context, "You selected: " + period, Toast.LENGTH_SHORT).show();
	    else Toast.makeText(context, "Nothing selected", Toast.LENGTH_SHORT).show();				
	}
	
	/**
	 * Reports this screen to analytics under the store collection times screen.
	 */
	@Override
	protected GAScreen getGoogleAnalyticsScreen() 
	{
		return GAScreen.STORE_COLLECTION_TIMES;
	}

}
