/*
 * Collects the member ids of detail rows that grant the GIVE permission. It limits the query to
 * the given main record ids and adds the member id column to the selected fields.
 */
package kd.epm.eb.common.permission.policyUtils;

import java.util.Set;

import kd.bos.algo.Row;
import kd.epm.eb.common.permission.DetailPermSqlBuilder;
import kd.epm.eb.common.permission.IPermRecordSqlBuilder;
import kd.epm.eb.common.permission.enums.DimMembPermType;

public class MembPermRecordHandler extends AbstractDetailRecordHandler {

    private Set<Long> mainIds;

    public MembPermRecordHandler(Set<Long> mainIds) {
        this.mainIds = mainIds;
    }

    @Override
    public void dealRow(Row row) {
        Long membId = row.getLong("fmemberid");
        byte permVal = row.getInteger("fpermval").byteValue();
        if (DimMembPermType.GIVE.hasPerm(permVal)) {
            result.add(membId);
        }
    }

    @Override
    public void addSelFields(IPermRecordSqlBuilder sqlBuilder) {
        super.addSelFields(sqlBuilder);
        sqlBuilder.addSelFields("fmemberid");
    }

    @Override
    public void addFilter(DetailPermSqlBuilder sqlBuilder) {
        super.addFilter(sqlBuilder);
        // This runs after the inherited filter setup, then narrows the rows to the supplied main
        // ids.
        sqlBuilder.setMainIdsFilter(this.mainIds);
    }
}
