/*
 * Builds a map from each row's main record id to a pair of two caller-named long columns, and
 * selects those columns in addition to the base ones. The result has the shape that
 * DetailRecord4BCRHandler takes in its constructor.
 */
package kd.epm.eb.common.permission.policyUtils;

import java.util.HashMap;
import java.util.Map;

import kd.bos.algo.Row;
import kd.epm.eb.common.Pair;
import kd.epm.eb.common.permission.IPermRecordSqlBuilder;

public class MainRecord4MapPairHandler extends AbstractMainRecordHandler {

    private String keyField;
    private String valField;
    private Map<Long, Pair<Long, Long>> idMapPair;

    public MainRecord4MapPairHandler(String keyField, String valField) {
        this.idMapPair = new HashMap<>(16);
        this.keyField = keyField;
        this.valField = valField;
    }


    @Override
    public void dealRow(Row row) {
        Long id = row.getLong("fid");
        Long key = row.getLong(keyField);
        Long val = row.getLong(valField);
        Pair<Long, Long> pair = new Pair<>(key, val);
        // A later row with the same fid replaces the earlier pair.
        idMapPair.put(id, pair);
    }

    @Override
    public void addSelFields(IPermRecordSqlBuilder sqlBuilder) {
        super.addSelFields(sqlBuilder);
        sqlBuilder.addSelFields(keyField, valField);
    }

    @Override
    public <T> T getResult() {
        return (T) idMapPair;
    }
}
