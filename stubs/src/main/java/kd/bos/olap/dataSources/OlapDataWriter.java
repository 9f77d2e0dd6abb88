// Replacement of the OLAP server: collects the rows of a save command and writes them on flush.
package kd.bos.olap.dataSources;

import java.util.ArrayList;
import java.util.List;

import kd.bos.olap.server.Cube;

public class OlapDataWriter implements AutoCloseable {

    private final Cube cube;
    private final SaveCommandInfo save;
    private final List<Object[]> pending = new ArrayList<>();

    OlapDataWriter(Cube cube, SaveCommandInfo save) {
        this.cube = cube;
        this.save = save;
    }

    /** Takes a copy of the row (and of its ValuePairs), since callers reuse the array. */
    public void setValues(Object[] values) {
        Object[] copy = values.clone();
        for (int i = 0; i < copy.length; i++) {
            if (copy[i] instanceof ValuePair) {
                ValuePair pair = (ValuePair) copy[i];
                copy[i] = new ValuePair(pair.getInitValue(), pair.getCurrentValue());
            }
        }
        pending.add(copy);
    }

    public void flush() {
        if (!pending.isEmpty()) {
            cube.write(save.getDimensions(), save.getMeasures(), OlapCommand.fixedMembers(save), save.isIncrement(),
                    new ArrayList<>(pending));
            pending.clear();
        }
    }

    /** Writes what is left. */
    @Override
    public void close() {
        flush();
    }
}
