/*
 * Maps main permission record ids to their dimension ids while reading query rows. It keeps every
 * row of the current control range, and for other ranges only rows whose dimension is in that
 * range's set in the supplied map.
 */
package kd.epm.eb.common.permission.policyUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.Row;
import kd.epm.eb.common.permission.IPermRecordSqlBuilder;

public class MainRecord4DimHandler extends AbstractMainRecordHandler {

    /**
     * 当前的业务模型ID
     */
    private Long currentBCRId;

    private Map<Long, Set<Long>> allBCRIdMapDimsRefBView;

    private Map<Long, Long> result;

    public MainRecord4DimHandler(Long currentBCRId, Map<Long, Set<Long>> allBCRIdMapDimsRefBView) {
        this.result = new HashMap<>(16);
        this.currentBCRId = currentBCRId;
        this.allBCRIdMapDimsRefBView = allBCRIdMapDimsRefBView;
    }

    @Override
    public void dealRow(Row row) {
        Long id = row.getLong("fid");
        Long bcrId = row.getLong("fbizctrlrangeid");
        Long dimId = row.getLong("fdimensionid");
        // currentBCRId must be non-null, because equals is called on it. With a current id of 10,
        // the row (fid 1, range 10, dimension 5) is kept, while (fid 2, range 20, dimension 5) is
        // kept only if the set for 20 contains 5.
        if (currentBCRId.equals(bcrId)) {
            result.put(id, dimId);
        } else {
            Set<Long> dimIds = allBCRIdMapDimsRefBView.get(bcrId);
            if (dimIds == null) {
                return;
            }
            if (dimIds.contains(dimId)) {
                result.put(id, dimId);
            }
        }
    }

    @Override
    public void addSelFields(IPermRecordSqlBuilder sqlBuilder) {
        super.addSelFields(sqlBuilder);
        sqlBuilder.addSelFields("fdimensionid", "fbizctrlrangeid");
    }

    @Override
    public <T> T getResult() {
        return (T) result;
    }
}
