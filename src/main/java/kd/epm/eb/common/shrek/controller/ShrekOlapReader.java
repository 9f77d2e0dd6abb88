/*
 * Wraps an OLAP connection and its data reader as an iterator over result rows and closes both
 * when done. Each row is an Object[] with the value in slot 0 and member numbers after it. next
 * skips rows whose value is null.
 */
package kd.epm.eb.common.shrek.controller;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.function.Consumer;

import kd.bos.olap.dataSources.OlapConnection;
import kd.bos.olap.dataSources.OlapDataReader;
import kd.epm.eb.common.shrek.util.ShrekOlapUtils;

/**
 * 数据reader对象
 *
 */
public class ShrekOlapReader implements AutoCloseable, Iterator{
	/** 数据库连接 */
	private OlapConnection conn = null;
	/** 查询结果读取对象 */
	private OlapDataReader reader = null;

	public ShrekOlapReader(OlapConnection conn, OlapDataReader reader) {
		this.conn = conn;
		this.reader = reader;
	}

	/**
	 * 关闭数据库连接，释放资源
	 */
	@Override
	public void close() {
		// The reader is closed before the connection it reads from.
		ShrekOlapUtils.close(reader);
		ShrekOlapUtils.close(conn);
	}

	@Override
	public boolean hasNext() {
		if (reader != null) {
			// Each call advances the reader, so hasNext must be called exactly once before each
			// next; calling it twice skips a row.
			return reader.next();
		}
		return false;
	}

	/**
	 * 逐行获取查询结果集
	 * 其中Object []中索引为0的数据为结果值 结果之后的数据为每个维度的成员编码信息
	 */
	@Override
	public Object[] next() {
		if (reader != null) {
			Object [] values = new Object [reader.getFieldCount()];
			do {
				reader.getValues(values);
			} while (values[0]==null && hasNext());

			// If every remaining row had a null value, the last one is returned with value zero.
			if (values[0] == null) {
				values[0] = BigDecimal.ZERO;
			}
			return values;
		}

		return null;
	}

	@Override
	public void forEachRemaining(Consumer action) {
		throw new UnsupportedOperationException("forEachRemaining");
	}

}
