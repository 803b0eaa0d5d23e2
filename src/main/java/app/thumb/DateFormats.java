/*
 * Records the time the class was first loaded and formats timestamps as year/month/day in the
 * device's default time zone.
 */
package app.thumb;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class DateFormats {
    public static final int DEFAULT_FLAG = 0;
    public static long startTimeMillis;

    static {
        new SimpleDateFormat("mm:ss");
        startTimeMillis = System.currentTimeMillis();
    }

    public static String formatDate(long timestamp) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;//month start at 0
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Fields are not zero-padded, so a single-digit month or day prints as one digit.
        return String.format("%s/%s/%s", year, month, day);
    }
}
