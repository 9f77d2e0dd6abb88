package kd.epm.eb.common.permission.policyUtils;

import kd.epm.eb.common.permission.IPermRecordSqlBuilder;
import kd.epm.eb.common.permission.MainRecordSqlBuilder;

/**
 * Handler of main records; the caller sets the filters on the builder.
 */
public abstract class AbstractMainRecordHandler implements IPermRecordHandler<MainRecordSqlBuilder> {

    @Override
    public void addFilter(MainRecordSqlBuilder sqlBuilder) {
    }

    @Override
    public void addSelFields(IPermRecordSqlBuilder sqlBuilder) {
        // Selects only the id; subclasses that need more columns call this and then add theirs.
        sqlBuilder.addSelFields("fid");
    }
}
