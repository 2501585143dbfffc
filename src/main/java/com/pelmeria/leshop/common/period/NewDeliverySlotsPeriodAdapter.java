/*
 * Builds one row view for each delivery or pickup period in a list. When a period counts as
 * selected, it also writes that period into one of two header views that sit outside the list. A
 * period is selected when it is the object held by the shared SelectedPeriodHolder singleton, or,
 * if nothing is held yet, when its hashCode matches defaultSelection. In that case getView checks
 * the row and stores the row view, the period and the checked flag in the holder. The rest of
 * getView fills the row texts, sets the layout rules for pickup or delivery, shows warning info
 * and the radio button state, adds an asterisk to described periods and greys out disabled ones.
 */
package com.pelmeria.leshop.common.period;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmeria.android.App;
import com.pelmeria.android.common.widgets.CheckableLinearLayout;
import com.pelmeria.android.util.Html;
import com.pelmeria.android.webservice.types.Period;
import com.pelmeria.android.webservice.types.PeriodFlag;
import com.pelmeria.leshop.R;

import java.util.ArrayList;
import java.util.Vector;

public class NewDeliverySlotsPeriodAdapter extends BaseAdapter {
    /**
     * Backing list: a position passed to getCount, getItem, getItemId and getView indexes straight
     * into it.
     */
    private ArrayList<Period> _periods;
    private PeriodFormatter _periodMainFormatter;
    private PeriodFormatter _periodSubFormatter;
    private boolean _isCheckable;
    /**
     * When checkable, a disabled period keeps a visible but disabled radio button if this is
     * false, and loses the radio button entirely if this is true.
     */
    private boolean _showTextIfCheckableButDisabled;
    private LayoutInflater _layoutInflater;
    /**
     * Resolved once from gray7_color. It is applied at the end of getView to every visible text of
     * a disabled period.
     */
    private int _disabledTextColor;
    private Context _context;
    /**
     * Delivery header with day, month and hour views. It is shown, and headerTo hidden, when a
     * non-pickup period is selected.
     */
    private View header;
    /**
     * Pickup header with separate from and to lines. It is shown, and header hidden, when a pickup
     * period is selected.
     */
    private View headerTo;
    /**
     * Only written by setCheckedItem and read by getCheckItem. The value -1 means unset, and
     * getView does not consult it.
     */
    private int checkedItem = -1;
    /**
     * Compared with a row's id, which is the period's int hashCode widened to long.
     */
    private long defaultSelection=0L;

    /**
     * Chooses between the two-line from/to pickup layout and the single main text used for
     * delivery.
     */
    private boolean _isPickup;

    public NewDeliverySlotsPeriodAdapter(Context context, ArrayList<Period> periods, PeriodFormatter periodMainFormatter, PeriodFormatter periodSubFormatter, boolean isCheckable, boolean showTextIfCheckableButDisabled, View header, View headerTo, long defaultSelection, boolean isPickup) {
        this._context = context;
        this._periods = periods;
        this._isPickup = isPickup;
        this._periodMainFormatter = periodMainFormatter;
        this._periodSubFormatter = periodSubFormatter;
        this._isCheckable = isCheckable;
        this._showTextIfCheckableButDisabled = showTextIfCheckableButDisabled;
        this._layoutInflater = LayoutInflater.from(context);
        // Context.getColor(int) needs API level 23 or higher.
        this._disabledTextColor = context.getColor(R.color.gray7_color);
        this.header = header;
        this.headerTo = headerTo;
        this.defaultSelection = defaultSelection;
    }

    @Override
    public int getCount() {
        return _periods.size();
    }

    @Override
    public Object getItem(int position) {
        return _periods.get(position);
    }

