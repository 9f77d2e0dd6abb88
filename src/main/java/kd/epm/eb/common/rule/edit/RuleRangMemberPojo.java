/*
 * Serializable bean describing one member in a rule range: its id, number and name, the dimension
 * or metric it belongs to, a range value, and several flags. A member can hold another member of
 * the same type as the metric whose attribute it reads, plus a list of that metric's attribute
 * values, so instances form a small tree. It has no logic beyond getters and setters. Every field
 * starts null except the attribute flag and the variable flag, which start false.
 */
package kd.epm.eb.common.rule.edit;

import java.io.Serializable;
import java.util.List;

public class RuleRangMemberPojo implements Serializable {

	/**
	 * Fixed at -1. Changing it makes instances serialized under the old value fail to deserialize.
	 */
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
	 * 维度或指标编码
	 */
	private String scopeString;


	private String viewIdString;
	/**
	 * 范围值编码
	 */
	private String rangEnumNumberString;

	/**
	 * 范围值名称
	 */
	private String rangEnumNameString;

	/**
	 * 是否指标属性
	 */
	private Boolean propBoolean = false;

	/**
	 * 指标属性取值指标
	 */
	private RuleRangMemberPojo propRuleRangMemberPojo;

	/**
	 * 指标属性取值指标的属性值列表
	 */
	private List<RuleRangMemberPojo> propValueRuleRangMemberPojoList;

	/**
	 * 指标属性取值指标是否本身已经是汇总指标
	 */
	private Boolean hasAggBoolean;
	/**
	 * 指标属性取值指标-是否叶子节点
	 */
	private Boolean leafBoolean;

	/**
	 * 该成员节点是否为维度变量
	 */
	private Boolean isVariable = false;

	/**
	 * Returns the boxed flag. It is false by default, but it becomes null after setVariable(null),
	 * and unboxing null throws NullPointerException.
	 */
	public Boolean getVariable() {
		return this.isVariable;
	}

	public void setVariable(Boolean variable) {
		this.isVariable = variable;
	}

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

	public String getScopeString() {
		return scopeString;
	}

	public void setScopeString(String scopeString) {
		this.scopeString = scopeString;
	}

	public String getRangEnumNumberString() {
		return rangEnumNumberString;
	}

	public void setRangEnumNumberString(String rangEnumNumberString) {
		this.rangEnumNumberString = rangEnumNumberString;
	}

	public String getRangEnumNameString() {
		return rangEnumNameString;
	}

	public void setRangEnumNameString(String rangEnumNameString) {
		this.rangEnumNameString = rangEnumNameString;
	}

	public Boolean getPropBoolean() {
		return propBoolean;
	}

	public void setPropBoolean(Boolean propBoolean) {
		this.propBoolean = propBoolean;
	}

	public RuleRangMemberPojo getPropRuleRangMemberPojo() {
		return propRuleRangMemberPojo;
	}

	public void setPropRuleRangMemberPojo(RuleRangMemberPojo propRuleRangMemberPojo) {
		this.propRuleRangMemberPojo = propRuleRangMemberPojo;
	}

	/**
	 * Returns the stored list reference itself, so changes the caller makes to it show in this
	 * object; null means no list was set.
	 */
	public List<RuleRangMemberPojo> getPropValueRuleRangMemberPojoList() {
		return propValueRuleRangMemberPojoList;
	}

	public void setPropValueRuleRangMemberPojoList(List<RuleRangMemberPojo> propValueRuleRangMemberPojoList) {
		this.propValueRuleRangMemberPojoList = propValueRuleRangMemberPojoList;
	}

	/**
	 * Unlike the attribute flag, this flag and leafBoolean start null, so unboxing either before
	 * its setter is called throws NullPointerException.
	 */
	public Boolean getHasAggBoolean() {
		return hasAggBoolean;
	}

	public void setHasAggBoolean(Boolean hasAggBoolean) {
		this.hasAggBoolean = hasAggBoolean;
	}

	public Boolean getLeafBoolean() {
		return leafBoolean;
	}

	public void setLeafBoolean(Boolean leafBoolean) {
		this.leafBoolean = leafBoolean;
	}

	/**
	 * Static accessor for the serial version constant; it always returns -1.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public String getViewIdString() {
		return viewIdString;
	}

	public void setViewIdString(String viewIdString) {
		this.viewIdString = viewIdString;
	}

}
