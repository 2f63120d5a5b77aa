/*
 * Converts between the current time, formatted date strings and timestamps in seconds, using
 * SimpleDateFormat with the device's default locale and time zone. Methods divide or multiply by
 * 1000 where they cross into Date milliseconds. Parse failures are printed rather than thrown, and
 * the method returns 0 or null instead. getDatePickerVal builds a yyyy-MM-dd string from a
 * DatePicker, parses it with the shared calenderViewDate formatter, then formats it back.
 */
package com.belvatia.utils;

import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DU {

    public static final String CALENDAR_VIEW_DATE_TIME = "MM-dd-yyyy hh:mm:ss a";
    public static final String CALENDAR_VIEW_DATE_FORMAT = "yyyy-MM-dd";
    public static final String CALENDAR_VIEW_DATE = "MM-dd-yyyy";
    public static final String CALENDAR_VIEW_TIME = "hh:mm:ss a";
    /**
     * A shared formatter for the yyyy-MM-dd pattern, used by parseAndGetTimestamp.
     */
    public static final SimpleDateFormat calenderViewDate = new SimpleDateFormat(CALENDAR_VIEW_DATE_FORMAT, Locale.getDefault());

    /**
     * Formats now as MM-dd-yyyy and parses that text back, which drops the time of day. For
     * example, a call at 15:30 returns that day's local midnight in seconds. A parse failure
     * returns 0.
     */
    public static long getCapturedDateTimestamp() {
        long currentTime = new Date().getTime();
        Date currentDate = new Date(currentTime);
        SimpleDateFormat format = new SimpleDateFormat(CALENDAR_VIEW_DATE, Locale.getDefault());
        String val = format.format(currentDate);
        long timestamp = 0;
        try {
            timestamp = format.parse(val).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp / 1000;
    }

    /**
     * Returns now as month-day-year with a 12-hour clock and an AM/PM marker, in the default
     * locale.
     */
    public static String getCurrentDateTime() {
        long currentTime = new Date().getTime();
        Date currentDate = new Date(currentTime);
        SimpleDateFormat format = new SimpleDateFormat(CALENDAR_VIEW_DATE_TIME, Locale.getDefault());
        return format.format(currentDate);
    }

    public static String getCurrentDate() {
        long currentTime = new Date().getTime();
        Date currentDate = new Date(currentTime);
        SimpleDateFormat format = new SimpleDateFormat(CALENDAR_VIEW_DATE, Locale.getDefault());
        return format.format(currentDate);
    }

    /**
     * Formats now as hh:mm:ss a and parses it back. Since the text has no date fields, the parsed
     * Date lands on the epoch day, so the result is seconds since that local midnight. For
     * example, 2:00:05 PM gives 50405 in a UTC zone.
     */
    public static long getCapturedTimeTimestamp() {
        long currentTime = new Date().getTime();
        Date currentDate = new Date(currentTime);
        SimpleDateFormat format = new SimpleDateFormat(CALENDAR_VIEW_TIME, Locale.getDefault());
        String val = format.format(currentDate);
        long timestamp = 0;
        try {
            timestamp = format.parse(val).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp / 1000;
    }

    /**
     * Multiplies the seconds by 1000 to build the Date, then formats it as MM-dd-yyyy hh:mm:ss a.
     * It returns null only if formatting throws.
     */
    public static String getDateFromTimestamp(long timestamp) {
        SimpleDateFormat format = new SimpleDateFormat(CALENDAR_VIEW_DATE_TIME, Locale.getDefault());
        String date = null;
        try {
            date = format.format(new Date(timestamp * 1000));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Expects yyyy-MM-dd, which is what getDatePickerVal produces, not the MM-dd-yyyy output of
     * getCurrentDate. The result is local midnight of that day in seconds, and an unparseable
     * string gives 0.
     */
    public static long getTimestampFromDate(String dateTime) {
        SimpleDateFormat format = new SimpleDateFormat(CALENDAR_VIEW_DATE_FORMAT, Locale.getDefault());
        long timestamp = 0;
        try {
            timestamp = format.parse(dateTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp / 1000;
    }

    /**
     * Formats only the time-of-day part of a timestamp in seconds. For example, 50405 gives
     * 02:00:05 PM in a UTC zone.
     */
    public static String getTimeFromTimestamp(long timestamp) {
        SimpleDateFormat format = new SimpleDateFormat(CALENDAR_VIEW_TIME, Locale.getDefault());
        String date = null;
        try {
            date = format.format(new Date(timestamp * 1000));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * DatePicker months are zero-based, hence the +1. Day and month are zero-padded to two digits
     * so the string fits yyyy-MM-dd. For example, day 5 with month index 2 becomes "05" and "03".
     */
    public static String getDatePickerVal(DatePicker picker) {
        String day = "" + picker.getDayOfMonth();
        String month = "" + (picker.getMonth() + 1);
        String year = "" + picker.getYear();

        if (day.length() == 1)
            day = "0" + day;
        if (month.length() == 1)
            month = "0" + month;

        String session_day = year + "-" + month + "-" + day;

        // Round-trips the string through parse and format. If parsing fails, the timestamp is 0
        // and the method returns the epoch date instead of the picked one.
        long timeStamp = parseAndGetTimestamp(session_day);

        Date date = new Date(timeStamp);
        SimpleDateFormat format = new SimpleDateFormat(CALENDAR_VIEW_DATE_FORMAT, Locale.getDefault());
        return format.format(date);
    }

    /**
     * Returns milliseconds, not seconds like the public timestamp methods. Any exception is
     * printed and turns into 0.
     */
    private static long parseAndGetTimestamp(String val) {
        long timestamp;
        try {
            timestamp = calenderViewDate.parse(val).getTime();
        } catch (Exception e) {
            e.printStackTrace();
            timestamp = 0;
        }
        return timestamp;
    }

}
