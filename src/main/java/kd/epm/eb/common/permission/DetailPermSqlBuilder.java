package kd.epm.eb.common.permission;

import java.util.Collection;

/**
 * Queries member permission detail records, the twin of MainRecordSqlBuilder.
 */
public class DetailPermSqlBuilder extends AbstructPermRecordSqlBuilder {

    /**
     * Details of the given main records only.
     */
    public void setMainIdsFilter(Collection<Long> mainIds) {
        // In the detail table, fid holds the id of the main record, so this selects details by
        // their parent.
        addFilter("fid", mainIds);
    }

    @Override
    public String getTable() {
        return "t_eb_membpermrecorddetail";
    }
}
