/*
 * Wraps an OLAP data reader as an Iterator of rows whose first column holds the measure value, and
 * closes the reader and connection together. Each hasNext() call advances the underlying reader,
 * so callers must alternate exactly one hasNext() with one next().
 */
package kd.epm.eb.common.olapdao;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.function.Consumer;

import kd.bos.olap.dataSources.OlapConnection;
import kd.bos.olap.dataSources.OlapDataReader;
import kd.epm.eb.common.shrek.util.ShrekOlapUtils;

public class BgmdOlapReader implements AutoCloseable, Iterator {

	/**
	 * When true, next() skips rows whose measure is not a Number.
	 */
	private boolean excludeStr = false;

	private OlapConnection conn = null;
	protected OlapDataReader reader = null;

	public BgmdOlapReader(OlapConnection conn, OlapDataReader reader, boolean excludeStr) {
		this.conn = conn;
		this.excludeStr = excludeStr;
		this.reader = reader;
	}

	@Override
	public void close() {
		// The reader is closed before the connection it came from.
		ShrekOlapUtils.close(reader);
		ShrekOlapUtils.close(conn);
	}


	@Override
	public boolean hasNext() {
		if (reader != null) {
			return reader.next();
		}
		return false;
	}

	@Override
	public Object[] next() {
		if (reader != null) {
			// A new array is returned for each row.
			Object[] values = new Object[reader.getFieldCount()];
			// Skips rows with a null measure; each extra hasNext() here moves the reader forward.
			do {
				reader.getValues(values);
			} while (values[0] == null && hasNext());
			if (excludeStr) {
				while (!(values[0] instanceof Number) && hasNext()) {
					reader.getValues(values);
				}
				// If the reader runs out before a numeric row is found, the last row is returned
				// with its measure replaced by zero.
				if (!(values[0] instanceof Number)) {
					values[0] = BigDecimal.ZERO;
				}
			}
			// A null measure is never returned; zero is substituted.
			if (values[0] == null) {
				values[0] = BigDecimal.ZERO;
			}
			return values;
		}
		return null;
	}

	@Override
	public void forEachRemaining(Consumer action) {
		// Bulk iteration is rejected.
		throw new UnsupportedOperationException("forEachRemaining");
	}

}
