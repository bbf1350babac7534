/*
 * Formats a timestamp as a compact date string.
 */
package com.yu.yunews.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {

    /**
     * Adds one day (86,400,000 ms) before formatting as yyyyMMdd in the default time zone.
     */
    public String ZhihuDailyDateFormat(long date) {
        Date d = new Date(date + 24 * 60 * 60 * 1000);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        return format.format(d);
    }
}
