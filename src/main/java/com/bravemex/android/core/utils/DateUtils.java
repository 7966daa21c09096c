package com.bravemex.android.core.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Each method builds its own SimpleDateFormat because that class is not thread-safe. This lets the
 * helpers be called from several threads.
 */
public class DateUtils {

    /**
     * Uses the 24-hour clock, so one in the afternoon is written 13:00:00.
     */
    private static String dateTimePattern = "yyyy-MM-dd HH:mm:ss";
    private static String datePattern = "yyyy-MM-dd";
    private static String displayDatePattern = "dd-MM-yyyy";
    /**
     * Uses the 12-hour clock with an AM/PM marker, so 13:00 shows as 01:00:00 PM.
     */
    private static String displayDateTimePattern = "dd-MM-yyyy hh:mm:ss a";

    /**
     * Get date from string based on the pattern provided
     *
     * @param date
     * @param pattern
     * @return
     * @throws ParseException
     */
    public static Date getDate(final String date, final String pattern) throws ParseException {
        // Locale.US keeps digits and the AM/PM text fixed whatever the device locale is. No time
        // zone is set, so parsing and formatting use the device default zone.
        final SimpleDateFormat dateTimeFormat = new SimpleDateFormat(pattern, Locale.US);
        // Parsing is lenient by default and reads from the start of the string. Trailing text is
        // ignored. A string whose start does not match throws ParseException.
        return dateTimeFormat.parse(date);
    }

    /**
     * Get string from date based on the pattern provided
     *
     * @param date
     * @return
     */
    public static String getDate(final Date date, final String pattern) {
        final SimpleDateFormat dateTimeFormat = new SimpleDateFormat(pattern, Locale.US);
        return dateTimeFormat.format(date);
    }

    /**
     * Get date from string with dateTimePattern format
     *
     * @param dateTime
     * @return
     * @throws ParseException
     */
    public static Date getDateTime(final String dateTime) throws ParseException {
        final SimpleDateFormat dateTimeFormat = new SimpleDateFormat(dateTimePattern, Locale.US);
        return dateTimeFormat.parse(dateTime);
    }

    /**
     * Get string from date with dateTimePattern format
     *
     * @param dateTime
     * @return
     */
    public static String getDateTime(final Date dateTime) {
        final SimpleDateFormat dateTimeFormat = new SimpleDateFormat(dateTimePattern, Locale.US);
        return dateTimeFormat.format(dateTime);
    }

    /**
     * Get date from string with displayDateTimePattern format
     *
     * @param dateTime
     * @return
     * @throws ParseException
     */
    public static Date getDisplayDateTime(final String dateTime) throws ParseException {
        final SimpleDateFormat dateTimeFormat = new SimpleDateFormat(displayDateTimePattern, Locale.US);
        return dateTimeFormat.parse(dateTime);
    }

    /**
     * Get string from date with displayDateTimePattern format
     *
     * @param dateTime
     * @return
     */
    public static String getDisplayDateTime(final Date dateTime) {
        final SimpleDateFormat dateTimeFormat = new SimpleDateFormat(displayDateTimePattern, Locale.US);
        return dateTimeFormat.format(dateTime);
    }

    /**
     * Get date from string with datePattern format
     *
     * @param date
     * @return
     * @throws ParseException
     */
    public static Date getDate(final String date) throws ParseException {
        final SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern, Locale.US);
        return dateFormat.parse(date);
    }

    /**
     * Get string from date with datePattern format
     *
     * @param date
     * @return
     */
    public static String getDate(final Date date) {
        final SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern, Locale.US);
        return dateFormat.format(date);
    }

    /**
     * Get date from string with displayDatePattern format
     *
     * @param date
     * @return
     * @throws ParseException
     */
    public static Date getDisplayDate(final String date) throws ParseException {
        final SimpleDateFormat dateTimeFormat = new SimpleDateFormat(displayDatePattern, Locale.US);
        return dateTimeFormat.parse(date);
    }

    /**
     * Get string from date with displayDatePattern format
     *
     * @param date
     * @return
     */
    public static String getDisplayDate(final Date date) {
        final SimpleDateFormat dateTimeFormat = new SimpleDateFormat(displayDatePattern, Locale.US);
        return dateTimeFormat.format(date);
    }
}
