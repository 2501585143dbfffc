/*
 * Strategy that turns one Period into a display line, as used by PeriodAdapter.
 */
package com.pelmeria.leshop.common.period;

import com.pelmeria.android.webservice.types.Period;

public interface PeriodFormatter
{
    String format(Period period);
}
