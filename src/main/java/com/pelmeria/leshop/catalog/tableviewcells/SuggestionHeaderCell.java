/*
 * Shows a suggestion's name on a header row whose background takes the suggestion's colour. The
 * factory inflates the row and stores the title and its background drawable in a new holder tagged
 * on the view. setObject redraws only when the suggestion differs, by equals, from the one already
 * shown.
 */
package com.pelmeria.leshop.catalog.tableviewcells;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelmeria.android.common.tableviewcells.CellViewFactory;
import com.pelmeria.android.common.tableviewcells.CellViewHolder;
import com.pelmeria.android.resources.Suggestion;
import com.pelmeria.leshop.R;

public class SuggestionHeaderCell implements CellViewHolder {
	
	private Suggestion _suggestion;
	private TextView _title;
	private GradientDrawable _background;

	@Override
	public void setObject(Object object) {
		Suggestion suggestion = (Suggestion) object;
		// The first bind always draws. Later binds skip the redraw when the new suggestion equals
		// the current one.
		if (_suggestion == null) {
			_suggestion = suggestion;
			setContent();
		} else if (!_suggestion.equals(suggestion)) {
			_suggestion = suggestion;
			setContent();
		}
	}

	private void setContent() {
		_title.setText(_suggestion.getName());
		_background.setColor(_suggestion.getColor());
	}
	
	@Override
	public void setCellType(int type) {
		// no op
	}

	public static class SuggestionHeaderCellFactory extends CellViewFactory {

		private Context _context;

		public SuggestionHeaderCellFactory(Context context) {
			super();
			_context = context;
		}

		@Override
		public View createCellView(Object object, int position) {
			
			View view = LayoutInflater.from(_context).inflate(R.layout.list_item_suggestion_header, null);
			
			SuggestionHeaderCell holder = new SuggestionHeaderCell();
			holder._title = (TextView) view.findViewById(R.id.title);
			// mutate gives this row its own drawable state, so setColor does not recolour other
			// views sharing the same background resource. The cast requires the title background
			// to be a GradientDrawable.
			holder._background = (GradientDrawable) holder._title.getBackground().mutate();
			view.setTag(holder);
			
			return view;
		}
	}
}
