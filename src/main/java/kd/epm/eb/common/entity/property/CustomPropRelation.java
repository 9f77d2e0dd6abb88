/*
 * Links one member to one property value through two ids. All three ids are boxed Long, so unset
 * ones stay null.
 */
package kd.epm.eb.common.entity.property;

import java.io.Serializable;

/**
 * Link of a member to a property value (a row of t_eb_memberpropertyvalue).
 */
public class CustomPropRelation implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized links readable while the fields stay compatible.
     */
    private static final long serialVersionUID = -8937716473958813246L;

    private Long id;
    private Long memberId;
    private Long propValueId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public Long getPropValueId() {
        return propValueId;
    }

    public void setPropValueId(Long propValueId) {
        this.propValueId = propValueId;
    }
}
