/*
 * Time range with start and end in epoch milliseconds and an enabled flag; no setters change it
 * after construction. fromSoapPeriod builds one from the webservice Period type.
 */
package com.pelmeria.android.resources;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Period {
    private long _start;
    private long _end;
    private boolean _enabled;

    public Period(long start, long end, boolean enabled) {
        _start = start;
        _end = end;
        _enabled = enabled;
    }

    public long getStart() {
		return _start;
	}

	public long getEnd() {
		return _end;
	}

	public boolean isEnabled() {
		return _enabled;
	}

	@Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Period: ");
        // SimpleDateFormat uses the device's default time zone, so the same period prints
        // different clock times in different zones.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sb.append("start=").append(df.format(new Date(_start)));
        sb.append(", end=").append(df.format(new Date(_end)));
        sb.append(", enabled=").append(_enabled);
        return sb.toString();
    }

    /**
     * Copies start, end and enabled unchanged; a null soapPeriod throws NullPointerException.
     */
    public static Period fromSoapPeriod(com.pelmeria.android.webservice.types.Period soapPeriod) {
        return new Period(soapPeriod.getStart(), soapPeriod.getEnd(), soapPeriod.getEnabled());
    }
}
