/*
 * Static helpers that parse and format date strings with SimpleDateFormat, format the current
 * time, shift a time by a number of hours and report the default time zone offset in whole hours.
 * Each call builds its own formatter. A failed parse is handled per method: the string overloads
 * of formattedDate fall back to the current time, changeHour returns "" and addHour returns null.
 */
package com.callalin.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class NXDateUtil {
    public static final String DATE_FORMAT_YYYY_MM_DD = "yyyy-MM-dd";
    public static final String DATE_RESOURCES_FORMAT = "{%DATE}";

    public static String formattedDate(String dateString, String inputFormat, String outputFormat) {
        // Both formatters use the default locale and time zone, and unparseable input formats the
        // current time instead, so "abc" with "yyyy-MM-dd" yields today's date.
        SimpleDateFormat inputFormatter = new SimpleDateFormat(inputFormat);
        SimpleDateFormat outputFormatter = new SimpleDateFormat(outputFormat);
        
        Date date;
        try {
            date = inputFormatter.parse(dateString);
        } catch (ParseException e) {
            date = new Date();
        }
        
        return outputFormatter.format(date);
    }

    public static String formattedDate(String dateString, String inputFormat, String outputFormat, Locale locale) {
        SimpleDateFormat inputFormatter = new SimpleDateFormat(inputFormat);
        // Only the output formatter takes the locale; input is still parsed with the default one.
        SimpleDateFormat outputFormatter = new SimpleDateFormat(outputFormat, locale);

        Date date;
        try {
            date = inputFormatter.parse(dateString);
        } catch (ParseException e) {
            date = new Date();
        }

        return outputFormatter.format(date);
    }

    public static String formattedDate(Date date, String outputPattern) {
        // Returns "" instead of formatting when the date is null or NXStringUtil.isNull reports
        // the pattern as null.
        if (date == null || NXStringUtil.isNull(outputPattern)) {
            return "";
        }

        SimpleDateFormat simpleFormat = new SimpleDateFormat(outputPattern);
        return simpleFormat.format(date);
    }

    public static String getTodayDateString(String dateFormat) {
        Date today = Calendar.getInstance().getTime();

        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        return formatter.format(today);
    }

    public static String getCurrentTimeFormat(String format) {
        long now = System.currentTimeMillis();
        Date date = new Date(now);

        SimpleDateFormat simpleFormat =  new SimpleDateFormat(format);
        return simpleFormat.format(date);
    }

    public static String changeHour(String date, String format, int hour) {
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        Calendar calendar = Calendar.getInstance(timeZone);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);

        // With no date given it uses the current UTC time, and only in this case is the formatter
        // set to UTC; a given date is parsed and formatted in the default zone.
        if (NXStringUtil.isNull(date)) {
            simpleDateFormat.setTimeZone(timeZone);
            date = simpleDateFormat.format(calendar.getTime());
        }
        
        String result;
        try {
            calendar.setTime(simpleDateFormat.parse(date));
            // With format "HH" and hour 5, "10" becomes "15", while "22" becomes "03" because the
            // day rollover is not in the format.
            calendar.add(Calendar.HOUR_OF_DAY, hour);
            result = simpleDateFormat.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            result = "";
        }

        return result;
    }
    /**
     * @return 주어진 날짜에 원하는 시간만큼 합산된 날짜를 반환
     */
    public static Date addHour(String date, String format, int hour) {
        Date resultDate = null;
        // Uses the default time zone; on a parse failure the stack trace is printed and null is
        // returned.
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);

        try {
            calendar.setTime(new SimpleDateFormat(format).parse(date));
            calendar.add(Calendar.HOUR_OF_DAY, hour);
            resultDate = calendar.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return resultDate;
    }

    public static String getCurrentTimeZoneOffset() {
        // The raw offset leaves out daylight saving, and integer division truncates, so +5:30
        // gives "5" and -3:30 gives "-3".
        return String.valueOf(TimeZone.getDefault().getRawOffset() / (1000 * 60 * 60));
    }

}
