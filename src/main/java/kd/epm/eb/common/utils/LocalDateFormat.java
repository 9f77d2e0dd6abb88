package kd.epm.eb.common.utils;

import java.text.SimpleDateFormat;

/**
 * Dates as local date and time text, "yyyy-MM-dd HH:mm:ss".
 */
public class LocalDateFormat extends SimpleDateFormat {

    private static final long serialVersionUID = 1L;

    /**
     * SimpleDateFormat is not thread-safe, so each thread needs its own instance. The default time
     * zone is used.
     */
    public LocalDateFormat() {
        super("yyyy-MM-dd HH:mm:ss");
    }
}
