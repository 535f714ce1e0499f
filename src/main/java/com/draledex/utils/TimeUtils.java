package com.draledex.utils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns a YouTube ISO-8601 duration into clock time: "PT4M13S" gives "4:13", "PT1H2M3S" "1:02:03".
 */
public class TimeUtils {
    /**
     * Weeks, years and fractional seconds do not match, so such text comes back unchanged.
     */
    private static final Pattern DURATION = Pattern.compile(
            "P(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?)?");

    /**
     * Returns the text unchanged when it is not such a duration.
     */
    public static String getTimeFromString(String duration) {
        if (duration == null) {
            return null;
        }
        Matcher m = DURATION.matcher(duration);
        if (!m.matches()) {
            return duration;
        }
        // Days fold into hours: "P1DT2H" gives 26 hours, shown as "26:00:00".
        long hours = part(m, 1) * 24 + part(m, 2);
        long minutes = part(m, 3);
        long seconds = part(m, 4);
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        // Under an hour the minutes are not padded: "PT45S" gives "0:45".
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    private static long part(Matcher m, int group) {
        return m.group(group) == null ? 0 : Long.parseLong(m.group(group));
    }
}
