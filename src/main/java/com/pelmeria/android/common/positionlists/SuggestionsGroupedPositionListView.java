/*
 * Builds each department group's adapter so that the current user's suggestions for that
 * department follow the group's positions. The suggestions are filtered by department id and
 * passed with the group's objects to a SuggestionsAdapter. That adapter is wrapped in a
 * HeaderListAdapter carrying the department name, and the header adapter is wrapped in a
 * MultiListAdapter.
 */
package com.pelmeria.android.common.positionlists;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;

import com.pelmeria.android.App;
import com.pelmeria.android.common.lists.GroupHeaderListItem;
import com.pelmeria.android.common.lists.HeaderListAdapter;
import com.pelmeria.android.common.lists.MultiListAdapter;
import com.pelmeria.android.common.tableviewcells.CellViewFactory;
import com.pelmeria.android.resources.Suggestion;

import java.util.ArrayList;

public class SuggestionsGroupedPositionListView extends GroupedPositionListView {
    protected static final boolean LOG_DEBUG = false;

    public SuggestionsGroupedPositionListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public SuggestionsGroupedPositionListView(Context context) {
        super(context);
    }

    @Override
    protected BaseAdapter createGroupAdapter(Context context, int categoryDepartmentId, String categoryDepartmentName, Object[] dtos, CellViewFactory cellFactory) {
        ArrayList<BaseAdapter> groupAdapters = new ArrayList<BaseAdapter>();
        Suggestion[] suggestions = App.getCurrentUser().getSuggestions();
        ArrayList<Suggestion> suggestionsForDepartment = new ArrayList<Suggestion>();

        // Only suggestions whose department id matches this group are shown in it.
        for (Suggestion suggestion : suggestions) {
            if (suggestion.getDepartmentId() == categoryDepartmentId) {
                suggestionsForDepartment.add(suggestion);
            }
        }
        // Suggestion cells reuse the display mode of the group's own cell factory.
        int mode = cellFactory.getMode();
        SuggestionsAdapter groupedList = new SuggestionsAdapter(context, dtos, cellFactory, suggestionsForDepartment, mode);
        GroupHeaderListItem header = new GroupHeaderListItem(_context, categoryDepartmentName);
        groupAdapters.add(new HeaderListAdapter(_context, groupedList, header));
        // The MultiListAdapter holds a single header-wrapped adapter here.
        MultiListAdapter adapter = new MultiListAdapter(context, groupAdapters);
        return adapter;
    }
}
