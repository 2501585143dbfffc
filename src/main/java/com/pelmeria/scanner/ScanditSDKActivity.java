/*
 * Hosts a ScanditSDKViewController as its whole content and returns the article the user picks
 * from the scan results. onCreate wires the controller to this activity before asking for its
 * view, pause and resume are passed on as disappear and appear, and any list tap finishes the
 * activity.
 */
package com.pelmeria.scanner;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pelmeria.android.common.widgets.BaseActivity;
import com.pelmeria.android.model.aggregate.AggregatePosition;

public class ScanditSDKActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	public static final String ARTICLE_ID = "articleId";
	public static final String ARTICLE = "article";

    protected ScanditSDKViewController _scanditViewController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

    	_scanditViewController = new ScanditSDKViewController();
    	_scanditViewController.setActivity(this);
    	_scanditViewController.onCreate();
    	View contentView = _scanditViewController.getView();
		// Routes list taps to onItemClick here so a pick can end the activity with a result.
		_scanditViewController.getListView().setOnItemClickListener(this);
		setContentView(contentView);
    }

    @Override
	protected void onPause() {
    	super.onPause();
    	_scanditViewController.onDisappear();
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	_scanditViewController.onAppear();
    }
    
	@Override
	public void onItemClick(AdapterView<?> list, View view, int index, long idx) {
		ListAdapter listAdapter = ((ListView)list).getAdapter();
		// Only an AggregatePosition row sets RESULT_OK with its id and article; a tap on any other
		// row still finishes, leaving no result, which the caller receives as RESULT_CANCELED.
		if (listAdapter.getItem(index) instanceof AggregatePosition) {
			AggregatePosition position = (AggregatePosition)listAdapter.getItem(index);
			Intent intent = new Intent();
			intent.putExtra(ARTICLE_ID, position.getId());
			intent.putExtra(ARTICLE, position.getArticle());
			setResult(RESULT_OK, intent);
		}
		finish();
	}
}
