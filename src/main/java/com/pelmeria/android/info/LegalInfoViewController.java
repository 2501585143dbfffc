/*
 * Shows the legal info screen as a static list: a logo image row, then phone, e-mail and
 * postal-address rows. The contact rows each carry an Intent that hands the value to the dialer, a
 * mail app or a maps app. onCreate installs a navigation bar with a back handler. getView builds
 * the list from string resources each time it is called.
 */
package com.pelmeria.android.info;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.pelmeria.android.common.NavigateBackClickListener;
import com.pelmeria.android.common.NavigationBar;
import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.ViewController;
import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.common.lists.ListItemAdapter;
import com.pelmeria.android.common.lists.MenuListItem;
import com.pelmeria.android.common.lists.StaticListView;
import com.pelmeria.android.common.tableviewcells.TableCellUtil;
import com.pelmeria.ifxshop.R;

import java.util.ArrayList;

public class LegalInfoViewController extends ViewController {
	
	/**
	 * Assigned in getView, so it is null until the view has been built.
	 */
	private StaticListView _listView;

	
	@Override
	public void onCreate() {
		NavigationBar navigationBar = new NavigationBar(getContext(), true, false);
		navigationBar.setOnBackClickListener( new NavigateBackClickListener(this));
		setNavigationBar(navigationBar);
	}
	

	@Override
	public String getTitle() {
		return getContext().getString(R.string.impressum);
	}

	@Override
	public View getView() {
		
		Context context = getContext();
		NavigationController navigationController = getNavigationController();
		LayoutInflater inflater = LayoutInflater.from(context);
		
		// Inflated without a parent, so the layout is attached later by whoever places the
		// returned view.
		View view = inflater.inflate(R.layout.scrollable_list_view, null);
		_listView = (StaticListView) view.findViewById(R.id.list);
		
		ArrayList<ListItem> listItems = new ArrayList<ListItem>();
		
		// The logo is named by a string resource and resolved to a drawable at runtime. The name
		// is lowercased and ".pdf" is removed, so "Logo.PDF" becomes "logo", which is then looked
		// up as R.drawable.logo in this package.
		String android_res_logo_name = context.getResources().getString(R.string.impressumPdfLogo);
		android_res_logo_name=android_res_logo_name.toLowerCase().toLowerCase().replace(".pdf", "");
		// getIdentifier returns 0 when no drawable has that name, and the built-in logo is used
		// instead.
		int res_id = context.getResources().getIdentifier(android_res_logo_name, "drawable", context.getPackageName());
		if(res_id==0){
			res_id=R.drawable.logo;
		}
		
		ListItem logoItem = new ListItem(TableCellUtil.buildImageCell(inflater, res_id), false);
		listItems.add(logoItem);
		
		String key = null;
		String value = null;
		
		// Telefonnummer
		key = context.getString(R.string.phone);
		// The raw resource text is appended to "tel:", so the dialer receives exactly what the
		// resource holds.
		value = context.getResources().getString(R.string.impressumPhone);
		Intent guruMessageIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("tel:" + value));
		ListItem phoneItem = new MenuListItem( context ,  navigationController,
				TableCellUtil.buildKeyValueCell(inflater, key, value),
				guruMessageIntent);
		listItems.add(phoneItem);
		
		// E-Mail-Adresse
		key = context.getString(R.string.email);
		value = context.getResources().getString(R.string.impressumEmail);
		// EXTRA_EMAIL must be a String array, which is why the single address is wrapped in one.
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String [] {value});
		emailIntent.setType("plain/text");
		ListItem emailItem = new MenuListItem( context , navigationController,
				TableCellUtil.buildKeyValueCell(inflater, key, value),
				emailIntent);
		listItems.add(emailItem);
		
		// Adresse
		key = context.getString(R.string.address);
		// The cell shows street and city on two lines. The newline is replaced only when the map
		// URI is built.
		value = context.getResources().getString(R.string.impressumAddress) + "\n"+context.getResources().getString(R.string.impressumCity);
		// A geo:0,0?q= URI asks a maps app to search for the text. Newlines become spaces so
		// street and city form one URI-encoded query, e.g. "Street 1\n8000 City" gives
		// "geo:0,0?q=Street%201%208000%20City".
		String navigationString = "geo:0,0?q=" + Uri.encode(value.replaceAll("\n", " "));
		Intent mapIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(navigationString));

		ListItem mapItem = new MenuListItem( context, navigationController,
				TableCellUtil.buildKeyValueCell(inflater, key, value),
				mapIntent);
		listItems.add(mapItem);
		
		// The same adapter supplies the rows and also handles their clicks.
		ListItemAdapter adapter = new ListItemAdapter(context ,navigationController, listItems);
		_listView.setAdapter(adapter);
		_listView.setOnItemClickListener(adapter);
		
		return view;
	}
	
	/**
	 * Returns true for any context and id. Neither argument is read.
	 */
	public boolean hasLegalInfo(Context context ,int imp_id){
		return true;
	}
	
}
