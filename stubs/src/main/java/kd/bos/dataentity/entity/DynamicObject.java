// Stand-in for the host platform: a business object holding one value per property of its type.
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * Values sit in {@code dataStorage}, index-aligned with the properties of {@code dt} (read by reflection
 * in the project). A name with dots ("model.id", "org.number") walks through referenced objects; a
 * reference held as a plain id answers "id" itself, and {@link #getDynamicObject} loads it.
 */
public class DynamicObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private DynamicObjectType dt;
    private IDataStorage dataStorage;

    public DynamicObject(DynamicObjectType dt) {
        this.dt = dt;
        this.dataStorage = new DataStorage(dt.getProperties().size());
        for (IDataEntityProperty p : dt.getProperties()) {
            DynamicProperty dp = (DynamicProperty) p;
            if (DynamicProperty.ENTRY.equals(dp.getKind())) {
                dataStorage.setLocalValue(dp.getOrdinal(), new DynamicObjectCollection(dp.getItemType(), this));
            }
        }
    }

    public DynamicObjectType getDataEntityType() {
        return dt;
    }

    public DynamicObjectType getDynamicObjectType() {
        return dt;
    }

    public Object get(IDataEntityProperty property) {
        return dataStorage.getLocalValue(property.getOrdinal());
    }

    public Object get(String name) {
        DynamicProperty p = dt.getProperty(name);
        if (p != null) {
            return dataStorage.getLocalValue(p.getOrdinal());
        }
        // "org_id": the id held by the reference "org"
        if (name.endsWith("_id")) {
            p = dt.getProperty(name.substring(0, name.length() - 3));
            if (p != null && DynamicProperty.REF.equals(p.getKind())) {
                Object value = dataStorage.getLocalValue(p.getOrdinal());
                return value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
            }
        }
        // the longest leading part that is a property, then the rest on its value
        int dot = name.lastIndexOf('.');
        while (dot > 0) {
            p = dt.getProperty(name.substring(0, dot));
            if (p != null) {
                String rest = name.substring(dot + 1);
                Object value = dataStorage.getLocalValue(p.getOrdinal());
                if (value instanceof Number && DynamicProperty.REF.equals(p.getKind()) && !"id".equalsIgnoreCase(rest)) {
                    value = getDynamicObject(p.getName());
                }
                if (value instanceof DynamicObject) {
                    return ((DynamicObject) value).get(rest);
                }
                if (value == null || "id".equalsIgnoreCase(rest)) {
                    return value;
                }
                break;
            }
            dot = name.lastIndexOf('.', dot - 1);
        }
        throw new IllegalArgumentException("Entity " + dt.getName() + " has no property " + name);
    }

    public void set(String name, Object value) {
        DynamicProperty p = dt.getProperty(name);
        if (p == null) {
            throw new IllegalArgumentException("Entity " + dt.getName() + " has no property " + name);
        }
        dataStorage.setLocalValue(p.getOrdinal(), value);
    }

    public void set(IDataEntityProperty property, Object value) {
        dataStorage.setLocalValue(property.getOrdinal(), value);
    }

    public Object getPkValue() {
        return dt.getPrimaryKey() == null ? null : get(dt.getPrimaryKey());
    }

    public String getString(String name) {
        Object v = get(name);
        if (v == null) {
            return null;
        }
        if (v instanceof ILocaleString) {
            return ((ILocaleString) v).getLocaleValue();
        }
        if (v instanceof DynamicObject) {
            Object pk = ((DynamicObject) v).getPkValue();
            return pk == null ? null : pk.toString();
        }
        if (v instanceof BigDecimal) {
            return ((BigDecimal) v).toPlainString();
        }
        return v.toString();
    }

    public long getLong(String name) {
        Number n = toNumber(get(name));
        return n == null ? 0L : n.longValue();
    }

    public int getInt(String name) {
        Number n = toNumber(get(name));
        return n == null ? 0 : n.intValue();
    }

    public boolean getBoolean(String name) {
        Object v = get(name);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).intValue() != 0;
        }
        return v != null && ("1".equals(v.toString().trim()) || "true".equalsIgnoreCase(v.toString().trim()));
    }

    public Date getDate(String name) {
        return (Date) get(name);
    }

    public ILocaleString getLocaleString(String name) {
        Object v = get(name);
        if (v instanceof ILocaleString) {
            return (ILocaleString) v;
        }
        return v == null ? new LocaleString() : new LocaleString(v.toString());
    }

    /** The referenced object; a reference held as an id is loaded (and kept) on first use. */
    public DynamicObject getDynamicObject(String name) {
        Object v = get(name);
        if (v instanceof DynamicObject || v == null) {
            return (DynamicObject) v;
        }
        DynamicProperty p = dt.getProperty(name);
        if (p != null && DynamicProperty.REF.equals(p.getKind()) && v instanceof Number) {
            if (((Number) v).longValue() == 0L) {
                return null;
            }
            DynamicObject ref = BusinessDataServiceHelper.loadSingle(v, p.getRefEntity());
            if (ref != null) {
                set(p, ref);
            }
            return ref;
        }
        throw new ClassCastException("Property " + name + " of entity " + dt.getName() + " is not an object");
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }

    private static Number toNumber(Object v) {
        if (v == null || v instanceof Number) {
            return (Number) v;
        }
        if (v instanceof DynamicObject) {
            return toNumber(((DynamicObject) v).getPkValue());
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? 1 : 0;
        }
        String s = v.toString().trim();
        return s.isEmpty() ? null : new BigDecimal(s);
    }

    @Override
    public String toString() {
        return dt.getName() + "#" + getPkValue();
    }
}
