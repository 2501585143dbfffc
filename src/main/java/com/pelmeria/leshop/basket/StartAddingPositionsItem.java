/*
 * Builds a basket list row whose button starts editing the pending order. The click compares the
 * current store id with the pending order's store id. A match calls startEdit on the owning
 * BasketListView; otherwise a dialog describes both service modes. Both paths read the pending
 * order, so a pending order must exist when the row is used.
 */
package com.pelmeria.leshop.basket;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmeria.android.App;
import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.model.LSUser;
import com.pelmeria.android.resources.PhysicalStore;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.servicemode.ServiceModeUtil;

public class StartAddingPositionsItem extends ListItem {

	private BasketListView _basketListView;
	
	public StartAddingPositionsItem(Context context, BasketListView basketListView) {
		super(context);
		_basketListView = basketListView;
	}
	
	@Override
	public View getView(View convertView, ViewGroup parent) {		
		
		if (_view == null) {
			_view = LayoutInflater.from(_context).inflate(R.layout.basket_po, null);
			_view.findViewById(R.id.start_po_edit).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LSUser lsUser = (LSUser)App.getCurrentUser();
	
					// Start Pending Order Edit ONLY if the store of the current service mode is the
					// same as the store of the pending order
					if (ServiceModeUtil.isSameStore(lsUser.getStore() != null ? Integer.valueOf(lsUser.getStore().getId()) : null,
							lsUser.getPendingOrder().getStoreId())) {
						
						if (_basketListView != null) {
							_basketListView.startEdit();
						}						
					}
					else{
						showWrongServiceModeDialog();
					}				
				}			
				
			});
		}
		
		return _view;
	}

	/**
	 * Builds each side's label: home when there is no store, pickup when the store type is pickup,
	 * and otherwise an empty string before any description is added.
	 */
	private void showWrongServiceModeDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(_context);
		alertDialogBuilder.setTitle(R.string.service_mode_error_title);

		LSUser lsUser = (LSUser)App.getCurrentUser();
		PhysicalStore pendingOrderPhyStore = ServiceModeUtil.getStore(lsUser.getPendingOrder().getStoreId());
		PhysicalStore currentStore = lsUser.getStore();
		String serviceModeCurrent = "";
		String serviceModeOrder = "";



		if(currentStore == null) {
			serviceModeCurrent =  _context.getString(R.string.service_mode_home);
		}
		else if(currentStore.getType().isPickupAndPickMupBox()){
			serviceModeCurrent =  _context.getString(R.string.service_mode_pickup);
		}




		// The current store's description is appended only when isSameMode holds for the two store
		// ids.
		if(currentStore != null){
			boolean isSameMode = ServiceModeUtil.isSameMode(lsUser.getStore() != null ? Integer.valueOf(lsUser.getStore().getId()) : null,
					lsUser.getPendingOrder().getStoreId());
			if(isSameMode){
				String name = currentStore.getDescription();
				if(name != null) {

					serviceModeCurrent += " "+name ;
				}
			}
		}


		if(pendingOrderPhyStore == null) {
			serviceModeOrder =  _context.getString(R.string.service_mode_home);
		}
		else if(pendingOrderPhyStore.getType().isPickupAndPickMupBox()){
			serviceModeOrder =  _context.getString(R.string.service_mode_pickup);
		}



		// Unlike the current side, the order store's description is appended whenever it is
		// present.
		if(pendingOrderPhyStore != null)
		{
			String descPendingOrderStore = pendingOrderPhyStore.getDescription();
			if(descPendingOrderStore != null)
				serviceModeOrder += " "+descPendingOrderStore;
		}



		// The two labels fill the two format arguments of the error message, current mode first.
		alertDialogBuilder.setMessage(_context.getString(R.string.service_mode_error_message, serviceModeCurrent, serviceModeOrder));
		alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}

		});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	
	@Override
	public boolean isEnabled() {
		return false;
	}
	
}
