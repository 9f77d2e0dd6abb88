package kd.epm.eb.common.olapdao;

import java.util.List;

import kd.bos.olap.dataSources.ValuePair;

/**
 * Turns a cell into the row an OLAP writer takes.
 */
public final class BGCells {

    private BGCells() {
    }

    /**
     * {@code [ValuePair(old value, value), members in writeDims order]}; in an incremental save the
     * server adds (value - old value) to the stored value when the old value is known.
     */
    public static Object[] toArray(BGCell cell, List<String> writeDims) {
        // Slot 0 holds the value pair, followed by one slot per write dimension.
        Object[] row = new Object[writeDims.size() + 1];
        row[0] = new ValuePair(cell.getOldValue(), cell.getValue());
        for (int i = 0; i < writeDims.size(); i++) {
            // A dimension absent from the member map leaves null in its slot.
            row[i + 1] = cell.getMemberMap().get(writeDims.get(i));
        }
        return row;
    }
}
