/*
 * Identifies a member by its dimension number and member number, taken from a cache Member.
 * Equality and hashing use both numbers.
 */
package kd.epm.eb.common.dimension.dimensionrelation;

import java.io.Serializable;

import kd.epm.eb.common.cache.impl.Member;

public class RelationMember implements Serializable {
	
	private String dimensionNumber = null;
	private String memberNumber = null;
	
	public RelationMember(){}
	
	public RelationMember(Member m) {
		this.dimensionNumber = m.getDimension().getNumber();
		this.memberNumber = m.getNumber();
	}
	
	public String getDimensionNumber() {
		return this.dimensionNumber;
	}
	
	public String getMemberNumber() {
		return this.memberNumber;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof RelationMember) {
			RelationMember o = (RelationMember) obj;
			// Both numbers must be non-null, so an instance built with the no-arg constructor
			// throws here.
			if (this.dimensionNumber.equals(o.getDimensionNumber())
					&& this.memberNumber.equals(o.getMemberNumber())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		// XOR is symmetric: numbers ("A","B") and ("B","A") get the same hash, though equals keeps
		// them apart.
		return dimensionNumber.hashCode() ^ memberNumber.hashCode();
	}
	
	
}
