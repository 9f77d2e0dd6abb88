package kd.epm.eb.common.shrek.controller;

/**
 * A save that writes nothing, returned when there is nothing to save to.
 */
public class ShrekEmptySave implements IShrekSave {

    /**
     * Cells passed here are dropped. close has nothing to commit or release.
     */
    @Override
    public void add(String[] members, Object value) {
    }

    @Override
    public void addValues(Object[] values) {
    }

    @Override
    public void close() {
    }
}
