/*
 * Hosts LSScanditSDKViewController directly as an activity and opens the article for a tapped scan
 * result. The NavigationController it navigates from arrives serialized in the "navController"
 * extra.
 */
package com.pelmeria.leshop.scan;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelmeria.android.App;
import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.model.aggregate.AggregatePosition;
import com.pelmeria.scanner.ScanditSDKActivity;

public class LSScanditSDKActivity
    extends ScanditSDKActivity
{
    private NavigationController _navController;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        _scanditViewController = new LSScanditSDKViewController();   
        _scanditViewController.setActivity(this);
        _scanditViewController.onCreate();
        View view = _scanditViewController.getView();
        // Replaces the listener the controller set on its list in getView, so taps reach this
        // activity's onItemClick.
        _scanditViewController.getListView().setOnItemClickListener(this);
        setContentView(view);
        // Extras must be present; without them getExtras() returns null and this line throws.
        _navController = (NavigationController) getIntent().getExtras().getSerializable("navController");
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
    {
        ListView listView = (ListView) parent;
        ScanResultWrapper resultWrapper = (ScanResultWrapper) listView.getAdapter().getItem(position);
        
        AggregatePosition result = resultWrapper.getResult();
        
        // Rows for barcodes that found nothing carry a null result and are ignored.
        if(result != null)
        {
            App.getCatalogNavigator().navigateToArticle(_navController.getCurrentViewController(), 1, result.getId(), result.getArticle());
        }
    }
}
