/*
 * Shows the scan menu with two entries, Cumulus voucher and product barcode, and reacts to taps on
 * them. A voucher tap starts the voucher scanner when the user is logged in. Otherwise it sets an
 * openCumulus flag in shared preferences and opens a login activity, chosen by a stored flag. A
 * product tap starts the product scanner right away. getView must run before onAppear, because
 * setupView uses the ListView that getView stores.
 */
package com.pelmeria.leshop.scan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelmeria.android.App;
import com.pelmeria.android.analytics.GAScreen;
import com.pelmeria.android.common.ComponentIntent;
import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.ViewController;
import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.common.lists.ListItemAdapter;
import com.pelmeria.android.search.ScanHelper;
import com.pelmeria.android.util.ComponentUtil;
import com.pelmeria.leshop.LoginActivity;
import com.pelmeria.leshop.R;

import java.util.ArrayList;

public class ScanViewController extends ViewController implements AdapterView.OnItemClickListener {
    /**
     * These ids are stored in each list item, and onItemClick switches on them, so the order of
     * the rows does not matter.
     */
    private static final int ITEM_ID_BON_CUMULUS = 0;
    private static final int ITEM_ID_PRODUCT_BARCODE = 1;
    /**
     * Null until getView inflates the layout.
     */
    private ListView _view;

    @Override
    public View getView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.myscan, null);
        _view = (ListView) view.findViewById(R.id.myscan_list);
        _view.setDivider(getContext().getDrawable(R.drawable.divider));
        // setDividerHeight takes pixels, so the gap does not scale with screen density.
        _view.setDividerHeight(100);
        return view;
    }

    @Override
    public String getTitle() {
        Context context = getContext();
        return context.getString(R.string.scan);
    }

    @Override
    public void onAppear() {
        super.onAppear();
        App.updateValue(1);
        setupView();
    }

    /**
     * Runs on each appearance and builds a fresh adapter from new list items. It applies the same
     * divider settings that getView applies.
     */
    protected void setupView() {
        ArrayList<ListItem> listItems = getListItems();
        ListItemAdapter listItemAdapter = new ListItemAdapter(getContext(), getNavigationController(), listItems, 2);
        _view.setAdapter(listItemAdapter);
        _view.setDivider(getContext().getDrawable(R.drawable.divider));
        _view.setDividerHeight(100);
        _view.setOnItemClickListener(this);
    }

    protected ArrayList<ListItem> getListItems() {
        final Context context = getContext();
        final NavigationController navigationController = getNavigationController();

        ArrayList<ListItem> aListItems = new ArrayList<ListItem>();

        // Row order follows the order of these add calls, while the click handling relies on each
        // item's id.
        aListItems.add(new ScanModeListItem(context, ITEM_ID_BON_CUMULUS, R.drawable.bon_cumulus, context.getString(R.string.bon_cumulus), navigationController));
        aListItems.add(new ScanModeListItem(context, ITEM_ID_PRODUCT_BARCODE, R.drawable.product_barcode, context.getString(R.string.product_barcode), navigationController));

        return aListItems;
    }

    @Override
    protected GAScreen getGoogleAnalyticsScreen() {
        return GAScreen.SCANNER;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Context context = getContext();
        Object object = _view.getAdapter().getItem(position);
        // Every adapter item is assumed to be a ScanModeListItem, and its long id is narrowed to
        // int to match the case constants.
        int resourceId = (int) ((ScanModeListItem) object).getId();


        switch (resourceId) {
            case ITEM_ID_BON_CUMULUS: {
                if (App.getCurrentUser().isLoggedIn()) {
                    showScanner(context);
                } else {

                    Intent intent;

                    // The Migros preferences file holds isMigrosEnabled, which defaults to false.
                    // When it is set, LoginActivity is opened directly; otherwise the login class
                    // is resolved from a string resource.
                    SharedPreferences shared =  App.getInstance().getSharedPreferences("Migros", Context.MODE_PRIVATE);
                    boolean isMigrosEnabled = shared.getBoolean("isMigrosEnabled",false);
                    if(isMigrosEnabled){
                         intent= new ComponentIntent(context, LoginActivity.class);
                         intent.putExtra("appAlreadyOpen", true);
                    }else{
                         intent= new ComponentIntent(context, R.string.classLoginActivity);
                         intent.putExtra("appAlreadyOpen", true);
                    }

                    // commit writes synchronously, so openCumulus is stored before the login
                    // activity starts.
                    SharedPreferences.Editor editor = shared.edit();
                    editor.putBoolean("openCumulus", true);
                    editor.commit();
                    context.startActivity(intent);

                }

                break;
            }


            case ITEM_ID_PRODUCT_BARCODE: {
                // Unlike the voucher entry, this path checks neither login state nor autofocus
                // support.
                LSScanditSDKHelper scanditSDKHelper = new LSScanditSDKHelper();
                scanditSDKHelper.startScanner(getContext(), getNavigationController(), getContext().getString(R.string.product_barcode));

                break;
            }
        }

    }

    /**
     * Requires a camera with autofocus. The scanner helper class is resolved at runtime from a
     * string resource, and without autofocus an alert is shown whose OK button only closes it.
     */
    private void showScanner(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
            ScanHelper scanHelper = (ScanHelper) ComponentUtil.getComponentInstance(context, R.string.classScanCumulusHelper);
            scanHelper.startScanner(context, getNavigationController(), getContext().getString(R.string.bon_cumulus));
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.search_choice_barcode_scanner);
            builder.setMessage(R.string.barcode_scanner_no_autofocus);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

}
