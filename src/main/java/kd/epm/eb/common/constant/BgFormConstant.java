package kd.epm.eb.common.constant;

import kd.bos.db.DBRoute;

/**
 * Form-level constants.
 */
public class BgFormConstant {

    /** The route of the budget tables, the same as BgBaseConstant.epm. */
    public static final DBRoute DBROUTE = BgBaseConstant.epm;
}
