// Stand-in for the host platform: the type of a dynamic object (its name, table and properties).
package kd.bos.dataentity.metadata.dynamicobject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

public class DynamicObjectType implements IDataEntityType, Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private String alias;
    private final DataEntityPropertyCollection properties = new DataEntityPropertyCollection();
    private final Map<String, DynamicProperty> byName = new HashMap<>();

    public DynamicObjectType(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public DataEntityPropertyCollection getProperties() {
        return properties;
    }

    /** The property of that name (any case), or null. */
    public DynamicProperty getProperty(String name) {
        return name == null ? null : byName.get(name.toLowerCase());
    }

    public DynamicProperty addProperty(DynamicProperty property) {
        property.setOrdinal(properties.size());
        properties.add(property);
        byName.put(property.getName().toLowerCase(), property);
        return property;
    }

    /** The primary key property ("id"), or null. */
    public IDataEntityProperty getPrimaryKey() {
        return getProperty("id");
    }

    @Override
    public String toString() {
        return name;
    }
}
