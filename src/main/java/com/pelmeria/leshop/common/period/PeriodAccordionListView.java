/*
 * An accordion list of periods whose adapter is built by the factory in by-day mode. In checkable
 * mode it listens to clicks on every section's ListView. It preselects the first enabled period,
 * opens that period's section, and records which section holds the current check. getCheckedPeriod
 * and onItemClick both work from that recorded section, so only one check stays live across the
 * sections.
 */
package com.pelmeria.leshop.common.period;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelmeria.android.common.widgets.AccordionListView;
import com.pelmeria.android.webservice.types.Period;

public class PeriodAccordionListView extends AccordionListView implements AdapterView.OnItemClickListener {
	public static final int MODE_GROUP_BY_DAY = 0;
	public static final int MODE_GROUP_BY_MONTH = 1;
	/**
	 * Index of the section whose ListView holds the current check. It starts at 0.
	 */
	private int _checkedSection;

	public PeriodAccordionListView(Context context, Period[] periods, int mode, boolean isCheckable, boolean showTextIfCheckableButDisabled) {
		super(context);
		setBackgroundResource(android.R.color.white);

		PeriodAccordionAdapter adapter;
		switch (mode) {
			case MODE_GROUP_BY_DAY:
				adapter = PeriodAccordionAdapterFactory.buildGroupedByDayAdapter(context, periods, isCheckable, showTextIfCheckableButDisabled);
				break;
			case MODE_GROUP_BY_MONTH:
				adapter = null;
				break;
			default:
				// Any mode other than the two constants throws.
				throw new IllegalStateException("Unknown mode: " + mode);
		}
		setAdapter(adapter);
		if (isCheckable) {
			for(int section = 0; section < adapter.getCount(); section++) {
				// getContentView builds and caches each section's list, so the listener is
				// attached to the same instances that later calls return.
				ListView lv = (ListView)getAdapter().getContentView(section);
				lv.setOnItemClickListener(this);
			}

			// Check the first enabled period and open its section
			int section = 0;
			for(PeriodGroup pg : adapter.getPeriodGroups()) {
				int row = 0;
				for(Period p : pg.getPeriods()) {
					// A null enabled value counts as disabled.
					if ((p.getEnabled() != null) && p.getEnabled()) {
						_checkedSection = section;
						setActiveSection(section, false);
						ListView lv = (ListView)adapter.getContentView(section);
						lv.setItemChecked(row, true);
						// Stops at the first enabled period. If none is enabled, nothing is
						// checked and _checkedSection stays 0.
						return;
					}
					row++;
				}
				section++;
			}
		}
	}

	public Period getCheckedPeriod() {
		ListView lv = (ListView)getAdapter().getContentView(_checkedSection);
		// INVALID_POSITION means no row is checked in the recorded section, and the method then
		// returns null.
		int position = lv.getCheckedItemPosition();
		if (position != ListView.INVALID_POSITION) {
			return (Period)lv.getAdapter().getItem(position);
		} else {
			return null;
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ListView lv = (ListView)getAdapter().getContentView(_checkedSection);
		// A click in a different section clears the old section's check and moves _checkedSection
		// to the active section. Clicks within the same section, or on disabled views, leave it
		// unchanged.
		if (parent != lv && lv != null && view.isEnabled()) {
			ListView listView = lv;
			listView.setItemChecked(listView.getCheckedItemPosition(), false);
			_checkedSection = getActiveSection();
		}
	}

}
