/*
 * Describes one value of a custom property and holds the owning CustomProperty object itself, not
 * just its id. Unlike the boxed fields, globalOrder is a primitive int, so it is 0 until set. That
 * is outside its 1-based range and can be told apart from any real position.
 */
package kd.epm.eb.common.entity.property;

import java.io.Serializable;

/**
 * One value of a custom member property (eb_custompropertyvalue).
 */
public class CustomPropertyValue implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized values readable; serializing a value also writes
     * the property object it holds.
     */
    private static final long serialVersionUID = 2300931866377542919L;

    private Long id;
    private String number;
    private String name;
    private Integer dseq;
    /**
     * The whole property object, so the dimension and number of the property are reachable from
     * the value.
     */
    private CustomProperty prop;
    /**
     * Position of the value within its property, from 1.
     */
    private int globalOrder;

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

    public Integer getDseq() {
        return dseq;
    }

    public void setDseq(Integer dseq) {
        this.dseq = dseq;
    }

    public CustomProperty getProp() {
        return prop;
    }

    public void setProp(CustomProperty prop) {
        this.prop = prop;
    }

    public int getGlobalOrder() {
        return globalOrder;
    }

    public void setGlobalOrder(int globalOrder) {
        this.globalOrder = globalOrder;
    }
}
