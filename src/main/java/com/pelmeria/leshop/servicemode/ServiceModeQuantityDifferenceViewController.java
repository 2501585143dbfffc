/*
 * The confirmation screen shown before a mode switch when basket quantities would change in the
 * target warehouse. onCreate reads the target store id and the affected positions from the intent.
 * The positions are rendered in a QuantityDifferenceView. Next writes them into the basket and
 * hands control back to ServiceModeProcessor; Back resets navigation without switching. onAppear
 * reports the pending change to analytics.
 */
package com.pelmeria.leshop.servicemode;

import android.content.Intent;
import android.view.View;

import com.pelmeria.android.App;
import com.pelmeria.android.analytics.GAScreen;
import com.pelmeria.android.analytics.GoogleAnalytics;
import com.pelmeria.android.common.NavigationBar;
import com.pelmeria.android.common.ViewController;
import com.pelmeria.android.resources.PhysicalStore;
import com.pelmeria.android.resources.lists.Basket;
import com.pelmeria.android.resources.lists.position.ArticlePosition;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.common.QuantityDifferenceView;

public class ServiceModeQuantityDifferenceViewController extends ViewController {

	private static final boolean LOG_DEBUG = false;

	public static final String EXTRA_STORE_ID = "storeId";
	public static final String EXTRA_QUANTITY_DIFFERENCE_POSITIONS = "quantityDifferencePositions";

	private Integer _storeId;
	private ArticlePosition[] _qtyDifferencePositions;

	@Override
	public void onCreate() {
		Intent intent = getIntent();
		// -1 marks an absent store id, which stands for a switch to home delivery.
		int storeId = intent.getIntExtra(EXTRA_STORE_ID, -1);
		this._storeId = storeId != -1 ? Integer.valueOf(storeId) : null;
		this._qtyDifferencePositions = (ArticlePosition[]) intent.getSerializableExtra(EXTRA_QUANTITY_DIFFERENCE_POSITIONS);
		// The positions extra is mandatory; without it the screen refuses to start.
		if (_qtyDifferencePositions == null) {
			throw new IllegalArgumentException("Parameter '" + EXTRA_QUANTITY_DIFFERENCE_POSITIONS + "' must not be null.");
		}
	}

	@Override
	public View getView() {
		// A new view is built on each call from the stored positions.
		View view = new QuantityDifferenceView(getContext(), _qtyDifferencePositions, true);
		return view;
	}

	@Override
	public NavigationBar getNavigationBar() {
		NavigationBar navigationBar = new NavigationBar(getContext(), R.layout.navigation_bar_qty_change);
		navigationBar.getBackButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back discards the switch: the basket and the current mode are left untouched.
				getNavigationController().reset();
			}
		});
		navigationBar.getNextButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Basket basket = App.getBasket();
				for (ArticlePosition qdp : _qtyDifferencePositions) {
					int quantity = qdp.getQuantity();
					// Despite the variable name, this holds the article id used to address the
					// basket position.
					int stored = qdp.getArticleId();
					// Example: quantity 3 sets the position to 3, while 0 or -2 removes the
					// article from the basket.
					if (quantity != 0 && quantity != -2) {
						basket.updatePositionQuantity(stored, quantity);
					} else {
						basket.deletePosition(stored);
					}
				}
				// Runs only after every position has been applied, so the mode switch and sync see
				// the adjusted basket.
				ServiceModeProcessor.continueFromQuantityDifference(getContext(), getNavigationController(), _storeId);
			}
		});
		return navigationBar;
	}

	@Override
	public String getTitle() {
		return getContext().getString(R.string.informations);
	}

	@Override
	public void onAppear() {
		super.onAppear();
		if (_storeId != null) {
			for (PhysicalStore store : App.getStores()) {
				// The Integer id is unboxed for the comparison. If no store matches, no event is
				// sent at all.
				if (store.getId() == _storeId) {
					GoogleAnalytics.sendChangeToStore(getContext(), GAScreen.ASSORTMENT_CHANGE, store);
					break;
				}
			}
		} else {
			GoogleAnalytics.sendChangeToHome(getContext(), GAScreen.ASSORTMENT_CHANGE);
		}
	}
}
