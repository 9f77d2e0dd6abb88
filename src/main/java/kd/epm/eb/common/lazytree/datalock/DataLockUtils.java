package kd.epm.eb.common.lazytree.datalock;

import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.enums.SysDimensionEnum;

/**
 * Reads the entity tree of the data-lock page.
 */
public class DataLockUtils {

    /**
     * Children are read in pages of this size.
     */
    public static final int PAGE_SIZE = 1000;

    /**
     * Appends page number off (from 0) of the parent's children, ordered by dseq, read from the entity
     * member tree of the model. The search filter is applied only while searching. Each child
     * carries its locked periods from dataLockData (entity number to period numbers).
     */
    public static void buildPageTree(EntityTree parent, long modelId, Map<String, Set<String>> dataLockData, QFilter qFilter, int off, Boolean isSearch) {
        // A missing or leaf parent has no children to read.
        if (parent == null || parent.isLeaf()) {
            return;
        }
        QFilter filter = new QFilter("model", "=", modelId).and(new QFilter("parent", "=", parent.getId()));
        if (Boolean.TRUE.equals(isSearch) && qFilter != null) {
            filter.and(qFilter);
        }
        // All children are read and only the page is kept. Sorting by dseq and then number keeps
        // page contents stable between calls.
        DynamicObjectCollection rows = QueryServiceHelper.query(SysDimensionEnum.Entity.getMemberTreemodel(), "id, number, name, isleaf",
                new QFilter[]{filter}, "dseq, number");
        // Page off covers rows off*1000 to (off+1)*1000-1. For example, off 2 with 2500 rows gives
        // rows 2000 to 2499.
        int end = Math.min(rows.size(), (off + 1) * PAGE_SIZE);
        // A page that starts past the last row adds nothing.
        for (int i = off * PAGE_SIZE; i < end; i++) {
            DynamicObject row = rows.get(i);
            EntityTree child = new EntityTree(row.getLong("id"), row.getString("number"), row.getString("name"), parent.getId(), row.getBoolean("isleaf"));
            if (dataLockData != null) {
                // An entity missing from dataLockData gets null, meaning no locks are known.
                child.setLockedPeriods(dataLockData.get(child.getNumber()));
            }
            parent.addChild(child);
        }
    }
}
