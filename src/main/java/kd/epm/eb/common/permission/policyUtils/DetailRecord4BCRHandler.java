/*
 * Collects the ids of main permission records that have at least one detail row granting the GIVE
 * permission. The query reads only detail rows whose main id is a key of the supplied id-to-pair
 * map.
 */
package kd.epm.eb.common.permission.policyUtils;

import java.util.HashMap;
import java.util.Map;

import kd.bos.algo.Row;
import kd.epm.eb.common.Pair;
import kd.epm.eb.common.permission.DetailPermSqlBuilder;
import kd.epm.eb.common.permission.enums.DimMembPermType;

public class DetailRecord4BCRHandler extends AbstractDetailRecordHandler {

    private Map<Long, Pair<Long, Long>> idMapPair;

    public DetailRecord4BCRHandler(Map<Long, Pair<Long, Long>> idMapPair) {
        this.idMapPair = idMapPair;
    }

    public Map<Long, Pair<Long, Long>> getIdMapPair() {
        // A null map becomes an empty one, so the filter then covers no main ids.
        if (idMapPair == null) {
            idMapPair = new HashMap<>(16);
        }
        return idMapPair;
    }

    @Override
    public void dealRow(Row row) {
        Long mainId = row.getLong("fid");
        // A main id already collected is skipped, so later rows of the same record do no work.
        if (result.contains(mainId)) {
            return;
        }
        byte permVal = row.getInteger("fpermval").byteValue();
        if (DimMembPermType.GIVE.hasPerm(permVal)) {
            result.add(mainId);
        }
    }

    @Override
    public void addFilter(DetailPermSqlBuilder sqlBuilder) {
        sqlBuilder.setMainIdsFilter(getIdMapPair().keySet());
    }
}
