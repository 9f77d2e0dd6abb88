package kd.epm.eb.common.constant;

import java.math.BigDecimal;

/**
 * Budget constants.
 */
public class BgConstant {

    /** Largest amount a cube cell takes; larger values are cut to it (as BgmdOlapWriter does). */
    public static final BigDecimal MAX_VALUE = new BigDecimal("999999999999999999.99999999");

    /** Smallest amount a cube cell takes. */
    public static final BigDecimal MIN_VALUE = new BigDecimal("-999999999999999999.99999999");
}
