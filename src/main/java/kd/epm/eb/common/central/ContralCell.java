/*
 * Serializable holder for one control cell: a target entity id and two member lists, members and
 * orgMembers, stored and returned as given without copying or checks.
 */
package kd.epm.eb.common.central;

import java.io.Serializable;
import java.util.List;

import kd.epm.eb.common.model.Member;

public class ContralCell implements Serializable {

	/**
	 * The fixed serialVersionUID keeps serialized cells readable across builds as long as it stays
	 * the same.
	 */
	private static final long serialVersionUID = -4623341793079500228L;

	private Long targetEntity;
	private List<kd.epm.eb.common.model.Member> members;
	
	
	private List<kd.epm.eb.common.model.Member> orgMembers;
	
	public Long getTargetEntity() {
		return targetEntity;
	}
	public void setTargetEntity(Long targetEntity) {
		this.targetEntity = targetEntity;
	}
	public List<kd.epm.eb.common.model.Member> getMembers() {
		return members;
	}
	public void setMembers(List<kd.epm.eb.common.model.Member> members) {
		this.members = members;
	}
	
	public void setOrgMembers(List<kd.epm.eb.common.model.Member> orgMembers) {
		this.orgMembers = orgMembers;
	}
	
	public List<kd.epm.eb.common.model.Member> getOrgMembers() {
		return orgMembers;
	}
}
