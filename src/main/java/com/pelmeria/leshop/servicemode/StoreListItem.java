package com.pelmeria.leshop.servicemode;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.TextView;

import com.pelmeria.android.common.ImageSize;
import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.common.widgets.ImageResourceView;
import com.pelmeria.android.resources.PhysicalStore;
import com.pelmeria.leshop.R;

/**
 * List row for one PhysicalStore. Active and inactive stores inflate different layouts, and only
 * active rows can be tapped or checked.
 */
public class StoreListItem extends ListItem implements Checkable {

	protected PhysicalStore _store;

	protected NavigationController _navController;

	public StoreListItem(Context context, NavigationController navController,
			PhysicalStore store) {
		super(context);
		_navController = navController;
		_store = store;

		boolean active = store.isActive();

		// Get the layout
		int layoutID = active ? R.layout.list_item_service_mode_active
				: R.layout.list_item_service_mode_inactive;
		View view = LayoutInflater.from(_context).inflate(layoutID, null);

		// Set the name and description
		((TextView) view.findViewById(R.id.text1)).setText(store.getName());
		((TextView) view.findViewById(R.id.text2)).setText(store
				.getDescription());

		// Create the info button controller
		Button infoButton = (Button) view.findViewById(R.id.infobutton);
		// A focusable button inside a list row would take focus from the row and stop the row's
		// own clicks.
		infoButton.setFocusable(false);
		infoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Fire the view controller
				Intent intent = new Intent(
						_context,
						AbstractStoreInfoViewController
								.getClass(_store.getType()));
				intent.putExtra("store", _store);
				_navController.addViewController(intent);
			}
		});

		// Set the active-specific qualities
		if (active) {
			// The radio button ui element is just a visual indicator and does
			// not actually handle any events.
			View radio = view.findViewById(R.id.radiobutton);
			radio.setFocusable(false);
			radio.setClickable(false);
		}

		// Set the icon
		Integer iconID = store.getIconId();
		// With no icon id, the icon view keeps its layout's default visibility.
		if (iconID != null) {
			ImageResourceView iconView = (ImageResourceView) view
					.findViewById(R.id.icon);
			iconView.setVisibility(View.VISIBLE);
			Resources rc = context.getResources();
			ImageSize imageSize = new ImageSize((int) rc
					.getDimension(R.dimen.storeIconWidth), (int) rc
					.getDimension(R.dimen.storeIconHeight));
			iconView.loadIcon(iconID, imageSize);
		}

		setView(view);
	}

	/**
	 * Returning false makes the list ignore taps on inactive stores.
	 */
	@Override
	public boolean isEnabled() {
		// The list item should be disabled if the store is not active
		return _store.isActive();
	}

	/**
	 * Active rows get selector drawables so they show a pressed state. Inactive rows get plain
	 * drawables, since they cannot be tapped.
	 */
	public void setZebraMode(boolean isEvenItem) {
		// color store row depending whether active or not
		int color;
		if (_store.isActive())
			color = isEvenItem ? R.drawable.zebra_even_selector
					: R.drawable.zebra_odd_selector;
		else
			color = isEvenItem ? R.drawable.zebra_even : R.drawable.zebra_odd;
		_view.setBackgroundResource(color);
	}

	public PhysicalStore getStore() {
		return _store;
	}

	// //////
	// Checkable interface calls
	// //////

	@Override
	public boolean isChecked() {
		// The Checkable calls need the inflated root view to implement Checkable, or the cast
		// throws ClassCastException. With no view, the item reports unchecked.
		if (_view != null)
			return ((Checkable) _view).isChecked();
		return false;
	}

	@Override
	public void setChecked(boolean checked) {
		if (_view != null)
			((Checkable) _view).setChecked(checked);
	}

	@Override
	public void toggle() {
		if (_view != null)
			((Checkable) _view).toggle();
	}
}
