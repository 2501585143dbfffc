/*
 * Keeps a DatePicker within optional minimum and maximum dates by snapping any selection outside
 * them back to the bound it crossed. A bound left null places no limit on that side.
 */
package com.pelmeria.android.common.widgets;

import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;

import java.util.Calendar;

/**
 * MinMaxDateChangedListener enforces min / max constraints on a {@link android.widget.DatePicker}.
 */
public class MinMaxDateChangedListener implements OnDateChangedListener
{

    /**
     * True while onDateChanged is adjusting the picker, so a change callback raised by its own
     * updateDate is ignored instead of handled again.
     */
    private boolean _isUpdating;
    private Calendar _minDate;
    private Calendar _maxDate;

    /**
     * Sets max date.
     */
    public void setMaxDate(long date)
    {
        _maxDate = Calendar.getInstance();
        _maxDate.setTimeInMillis(date);
        // Clears the same hour, minute and second fields that onDateChanged clears on the picked
        // date, so the two are compared on matching fields.
        _maxDate.set(Calendar.HOUR, 0);
        _maxDate.set(Calendar.MINUTE, 0);
        _maxDate.set(Calendar.SECOND, 0);
    }

    /**
     * Sets min date.
     */
    public void setMinDate(long date)
    {
        _minDate = Calendar.getInstance();
        _minDate.setTimeInMillis(date);
        _minDate.set(Calendar.HOUR, 0);
        _minDate.set(Calendar.MINUTE, 0);
        _minDate.set(Calendar.SECOND, 0);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth)
    {
        if (!_isUpdating)
        {
            _isUpdating = true;

            Calendar date = Calendar.getInstance();
            date.set(Calendar.YEAR, year);
            date.set(Calendar.MONTH, monthOfYear);
            date.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            date.set(Calendar.HOUR, 0);
            date.set(Calendar.MINUTE, 0);
            date.set(Calendar.SECOND, 0);

            if (_minDate != null && date.before(_minDate))
            {
                // Example: with a minimum of January 10, a pick of January 5 is before it, so the
                // picker moves to January 10. Months are zero-based in both Calendar and
                // DatePicker.
                view.updateDate(_minDate.get(Calendar.YEAR), _minDate.get(Calendar.MONTH), _minDate.get(Calendar.DAY_OF_MONTH));
            }
            if (_maxDate != null && date.after(_maxDate))
            {
                view.updateDate(_maxDate.get(Calendar.YEAR), _maxDate.get(Calendar.MONTH), _maxDate.get(Calendar.DAY_OF_MONTH));
            }

            _isUpdating = false;
        }
    }

}
