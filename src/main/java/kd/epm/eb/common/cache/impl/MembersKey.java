package kd.epm.eb.common.cache.impl;

import java.io.Serializable;
import java.util.Arrays;

/**
 * One cube cell read back: column 0 holds the value, the other columns the member numbers in the
 * order of the query's dimensions.
 */
public class MembersKey implements Serializable {

	private static final long serialVersionUID = -2917413417893047190L;

	private final Object[] row;

	public MembersKey(Object[] row) {
		// Copied, so later changes to the caller's array do not show here; null gives an empty
		// row.
		this.row = row == null ? new Object[0] : Arrays.copyOf(row, row.length);
	}

	public Object getValue() {
		return row.length > 0 ? row[0] : null;
	}

	/**
	 * Member number of the dimension at the given position (0 is the first dimension).
	 */
	public String getKey(int index) {
		// index + 1 skips the value column; an index past the last dimension throws
		// ArrayIndexOutOfBoundsException.
		Object key = row[index + 1];
		return key == null ? null : key.toString();
	}

	@Override
	public String toString() {
		return Arrays.toString(row);
	}
}
