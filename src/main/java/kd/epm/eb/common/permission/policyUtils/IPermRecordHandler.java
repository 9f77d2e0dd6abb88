package kd.epm.eb.common.permission.policyUtils;

import kd.bos.algo.Row;
import kd.epm.eb.common.permission.IPermRecordSqlBuilder;

/**
 * Reads permission records through MembPermRecordUtil.readPermRecord: sets the filters and the
 * fields of the query, takes each row, and gives what it gathered.
 *
 * @param <B> the builder of the table the handler reads
 */
public interface IPermRecordHandler<B extends IPermRecordSqlBuilder> {

    /**
     * Typed to B, so a handler only filters the table builder it was made for.
     */
    void addFilter(B sqlBuilder);

    void addSelFields(IPermRecordSqlBuilder sqlBuilder);

    void dealRow(Row row);

    <T> T getResult();
}
