/*
 * Builds a basket list row with a stop button that ends pending-order editing by calling stopEdit
 * on the BasketListView passed in. The view is inflated once and reused.
 */
package com.pelmeria.leshop.basket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;

import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.leshop.R;

public class StopEditOrderItem extends ListItem {

	private BasketListView _basketListView;
		
	public StopEditOrderItem(Context context, BasketListView basketListView) {
		super(context);	
		_basketListView = basketListView;	
	}
	
	@Override
	public View getView(View convertView, ViewGroup parent) {		
		
		if (_view == null) {
			_view = LayoutInflater.from(_context).inflate(R.layout.basket_po_stop_edit, null);
			// Layout params are set here because inflating with a null parent leaves none, and
			// this makes the row span the list's full width.
			_view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			
			Button stopEditButton = (Button) _view.findViewById(R.id.stop_po_edit);
			
			stopEditButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				
					// With no list view the button does nothing.
					if (_basketListView != null) {
						_basketListView.stopEdit();
					}

				}
			
				
				
			});			
		}
		
		return _view;
	}
	
	@Override
	public boolean isEnabled() {
		return false;
	}
	
}
