package kd.epm.eb.common.shrek.controller;

/**
 * Writes cells of one cube: add(members, value) or addValues([value, members...]) in the order of the
 * dimensions the save was opened with; close() commits and releases the connection.
 */
public interface IShrekSave extends AutoCloseable {

    void add(String[] members, Object value);

    void addValues(Object[] values);

    /**
     * close is redeclared without a checked exception, so try-with-resources over a save needs no
     * catch block.
     */
    @Override
    void close();
}
