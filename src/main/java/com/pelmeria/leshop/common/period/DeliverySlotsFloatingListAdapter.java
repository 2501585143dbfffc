/*
 * Feeds an expandable list of delivery days: each group is one day, and each child is a
 * PeriodGroup shown as its own inner ListView of periods. getGroupView titles a day from the start
 * of its first period. getChildView inflates the child, sizes it to fit its periods and picks a
 * default period. When the adapter is checkable, a click records the chosen period in the
 * SelectedPeriodHolder singleton and writes its day, month and hours into the shared header view.
 * The inner ListViews are kept in _listViews by group and child; getChildrenCount must size that
 * array before getChildView fills it.
 */
package com.pelmeria.leshop.common.period;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeria.android.common.widgets.CheckableLinearLayout;
import com.pelmeria.android.util.DisplayUtil;
import com.pelmeria.android.webservice.types.Period;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.util.LeShopDateUtil;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.TimeZone;

/**
 * Expandable list adapter showing the delivery slots per day, each child holding its own list of periods.
 * 
 */
public class DeliverySlotsFloatingListAdapter extends BaseExpandableListAdapter {

	private final Context mContext;
	private final LayoutInflater mLayoutInflater;
	/**
	 * The outer list is per day and the inner list per child section; each inner list needs at
	 * least one PeriodGroup with at least one period for the views to be built.
	 */
	ArrayList<ArrayList<PeriodGroup>> periodGroups;
	/**
	 * Receives the selected period's day, month and hours on click; headerTo is only passed
	 * through to the period adapters.
	 */
	private View header;
	private View headerTo;
	private View infoButton;
	/**
	 * Holds one array per group with the inner ListView of each child; the arrays are recreated by
	 * getChildrenCount.
	 */
	private ArrayList<ListView[]> _listViews;
	private PeriodFormatter _periodMainFormatter;
	/**
	 * Turns on check marks and the click listener for period rows.
	 */
	private boolean _isCheckable = false;

	public DeliverySlotsFloatingListAdapter(Context mContext, ArrayList<ArrayList<PeriodGroup>> periodGroups, View header, View headerTo,
			View infoButton, boolean isBanane) {
		super();
		this.mContext = mContext;
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.periodGroups = periodGroups;
		this.header = header;
		this.headerTo = headerTo;
		this.infoButton = infoButton;
		// The isBanane argument is stored as the checkable flag.
		_isCheckable = isBanane;

		_listViews = new ArrayList<ListView[]>(periodGroups.size());

		// Formats each period row as its start and end time, for example "16:00 - 21:00", using
		// the format from LeShopDateUtil.
		_periodMainFormatter = new PeriodFormatter() {

			DateFormat _timeFormat = LeShopDateUtil.getDateFormat(mContext, "HH:mm");

			@Override
			public String format(Period period) {
				Date start = new Date(period.getStart());
				Date end = new Date(period.getEnd());
				return _timeFormat.format(start) + " - " + _timeFormat.format(end);
			}
		};

	}

