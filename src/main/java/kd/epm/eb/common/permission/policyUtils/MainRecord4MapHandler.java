/*
 * Reads main permission records into a map from each record id to the Long value of one column
 * chosen at construction. addSelFields selects fid first and then that column, so dealRow can read
 * both.
 */
package kd.epm.eb.common.permission.policyUtils;

import java.util.HashMap;
import java.util.Map;

import kd.bos.algo.Row;
import kd.epm.eb.common.permission.IPermRecordSqlBuilder;

/**
 * Maps each main record id to the value of one chosen column.
 */
public class MainRecord4MapHandler extends AbstractMainRecordHandler {

    private final String field;
    private final Map<Long, Long> result = new HashMap<>(16);

    public MainRecord4MapHandler(String field) {
        this.field = field;
    }

    @Override
    public void dealRow(Row row) {
        // A later row with the same id replaces the earlier value.
        result.put(row.getLong("fid"), row.getLong(field));
    }

    @Override
    public void addSelFields(IPermRecordSqlBuilder sqlBuilder) {
        super.addSelFields(sqlBuilder);
        sqlBuilder.addSelFields(field);
    }

    @Override
    public <T> T getResult() {
        return (T) result;
    }
}
