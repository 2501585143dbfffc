/*
 * Search screen controller that plugs search-specific pieces into the shared search screen: result
 * rows come from a SearchAdapter, departments are built as AggregateSearchDepartment, and the
 * screen reports itself to analytics as SEARCH.
 */
package com.pelmeria.leshop.search;

import android.widget.ListAdapter;

import com.pelmeria.android.analytics.GAScreen;
import com.pelmeria.android.common.ImageSize;
import com.pelmeria.android.model.aggregate.AggregateDepartment;
import com.pelmeria.android.search.SearchViewController;
import com.pelmeria.leshop.model.aggregate.AggregateSearchDepartment;

public class LSSearchViewController extends SearchViewController {
    @Override
    protected ListAdapter createListAdapter(Object[] objects) {
        SearchAdapter adapter = new SearchAdapter(getContext(), objects);
        // initalize has to run before the adapter is returned, because it creates the
        // department-name map that checkIfNameExists locks and fills.
        adapter.initalize();
        return adapter;
    }

    @Override
    protected AggregateDepartment createAggregateDepartment(int departmentId, ImageSize imageSize) {
        return new AggregateSearchDepartment(departmentId,imageSize);
    }

    @Override
    public void onAppear() {
        super.onAppear();
    }

    @Override
    protected GAScreen getGoogleAnalyticsScreen() {
        return GAScreen.SEARCH;
    }
}
