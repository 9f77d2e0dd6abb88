/*
 * Holds the dimension context of one operand while a display-scope rule formula runs in
 * multidimensional viewing: the side flag, the dataset id, an optional member key, one member per
 * dimension, a member set per dimension, the computed value and a display name. It is a plain
 * mutable bean with no checks. Getters return the stored references, so maps passed to the setters
 * stay shared with the caller.
 */
package kd.epm.eb.common.rule.showbizrule;

import java.util.Map;
import java.util.Set;

/**
 * 多维查看，显示口径规则公式执行的时候的维度关系对象
 */
public class ReportShowBizRuleMemberBo {
	/**
	 * 是否左维度
	 */
	private  boolean left;
	/**
	 * datasetId
	 */
	private Long dataSetId;
	/**
	 * 值的维度key，即维度size为0和项目维度
	 * 除了项目维度和存在维值为0的维度其他为空
	 */
	private String memberKey;
	/**
	 * 维度=》成员
	 */
	private Map<String,String> dimNumberToMemberNumber;
	/**
	 * 是否可以挖掘
	 */
	private boolean canTraceBack=true;
	/**
	 * 维度=》成员集合
	 */
	private Map<String,Set<String>> dimToMemMap;
	/**
	 * 当前的值
	 */
	private Object value;
	/**
	 * 当前名称
	 */
	private String name;
	
	public boolean isLeft() {
		return left;
	}
	public void setLeft(boolean left) {
		this.left = left;
	}
	public Long getDataSetId() {
		return dataSetId;
	}
	public void setDataSetId(Long dataSetId) {
		this.dataSetId = dataSetId;
	}
	public String getMemberKey() {
		return memberKey;
	}
	public void setMemberKey(String memberKey) {
		this.memberKey = memberKey;
	}
	public Map<String, String> getDimNumberToMemberNumber() {
		return dimNumberToMemberNumber;
	}
	public void setDimNumberToMemberNumber(Map<String, String> dimNumberToMemberNumber) {
		this.dimNumberToMemberNumber = dimNumberToMemberNumber;
	}
	/**
	 * Defaults to true, so an instance allows trace-back until setCanTraceBack(false) is called.
	 */
	public boolean isCanTraceBack() {
		return canTraceBack;
	}
	public void setCanTraceBack(boolean canTraceBack) {
		this.canTraceBack = canTraceBack;
	}
	public Map<String, Set<String>> getDimToMemMap() {
		return dimToMemMap;
	}
	public void setDimToMemMap(Map<String, Set<String>> dimToMemMap) {
		this.dimToMemMap = dimToMemMap;
	}
	public Object getValue() {
		return value;
	}
	public void setValue(Object value) {
		this.value = value;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
