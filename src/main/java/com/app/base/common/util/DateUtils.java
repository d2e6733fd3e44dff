/*
 * Date helpers built on SimpleDateFormat, creating a new formatter on every call.
 * formatRelativeDay splits a "yyyy-MM-dd HH:mm:ss" style string and compares its day part with
 * today, yesterday and the day before. It derives those three days by formatting now() and
 * stepping back with previousDay.
 */
package com.app.base.common.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Pattern used by now(); public and non-final, so changing it also changes how
     * formatRelativeDay finds today.
     */
    public static String DEFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * A null date gives "" rather than an error; formatting uses the English locale.
     */
    public static String formatDate(Date date, String format) {
        String time = "";
        if (date != null) {
            SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.ENGLISH);
            time = formatter.format(date);
        }
        return time;
    }

    /**
     * Returns null when the text does not match the pattern; parsing uses the Chinese locale.
     */
    public static Date parseDate(String strDate, String format) {
        SimpleDateFormat format1 = new SimpleDateFormat(format, Locale.CHINA);
        Date result = null;
        try {
            result = format1.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String now(){
        return formatDate(new Date(), DEFAULT_DATE_FORMAT);
    }

    /**
     * Today's entries show only the time, cut at its last colon when longer than five characters,
     * so "09:05:30" becomes "09:05". Yesterday gives 昨天, the day before gives 前天, and older days
     * return the day part unchanged.
     */
    public static String formatRelativeDay(String strTime) {
        if (TextUtils.isEmpty(strTime)) return "";
        String[] parts = strTime.split(" ");
        String day = parts[0];
        String time = parts.length > 1 ? parts[1] : "";
        if (time.length() > 5) {
            time = time.substring(0, time.lastIndexOf(":"));
        }
        String today = now().split(" ")[0];
        String yesterDay = previousDay(today);
        String beforeYesterday = previousDay(yesterDay);
        if (day.equals(today)) {
            return time;
        } else if (yesterDay.equals(day)) {
            return "昨天";
        } else if (beforeYesterday.equals(day)) {
            return "前天";
        } else {
            return day;
        }
    }

    public static String previousDay(String strDate) {
        // Setting DATE to day - 1 lets Calendar roll back across month and year ends, so the first
        // of a month becomes the last day of the month before.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = simpleDateFormat.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.setTime(date);
        int day = c.get(Calendar.DATE);
        c.set(Calendar.DATE, day - 1);
        String dayBefore = simpleDateFormat.format(c.getTime());
        return dayBefore;
    }
}
