/*
 * Lazily created, process-wide holder of the current slot selection: the chosen Period, the
 * CheckableLinearLayout showing it, and a checked flag. PeriodViewController clears all three when
 * it creates its screen. Other code shares the selection by reading and writing through
 * getInstance.
 */
package com.pelmeria.leshop.common.period;

import com.pelmeria.android.common.widgets.CheckableLinearLayout;
import com.pelmeria.android.webservice.types.Period;

/**
 * Class for holding selected delivery/pickup slot
 *
 */
public class SelectedPeriodHolder
{
	/**
	 * The fields are package-private, so classes in this package can also read and write them
	 * directly.
	 */
	static SelectedPeriodHolder instance = null;

	CheckableLinearLayout view = null;

	Period selectedPeriod = null;

	boolean isValueChecked = false;

	public boolean isValueChecked() {
		return isValueChecked;
	}

	public void setValueChecked(boolean isValueChecked) {
		this.isValueChecked = isValueChecked;
	}

	/**
	 * Because the constructor is protected, callers outside the package and its subclasses must go
	 * through getInstance to reach the shared instance.
	 */
	protected SelectedPeriodHolder() {
		// Exists only to defeat instantiation.
	}

	public Period getSelectedPeriod() {
		return selectedPeriod;
	}
	public void setSelectedPeriod(Period selectedPeriod) {
		this.selectedPeriod = selectedPeriod;
	}

	/**
	 * Creates the instance on first call and returns that same one afterwards.
	 */
	public static SelectedPeriodHolder getInstance() {
		if (instance == null) {
			instance = new SelectedPeriodHolder();
		}
		return instance;
	}
	public CheckableLinearLayout getView() {
		return view;
	}
	public void setView(CheckableLinearLayout view) {
		this.view = view;
	}

}
