package kd.epm.eb.common.utils;

import kd.bos.servicehelper.DBServiceHelper;

/**
 * Globally unique ids from the host's id service.
 */
public class GlobalIdUtil {

    /**
     * One call gives one id from the host service.
     */
    public static long genGlobalLongId() {
        return DBServiceHelper.genGlobalLongId();
    }

    public static String genStringId() {
        return DBServiceHelper.genStringId();
    }
}
