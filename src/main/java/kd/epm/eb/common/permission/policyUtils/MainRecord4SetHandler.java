/*
 * Collects the fid of each main record row into a set, so an id read more than once is kept once.
 * getResult returns that set.
 */
package kd.epm.eb.common.permission.policyUtils;

import java.util.HashSet;
import java.util.Set;

import kd.bos.algo.Row;

/**
 * Gathers the ids of the main records read.
 */
public class MainRecord4SetHandler extends AbstractMainRecordHandler {

    private final Set<Long> result = new HashSet<>(16);

    @Override
    public void dealRow(Row row) {
        result.add(row.getLong("fid"));
    }

    @Override
    public <T> T getResult() {
        return (T) result;
    }
}
