// Replacement of the OLAP server: the non-empty cells a select command returned, per measure.
package kd.bos.olap.common;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.Pair;

public class CellSet {

    private final List<String> measures;
    private final List<Object[]> rows;

    /** rows are {@code [measure values..., member numbers...]} with one value per measure */
    public CellSet(List<String> measures, List<Object[]> rows) {
        this.measures = measures;
        this.rows = rows;
    }

    public Iterator<Pair<MembersKey, Object>> getMetricEntries(String measure) {
        int index = -1;
        for (int i = 0; i < measures.size(); i++) {
            if (measures.get(i).toLowerCase(Locale.ROOT).equals(measure.toLowerCase(Locale.ROOT))) {
                index = i;
            }
        }
        List<Pair<MembersKey, Object>> entries = new ArrayList<>();
        if (index >= 0) {
            int n = measures.size();
            for (Object[] row : rows) {
                if (row[index] == null) {
                    continue;
                }
                String[] keys = new String[row.length - n];
                for (int i = 0; i < keys.length; i++) {
                    keys[i] = (String) row[n + i];
                }
                entries.add(new Pair<>(new MembersKey(keys), row[index]));
            }
        }
        return entries.iterator();
    }
}
