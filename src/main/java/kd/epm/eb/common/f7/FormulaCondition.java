package kd.epm.eb.common.f7;

import java.io.Serializable;

/**
 * The member conditions of a rule formula, collected by the rule check.
 */
public class FormulaCondition implements Serializable {

    /**
     * A fixed serial id keeps serialized instances readable across compatible class changes.
     */
    private static final long serialVersionUID = 3208615296830671451L;
}
