/*
 * Cached state for the rule edit page. It holds model and business-range record ids, the linked
 * dimension number, that dimension's property before and after a change, a first-open flag, the
 * list of rule check results, and a flag recording that the property did not change. Every field
 * is a wrapper or reference type that stays null until set, and the class has no logic or
 * serialization support.
 */
package kd.epm.eb.common.rule.edit;

import java.util.List;

/**
 * 规则编辑界面 CACHE中的对象
 */
public class RuleCachePojo {
    /**
     * 模型ID
     */
    private Long modelIdLong;
    /**
     * 业务范围缓存记录ID
     */
    private Long bizCtrlRangeIdLong;
    /**
     * 业务范围缓存记录关联的维度编码
     */
    private String dimNumberString;
    /**
     * 业务范围缓存记录关联的维度修改前的属性
     */
    private String oldDimensonPropertyString;
    /**
     * 业务范围缓存记录关联的维度修改后的属性
     */
    private String newDimensonPropertyString;
    /**
     * 是否第一次打开
     */
    private Boolean pageBoolean;
    /**
     * 维度属性变更后所有规则的检查结果
     */
    private List<RuleErrorPojo> ruleErrorPojoList;
    /**
     * 维度属性是否未变更
     */
    private Boolean notDimensonPropertyChangedBoolean;

    public Long getModelIdLong() {
        return modelIdLong;
    }

    public void setModelIdLong(Long modelIdLong) {
        this.modelIdLong = modelIdLong;
    }

    public Long getBizCtrlRangeIdLong() {
        return bizCtrlRangeIdLong;
    }

    public void setBizCtrlRangeIdLong(Long bizCtrlRangeIdLong) {
        this.bizCtrlRangeIdLong = bizCtrlRangeIdLong;
    }

    public String getDimNumberString() {
        return dimNumberString;
    }

    public void setDimNumberString(String dimNumberString) {
        this.dimNumberString = dimNumberString;
    }

    /**
     * The old and new property strings are stored independently of each other.
     * notDimensonPropertyChangedBoolean is not derived from comparing them, so setting these
     * strings leaves that flag as it was.
     */
    public String getOldDimensonPropertyString() {
        return oldDimensonPropertyString;
    }

    public void setOldDimensonPropertyString(String oldDimensonPropertyString) {
        this.oldDimensonPropertyString = oldDimensonPropertyString;
    }

    public String getNewDimensonPropertyString() {
        return newDimensonPropertyString;
    }

    public void setNewDimensonPropertyString(String newDimensonPropertyString) {
        this.newDimensonPropertyString = newDimensonPropertyString;
    }

    /**
     * Returns the stored list by reference, or null if none was set. Results added through the
     * result modify this cache object.
     */
    public List<RuleErrorPojo> getRuleErrorPojoList() {
        return ruleErrorPojoList;
    }

    public void setRuleErrorPojoList(List<RuleErrorPojo> ruleErrorPojoList) {
        this.ruleErrorPojoList = ruleErrorPojoList;
    }

    /**
     * Null until set. The first-open state therefore has three values: true, false and never
     * recorded.
     */
    public Boolean getPageBoolean() {
        return pageBoolean;
    }

    public void setPageBoolean(Boolean pageBoolean) {
        this.pageBoolean = pageBoolean;
    }

    /**
     * A negated flag: true means the property did not change. A test for "changed" reads
     * Boolean.FALSE.equals(getNotDimensonPropertyChangedBoolean()), which also treats a null value
     * as not changed.
     */
    public Boolean getNotDimensonPropertyChangedBoolean() {
        return notDimensonPropertyChangedBoolean;
    }

    public void setNotDimensonPropertyChangedBoolean(Boolean notDimensonPropertyChangedBoolean) {
        this.notDimensonPropertyChangedBoolean = notDimensonPropertyChangedBoolean;
    }

}
