/*
 * Base screen for store instructions. onCreate resolves the store from the id extra. The
 * navigation bar's next button, relabelled OK, either pops back or continues the service-mode flow
 * with that store. onAppear logs the instructions screen for the store's type.
 */
package com.pelmeria.leshop.servicemode;

import android.view.View;
import android.widget.Button;

import com.pelmeria.android.analytics.GAScreen;
import com.pelmeria.android.analytics.GoogleAnalytics;
import com.pelmeria.android.common.NavigationBar;
import com.pelmeria.android.common.ViewController;
import com.pelmeria.android.resources.PhysicalStore;
import com.pelmeria.android.resources.PhysicalStoreType;
import com.pelmeria.leshop.R;

public abstract class AbstractInstructionViewController extends ViewController {

	public static final String EXTRA_STORE_ID = "storeId";
	public static final String EXTRA_CLOSE_WHEN_DONE = "closeWhenDone";

	private PhysicalStore _store;

	public AbstractInstructionViewController() {
	}

	@Override
	public void onCreate() {

		// Without the extra the id is -1; whatever getStore returns is kept, and onAppear checks
		// for null before logging.
		_store = ServiceModeUtil.getStore(getIntent().getIntExtra(EXTRA_STORE_ID, -1));
	}

	@Override
	public NavigationBar getNavigationBar() {
		NavigationBar navigationBar = new NavigationBar(getContext(), false, true);
		Button nextButton = navigationBar.getNextButton();
		nextButton.setCompoundDrawables(null, null, null, null);
		nextButton.setText(R.string.ok);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onContinue();
			}
		});
		return navigationBar;
	}

	/**
	 * Both pickup store types share one instruction screen; any other type throws.
	 */
	public static Class<?> getClass(PhysicalStoreType type) {
		switch (type) {
			case PICKMUP:
				return com.pelmeria.leshop.servicemode.pickup.PickupInstructionViewController.class;
			case PICKMUP_BOX:
				return com.pelmeria.leshop.servicemode.pickup.PickupInstructionViewController.class;
			default:
				throw new IllegalArgumentException("store type not supported: " + type);
		}
	}

	private void onContinue() {
		// Store info screens set this to true when they open this as a detail view, so OK returns
		// to them instead of advancing the flow.
		if (getIntent().getBooleanExtra(EXTRA_CLOSE_WHEN_DONE, false)) {
			getNavigationController().back();
		} else {
			ServiceModeProcessor.continueFromInstruction(getContext(), getNavigationController(), _store);
		}
	}

	@Override
	public void onAppear() {
		super.onAppear();
		if (_store != null) {
			GoogleAnalytics.sendPrependStoreServiceMode(getContext(), GAScreen.STORE_INSTRUCTIONS, _store.getType());
		}
	}

}
