package kd.epm.eb.common.rule.edit;

import java.io.Serializable;

/**
 * A rule found wrong by the rule check.
 */
public class RuleErrorPojo implements Serializable {
    /**
     * A fixed id stops Java from deriving one from the class shape.
     */
    private static final long serialVersionUID = -1L;
}
