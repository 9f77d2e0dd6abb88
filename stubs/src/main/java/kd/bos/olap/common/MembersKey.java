// Replacement of the OLAP server: the member numbers of one cell, in the command's dimension order.
package kd.bos.olap.common;

import java.util.Arrays;

public class MembersKey {

    private final String[] keys;

    public MembersKey(String[] keys) {
        this.keys = keys;
    }

    public String getKey(int index) {
        return keys[index];
    }

    @Override
    public String toString() {
        return Arrays.toString(keys);
    }
}
