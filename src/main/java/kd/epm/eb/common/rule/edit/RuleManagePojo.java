package kd.epm.eb.common.rule.edit;

import java.io.Serializable;

/**
 * Rule-management page data of the rule editor (part of ModelPojo).
 */
public class RuleManagePojo implements Serializable {
    /**
     * A fixed id stops Java from deriving one from the class shape.
     */
    private static final long serialVersionUID = -1L;
}
