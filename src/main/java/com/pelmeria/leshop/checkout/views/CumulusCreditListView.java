/*
 * Lists a user's most recent cumulus vouchers in a static list. There are at most three voucher
 * rows, and they are not clickable. A footer row is added once the shown count reaches the
 * numberOfCumulusCreditsToShow resource, and tapping it pushes the full-list screen with every
 * voucher. The title is shown only when there is at least one voucher.
 */
package com.pelmeria.leshop.checkout.views;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.pelmeria.android.common.ComponentIntent;
import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.common.lists.ListItemAdapter;
import com.pelmeria.android.common.lists.StaticListView;
import com.pelmeria.android.model.CumulusCredit;
import com.pelmeria.android.util.PriceUtil;
import com.pelmeria.leshop.R;

import java.util.ArrayList;

/**
 * A  view displaying cumulus credits.
 */
public class CumulusCreditListView extends ViewWithTitle {
	
	private NavigationController     	_navController;	
	private StaticListView   			_listView;

	private ArrayList<CumulusCredit> 	_cumulusVouchers;
	

	public CumulusCreditListView (Context context, NavigationController navController, ArrayList<CumulusCredit> cumulusVouchers) 
	{
		// A null or empty list gives a null title.
		super(context, cumulusVouchers != null && cumulusVouchers.size() >= 1 ?
				context.getString(R.string.last_cumulus_transfered) : null);

		_navController = navController;
		_cumulusVouchers = cumulusVouchers;
		init();
	}

	@Override
	public View getContentView() 
	{
		// List view.
		_listView = new StaticListView(_context);
		_listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		updateView();
		return _listView;
	}
	
	/**
	 * The footer receives the whole list, not just the rows shown, so the next screen can list
	 * everything.
	 */
	private class VoucherFooterListItem extends ListItem {

		public VoucherFooterListItem(Context context, final ArrayList<CumulusCredit> allCumulusVouchers) {
			super(context);
			
			LayoutInflater	inflater	= LayoutInflater.from(context);
        	View			view		= inflater.inflate(R.layout.checkout_list_item_cumulus_credit_list_more_btn, null );

    		TextView 		viewAllCreditsView = (TextView) view.findViewById( R.id.viewAllCredits );
    		view.findViewById (R.id.viewMore);   				
    		
    		viewAllCreditsView.setText(R.string.used_cumulus_vouchers);
			
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
			        Intent   		intent = new ComponentIntent (_context, R.string.classAllCumulusCreditsViewController);
					// The full list travels as an intent extra under this key; whichever screen is
					// opened has to read it under the same key.
					intent.putExtra ("ALL_CUMULUS_VOUCHERS", allCumulusVouchers);
					_navController.addViewController(intent);				
				}
			});
			view.setFocusable(true);
			setView(view);
		}

		@Override
		public boolean isEnabled() {
			return true;
		}
	}
	
	/**
	 * The amount shown is the voucher value, cut to a float and divided by
	 * PriceUtil.getPriceDivisor(), formatted as a price and prefixed with "Fr. ".
	 */
	private static class VoucherListItem extends ListItem {

		private CumulusCredit _voucher;

		public VoucherListItem(Context context, CumulusCredit voucher) {
			super(context);
			_voucher = voucher;

	        // Create item view. 

			LayoutInflater	inflater	= LayoutInflater.from(context);
      		View			view		= inflater.inflate(R.layout.checkout_list_item_cumulus_credit_list, null );

	        TextView codeView = (TextView) view.findViewById(R.id.code);	        
	        codeView.setText(voucher.getCumulusVoucher());
	        
    		TextView creditView = (TextView) view.findViewById (R.id.credit);  
    		creditView.setText("Fr. " + PriceUtil.formatFloatAsPrice (Double.valueOf(voucher.getValue()).floatValue() / PriceUtil.getPriceDivisor()));
		
    		setView(view);
		}
		
		public CumulusCredit getVoucher() {
			return _voucher;
		}
		
		@Override
		public boolean isEnabled() {
			// Voucher rows are disabled, so only the footer reacts to taps.
			return false;
		}
	}			
	
	/**
	 * Updates view.
	 */
	private void updateView() 
	{
		// Create list items.
		ArrayList<ListItem> listItems = new ArrayList<ListItem>();		
		// i counts the rows added. The break fires when ++i passes 2, so there are at most three
		// rows: 5 vouchers give i = 3, 2 vouchers give i = 2, and a null list gives i = 0.
		int i = 0;
        if ( _cumulusVouchers != null )
        for ( CumulusCredit t : _cumulusVouchers ) 
        {
        	listItems.add ( new VoucherListItem(_context, t) );
        	if ( ++i > 2 )
        		break;
        }			
        
        // The footer appears when that count reaches the configured threshold, compared against
        // the capped count, not the list size.
        if(i >= _context.getResources().getInteger(R.integer.numberOfCumulusCreditsToShow) ){
        	listItems.add( new VoucherFooterListItem(_context, _cumulusVouchers));
        }
        
        ListItemAdapter adapter = new ListItemAdapter (_context, null, listItems);
        _listView.setAdapter (adapter);
	}
}
