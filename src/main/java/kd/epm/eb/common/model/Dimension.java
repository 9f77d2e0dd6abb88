package kd.epm.eb.common.model;

import java.io.Serializable;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Plain model of a dimension: id, number, name and the entity holding its members.
 */
public class Dimension implements Serializable {

    private static final long serialVersionUID = 1949235616245390418L;

    private Long id;
    private String name;
    private String number;
    private String memberModel;

    public Dimension() {
    }

    public Dimension(Long id, String name, String number) {
        this.id = id;
        this.name = name;
        this.number = number;
    }

    /**
     * Reads id, name, number and membermodel from a dimension object (epm_dimension).
     */
    public static Dimension loadFromDynamicobject(DynamicObject object) {
        if (object == null) {
            // A null object gives null, not an empty dimension.
            return null;
        }
        Dimension dimension = new Dimension(object.getLong("id"), object.getString("name"), object.getString("number"));
        // membermodel is read only when the object's type has that property. Objects loaded
        // without it leave memberModel null, so isTreeModel then returns false.
        if (object.getDataEntityType().getProperties().contains("membermodel")) {
            dimension.setMemberModel(object.getString("membermodel"));
        }
        return dimension;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * Entity number of the members, for example epm_entitymembertree.
     */
    public String getMemberModel() {
        return memberModel;
    }

    public void setMemberModel(String memberModel) {
        this.memberModel = memberModel;
    }

    /**
     * Whether the members form a tree (a member tree entity), so they are addressed by long number.
     */
    public boolean isTreeModel() {
        // The check uses the entity name suffix: epm_entitymembertree is a tree, and a null member
        // model is not.
        return memberModel != null && memberModel.endsWith("membertree");
    }

    @Override
    public String toString() {
        // toString returns the number, so string joins and log lines show dimension numbers.
        return number;
    }
}
