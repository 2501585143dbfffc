/*
 * Passes every call straight to the wrapped adapter and keeps no data of its own, so counts, ids,
 * items and views are the wrapped adapter's. Observers are registered with the wrapped adapter,
 * not with this one, so the list learns of a change only from a notification sent on the wrapped
 * adapter.
 */
package com.pelmeria.leshop.common.period;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

/**
 * Hands a period adapter to a FloatingGroupExpandableListView. Every call goes to the wrapped
 * adapter, so the list and its floating group header show the same groups and children, and a
 * change notified on the wrapped adapter reaches the list.
 */
public class WrapperExpandableListAdapter extends BaseExpandableListAdapter {

	private final BaseExpandableListAdapter _wrappedAdapter;

	public WrapperExpandableListAdapter(BaseExpandableListAdapter wrappedAdapter) {
		_wrappedAdapter = wrappedAdapter;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// The list registers here, and its observer goes to the wrapped adapter. The wrapper's own
		// notifyDataSetChanged therefore reaches no observer; changes must be notified on the
		// wrapped adapter.
		_wrappedAdapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		_wrappedAdapter.unregisterDataSetObserver(observer);
	}

	@Override
	public int getGroupCount() {
		return _wrappedAdapter.getGroupCount();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return _wrappedAdapter.getChildrenCount(groupPosition);
	}

	@Override
	public Object getGroup(int groupPosition) {
		return _wrappedAdapter.getGroup(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return _wrappedAdapter.getChild(groupPosition, childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return _wrappedAdapter.getGroupId(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return _wrappedAdapter.getChildId(groupPosition, childPosition);
	}

	@Override
	public boolean hasStableIds() {
		// The list uses stable ids to keep groups expanded across data changes, so these answers
		// must match getGroupId and getChildId above, which come from the same adapter.
		return _wrappedAdapter.hasStableIds();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// The floating header calls this too, passing its own view that is not in the list, so the
		// wrapped adapter must accept such a view for reuse.
		return _wrappedAdapter.getGroupView(groupPosition, isExpanded, convertView, parent);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		return _wrappedAdapter.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return _wrappedAdapter.isChildSelectable(groupPosition, childPosition);
	}
}
