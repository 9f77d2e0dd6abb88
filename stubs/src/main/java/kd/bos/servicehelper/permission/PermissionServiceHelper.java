// Stand-in for the host platform: function rights of users, kept as perm_userperm rows.
package kd.bos.servicehelper.permission;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermDimObjResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * A right is a permission item on an entity of an app, held by a user on one dimension object
 * (the "org" of the row, e.g. a model id). A dimension type is named by its key ("DIM_EPM_MODEL")
 * or by its entity ("epm_model"): both name the same type.
 */
public class PermissionServiceHelper {

    private static final String ENTITY = "perm_userperm";

    /** 1 when the user holds the item on that object, else 0. */
    public static int checkPermission(long userId, String dimType, long dimId, String appId, String entityNumber,
                                      String permItemId) {
        for (DynamicObject perm : load(userId, dimType, dimId)) {
            for (DynamicObject row : perm.getDynamicObjectCollection("entryentity")) {
                if (same(row, appId, entityNumber, permItemId)) {
                    return 1;
                }
            }
        }
        return 0;
    }

    /**
     * Grants the user, on one object, the items by app id and entity. With append false the user's
     * earlier rights on that object are dropped first.
     */
    public static void userDirectAssignPerm(long userId, String dimType, long dimId,
                                            Map<String, Map<String, List<String>>> appEntityPermItems, boolean append) {
        String type = typeOf(dimType);
        DynamicObject[] perms = load(userId, dimType, dimId);
        DynamicObject perm;
        if (perms.length > 0) {
            perm = perms[0];
        } else {
            perm = BusinessDataServiceHelper.newDynamicObject(ENTITY);
            perm.set("user", userId);
            perm.set("dimtype", type);
            perm.set("org", dimId);
        }
        DynamicObjectCollection rows = perm.getDynamicObjectCollection("entryentity");
        if (!append) {
            rows.clear();
        }
        for (Map.Entry<String, Map<String, List<String>>> app : appEntityPermItems.entrySet()) {
            for (Map.Entry<String, List<String>> entity : app.getValue().entrySet()) {
                for (String item : entity.getValue()) {
                    if (!contains(rows, app.getKey(), entity.getKey(), item)) {
                        DynamicObject row = rows.addNew();
                        row.set("bizapp", app.getKey());
                        row.set("entitytype", entity.getKey());
                        row.set("permitem", item);
                    }
                }
            }
        }
        SaveServiceHelper.save(new DynamicObject[]{perm});
    }

    /** The objects of that dimension type on which the user holds any right. */
    public static HasPermDimObjResult getUserHasPermDimObjs(long userId, String dimType) {
        List<Long> ids = new ArrayList<>();
        QFilter[] filters = {new QFilter("user", "=", userId), new QFilter("dimtype", "=", typeOf(dimType))};
        for (DynamicObject perm : BusinessDataServiceHelper.load(ENTITY, "org", filters)) {
            addId(ids, perm);
        }
        return new HasPermDimObjResult(false, ids);
    }

    /** The objects, of any dimension type, on which the user holds that item. */
    public static HasPermDimObjResult getHasPermDimObjs(long userId, String appId, String entityNumber, String permItemId) {
        List<Long> ids = new ArrayList<>();
        for (DynamicObject perm : BusinessDataServiceHelper.load(ENTITY, "org", new QFilter[]{new QFilter("user", "=", userId)})) {
            if (contains(perm.getDynamicObjectCollection("entryentity"), appId, entityNumber, permItemId)) {
                addId(ids, perm);
            }
        }
        return new HasPermDimObjResult(false, ids);
    }

    private static DynamicObject[] load(long userId, String dimType, long dimId) {
        QFilter[] filters = {new QFilter("user", "=", userId), new QFilter("dimtype", "=", typeOf(dimType)),
                new QFilter("org", "=", dimId)};
        return BusinessDataServiceHelper.load(ENTITY, "id", filters);
    }

    /** "DIM_EPM_MODEL" and "epm_model" both give "epm_model". */
    private static String typeOf(String dimType) {
        return dimType.startsWith("DIM_") ? dimType.substring(4).toLowerCase() : dimType.toLowerCase();
    }

    private static boolean contains(List<DynamicObject> rows, String appId, String entityNumber, String permItemId) {
        for (DynamicObject row : rows) {
            if (same(row, appId, entityNumber, permItemId)) {
                return true;
            }
        }
        return false;
    }

    private static boolean same(DynamicObject row, String appId, String entityNumber, String permItemId) {
        return String.valueOf(appId).equals(row.getString("bizapp")) && String.valueOf(entityNumber).equals(row.getString("entitytype"))
                && String.valueOf(permItemId).equals(row.getString("permitem"));
    }

    private static void addId(List<Long> ids, DynamicObject perm) {
        Long id = perm.getLong("org_id");
        if (!ids.contains(id)) {
            ids.add(id);
        }
    }
}
