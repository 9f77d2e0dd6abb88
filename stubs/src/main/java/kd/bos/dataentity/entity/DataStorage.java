// Stand-in for the host platform: array storage of a DynamicObject, index-aligned with its type's properties.
package kd.bos.dataentity.entity;

import java.io.Serializable;

public class DataStorage implements IDataStorage, Serializable {

    private static final long serialVersionUID = 1L;

    private Object[] values;

    public DataStorage(int size) {
        this.values = new Object[size];
    }

    @Override
    public Object getLocalValue(int index) {
        return index < values.length ? values[index] : null;
    }

    @Override
    public void setLocalValue(int index, Object value) {
        if (index >= values.length) {
            // the type gained a property after this object was made
            Object[] grown = new Object[index + 1];
            System.arraycopy(values, 0, grown, 0, values.length);
            values = grown;
        }
        values[index] = value;
    }
}
