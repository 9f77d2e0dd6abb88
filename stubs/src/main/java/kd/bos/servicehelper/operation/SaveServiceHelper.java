// Stand-in for the host platform: saves business objects (insert or update, with entry rows).
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.ORM;

public class SaveServiceHelper {

    public static DynamicObject[] save(DynamicObject[] objects) {
        return ORM.create().save(objects);
    }

    public static Object[] save(DynamicObjectType type, Object[] objects) {
        DynamicObject[] objs = new DynamicObject[objects.length];
        System.arraycopy(objects, 0, objs, 0, objects.length);
        return ORM.create().save(objs);
    }

    public static void update(DynamicObject[] objects) {
        ORM.create().save(objects);
    }

    public static void update(DynamicObject object) {
        ORM.create().save(new DynamicObject[]{object});
    }
}
