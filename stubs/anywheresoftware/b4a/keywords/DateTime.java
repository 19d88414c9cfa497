// Replacement of the app runtime's DateTime keywords (stubs/).
package anywheresoftware.b4a.keywords;

import java.text.SimpleDateFormat;

public class DateTime {
    private static String dateFormat = "MM/dd/yyyy";

    public static void setDateFormat(String format) {
        dateFormat = format;
    }

    public static String Date(long ticks) {
        return new SimpleDateFormat(dateFormat, java.util.Locale.US).format(new java.util.Date(ticks));
    }

    public static long getNow() {
        return System.currentTimeMillis();
    }
}
