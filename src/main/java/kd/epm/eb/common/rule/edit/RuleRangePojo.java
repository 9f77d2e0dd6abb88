/*
 * Serializable bean for one rule range entry: a member's id, number and name, whether the entry is
 * required, and the list of RuleRangMemberPojo constraints that make up the range. It only stores
 * values through getters and setters, and all fields start null.
 */
package kd.epm.eb.common.rule.edit;

import java.io.Serializable;
import java.util.List;

public class RuleRangePojo implements Serializable {

	private static final long serialVersionUID = -1L;
	/**
	 * 成员id
	 */
	private String idString;
	/**
	 * 成员编码
	 */
	private String numberString;
	/**
	 * 成员名称
	 */
	private String nameString;
	/**
	 * 是否必须存在
	 */
	private Boolean necessaryBoolean;
	/**
	 * 范围限制集合
	 */
	private List<RuleRangMemberPojo> ruleRangMemberPojoList;

	public String getIdString() {
		return idString;
	}

	public void setIdString(String idString) {
		this.idString = idString;
	}

	public String getNumberString() {
		return numberString;
	}

	public void setNumberString(String numberString) {
		this.numberString = numberString;
	}

	public String getNameString() {
		return nameString;
	}

	public void setNameString(String nameString) {
		this.nameString = nameString;
	}

	/**
	 * There is no default, so this is null until set, and unboxing it before then throws
	 * NullPointerException.
	 */
	public Boolean getNecessaryBoolean() {
		return necessaryBoolean;
	}

	public void setNecessaryBoolean(Boolean necessaryBoolean) {
		this.necessaryBoolean = necessaryBoolean;
	}

	/**
	 * Returns the held list reference, not a copy; null means no list was set, which differs from
	 * an empty range.
	 */
	public List<RuleRangMemberPojo> getRuleRangMemberPojoList() {
		return ruleRangMemberPojoList;
	}

	public void setRuleRangMemberPojoList(List<RuleRangMemberPojo> ruleRangMemberPojoList) {
		this.ruleRangMemberPojoList = ruleRangMemberPojoList;
	}
}
