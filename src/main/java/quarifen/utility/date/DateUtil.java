/*
 * Date string helpers built on SimpleDateFormat with the Korean locale: today's date in a pattern,
 * a date moved by a number of days, a reformat of Date.toString() text, and a strict later-than
 * test. Parse failures return "" or false instead of throwing.
 */
package quarifen.utility.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    // Date.toString() 의 형식 (getAfterDay 가 돌려주는 문자열)
    private static final String DATE_TO_STRING_PATTERN = "EEE MMM dd HH:mm:ss zzz yyyy";

    public static String getTodayDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.KOREA).format(new Date());
    }

    /**
     * date(pattern 형식)에서 day 일 뒤의 날짜를 Date.toString() 형식으로 돌려준다.
     * getParseDateToString 으로 원하는 형식으로 바꿔 쓴다. 날짜를 읽지 못하면 "".
     */
    public static String getAfterDay(String date, int day, String pattern) {
        try {
            Calendar calendar = Calendar.getInstance();
            // Parsing uses the default time zone, and Calendar.add carries over month and year
            // ends, so adding 1 to the last day of a month gives the first day of the next; a
            // negative day moves back.
            calendar.setTime(new SimpleDateFormat(pattern, Locale.KOREA).parse(date));
            calendar.add(Calendar.DATE, day);
            return calendar.getTime().toString();
        } catch (ParseException e) {
            return "";
        }
    }

    // Date.toString() 형식의 날짜를 pattern 형식으로 바꾼다. 읽지 못하면 "".
    public static String getParseDateToString(String dateString, String pattern) {
        try {
            // Parsed with Locale.US because Date.toString() always writes English day and month
            // names.
            Date date = new SimpleDateFormat(DATE_TO_STRING_PATTERN, Locale.US).parse(dateString);
            return new SimpleDateFormat(pattern, Locale.KOREA).format(date);
        } catch (ParseException e) {
            return "";
        }
    }

    // today 가 afterDay 보다 뒤의 날짜이면 true (같은 날은 false). 읽지 못하면 false.
    public static boolean checkAfterDay(String today, String afterDay, String pattern) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.KOREA);
            return format.parse(today).after(format.parse(afterDay));
        } catch (ParseException e) {
            return false;
        }
    }
}
