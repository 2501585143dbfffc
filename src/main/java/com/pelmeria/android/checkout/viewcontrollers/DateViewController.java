/*
 * Delivery-date screen that shows a DatePicker instead of the base ListView. Because the base
 * getView is not called, no list is created, and the default getListItems returns null, so the
 * list setup in onAppear does nothing. getView starts the picker at the model's delivery date, or
 * at the current date, with the current time as minimum. Continue stores the picked day and
 * advances the processor, and back uses the processor's back transition.
 */
package com.pelmeria.android.checkout.viewcontrollers;

import android.content.Context;
import android.view.View;

import com.pelmeria.android.checkout.CheckoutTransition;
import com.pelmeria.android.common.widgets.DatePicker;
import com.pelmeria.android.common.widgets.MinMaxDateChangedListener;
import com.pelmeria.android.util.DisplayUtil;
import com.pelmeria.ifxshop.R;

import java.util.Calendar;
import java.util.Date;

public class DateViewController extends AbstractCheckoutViewController {

    private DatePicker          _datePicker;

    public DateViewController() {
        super();
    }

    public View getView() {
        Context context = getContext();

        _datePicker = DatePicker.construct(context);
        MinMaxDateChangedListener minMaxListener = new MinMaxDateChangedListener();
        // The listener is passed to the picker's init with the current time as its minimum date.
        minMaxListener.setMinDate(System.currentTimeMillis());
        _datePicker.setPadding(0, DisplayUtil.dipToPixel(context, 10), 0, 0);

        Calendar calendar = Calendar.getInstance();
        Date deliveryDate = _checkoutModel.getDeliveryDate();
        // A stored date earlier than now, after now's hour, minute and second fields are zeroed,
        // is replaced by it; without a stored date the calendar stays at the current time.
        if(deliveryDate != null) {
            calendar.setTime(deliveryDate);

            Calendar now = Calendar.getInstance();
            now.set(Calendar.HOUR, 0);
            now.set(Calendar.MINUTE, 0);
            now.set(Calendar.SECOND, 0);
            if(calendar.before(now)) {
                calendar = now;
            }
        }
        // Calendar months are zero-based and are passed through unchanged.
        _datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), minMaxListener);

        setupNavigationController(context.getString(R.string.delivery_date));

        return _datePicker;
    }

    public void onAppear() {
        super.onAppear();
    }

    protected void onContinue() {
        // This Date constructor takes the year minus 1900 and a zero-based month, so a picker year
        // of 2000 is passed as 100; the time of day is midnight.
        Date date = new Date(_datePicker.getYear() - 1900, _datePicker.getMonth(), _datePicker.getDayOfMonth());
        _checkoutModel.setDeliveryDate(date);
        _checkoutManager.getProcessor().nextTransition(getNavigationController(), CheckoutTransition.NEXT, null);
        super.onContinue();
    }

    protected void onBack() {
        _checkoutManager.getProcessor().backTransition(getNavigationController());
        super.onBack();
    }
}
