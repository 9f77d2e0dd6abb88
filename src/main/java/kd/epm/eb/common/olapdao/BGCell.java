/*
 * Represents one OLAP data cell: a map from dimension number to member number, plus the new value
 * and the previous value. It can render the cell's coordinates as a '!'-joined string key or as an
 * Object[] ordered by a dimension list. Both key forms are computed on first request and cached in
 * the instance. getKey and getKey2 share the same string cache, so whichever runs first fixes the
 * key for later calls, whatever list is passed.
 */
package kd.epm.eb.common.olapdao;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import kd.epm.eb.common.cache.impl.Dimension;

public class BGCell implements Serializable {


	private static final long serialVersionUID = -7015733594649375323L;

	/**
	 * Dimension number to member number. The key builders depend on its contents when they first
	 * run.
	 */
	private Map<String,String> memberMap;
	
	private Object value;
	
	private Object oldValue;
	
	public BGCell() {
	}

	public BGCell(Map<String, String> memberMap) {
		this.memberMap = memberMap;
	}

	public BGCell(Map<String, String> memberMap, Object value) {
		this.memberMap = memberMap;
		this.value = value;
	}

	/**
	 * Cached string key shared by getKey and getKey2; it is not reset when memberMap changes.
	 */
	private String key = null;

	/**
	 * Joins member numbers with '!' in dimNumbers order: ["Entity","Account"] over {Entity:E1,
	 * Account:A1} gives "E1!A1". A dimension missing from the map contributes "null".
	 */
	public String getKey(List<String> dimNumbers) {
		if (key == null) {
			StringBuilder sb = new StringBuilder();
			if (memberMap != null) {
				if (dimNumbers != null) {
					for (String dimNumber : dimNumbers) {
						sb.append(memberMap.get(dimNumber)).append('!');
					}
				} else {
					// With no dimension list, the order follows the map's own iteration order, so
					// keys are comparable only between maps of the same implementation and
					// insertion order.
					for (Map.Entry<String, String> entry : memberMap.entrySet()) {
						sb.append(entry.getValue()).append('!');
					}
				}
			}
			// Drops the trailing '!'. A null or empty map leaves the key as "".
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
			key = sb.toString();
		}
		return key;
	}
	
	/**
	 * Cached positional key, built once on first request.
	 */
	private Object[] memberKey;

	public Object[] getMemberKey(List<Dimension> dimensionList) {
		if (null == memberKey) {
			// Has one more slot than there are dimensions. Slot 0 is left null, and member numbers
			// start at index 1. Both dimensionList and memberMap must be non-null on the first
			// call.
			memberKey = new Object[dimensionList.size() + 1];
			for (int i = 0; i < dimensionList.size(); i++) {
				Dimension dimension = dimensionList.get(i);
				memberKey[i + 1] = memberMap.get(dimension.getNumber());
			}
		}
		return memberKey;
	}
	
	/**
	 * Same join as getKey, but takes dimension numbers from Dimension objects. It writes the same
	 * cached field, so the first of the two calls decides the result.
	 */
	public String getKey2(List<Dimension> dimensionList) {
		if (key == null) {
			StringBuilder sb = new StringBuilder();
			if (memberMap != null) {
				if (dimensionList != null) {
					for (Dimension dimension : dimensionList) {
						sb.append(memberMap.get(dimension.getNumber())).append('!');
					}
				} else {
					for (Map.Entry<String, String> entry : memberMap.entrySet()) {
						sb.append(entry.getValue()).append('!');
					}
				}
			}
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
			key = sb.toString();
		}
		return key;
	}

	public Map<String, String> getMemberMap() {
		return memberMap;
	}

	public void setMemberMap(Map<String, String> memberMap) {
		this.memberMap = memberMap;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public Object getOldValue() {
		return oldValue;
	}
	
	public void setOldValue(Object oldValue) {
		this.oldValue = oldValue;
	}

	@Override
	public String toString() {
		return "BGCell{" +
				"value=" + value +
				", memberMap=" + memberMap +
				'}';
	}
}