    /**
     * Returns the same hashCode that getView uses as the row view id and compares against
     * defaultSelection. Two periods with equal hash codes get equal ids.
     */
    @Override
    public long getItemId(int position) {
        return _periods.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Period p = _periods.get(position);
        String periodMain = _periodMainFormatter.format(p);

        LayoutInflater lf = _layoutInflater;
        // A new row is inflated on every call with no parent. The casts below require the root of
        // list_item_period to be a CheckableLinearLayout.
        View item = lf.inflate(com.pelmeria.leshop.R.layout.list_item_period, null);
        // The id doubles as the key for the default-selection test just below.
        item.setId(p.hashCode());

        // Nothing selected yet: preselect the default period and fill the header
        if (_isCheckable && (SelectedPeriodHolder.getInstance().getSelectedPeriod() == null && item.getId() == defaultSelection)) {
            ((CheckableLinearLayout)item).setChecked(true);
            ((CheckableLinearLayout)item).setChecked(true);
            // After these three calls the holder's selected period is p, so the block at the
            // second selection test also runs in this same call and rewrites the header.
            SelectedPeriodHolder.getInstance().setView((CheckableLinearLayout) item);
            SelectedPeriodHolder.getInstance().setSelectedPeriod(p);
            SelectedPeriodHolder.getInstance().setValueChecked(true);



            // Example: a pickup period yields a "to" line with the end day in bold, then the "at"
            // string and the end time, and a matching "from" line built from the start.
            if(_isPickup){
                header.setVisibility(View.GONE);
                headerTo.setVisibility(View.VISIBLE);
                TextView textTo, textFrom;
                textTo = headerTo.findViewById(R.id.slelectedperiodTo);
                textFrom = headerTo.findViewById(R.id.slelectedperiodFrom);
                textTo.setText(Html.fromHtml("<p>"+_context.getString(R.string.timeslots_to)+" <b>"+
                        PeriodFormatDisplay.getSelectedEndDay(parent.getContext(), p.getStart(), p.getEnd())+"</b>"+_context.getString(R.string.timeslots_at)+" "+
                        PeriodFormatDisplay.getSelectedEndPeriod(parent.getContext(), p.getStart(), p.getEnd())+"</p>")
                        );

                textFrom.setText(Html.fromHtml("<p>"+_context.getString(R.string.timeslots_from)+" <b>"+
                        PeriodFormatDisplay.getSelectedPeriodDay(parent.getContext(), p.getStart(), p.getEnd())+"</b>"+_context.getString(R.string.timeslots_at)+" "+
                        PeriodFormatDisplay.getSelectedStartPeriod(parent.getContext(), p.getStart(), p.getEnd())+"</p>")
                );
            } else {
                // The day number, month and hour range go into three separate text views of the
                // delivery header.
                header.setVisibility(View.VISIBLE);
                headerTo.setVisibility(View.GONE);
                TextView textNumber = header.findViewById(R.id.slelectedperiod_textview);
                TextView textMonth = header.findViewById(R.id.slelectedperiod_textview_month);
                TextView textHour = header.findViewById(R.id.slelectedperiod_textview_from_to);
                textNumber.setText(PeriodFormatDisplay.getSelectedPeriodDay(parent.getContext(), p.getStart().longValue(),p.getEnd().longValue()));
                textMonth.setText(PeriodFormatDisplay.getSelectedPeriodMonth(parent.getContext(), p.getStart().longValue(),p.getEnd().longValue()));
                textHour.setText(PeriodFormatDisplay.getSelectedPeriodHourMinute(parent.getContext(), p.getStart().longValue(),p.getEnd().longValue()));
            }

        }

        // This is a reference comparison, so it matches only the exact Period instance kept by the
        // holder. If the holder keeps a period that is not in this list, neither block runs for
        // any row and nothing is preselected.
        if (_isCheckable && (SelectedPeriodHolder.getInstance().getSelectedPeriod() != null && SelectedPeriodHolder.getInstance().getSelectedPeriod() == p)) {
            ((CheckableLinearLayout)item).setChecked(true);
            ((CheckableLinearLayout)item).setChecked(true);
            // The view is registered again because rows are re-inflated on every getView. This
            // keeps the holder pointing at the latest row view for the selected period.
            SelectedPeriodHolder.getInstance().setView((CheckableLinearLayout) item);
            SelectedPeriodHolder.getInstance().setSelectedPeriod(p);
            SelectedPeriodHolder.getInstance().setValueChecked(true);



            if(_isPickup){
                header.setVisibility(View.GONE);
                headerTo.setVisibility(View.VISIBLE);
                TextView textTo, textFrom;
                textTo = headerTo.findViewById(R.id.slelectedperiodTo);
                textFrom = headerTo.findViewById(R.id.slelectedperiodFrom);
                // Unlike the default-selection block, this one uses the pickup-specific "to" and
                // "from" strings. On a preselection pass these are the texts that remain.
                textTo.setText(Html.fromHtml("<p>"+_context.getString(R.string.timeslots_pickup_to)+" <b>"+
                        PeriodFormatDisplay.getSelectedEndDay(parent.getContext(), p.getStart(), p.getEnd())+"</b>"+_context.getString(R.string.timeslots_at)+" "+
                        PeriodFormatDisplay.getSelectedEndPeriod(parent.getContext(), p.getStart(), p.getEnd())+"</p>")
                );
                textFrom.setText(Html.fromHtml("<p>"+_context.getString(R.string.timeslots_pickup_from)+" <b>"+
                        PeriodFormatDisplay.getSelectedPeriodDay(parent.getContext(), p.getStart(), p.getEnd())+"</b>"+_context.getString(R.string.timeslots_at)+" "+
                        PeriodFormatDisplay.getSelectedStartPeriod(parent.getContext(), p.getStart(), p.getEnd())+"</p>")
                );
            } else {
                header.setVisibility(View.VISIBLE);
                headerTo.setVisibility(View.GONE);
                TextView textNumber = header.findViewById(R.id.slelectedperiod_textview);
                TextView textMonth = header.findViewById(R.id.slelectedperiod_textview_month);
                TextView textHour = header.findViewById(R.id.slelectedperiod_textview_from_to);
                textNumber.setText(PeriodFormatDisplay.getSelectedPeriodDay(parent.getContext(), p.getStart().longValue(),p.getEnd().longValue()));
                textMonth.setText(PeriodFormatDisplay.getSelectedPeriodMonth(parent.getContext(), p.getStart().longValue(),p.getEnd().longValue()));
                textHour.setText(PeriodFormatDisplay.getSelectedPeriodHourMinute(parent.getContext(), p.getStart().longValue(),p.getEnd().longValue()));
            }

        }


        //check for pickup

        LinearLayout day_from_to_linear;
        TextView periodText;
        TextView startDayText = (TextView) item.findViewById(R.id.start_day);
        TextView fromDay = (TextView) item.findViewById(R.id.from_day);
        TextView toDay = (TextView) item.findViewById(R.id.to_day);

        day_from_to_linear = (LinearLayout) item.findViewById(R.id.period_main_linear);
        periodText = (TextView) item.findViewById(R.id.period_main);


        // Pickup rows show the from/to block. Delivery rows show the single main text, in bold
        // when the current user's store type reports isPickMup, and otherwise with the start-day
        // text hidden.
        if (_isPickup) {
            day_from_to_linear.setVisibility(View.VISIBLE);
            periodText.setVisibility(View.GONE);
        } else  {
            // App.getCurrentUser() must be non-null here for every non-pickup row.
            if(App.getCurrentUser().getStore() != null && App.getCurrentUser().getStore().getType().isPickMup()) {
                day_from_to_linear.setVisibility(View.GONE);
                periodText.setVisibility(View.VISIBLE);
                periodText.setTypeface(null, Typeface.BOLD);

            } else {
                day_from_to_linear.setVisibility(View.GONE);
                periodText.setVisibility(View.VISIBLE);
                startDayText.setVisibility(View.GONE);
            }

        }

        // Set regardless of visibility, so the text is ready whichever branch above hid or showed
        // it.
        startDayText.setText(PeriodFormatDisplay.getSelectedPeriodDay(parent.getContext(), p.getStart().longValue(),p.getEnd().longValue()));
        periodText.setText(periodMain);

        TextView periodSubText = (TextView) item.findViewById(R.id.period_sub);
        if (_isPickup) {
            // Each row is freshly inflated, so addRule changes only this row's params and does not
            // pile up across rows.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) periodSubText.getLayoutParams();
            lp.addRule(RelativeLayout.BELOW, R.id.period_main_linear);
        } else {
            // A relative position is set only when the user has no store. With a store, the
            // layout's own rule for period_sub applies.
            if(App.getCurrentUser().getStore() == null) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) periodSubText.getLayoutParams();
                lp.addRule(RelativeLayout.RIGHT_OF, R.id.period_main);
            }
        }

        // Same shape as the header's "to" line, but without bold around the end day.
        String toText = "<p>"+_context.getString(R.string.timeslots_pickup_to)+" "+
                PeriodFormatDisplay.getSelectedEndDay(parent.getContext(), p.getStart(), p.getEnd())+_context.getString(R.string.timeslots_at)+" "+
                PeriodFormatDisplay.getSelectedEndPeriod(parent.getContext(), p.getStart(), p.getEnd())+"</p>";
        fromDay.setText(Html.fromHtml("<p><b>"+PeriodFormatDisplay.getSelectedPeriodDay(parent.getContext(), p.getStart().longValue(),p.getEnd().longValue())+"</b>"
                                +_context.getString(R.string.timeslots_at)+" "+
                                PeriodFormatDisplay.getSelectedStartPeriod(parent.getContext(), p.getStart().longValue(),p.getEnd().longValue())+
                                        "</p>")
        );
        toDay.setText(Html.fromHtml(toText));

        // Must be non-null whenever info is non-blank, because contains is called on it below.
        Vector<PeriodFlag> flags = p.getFlags();


        TextView state = null;
        // Info is shown only when it has non-whitespace text. The trim test alone already covers
        // the empty string.
        if (p.getInfo() != null && !p.getInfo().equals("") && !p.getInfo().trim().equals("")) {
            state = (TextView)item.findViewById(R.id.state);
            state.setText(p.getInfo());
            // Later color settings win. An enabled warning ends up with time_slots_new_flag in
            // italics. A disabled one is greyed at the end of getView, replacing the orange.
            if (flags.contains(PeriodFlag.WARNING)) {
                state.setTextColor(_context.getColor(R.color.orange2_color));
            }
            if(flags.contains(PeriodFlag.WARNING) && p.getEnabled()){
                state.setTextColor(_context.getColor(R.color.time_slots_new_flag));
                state.setTypeface(null, Typeface.ITALIC);
            }
        }



        RadioButton radiobutton = (RadioButton) item.findViewById(R.id.radiobutton);
        // The four cases are: checkable and enabled gives an enabled button. Checkable and
        // disabled with the flag false gives a visible disabled button. Checkable and disabled
        // with the flag true hides the button. Not checkable hides the button.
        if (_isCheckable && (p.getEnabled() || !_showTextIfCheckableButDisabled)) {
            radiobutton.setEnabled(p.getEnabled());
        } else {
            radiobutton.setEnabled(false);
            radiobutton.setVisibility(View.GONE);
        }

        // getEnabled() is unboxed here for every row, so a null value throws. A non-null
        // description marks the period with a red asterisk: on the "to" line for pickup, and on
        // the main text for delivery.
        if (p.getEnabled() && p.getDescription() != null) {

            if(_isPickup){
                String toTextAstrixed = "<p>"+_context.getString(R.string.timeslots_pickup_to)+" "+
                        PeriodFormatDisplay.getSelectedEndDay(parent.getContext(), p.getStart(), p.getEnd())+_context.getString(R.string.timeslots_at)+" "+
                        PeriodFormatDisplay.getSelectedEndPeriod(parent.getContext(), p.getStart(), p.getEnd())+"<font color=\"red\">*</font></p>";

                fromDay.setText(Html.fromHtml("<p><b>"+PeriodFormatDisplay.getSelectedPeriodDay(parent.getContext(), p.getStart().longValue(),p.getEnd().longValue())+"</b>"
                        +_context.getString(R.string.timeslots_at)+" "+
                        PeriodFormatDisplay.getSelectedStartPeriod(parent.getContext(), p.getStart().longValue(),p.getEnd().longValue())+
                        "</p>")
                );
                toDay.setText(Html.fromHtml(toTextAstrixed));
            } else {
                // Example: a main text of "09:00 - 10:00" becomes "09:00 - 10:00*", and
                // PeriodUtil.highlightAsterisk styles the asterisk.
                periodText.setText(PeriodUtil.highlightAsterisk(_context, periodMain + "*"));
            }

        }

        // Only the texts visible for the current mode are greyed, plus the sub text and the info
        // text if one was shown.
        if (!p.getEnabled()) {
            if(_isPickup){
                fromDay.setTextColor(_disabledTextColor);
                toDay.setTextColor(_disabledTextColor);
            } else {
                periodText.setTextColor(_disabledTextColor);
            }
            periodSubText.setTextColor(_disabledTextColor);
            if (state != null) {
                state.setTextColor(_disabledTextColor);
            }
        }

        return item;
    }

    public void setCheckedItem(int position) {
        checkedItem = position;
    }

    public int getCheckItem() {
        return checkedItem;
    }

    /**
     * Every row reports enabled, so disabled periods still receive clicks. Their state shows only
     * through the radio button and the text colors.
     */
    @Override
    public boolean isEnabled(int position) {
        return true;
    }

}
