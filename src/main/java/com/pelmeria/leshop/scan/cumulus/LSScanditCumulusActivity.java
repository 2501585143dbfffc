/*
 * Hosts the Cumulus voucher scanner inside a Scandit activity. onCreate creates the view
 * controller, hands it this activity, lets it build its view, uses that view as the content and
 * listens for taps on its result list. The NavigationController taken from the launch intent is
 * later used to open the article behind a tapped result.
 */
package com.pelmeria.leshop.scan.cumulus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelmeria.android.App;
import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.model.aggregate.AggregatePosition;
import com.pelmeria.leshop.scan.ScanResultWrapper;
import com.pelmeria.scanner.ScanditSDKActivity;

public class LSScanditCumulusActivity extends ScanditSDKActivity {
    private NavigationController _navController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        _scanditViewController = new LSScanditCumulusViewController();
        ((LSScanditCumulusViewController) _scanditViewController).setActivity(this);

        _scanditViewController.onCreate();
        View view=_scanditViewController.getView();

        _scanditViewController.getListView().setOnItemClickListener(this);

        setContentView(view);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The launching intent must carry extras with a serializable NavigationController under
        // "navController".
        _navController = (NavigationController) extras.getSerializable("navController");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListView listView = (ListView) parent;
        // Items are read as ScanResultWrapper, and rows without an aggregate position are ignored.
        // Otherwise the article opens from the navigation stack's current view controller.
        ScanResultWrapper wrapperObject = (ScanResultWrapper) listView.getAdapter().getItem(position);
        AggregatePosition aggregatePosition = wrapperObject.getResult();
        if (aggregatePosition != null)  {
            App.getCatalogNavigator().navigateToArticle(_navController.getCurrentViewController(), 1, aggregatePosition.getId(), aggregatePosition.getArticle());
        }



    }
}
