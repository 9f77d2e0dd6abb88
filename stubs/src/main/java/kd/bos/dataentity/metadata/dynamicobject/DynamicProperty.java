// Stand-in for the host platform: a property of a dynamic object type, with the column it is stored in.
package kd.bos.dataentity.metadata.dynamicobject;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DynamicProperty implements IDataEntityProperty, Serializable {

    private static final long serialVersionUID = 1L;

    /** Kinds of stored values; any other kind written in the metadata names a referenced entity. */
    public static final String STRING = "string", LANG = "lang", LONG = "long", INT = "int", DECIMAL = "decimal",
            DATE = "date", BOOLEAN = "boolean", REF = "ref", ENTRY = "entry", OBJECT = "object";

    private final String name;
    private final String alias;
    private final String kind;
    private final String refEntity;
    private DynamicObjectType itemType;
    private LocaleString displayName;
    private int ordinal;

    public DynamicProperty(String name, String alias, String kind, String refEntity) {
        this.name = name;
        this.alias = alias;
        this.kind = kind;
        this.refEntity = refEntity;
        this.displayName = new LocaleString(name);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    /** One of the kind constants. */
    public String getKind() {
        return kind;
    }

    /** The entity a REF property points to. */
    public String getRefEntity() {
        return refEntity;
    }

    /** The type of the rows of an ENTRY property. */
    public DynamicObjectType getItemType() {
        return itemType;
    }

    public void setItemType(DynamicObjectType itemType) {
        this.itemType = itemType;
    }

    @Override
    public LocaleString getDisplayName() {
        return displayName;
    }

    public void setDisplayName(LocaleString displayName) {
        this.displayName = displayName;
    }

    @Override
    public int getOrdinal() {
        return ordinal;
    }

    void setOrdinal(int ordinal) {
        this.ordinal = ordinal;
    }

    @Override
    public Class<?> getPropertyType() {
        switch (kind) {
            case STRING: return String.class;
            case LANG: return ILocaleString.class;
            case LONG: return Long.class;
            case INT: return Integer.class;
            case DECIMAL: return BigDecimal.class;
            case DATE: return Date.class;
            case BOOLEAN: return Boolean.class;
            case REF: return DynamicObject.class;
            case ENTRY: return DynamicObjectCollection.class;
            default: return Object.class;
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
