/*
 * Holds the id, number and name that the cached tree and member types inherit and serialize with
 * them.
 */
package kd.epm.eb.common.cache.impl;

import java.io.Serializable;

/**
 * Id, number and name shared by every cached object (model, dimension, view, member).
 */
public class BaseCache implements Serializable {

	private static final long serialVersionUID = 2178004187327536611L;

	private Long id = null;
	private String number = null;
	private String name = null;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		// Gives the number alone, so this prints null until a number has been set.
		return number;
	}
}