	@Override
	public int getGroupCount() {
		return periodGroups.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return periodGroups.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which matches hasStableIds returning false.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.new_delivery_list_group_item, parent, false);
		}
		// The group needs at least one PeriodGroup with one period. When that period has no start
		// time, the title text is cleared.
		TextView textView = (TextView) convertView.findViewById(R.id.timeslot_list_group_item_text);

		// Slot Group item is composed of 2 PeriodGroup, one morning and one evening
		// each one of them having several Period.
		PeriodGroup pg = periodGroups.get(groupPosition).get(0);

		// The day is taken from the first period of the first group
		Period p = pg.getPeriods().get(0);

		// The period may have no start time
		if (p.getStart() != null) {
			// Menu Group item should display the name of the day
			String headerText = PeriodFormatDisplay.getDayTitleString(mContext, p.getStart());
			textView.setText(headerText);
		} else {
			textView.setText("");
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The array is stored at groupPosition and sized to the group's child count.
		while (_listViews.size() <= groupPosition) {
			_listViews.add(null);
		}
		// Each call replaces any earlier array with a new empty one, dropping the ListViews stored
		// by earlier getChildView calls for this group.
		_listViews.set(groupPosition, new ListView[periodGroups.get(groupPosition).size()]);

		return periodGroups.get(groupPosition).size();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		ArrayList<PeriodGroup> periodGroup = periodGroups.get(groupPosition);
		return periodGroup.get(childPosition);
	}

	private int calculateHeight(ArrayList<Period> periods) {
		// Height of new_delivery_slots_list_child_item
		int dpi = (int) (mContext.getResources().getDisplayMetrics().density * 160f);
		int listViewHeight;
		if (dpi <= 1) {
			listViewHeight = dpi / 160 * 49 * periods.size() + (dpi / 160) * 20;
		} else {
			// Each period row gets 49dp, plus 20 times the pixel size of 1dp, so 3 periods need
			// 147dp plus that margin.
			listViewHeight = DisplayUtil.dipToPixel(mContext, 49) * periods.size() + DisplayUtil.dipToPixel(mContext, 1) * 20;
		}
		return listViewHeight;
	}

	private long getDefaultSelectionEvening(ArrayList<Period> peridos) {
		// Zero means no default, which is the result when no period is enabled.
		long defaultTimeslot = 0;
		// The evening preference applies only when more than one day is listed. An enabled period
		// starting at hour 16 and ending at hour 21, in the time zone from LeShopDateUtil, wins;
		// otherwise the first enabled period is used.
		if (getGroupCount() > 1) {
			for (Period po : peridos) {
				TimeZone timeZone = LeShopDateUtil.getTimeZone(mContext);
				Calendar calendarStart = new GregorianCalendar(timeZone);
				calendarStart.setTimeInMillis(po.getStart());
				Calendar calendarEnd = new GregorianCalendar(timeZone);
				calendarEnd.setTimeInMillis(po.getEnd());

				if (calendarStart.get(Calendar.HOUR_OF_DAY) == 16 && calendarEnd.get(Calendar.HOUR_OF_DAY) == 21) {
					if (po.getEnabled() == true) {
						// The period is identified by its hashCode, which the period adapter
						// receives as the preselected value.
						defaultTimeslot = po.hashCode();
						break;
					}
				}
			}
		}

		if (defaultTimeslot == 0) {
			for (Period p : peridos) {
				if (p.getEnabled() == true) {
					defaultTimeslot = p.hashCode();
					break;
				}
			}
		}
		return defaultTimeslot;
	}

	private long getDefaultSelectionMorning(ArrayList<Period> peridos, String headerToText) {
		long defaultTimeslot = 0;
		// The header text is lowercased and checked against the Saturday string as it stands. On
		// such a day, with more than one day listed, an enabled period starting at hour 9 is
		// preferred; otherwise the first enabled period is used.
		if (headerToText.toLowerCase().contains(mContext.getResources().getString(R.string.saturday)) && getGroupCount() > 1) {
			for (Period po : peridos) {
				TimeZone timeZone = LeShopDateUtil.getTimeZone(mContext);
				Calendar calendarStart = new GregorianCalendar(timeZone);
				calendarStart.setTimeInMillis(po.getStart());

				if (calendarStart.get(Calendar.HOUR_OF_DAY) == 9) {
					if (po.getEnabled() == true) {
						defaultTimeslot = po.hashCode();
						break;
					}
				}
			}
		}

		if (defaultTimeslot == 0) {
			for (Period p : peridos) {
				if (p.getEnabled() == true) {
					defaultTimeslot = p.hashCode();
					break;
				}
			}
		}
		return defaultTimeslot;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		final PeriodGroup periodGroup = periodGroups.get(groupPosition).get(childPosition);

		// A new view is inflated on every call instead of reusing convertView, so each call stores
		// a fresh inner ListView in _listViews.
		convertView = mLayoutInflater.inflate(R.layout.new_delivery_slots_list_child_item, parent, false);

		// Relies on the array that getChildrenCount created for this group; childPosition must be
		// below its length.
		_listViews.get(groupPosition)[childPosition] = (ListView) convertView.findViewById(R.id.new_delivery_slots_child_item);

		_listViews.get(groupPosition)[childPosition].setDivider(new ColorDrawable(mContext.getColor(R.color.gray)));
		_listViews.get(groupPosition)[childPosition].setDividerHeight(1);

		final ArrayList<Period> periods = periodGroup.getPeriods();

		// Asking a period how it determines it's locale time
		final boolean isDayPeriod = PeriodFormatDisplay.isMorning(mContext, periods.get(0).getStart());

		// The child row's height is fixed to fit every period row of its inner list.
		int listViewHeight = calculateHeight(periods);
		AbsListView.LayoutParams hoursGridViewLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				listViewHeight);
		convertView.setLayoutParams(hoursGridViewLayoutParams);

		LinearLayout dayNightTitleBar = (LinearLayout) convertView.findViewById(R.id.day_night_title_bar);
		TextView dayNightTitle = (TextView) dayNightTitleBar.findViewById(R.id.day_night_title);
		ImageView journeeSun = (ImageView) convertView.findViewById(R.id.journee_sunimg);
		ImageView soireeSun = (ImageView) convertView.findViewById(R.id.soiree_sunimg);

		// Only one sun image is made visible; the other keeps the visibility set in the layout.
		if (isDayPeriod == true) {
			journeeSun.setVisibility(View.VISIBLE);
		} else {
			soireeSun.setVisibility(View.VISIBLE);
		}

		String dayNightTitleText = "";
		if (isDayPeriod == true) {
			dayNightTitleText = mContext.getString(R.string.timeslots_morning);
		} else {
			dayNightTitleText = mContext.getString(R.string.timeslots_night);
		}

		dayNightTitle.setText(dayNightTitleText);
		// The day/night title bar is made visible only for the first two children of a day.
		if (childPosition <= 1) {
			dayNightTitleBar.setVisibility(View.VISIBLE);
		}

		// The day title is used here only to detect Saturday for the morning default.
		String headerToText = PeriodFormatDisplay.getDayTitleString(mContext, periods.get(0).getStart());
		long preSelectedTimeslot;
		if (isDayPeriod == true) {
			preSelectedTimeslot = getDefaultSelectionMorning(periods, headerToText);
		} else {
			preSelectedTimeslot = getDefaultSelectionEvening(periods);
		}

		// The preselected hashCode and the shared header views go to the period adapter, which
		// builds the rows.
		NewDeliverySlotsPeriodAdapter periodsAdapter = new NewDeliverySlotsPeriodAdapter(mContext, periods, _periodMainFormatter, null,
				_isCheckable, true, header, headerTo, preSelectedTimeslot, false);

		_listViews.get(groupPosition)[childPosition].setAdapter(periodsAdapter);
		_listViews.get(groupPosition)[childPosition].setFooterDividersEnabled(false);

		if (_isCheckable) {
			_listViews.get(groupPosition)[childPosition].setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parentView, View v, int position, long id) {
					NewDeliverySlotsPeriodAdapter adapter = (NewDeliverySlotsPeriodAdapter) ((ListView) parentView).getAdapter();
					Period itemAtPosition = (Period) adapter.getItem(position);
					// Clicks on disabled periods do nothing.
					if (itemAtPosition.getEnabled() == true) {
						// Only one period stays checked across all inner lists: the row held by
						// the singleton is unchecked before this row is checked and stored.
						if (SelectedPeriodHolder.getInstance().getView() != null) {
							SelectedPeriodHolder.getInstance().getView().setChecked(false);
						}
						((CheckableLinearLayout) v).setChecked(true);
						SelectedPeriodHolder.getInstance().setView((CheckableLinearLayout) v);
						SelectedPeriodHolder.getInstance().setSelectedPeriod(itemAtPosition);
						SelectedPeriodHolder.getInstance().setValueChecked(true);

						TextView textViewMonth = null;
						TextView textViewDay = null;
						TextView textViewFromTo = null;

						textViewDay = (TextView) header.findViewById(R.id.slelectedperiod_textview);
						textViewMonth = (TextView) header.findViewById(R.id.slelectedperiod_textview_month);
						textViewFromTo = (TextView) header.findViewById(R.id.slelectedperiod_textview_from_to);

						// The info button is hidden once a period has been chosen.
						infoButton.setVisibility(View.GONE);

						// A period with a description shows it as a long toast, prefixed with an
						// asterisk and highlighted by PeriodUtil, stretched along the bottom and
						// raised 125 pixels.
						if (itemAtPosition.getEnabled() == true && itemAtPosition.getDescription() != null) {

							// Display a toast for a single period
							LayoutInflater inflater = mLayoutInflater;

							// There is now a notice to show
							View layout = inflater.inflate(R.layout.period_notice, (ViewGroup) parentView.findViewById(R.id.toast_layout_root));
							String message = itemAtPosition.getDescription();
							TextView text = (TextView) layout.findViewById(R.id.period_notice);

							text.setText(PeriodUtil.highlightAsterisk(mContext, "*" + message));
							Toast toast = Toast.makeText(mContext, null, Toast.LENGTH_LONG);
							toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 125);
							toast.setView(layout);
							toast.show();

						}

						// The header shows the selected day, month and hour range, and the adapter
						// then marks the clicked row as checked.
						textViewDay.setText(PeriodFormatDisplay.getSelectedPeriodDay(parentView.getContext(), itemAtPosition.getStart(),
								itemAtPosition.getEnd()));
						textViewMonth.setText(PeriodFormatDisplay.getSelectedPeriodMonth(parentView.getContext(), itemAtPosition.getStart(),
								itemAtPosition.getEnd()));
						textViewFromTo.setText(PeriodFormatDisplay.getSelectedPeriodHourMinute(parentView.getContext(),
								itemAtPosition.getStart(), itemAtPosition.getEnd()));
						adapter.setCheckedItem(position);

					}
				}
			});

		}

		return convertView;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
