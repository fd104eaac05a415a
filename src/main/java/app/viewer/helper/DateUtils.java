package app.viewer.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** Date formats of the app: file stamps, list dates and durations. */
public class DateUtils {

    static final String FILE_STAMP = "yyyyMMdd_HHmmss";
    static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /** Stamp used in file names and stored message times, e.g. "20240131_235959". */
    public static String formatFileStamp(Date date) {
        return new SimpleDateFormat(FILE_STAMP, Locale.US).format(date);
    }

    /** The date part of a recording file name, same form as formatFileStamp. */
    public static String formatDate(Date date) {
        return formatFileStamp(date);
    }

    public static String formatDateTime(Date date) {
        if (date == null) return "";
        return new SimpleDateFormat(DATE_TIME, Locale.getDefault()).format(date);
    }

    /** Reads a stored time: a file stamp, "yyyy-MM-dd HH:mm:ss" or epoch milliseconds; null if none fits. */
    public static Date parseDate(String text) {
        if (text == null) return null;
        for (String pattern : new String[]{FILE_STAMP, DATE_TIME}) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                format.setLenient(false);
                return format.parse(text.trim());
            } catch (ParseException ignored) {
            }
        }
        try {
            return new Date(Long.parseLong(text.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Time only for today, "MM-dd HH:mm" this year, the full date otherwise. */
    public static String formatSmartDateTime(Date date) {
        if (date == null) return "";
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        String pattern;
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** Seconds as "m:ss", or "h:mm:ss" from one hour. */
    public static String formatDuration(int seconds) {
        int h = seconds / 3600, m = (seconds % 3600) / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%d:%02d", m, s);
    }

    /** A time in ms in the given SimpleDateFormat pattern, e.g. "yyyy.MM.dd". */
    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /** Whole days that date lies after since (negative when it lies before). */
    public static int daysBetween(Date date, Date since) {
        return (int) TimeUnit.MILLISECONDS.toDays(date.getTime() - since.getTime());
    }
}
