/*
 * A scroll view that stacks the views of the given list items in one vertical layout. setItems
 * clears earlier content first, since a ScrollView holds a single direct child.
 */
package com.pelmeria.android.checkout.viewcontrollers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.pelmeria.android.common.lists.ListItem;

import java.util.ArrayList;

public class FormListView extends ScrollView {

	public FormListView(Context context) {
		super(context);
	}

	public void setItems(ArrayList<ListItem> formItems) {
		removeAllViews();

		LinearLayout layout = new LinearLayout(getContext());
		layout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		layout.setOrientation(LinearLayout.VERTICAL);

		// Views are added in list order; an empty list leaves an empty layout.
		for (int i = 0; i < formItems.size(); i++) {
			ListItem formItem = formItems.get(i);
			View view = formItem.getView();
			layout.addView(view);
		}

		addView(layout);
	}

}
