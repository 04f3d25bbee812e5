package io.privobex.android.sdk.messaging;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Turns the dates of the messaging API into epoch milliseconds.
 */
public class DateConverters {

    public interface DateConverter {
        /**
         * Epoch milliseconds of date; 0 when it is missing or cannot be read.
         */
        long convert(String date);
    }

    private static final String[] ISO_PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSX",
            "yyyy-MM-dd'T'HH:mm:ssX",
    };

    private static final DateConverter DEFAULT = new DateConverter() {
        @Override
        public long convert(String date) {
            if (date == null || date.isEmpty()) {
                return 0L;
            }
            for (String pattern : ISO_PATTERNS) {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                try {
                    return format.parse(date).getTime();
                } catch (ParseException ignored) {
                    // try the next pattern
                }
            }
            try {
                return Long.parseLong(date);
            } catch (NumberFormatException e) {
                return 0L;
            }
        }
    };

    /**
     * Reads ISO-8601 dates (UTC or with an offset, with or without milliseconds) and plain epoch
     * milliseconds.
     */
    public static DateConverter defaultConverter() {
        return DEFAULT;
    }
}
