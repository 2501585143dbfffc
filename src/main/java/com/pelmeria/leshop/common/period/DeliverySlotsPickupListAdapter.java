/*
 * Feeds an expandable list of pickup time slots. Each group is a list of PeriodGroup children. The
 * group row shows the month and year of the first period of its first child. Each child row holds
 * a nested ListView of that child's periods, backed by NewDeliverySlotsPeriodAdapter and sized to
 * fit every row. When checkable, tapping an enabled period records it in the SelectedPeriodHolder
 * singleton, unchecks the previously checked row, and swaps the caller's header views for a
 * from/to summary of the chosen slot. getChildrenCount allocates the per-group ListView arrays
 * that getChildView writes into.
 */
package com.pelmeria.leshop.common.period;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeria.android.App;
import com.pelmeria.android.common.widgets.CheckableLinearLayout;
import com.pelmeria.android.resources.PhysicalStore;
import com.pelmeria.android.util.DisplayUtil;
import com.pelmeria.android.util.Html;
import com.pelmeria.android.webservice.types.Period;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.util.LeShopDateUtil;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DeliverySlotsPickupListAdapter extends BaseExpandableListAdapter {

    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * Views owned by the caller; a click on an enabled period hides header and infoButton and
     * fills and shows headerTo.
     */
    private View header;
    private View headerTo;
    private View infoButton;
    /**
     * When false no click listener is attached, so rows cannot be selected.
     */
    private boolean _isCheckable = false;

    /**
     * Outer index is the group position, inner index the child position; every child's
     * getPeriods() supplies the rows of one nested list.
     */
    ArrayList<ArrayList<PeriodGroup>> periodGroups;
    PeriodGroup periodGroup;
    private PeriodFormatter _periodMainFormatter;
    /**
     * One array per group holding that group's child ListViews, indexed like periodGroups; slots
     * start as null and are filled by getChildrenCount.
     */
    private ArrayList<ListView[]> _listViews;

    public DeliverySlotsPickupListAdapter(Context context,
                                          ArrayList<ArrayList<PeriodGroup>> periodGroups,
                                          View header,
                                          View headerTo,
                                          View infoButton,
                                          boolean isCheckable) {

        mContext = context;
        this.headerTo = headerTo;
        mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.periodGroups = periodGroups;
        this.header = header;
        this.infoButton = infoButton;
        _isCheckable = isCheckable;
        // Only an initial capacity; the list itself starts empty.
        _listViews = new ArrayList<ListView[]>(periodGroups.size());

        // Renders a period as start and end times joined by a dash, e.g. a slot from 14:00 to
        // 15:30 becomes "14:00 - 15:30".
        _periodMainFormatter = new PeriodFormatter() {
            DateFormat _timeFormat = LeShopDateUtil.getDateFormat(mContext, "HH:mm");

            @Override
            public String format(Period period) {
                Date startPeriod = new Date(period.getStart());
                Date endPeriod = new Date(period.getEnd());
                return _timeFormat.format(startPeriod) + " - "
                        + _timeFormat.format(endPeriod);
            }

        };
    }

    @Override
    public int getGroupCount() {
        return periodGroups.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.periodGroups.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are bare positions, which matches hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.new_delivery_list_group_item, parent, false);
        }
        TextView groupTextView = (TextView) convertView.findViewById(R.id.timeslot_list_group_item_text);

        // Assumes the group has at least one PeriodGroup with at least one period; an empty list
        // here throws IndexOutOfBoundsException.
        PeriodGroup periodGroup = this.periodGroups.get(groupPosition).get(0);
        Period period = periodGroup.getPeriods().get(0);
        // A missing start time clears the text rather than leaving a recycled view's old label.
        if (period.getStart() != null) {
            groupTextView.setText(PeriodFormatDisplay.getSelectedPeriodMonthYear(mContext, period.getStart()));
        } else {
            groupTextView.setText("");
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Stores a fresh array sized to this group's child count at groupPosition, replacing any
        // earlier one. getChildView indexes into it by group and child position, so this has to
        // run for a group before its children are built.
        while (_listViews.size() <= groupPosition) {
            // Pads with nulls so set() can reach groupPosition, e.g. size 0 and groupPosition 2
            // adds three nulls.
            _listViews.add(null);
        }
        _listViews.set(groupPosition, new ListView[this.periodGroups.get(groupPosition).size()]);
        return this.periodGroups.get(groupPosition).size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return this.periodGroups.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        PeriodGroup periodGroup = this.periodGroups.get(groupPosition).get(childPosition);

        // convertView is never reused here, so the nested ListView and its adapter are rebuilt on
        // every call.
        convertView = mLayoutInflater.inflate(R.layout.new_delivery_slots_list_child_item, parent, false);
        _listViews.get(groupPosition)[childPosition] = (ListView) convertView.findViewById(R.id.new_delivery_slots_child_item);
        // A one-pixel gray divider between slot rows.
        Drawable cellBorderDrawable = new ColorDrawable(mContext.getColor(R.color.gray));
        _listViews.get(groupPosition)[childPosition].setDivider(cellBorderDrawable);
        _listViews.get(groupPosition)[childPosition].setDividerHeight(1);

        ArrayList<Period> periods = periodGroup.getPeriods();
        PhysicalStore store = App.getCurrentUser().getStore();
        // getPickupBox
        boolean isPickupBox = store != null && App.getCurrentUser().getStore().getType().isPickMupBox();

        // A fixed height lets the nested ListView show all its rows inside the expandable list.
        int height = calculateHeight(periods, store);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, height);
        convertView.setLayoutParams(params);
        /**
         * Default selection: an enabled 17:00 slot of the second child group, else the first enabled slot
         */
        long defaultEveningSelection = getDefaultSelectionEvening(groupPosition);
        // A value of 0 means no match. Because the evening search always looks at child 1 of the
        // group, a match there gives the same default to every child of that group. For children
        // [A, B] where B has an enabled 17:00 slot p, A also receives p.hashCode().
        long defaultSelection = (defaultEveningSelection == 0 ? getDefaultSelectionMorning(periods) : defaultEveningSelection);

        NewDeliverySlotsPeriodAdapter adapter = new NewDeliverySlotsPeriodAdapter(mContext, periods,
                _periodMainFormatter, null, _isCheckable, true, header, headerTo, defaultSelection, isPickupBox);

        _listViews.get(groupPosition)[childPosition].setAdapter(adapter);
        _listViews.get(groupPosition)[childPosition].setFooterDividersEnabled(false);

        if (_isCheckable) {

            _listViews.get(groupPosition)[childPosition].setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    // The adapter is read back from the clicked ListView, so each child's listener
                    // works on its own list.
                    NewDeliverySlotsPeriodAdapter adapter = ((NewDeliverySlotsPeriodAdapter) ((ListView) parent)
                            .getAdapter());
                    Period period = (Period) adapter.getItem(position);

                    // Clicks on disabled periods do nothing.
                    if (period.getEnabled()) {

                        // The holder is shared across all nested lists, so unchecking its stored
                        // view keeps a single checked row across the whole screen.
                        if (SelectedPeriodHolder.getInstance().getView() != null) {
                            SelectedPeriodHolder.getInstance().getView()
                                    .setChecked(false);

                        }
                        CheckableLinearLayout checkableView = (CheckableLinearLayout) view;
                        checkableView.setChecked(true);

                        SelectedPeriodHolder.getInstance().setView(checkableView);
                        SelectedPeriodHolder.getInstance().setSelectedPeriod(period);
                        SelectedPeriodHolder.getInstance().setValueChecked(true);
                        header.setVisibility(View.GONE);
                        TextView tvTo = (TextView) headerTo.findViewById(R.id.slelectedperiodTo);
                        TextView tvFrom = (TextView) headerTo.findViewById(R.id.slelectedperiodFrom);
                        headerTo.setVisibility(View.VISIBLE);
                        infoButton.setVisibility(View.GONE);
                        // The enabled check always passes here; only a non-null description shows
                        // the notice toast.
                        if (period.getEnabled() && period.getDescription() != null) {
                            LayoutInflater inflater = DeliverySlotsPickupListAdapter.this.mLayoutInflater;
                            View layout = inflater.inflate(R.layout.period_notice,
                                    (ViewGroup) parent.findViewById(R.id.toast_layout_root));
                            String message = period.getDescription();
                            TextView text = (TextView) layout.findViewById(R.id.period_notice);

                            // An asterisk is prefixed so highlightAsterisk has a marker to style
                            // ahead of the message.
                            text.setText(PeriodUtil.highlightAsterisk(mContext, "*" + message));
                            Toast toast = Toast.makeText(DeliverySlotsPickupListAdapter.this.mContext, null, Toast.LENGTH_LONG);
                            // Anchored to the bottom, stretched horizontally, raised 125 pixels.
                            toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 125);
                            toast.setView(layout);
                            toast.show();
                        }

                        // Builds the "to" line as a paragraph with the end day in bold, followed
                        // directly by the "at" label and the end time; Html.fromHtml turns it into
                        // styled text below.
                        String calStr = "<p>" + DeliverySlotsPickupListAdapter.this.mContext.getString(R.string.timeslots_pickup_to)
                                + " <b>"
                                + PeriodFormatDisplay.getSelectedEndDay(parent.getContext(), period.getStart(), period.getEnd())
                                + "</b>"
                                + DeliverySlotsPickupListAdapter.this.mContext.getString(R.string.timeslots_at)
                                + " "
                                + PeriodFormatDisplay.getSelectedEndPeriod(parent.getContext(), period.getStart(), period.getEnd())
                                + "</p>";

                        String calStrFrom = "<p>" + DeliverySlotsPickupListAdapter.this.mContext.getString(R.string.timeslots_pickup_from)
                                + " <b>"
                                + PeriodFormatDisplay.getSelectedPeriodDay(parent.getContext(), period.getStart(), period.getEnd())
                                + "</b>"
                                + DeliverySlotsPickupListAdapter.this.mContext.getString(R.string.timeslots_at)
                                + " "
                                + PeriodFormatDisplay.getSelectedStartPeriod(parent.getContext(), period.getStart(), period.getEnd())
                                + "</p>";

                        tvFrom.setText(Html.fromHtml(calStrFrom));
                        tvTo.setText(Html.fromHtml(calStr));

                        // Lets the period adapter know which row is checked, e.g. when rows are
                        // redrawn.
                        adapter.setCheckedItem(position);

                    }

                }

            });
        }

        return convertView;
    }

    /**
     * calculate height of view for list depending on whether the store is a PickMup store
     *
     * @param periods the periods shown in the list
     * @param store   the user's store, may be null
     * @return the height of list
     */
    private int calculateHeight(ArrayList<Period> periods, PhysicalStore store) {

        int pickMupRowHeight = 41; // dip
        int defaultRowHeight = 52;

        int rowHeight;
        int height;

        // Density times 160 is the screen's dots per inch, e.g. density 2.0 gives 320.
        int scale = (int) (mContext.getResources().getDisplayMetrics().density * 160f);
        // PickMup stores use 41 dip rows, all other stores and a null store or type use 52 dip
        // rows.
        if (store != null && store.getType() != null && store.getType().isPickMup()) {
            rowHeight = pickMupRowHeight;
        } else {
            rowHeight = defaultRowHeight;
        }

        if (scale > 1) {
            // Each row plus 20 dip of padding, converted to pixels. For example, 3 PickMup rows
            // give 3 × 41 + 20 = 143 dip.
            height = DisplayUtil.dipToPixel(mContext, rowHeight) * periods.size() + DisplayUtil.dipToPixel(mContext, 1) * 20;
        } else {
            height = (rowHeight * (scale / 160)) * periods.size() + ((scale / 160)) * 20;
        }

        return height;

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Looks for an enabled period starting at 17:00 in the second child group.
     *
     * @param groupPosition the group to search
     * @return the hash code of the found period, or 0
     */
    private long getDefaultSelectionEvening(int groupPosition) {

        Period selectedPeriod;

        // Needs more than one group and at least two children in this group. Only the second child
        // (index 1) is searched, whatever child is being built.
        if (getGroupCount() > 1 && periodGroups.get(groupPosition).size() > 1) {
            for (Period period : periodGroups.get(groupPosition).get(1).getPeriods()) {
                selectedPeriod = period;

                // Reads the hour in the shop's time zone from LeShopDateUtil rather than the
                // device default.
                TimeZone instance = LeShopDateUtil.getTimeZone(mContext);

                GregorianCalendar calendarStartPeriod = new GregorianCalendar(instance);
                calendarStartPeriod.setTimeInMillis(selectedPeriod.getStart());

                // Any slot starting during the 17th hour counts, e.g. 17:00 or 17:30, provided it
                // is enabled.
                if (calendarStartPeriod.get(GregorianCalendar.HOUR_OF_DAY) == 17 && period.getEnabled()) {
                    // The selection is identified by the period's hash code, widened to long,
                    // which is what the period adapter receives as its default.
                    return selectedPeriod.hashCode();
                }
            }
        }
        return 0;
    }

    /**
     * Finds the first enabled period.
     *
     * @param periods the periods to search
     * @return the hash code of the first enabled period, or 0
     */
    private long getDefaultSelectionMorning(ArrayList<Period> periods) {

        Period selectedPeriod;
        for (Period period : periods) {
            // Returns the first enabled period in list order, e.g. for periods [disabled 08:00,
            // enabled 09:00, enabled 10:00] it picks 09:00.
            if (period.getEnabled()) {
                selectedPeriod = period;
                return selectedPeriod.hashCode();
            }
        }
        return 0;
    }
}
