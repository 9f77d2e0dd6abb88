// Stand-in for the host platform: copies of business objects.
package kd.bos.dataentity.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public class OrmUtils {

    /**
     * A deep copy of a DynamicObject or DynamicObjectCollection: entry rows are copied, referenced
     * objects are shared. With clearPrimaryKeyValue the copies lose their ids.
     */
    public static Object clone(Object dataEntity, boolean onlyDbProperty, boolean clearPrimaryKeyValue) {
        if (dataEntity instanceof DynamicObjectCollection) {
            DynamicObjectCollection source = (DynamicObjectCollection) dataEntity;
            DynamicObjectCollection copy = new DynamicObjectCollection(source.getDynamicObjectType(), source.getParent());
            for (DynamicObject row : source) {
                copy.add((DynamicObject) clone(row, onlyDbProperty, clearPrimaryKeyValue));
            }
            return copy;
        }
        if (!(dataEntity instanceof DynamicObject)) {
            return dataEntity;
        }
        DynamicObject source = (DynamicObject) dataEntity;
        DynamicObject copy = new DynamicObject(source.getDynamicObjectType());
        // The onlyDbProperty argument is only passed down and never filters anything, so every
        // property is copied, whereas the platform's clone copies only database-backed properties
        // when it is true.
        for (IDataEntityProperty p : source.getDynamicObjectType().getProperties()) {
            Object value = source.get(p);
            if (value instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = copy.getDynamicObjectCollection(p.getName());
                for (DynamicObject row : (DynamicObjectCollection) value) {
                    rows.add((DynamicObject) clone(row, onlyDbProperty, clearPrimaryKeyValue));
                }
            } else {
                copy.set(p, value);
            }
        }
        if (clearPrimaryKeyValue && copy.getDynamicObjectType().getPrimaryKey() != null) {
            copy.set(copy.getDynamicObjectType().getPrimaryKey(), null);
        }
        return copy;
    }
}
