package kd.epm.eb.common.rule.edit;

import java.io.Serializable;

/**
 * Members picked in the editor's selection box (part of ModelPojo).
 */
public class SelectionPojo implements Serializable {
    /**
     * A fixed id stops Java from deriving one from the class shape.
     */
    private static final long serialVersionUID = -1L;
}
