package kd.epm.eb.common.applybill;

import java.io.Serializable;

/**
 * A dimension member of a detail bill, kept by dimension and long number in DetailMembBillData.
 */
public class DimMemberInfo implements Serializable {

    /**
     * Keep this id fixed so instances serialized earlier still deserialize.
     */
    private static final long serialVersionUID = 1L;
}
