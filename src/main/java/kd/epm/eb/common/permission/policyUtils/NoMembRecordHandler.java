/*
 * Gathers the values mapped from main record ids whose detail rows grant the GIVE permission. It
 * limits the query to the map's keys.
 */
package kd.epm.eb.common.permission.policyUtils;

import java.util.HashMap;
import java.util.Map;

import kd.bos.algo.Row;
import kd.epm.eb.common.permission.DetailPermSqlBuilder;
import kd.epm.eb.common.permission.enums.DimMembPermType;

public class NoMembRecordHandler extends AbstractDetailRecordHandler {

    private Map<Long, Long> idMap;

    public NoMembRecordHandler(Map<Long, Long> idMap) {
        this.idMap = idMap;
    }

    public Map<Long, Long> getIdMap() {
        // A null map becomes an empty one the first time this getter is called.
        if (idMap == null) {
            idMap = new HashMap<>(16);
        }
        return idMap;
    }

    @Override
    public void dealRow(Row row) {
        Long mainId = row.getLong("fid");
        // A main id without a mapping adds nothing; for example, with the map {100 → 7}, a
        // granting row with fid 100 adds 7.
        Long checkFileId = idMap.get(mainId);
        if (result.contains(mainId)) {
            return;
        }
        byte permVal = row.getInteger("fpermval").byteValue();
        if (DimMembPermType.GIVE.hasPerm(permVal)) {
            if (checkFileId != null) {
                result.add(checkFileId);
            }
        }
    }

    @Override
    public void addFilter(DetailPermSqlBuilder sqlBuilder) {
        super.addFilter(sqlBuilder);
        sqlBuilder.setMainIdsFilter(idMap.keySet());
    }
}
