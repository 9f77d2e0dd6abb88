/*
 * Describes a dimension's custom property, set field by field through setters. Every field is
 * boxed, so unset ones stay null. Values of the property point back to it through
 * CustomPropertyValue.prop.
 */
package kd.epm.eb.common.entity.property;

import java.io.Serializable;

/**
 * A custom member property of a dimension (eb_customproperty).
 */
public class CustomProperty implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -4283069121582437755L;

    private Long id;
    private String number;
    private String name;
    /**
     * Id of the dimension the property belongs to, kept as an id, not as a loaded dimension.
     */
    private Long dimId;
    private Long version;
    private Integer dseq;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getDimId() {
        return dimId;
    }

    public void setDimId(Long dimId) {
        this.dimId = dimId;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public Integer getDseq() {
        return dseq;
    }

    public void setDseq(Integer dseq) {
        this.dseq = dseq;
    }
}
