/*
 * Holds a property value's id, number and name. They are set only through the constructor and read
 * through the getters.
 */
package kd.epm.eb.common.dimension.dimensionrelation;

/**
 * A custom property value (eb_custompropertyvalue) named in a relation record.
 */
public class PropertyInfo {

    private long id;
    private String number;
    private String name;

    public PropertyInfo(long id, String number, String name) {
        this.id = id;
        this.number = number;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }
}
