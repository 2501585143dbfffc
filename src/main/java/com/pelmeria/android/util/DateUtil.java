/*
 * Formats dates with two SimpleDateFormat patterns held in static fields and created lazily: a
 * long pattern with weekday and month name, and a numeric one. formatDate chooses between them
 * through App.isLocaleAvailable(). Every method returns null for a null date.
 */
package com.pelmeria.android.util;

import com.pelmeria.android.App;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    private DateUtil() {
    }

    private static SimpleDateFormat _dateFormat;

    private static SimpleDateFormat _numericDateFormat;

    public static void initWithCurrentLocale() {
        // Without an explicit Locale, both formats take the default locale at creation time, so a
        // later locale change needs another call to this method.
        _dateFormat = new SimpleDateFormat("EEEE, dd. MMM yyyy HH:mm");
        _numericDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");
    }

    public static String formatDate(final Date date) {
        if (date == null) {
            return null;
        }

        if (_dateFormat == null || _numericDateFormat == null) {
            initWithCurrentLocale();
        }

        if (App.isLocaleAvailable()) {
            return _dateFormat.format(date);
        } else {
            return _numericDateFormat.format(date);
        }
    }

    public static String formatDate(final Date date, DateFormat dateFormat) {
        if (date == null) {
            return null;
        }
        // A null dateFormat also triggers initialization, and formatting then falls back to the
        // long default pattern.
        if (dateFormat == null || _numericDateFormat == null) {
            initWithCurrentLocale();
        }
        if (App.isLocaleAvailable()) {
            return (dateFormat != null ? dateFormat : _dateFormat).format(date);
        } else {
            return _numericDateFormat.format(date);
        }
    }

    public static String formatDateNumeric(final Date date) {
        if (date == null) {
            return null;
        }
        if (_numericDateFormat == null) {
            initWithCurrentLocale();
        }
        return _numericDateFormat.format(date);
    }

}
