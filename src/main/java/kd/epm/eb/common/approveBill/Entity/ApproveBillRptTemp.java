package kd.epm.eb.common.approveBill.Entity;

import java.io.Serializable;

/**
 * The report and scheme information of one submit (ApproveBillSubMitInfo.rptTemps). The library
 * only carries it; the submitting side fills it.
 */
public class ApproveBillRptTemp implements Serializable {

    /**
     * Changing this id stops instances serialized earlier from deserializing.
     */
    private static final long serialVersionUID = 1111111111111111114L;
}
