/*
 * Wraps an organization record for one entity type and reads its id, number, name, long number and
 * parent. For the two org-structure entities "bos_org_structure" and "bos_adminorg_structure", the
 * org id, number and name come through the record's "org" reference. For any other entity they
 * come from the record's own fields. getId always returns the record's own id, whichever entity it
 * is.
 */
package kd.epm.eb.common.model;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 组织机构对象，EB组织机构有统一组织建模，和各系统自身存在的组织单位
 */
public class BizOrgUnit extends BaseObject {
    private static final long serialVersionUID = 695647993774285489L;


    public BizOrgUnit(String entityNumber, DynamicObject object) {
        super(entityNumber, object);
    }

    @Override
    public Long getId() {
        return getObject().getLong("id");
    }

    /**
     * 取标准组织id,如果是统一组织建模则为org.id,老EB组织单位为id; 如果需要取预算单位id请使用 getId()接口
     */
    public Long getOrgId() {
        // Example: a "bos_adminorg_structure" record with id 10 pointing at org 55 gives getOrgId
        // 55 while getId stays 10. A record of any other entity gives 10 for both.
        if ("bos_org_structure".equals(this.getEntityNumber()) || "bos_adminorg_structure".equals(this.getEntityNumber())) {
            return getObject().getLong("org.id");
        }
        return getId();
    }

    /**
     * 取标准组织编码,如果是统一组织建模则为org.number,老EB组织单位为number;
     */
    public String getNumber() {
        if ("bos_org_structure".equals(this.getEntityNumber()) || "bos_adminorg_structure".equals(this.getEntityNumber())) {
            return getObject().getString("org.number");
        }
        return getObject().getString("number");
    }

    /**
     * 取标准组织名称,如果是统一组织建模则为org.name,老EB组织单位为name;
     */
    public String getName() {
        if ("bos_org_structure".equals(this.getEntityNumber()) || "bos_adminorg_structure".equals(this.getEntityNumber())) {
            return getObject().getString("org.name");
        }
        return getObject().getString("name");
    }

    /**
     * 取长编码
     */
    public String getLongNumber() {
        return getObject().getString("longnumber");
    }

    /**
     * 取父级组织单位id
     */
    public Long getParentId() {
        // Reads the parent reference as a Long id, not as an object.
        return getObject().getLong("parent");
    }
}
