/*
 * Wraps a platform logger bound to a class and puts a category tag in front of every message,
 * using the control tag when the tag is null. Besides one-shot info, warn, error and debug calls,
 * it builds a timed trace. begin resets the buffer and the clock, each add appends a step with the
 * milliseconds since the previous mark, and end appends the total, with a warning marker at 5, 10
 * or 15 seconds, then writes it all as one info entry. The buffer and timestamps belong to the
 * instance, and a new begin discards any trace not yet ended.
 */
package kd.epm.eb.common.utils;

import java.util.concurrent.TimeUnit;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class LogUtils {


    /**
     * Category prefixes that callers pass as the tag argument; the message text is appended
     * directly after them.
     */
    public static final String BUDGET_LOG_TAG = "budget-log : ";

    public static final String BGOLAP_LOG_TAG = "budget-olap-log : ";

    public static final String BGRULE_LOG_TAG = "budget-bizrule-log : ";

    public static final String BGCONTROL_LOG_TAG = "budget-control-log : ";

    public static final String BGCONTROL_WRITEOFF_LOG_TAG = "control-write-log : ";

    public static final String BGSCRIPT_LOG_TAG = "budget-script-log : ";

    public static final String BGDATA_LOG_TAG = "budget-data-log : ";

    public static final String BGCACHE_LOG_TAG = "budget-cache-log : ";

    public static final String BUDGET_MODEL_INIT_LOG = "budget-model-init-log : ";

    public static final String BUDGET_CALC_LOG = "budget-calc-log : ";

    public static final String ASYNC_COMPOTE = ":epm-saveReportCalBizRule:";

    public static final String BUDGET_SHREK_LOG = "budget-shrek-log : ";

    public static final String BG_CURRENCY_CONVERT_LOG = "bg-currency-convert-log : ";

    public static final String REPORT_OPER_TAG = "budget-oper-log : ";

    public static final String BUDGET_UPDATE_TAG = "budget-update-log : ";

    // 新的预算olap
    public static final String BUDGET_OlAP_TAG_NEW = "budget-olap-log-new:";

    public static final String BUDGET_ROLL_LOG = "budget-roll-log:";

    public static final String CUBE_API_LOG = "budget-api-log:";

    public static final String BUDGET_UPGRADE_LOG = "budget-upgrade-log:";

    public static final String BUDGET_EXAMINE_LOG = "budget-examine_log:";

    public static final String MEMBER_QUOTE_LOG = "member-quote-log:";

    public static final String MEMBER_LOG = "member-log:";

    public static final String FACTORY_CHECK_LOG = "budget-factory-check-log:";

    private Log log = null;
    /**
     * Holds one trace from begin to end; it is reused by clearing it rather than by replacing it.
     */
    private StringBuffer sb = new StringBuffer();
    /**
     * Nanosecond marks: begin is the trace start, and previous is where the last recorded step
     * ended.
     */
    private long begin, previous;

    /**
     * Millisecond limits that end compares with the total trace time.
     */
    private final static long WARNING1 = 5000, WARNING2 = 10000,
            WARNING3 = 15000;
    private final static String WARNING1_INFO = "warning 1 script", WARNING2_INFO = "warning 2 script",
            WARNING3_INFO = "warning 3 script";


    /**
     * Returns a fresh instance on every call, so traces from different callers never share a
     * buffer.
     */
    public static LogUtils getInstance(Class<?> clazz) {
        return new LogUtils(clazz);
    }

    public LogUtils(Class<?> clazz) {
        this.log = LogFactory.getLog(clazz);
    }

    /**
     * A null tag falls back to the control tag, so every message still carries a category.
     */
    private String getTag(String tag) {
        return tag != null ? tag : BGCONTROL_LOG_TAG;
    }

    public void begin(String tag, String logStr) {
        begin = System.nanoTime();
        previous = begin;
        // Clearing first keeps text from an earlier trace that was never ended out of this one.
        this.sb.setLength(0);
        this.sb.append(getTag(tag)).append(logStr).append("\r\n");
    }

    public void add(String logStr) {
        long time = System.nanoTime();
        // Each step reports the milliseconds since the prior add or begin. For example, begin at 0
        // and add at 1.2 s logs use = 1200ms, and a second add at 1.5 s logs use = 300ms.
        sb.append(logStr).append("\r\n").append(" use = ").append(use(previous)).append("ms.").append("\r\n");
        previous = time;
    }

    public void end(String logStr) {
        long use = use(begin);
        sb.append(logStr).append("\r\n");
        // The checks run from the highest limit down, so only one marker is written. A total of
        // 16000 ms gets warning 3, 7000 ms gets warning 1, and 4999 ms gets none.
        if (use >= WARNING3) {
            sb.append(WARNING3_INFO);
        } else if (use >= WARNING2) {
            sb.append(WARNING2_INFO);
        } else if (use >= WARNING1) {
            sb.append(WARNING1_INFO);
        }
        sb.append(" all use = ").append(use).append("ms.");
        // end does not clear the buffer; only the next begin does.
        log.info(sb.toString());
    }

    public void info(String tag, String logStr) {
        log.info(getTag(tag) + logStr);
    }

    public void error(String tag, Throwable ex) {
        log.error(getTag(tag), ex);
    }

    public void error(String tag, String logStr) {
        log.error(getTag(tag) + logStr);
    }

    public void error(String tag, String logStr, Throwable ex) {
        // Concatenating a null would print the word null, so the tag is logged alone with the
        // exception.
        if (logStr != null) {
            log.error(getTag(tag) + logStr, ex);
        } else {
            log.error(getTag(tag), ex);
        }
    }

    public void warn(String tag, Throwable ex) {
        // Checking the level first skips building the message when warnings are off.
        if (log.isWarnEnabled()) {
            log.warn(getTag(tag), ex);
        }
    }

    public void warn(String tag, String logStr) {
        if (log.isWarnEnabled()) {
            log.warn(getTag(tag) + logStr);
        }
    }

    public void debug(String tag, String logStr) {
        if (log.isDebugEnabled()) {
            log.debug(getTag(tag) + logStr);
        }
    }

    /**
     * Converts the nanoseconds elapsed since a System.nanoTime mark to milliseconds, truncating,
     * so 1,999,999 ns gives 1 ms.
     */
    public static long use(long begin) {
        return TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - begin);
    }

    /**
     * The same conversion for two given marks; if end is before begin, the result is negative.
     */
    public static long use(long begin, long end) {
        return TimeUnit.NANOSECONDS.toMillis(end - begin);
    }

}
