package kd.epm.eb.common.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.db.DB;
import kd.epm.eb.common.constant.BgBaseConstant;

/**
 * Helpers for statements with IN lists of parameters on the budget tables.
 */
public class SqlBatchUtils {

    /**
     * "?,?,?" with count placeholders.
     */
    public static String getBatchParamsSql(int count) {
        // Two chars per placeholder covers the '?' and the ','. The max keeps a negative count
        // from throwing in the constructor; zero or less gives "".
        StringBuilder sql = new StringBuilder(Math.max(count * 2, 0));
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sql.append(',');
            }
            sql.append('?');
        }
        return sql.toString();
    }

    /**
     * Runs a statement made with getBatchParamsSql(batchSize) once for each batchSize values. The
     * last run repeats its last value to fill the placeholders, which leaves an IN list unchanged.
     */
    public static void executeBatch(String sql, List<Object> values, int batchSize) {
        // Nothing runs for null or empty values, or for a batch size of zero or less.
        if (values == null || values.isEmpty() || batchSize <= 0) {
            return;
        }
        // One row per batch. For example, 5 values with batchSize 2 give 3 rows: [a,b], [c,d],
        // [e,e].
        List<Object[]> params = new ArrayList<>(values.size() / batchSize + 1);
        for (int from = 0; from < values.size(); from += batchSize) {
            List<Object> part = values.subList(from, Math.min(from + batchSize, values.size()));
            // The array is batchSize long, so a short last part leaves nulls at the end.
            Object[] row = part.toArray(new Object[batchSize]);
            // Every row must have batchSize values to fit the one statement; only the last row can
            // be short and need this.
            Arrays.fill(row, part.size(), batchSize, part.get(part.size() - 1));
            params.add(row);
        }
        DB.executeBatch(BgBaseConstant.epm, sql, params);
    }

    /**
     * Whether a table of that name exists (any case).
     */
    public static boolean hasTable(String tableName) {
        if (StringUtils.isEmpty(tableName)) {
            return false;
        }
        // Both sides are lower-cased, so case never matters; the name is bound as a parameter.
        try (DataSet ds = DB.queryDataSet("SqlBatchUtils.hasTable", BgBaseConstant.epm,
                "select table_name from information_schema.tables where lower(table_name) = ?",
                new Object[]{tableName.toLowerCase()})) {
            return ds.hasNext();
        }
    }
}
