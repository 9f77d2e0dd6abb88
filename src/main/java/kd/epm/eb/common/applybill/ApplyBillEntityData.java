package kd.epm.eb.common.applybill;

import java.io.Serializable;

/**
 * The data of one node on an apply bill's drill path (see ApplyBillEntityNodeData).
 */
public class ApplyBillEntityData implements Serializable {

    /**
     * Keep this id fixed so instances serialized earlier still deserialize.
     */
    private static final long serialVersionUID = 1L;
}
