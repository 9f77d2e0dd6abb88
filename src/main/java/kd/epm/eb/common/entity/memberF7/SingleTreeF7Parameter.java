package kd.epm.eb.common.entity.memberF7;

import java.io.Serializable;

/**
 * Parameters of the single-tree member F7 (epm_singletreef7); it adds nothing to the base ones.
 */
public class SingleTreeF7Parameter extends BaseF7Parameter implements Serializable {

    /**
     * Fixed so serialized copies stay readable after changes that Java serialization allows.
     */
    private static final long serialVersionUID = 2904153218470263347L;
}
