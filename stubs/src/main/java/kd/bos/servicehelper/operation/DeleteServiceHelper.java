// Stand-in for the host platform: deletes business objects with their entry rows.
package kd.bos.servicehelper.operation;

import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

public class DeleteServiceHelper {

    /** Deletes the objects matching the filters; returns how many. */
    public static int delete(String entityName, QFilter[] filters) {
        return ORM.create().delete(entityName, filters);
    }
}
