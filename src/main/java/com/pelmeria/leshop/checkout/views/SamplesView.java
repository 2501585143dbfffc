/*
 * Lists free samples in a multiple-choice list under a header checkbox that shows or hides them.
 * getContentView creates the StaticListView and fills it with every row checked. The header
 * checkbox calls toggleSamples, which rebuilds the list with only the header when unchecked, or
 * with all samples when checked. getSelectedSampleIds reads the checked positions back and returns
 * the ids of checked sample rows. _showSamples is shared by the header's initial checkbox state
 * and the rebuild.
 */
package com.pelmeria.leshop.checkout.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.common.lists.ListItemAdapter;
import com.pelmeria.android.common.lists.StaticListView;
import com.pelmeria.android.util.DisplayUtil;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.webservice.Sample;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class SamplesView extends ViewWithTitle {
	/**
	 * The vector passed in is iterated on every rebuild.
	 */
	private Vector<Sample> _samples;
	private StaticListView _listView;
	/**
	 * Whether sample rows are present; the header checkbox takes its initial state from this on
	 * each rebuild.
	 */
	private boolean _showSamples;

	public SamplesView(Context context, Vector<Sample> samples) {
		super(context, null);
		_samples = samples;
		init();
	}

	@Override
	public View getTitleView() {
		// Replaces the title with a 10dp spacer, which is why the constructor passes a null title.
		View view = new View(_context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dipToPixel(_context, 10));
		view.setLayoutParams(lp);

		return view;
	}

	@Override
	public View getContentView() {
		_listView = new StaticListView(_context);
		_listView.setChoiceMode(StaticListView.CHOICE_MODE_MULTIPLE);

		_showSamples = true;
		updateView(_showSamples);

		return _listView;
	}

	/**
	 * Valid only after getContentView, which creates _listView. With samples hidden only the
	 * header row exists, so the result is empty; with the header and two samples checked it holds
	 * two ids.
	 */
	public Vector<byte[]> getSelectedSampleIds() {
		Vector<byte[]> selectedSampleIds = new Vector<byte[]>();

		SparseBooleanArray checkedItems = _listView.getCheckedItemPositions();
		ListAdapter listAdapter = _listView.getAdapter();

		for (int i = 0; i < checkedItems.size(); i++) {
			// Checked positions can map to false once unchecked, hence valueAt; the instanceof
			// test drops the header, which is also checked.
			if (checkedItems.valueAt(i) && listAdapter.getItem(checkedItems.keyAt(i)) instanceof SampleListItem) {
				SampleListItem item = (SampleListItem) listAdapter.getItem(checkedItems.keyAt(i));
				selectedSampleIds.add(item.getSample().getSampleId());
			}
		}

		return selectedSampleIds;
	}

	/**
	 * A non-static inner class, because it reads _showSamples and calls toggleSamples on the
	 * enclosing view.
	 */
	private class SamplesHeaderListItem extends ListItem {
		public SamplesHeaderListItem(Context context) {
			super(context);

			View view = LayoutInflater.from(context).inflate(R.layout.checkout_list_item_samples_header, null);
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
			checkBox.setChecked(_showSamples);
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton _button, boolean isChecked) {
					toggleSamples(isChecked);
				}
			});

			setView(view);
		}

		/**
		 * Reported as disabled so the list does not act on taps on the row; showing and hiding
		 * goes through its checkbox.
		 */
		@Override
		public boolean isEnabled() {
			return false;
		}
	}

	private static class SampleListItem extends ListItem {
		private Sample _sample;

		public SampleListItem(Context context, Sample sample) {
			super(context);
			_sample = sample;

			View view = LayoutInflater.from(context).inflate(R.layout.checkout_list_item_sample, null);

			byte[] samplePicture = sample.getImage();
			// Without image bytes the layout's default icon stays; undecodable bytes make
			// decodeByteArray return null, which clears the icon.
			if (samplePicture != null) {
				ImageView imageView = (ImageView) view.findViewById(R.id.icon);
				Bitmap bitmap = BitmapFactory.decodeByteArray(samplePicture, 0, samplePicture.length);
				imageView.setImageBitmap(bitmap);
			}

			TextView textView = (TextView) view.findViewById(R.id.text);
			textView.setText(sample.getName());

			setView(view);
		}

		public Sample getSample() {
			return _sample;
		}

		@Override
		public boolean isEnabled() {
			// Enabled so the row can be checked and unchecked in multiple-choice mode.
			return true;
		}
	}

	/**
	 * The check loop runs over the old adapter just before it is replaced, and updateView then
	 * re-checks every new row. Hiding therefore leaves one checked header, and showing again
	 * checks every sample.
	 */
	private void toggleSamples(boolean show) {
		_showSamples = show;

		// together with the header list item itself
		ListAdapter adapter = _listView.getAdapter();
		int numItems = adapter.getCount();
		for (int i = 0; i < numItems; i++) {
			_listView.setItemChecked(i, show);
		}

		updateView(_showSamples);
	}

	private void updateView(boolean fillSamples) {
		List<ListItem> listItems = new ArrayList<ListItem>();

		listItems.add(new SamplesHeaderListItem(_context));

		if (fillSamples) {
			for (Sample sample : _samples) {
				listItems.add(new SampleListItem(_context, sample));
			}
		}

		ListItemAdapter listItemAdapter = new ListItemAdapter(_context, null, listItems);
		_listView.setAdapter(listItemAdapter);

		// Every row, header included, is checked after a rebuild, so a hide and re-show discards
		// the user's earlier per-sample choices.
		for (int i = 0; i < listItemAdapter.getCount(); i++) {
			_listView.setItemChecked(i, true);
		}
	}
}
