package kd.epm.eb.common.utils.param;

/**
 * Switches of the budget data work.
 */
public final class BgParamUtils {

    /** System property: "true" writes the cells a save deletes to the operation log. */
    public static final String WRITE_DATA_OPERATION_LOG = "epm.eb.writeDataOperationLog";

    private BgParamUtils() {
    }

    public static boolean isWriteDataOperationLog() {
        // Only "true" in any case turns it on; unset or other text is off. It is read on each
        // call, so a change takes effect at once.
        return Boolean.parseBoolean(System.getProperty(WRITE_DATA_OPERATION_LOG, "false"));
    }
}
