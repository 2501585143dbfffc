/*
 * Feeds an accordion widget from a list of PeriodGroups. Each section's title is an inflated row
 * showing the group name, and its content is a ListView backed by a PeriodAdapter over that
 * group's periods. Content list views are built on first request and cached by section index.
 * Repeated calls therefore return the same ListView, including its checked row. setPeriodGroups
 * replaces the groups and empties that cache. The formatters and checkable flags are read only
 * when a section's list is first built, so they must be set before that.
 */
package com.pelmeria.leshop.common.period;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmeria.android.common.widgets.AccordionAdapter;
import com.pelmeria.leshop.R;

import java.util.ArrayList;

public class PeriodAccordionAdapter implements AccordionAdapter {
    private ArrayList<PeriodGroup> _periodGroups;
    private PeriodFormatter _periodMainFormatter;
    private PeriodFormatter _periodSubFormatter;
    private boolean _isCheckable;
    private boolean _showTextIfCheckableButDisabled;
    private Context _context;
    private LayoutInflater _layoutInflater;
    /**
     * Holds one cached content list per section index. Each slot stays null until getContentView
     * builds it, and the array length equals the group count at the last setPeriodGroups.
     */
    private ListView[] _listViews;

    /**
     * Leaves _periodGroups null, so setPeriodGroups must be called before getCount, getItem or any
     * view method.
     */
    public PeriodAccordionAdapter(Context context) {
        _context = context;
        _layoutInflater = LayoutInflater.from(context);
    }

    public PeriodAccordionAdapter(Context context, ArrayList<PeriodGroup> periodGroups, PeriodFormatter periodMainFormatter, PeriodFormatter periodSubFormatter, boolean isCheckable, boolean showTextIfCheckableButDisabled) {
        this(context);
        setPeriodGroups(periodGroups);
        _periodMainFormatter = periodMainFormatter;
        _periodSubFormatter = periodSubFormatter;
        _isCheckable = isCheckable;
        _showTextIfCheckableButDisabled = showTextIfCheckableButDisabled;
    }

    public ArrayList<PeriodGroup> getPeriodGroups() {
        return _periodGroups;
    }

    public void setPeriodGroups(ArrayList<PeriodGroup> periodGroups) {
        _periodGroups = periodGroups;
        // The new array drops every previously built content list. A null argument throws here.
        _listViews = new ListView[periodGroups.size()];
    }

    public PeriodFormatter getperiodMainFormatter() {
        return _periodMainFormatter;
    }

    public void setperiodMainFormatter(PeriodFormatter periodMainFormatter) {
        _periodMainFormatter = periodMainFormatter;
    }

    public PeriodFormatter getperiodSubFormatter() {
        return _periodSubFormatter;
    }

    public void setperiodSubFormatter(PeriodFormatter periodSubFormatter) {
        _periodSubFormatter = periodSubFormatter;
    }

    public boolean isCheckable() {
        return _isCheckable;
    }

    public void setCheckable(boolean checkable) {
        _isCheckable = checkable;
    }

    @Override
    public int getCount() {
        return _periodGroups.size();
    }

    @Override
    public Object getItem(int position) {
        return _periodGroups.get(position);
    }

    @Override
    public View getTitleView(int position) {
        PeriodGroup pg = _periodGroups.get(position);
        // Inflated with no parent, so the title row does not carry root layout params from the
        // XML.
        View v = _layoutInflater.inflate(R.layout.list_item_period_title, null);
        TextView title = (TextView)v.findViewById(R.id.title);
        title.setText(pg.getName());
        return v;
    }

    @Override
    public View getContentView(int position) {
        // The position must be below the array length set by the last setPeriodGroups.
        ListView lv = _listViews[position];
        if (lv == null) {
            PeriodGroup pg = _periodGroups.get(position);
            lv = new ListView(_context);
            if(_isCheckable){
                // Single-choice mode lets the ListView track one checked row per section.
                // PeriodAccordionListView reads and clears that row.
                lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            }
            PeriodAdapter adapter = new PeriodAdapter(_context, pg.getPeriods(), _periodMainFormatter, _periodSubFormatter, _isCheckable, _showTextIfCheckableButDisabled);
            _listViews[position] = lv;
            lv.setAdapter(adapter);
        }
        return lv;
    }


}
