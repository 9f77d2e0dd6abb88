package kd.epm.eb.common.rule.edit;

import java.io.Serializable;

/**
 * One application scene (execute range) of a rule row.
 */
public class ExecuterangePojo implements Serializable {
    /**
     * A fixed id stops Java from deriving one from the class shape.
     */
    private static final long serialVersionUID = -1L;
}
