/*
 * Builds a parameterized select statement from a set of column names, the table returned by
 * getTable and the filters added through addFilter. Bound values collect in params in the same
 * order as their placeholders. Subclasses are expected to supply the table, because here getTable
 * returns null.
 */
package kd.epm.eb.common.permission;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import kd.epm.eb.common.utils.SqlBatchUtils;

public class AbstructPermRecordSqlBuilder implements IPermRecordSqlBuilder {

	protected Set<String> selFields = new HashSet<String>(16);
	protected List<Object> params = new LinkedList<Object>();
	protected StringBuilder paramBuilder = new StringBuilder();

	public List<Object> getParams() {
		return params;
	}

	public Object[] getArraysParams() {
		return params.toArray();
	}

	public void addSelFields(String... fieldKeys) {
		for (String key : fieldKeys) {
			selFields.add(key);
		}
	}

	public String getTable() {
		return null;
	}

	@Override
	public void addFilter(String key, Object val) {
		// A null value adds no condition at all, so the filter is dropped rather than matching
		// nulls.
		if (val == null) {
			return;
		}
		if (val instanceof Collection) {
			Collection vals = (Collection) val;
			if (vals.isEmpty()) {
				// An empty collection yields a condition that never holds, so the query returns no
				// rows instead of emitting an empty in list.
				paramBuilder.append(" and '1' = '0'");
			} else {
				paramBuilder.append(" and ").append(key).append(" in (").append(SqlBatchUtils.getBatchParamsSql(vals.size())).append(')');
				params.addAll(vals);
			}
		} else {
			paramBuilder.append(" and ").append(key).append(" = ?");
			params.add(val);
		}
	}

	public String build() {
		StringBuilder sqlBuilder = new StringBuilder();
		if (selFields.size() > 0) {
			sqlBuilder.append("select ");
			for (String key : selFields) {
				sqlBuilder.append(key).append(',');
			}
			sqlBuilder.deleteCharAt(sqlBuilder.length() - 1);
			sqlBuilder.append(" from ").append(getTable());
			if (paramBuilder.length() > 0) {
				// Every filter starts with " and " (five characters), so substring(5) strips the
				// leading one before the where. Column order follows the HashSet and is not fixed.
				sqlBuilder.append(" where ").append(paramBuilder.substring(5));
			}
		}
		return sqlBuilder.toString();
	}

}
