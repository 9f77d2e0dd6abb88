/*
 * Serializable root of the rule editor's state. It groups a version string, group and focus ids,
 * two node UUID strings, the rule management data, the left-hand formula, the list of rule rows,
 * and the member selection and fuzzy input data. It has no logic: each accessor reads or replaces
 * one field by reference, and every field stays null until set.
 */
package kd.epm.eb.common.rule.edit;

import java.io.Serializable;
import java.util.List;

public class ModelPojo implements Serializable {

    /**
     * Pinned at -1. Serializing an instance also serializes every non-null object it references.
     * Each nested type stored here must therefore implement Serializable, or writing fails with
     * NotSerializableException.
     */
    private static final long serialVersionUID = -1L;

    /**
     * 相关数据版本
     */
    private String versionString;

    /**
     * 当前组ID
     */
    private String groupIdString;
    /**
     * 当前聚焦的节点ID
     */
    private String focusIdString;
    /**
     * 下一个节点UUID
     */
    private String nextNodeUuidString;
    /**
     * 规则管理界面数据
     */
    private RuleManagePojo ruleManagePojo;
    /**
     * 公式左边数据
     */
    private FormulaPojo leftFormulaPojo;
    /**
     * 规则行数据
     */
    private List<RuleManageRowPojo> ruleManageRowPojoList;
    /**
     * 最后一个计算的节点UUID
     */
    private String lastComputeNodeUuidString;
    /**
     * 筛选框选择成员
     */
    private SelectionPojo selectionPojo;
    /**
     * 成员模糊输入
     */
    private FuzzyMatchingPojo fuzzyMatchingPojo;

    public String getVersionString() {
        return versionString;
    }

    public void setVersionString(String versionString) {
        this.versionString = versionString;
    }

    public String getGroupIdString() {
        return groupIdString;
    }

    public void setGroupIdString(String groupIdString) {
        this.groupIdString = groupIdString;
    }

    public String getFocusIdString() {
        return focusIdString;
    }

    public void setFocusIdString(String focusIdString) {
        this.focusIdString = focusIdString;
    }

    public String getNextNodeUuidString() {
        return nextNodeUuidString;
    }

    public void setNextNodeUuidString(String nextNodeUuidString) {
        this.nextNodeUuidString = nextNodeUuidString;
    }

    public RuleManagePojo getRuleManagePojo() {
        return ruleManagePojo;
    }

    public void setRuleManagePojo(RuleManagePojo ruleManagePojo) {
        this.ruleManagePojo = ruleManagePojo;
    }

    /**
     * The left side is a FormulaPojo tree, so it can carry sub-nodes and a child node just like
     * the formulas inside each rule row.
     */
    public FormulaPojo getLeftFormulaPojo() {
        return leftFormulaPojo;
    }

    public void setLeftFormulaPojo(FormulaPojo leftFormulaPojo) {
        this.leftFormulaPojo = leftFormulaPojo;
    }

    /**
     * Returns the stored row list by reference, or null if none was set. Rows added through the
     * result become part of this model at once.
     */
    public List<RuleManageRowPojo> getRuleManageRowPojoList() {
        return ruleManageRowPojoList;
    }

    public void setRuleManageRowPojoList(List<RuleManageRowPojo> ruleManageRowPojoList) {
        this.ruleManageRowPojoList = ruleManageRowPojoList;
    }

    public String getLastComputeNodeUuidString() {
        return lastComputeNodeUuidString;
    }

    public void setLastComputeNodeUuidString(String lastComputeNodeUuidString) {
        this.lastComputeNodeUuidString = lastComputeNodeUuidString;
    }

    public SelectionPojo getSelectionPojo() {
        return selectionPojo;
    }

    public void setSelectionPojo(SelectionPojo selectionPojo) {
        this.selectionPojo = selectionPojo;
    }

    public FuzzyMatchingPojo getFuzzyMatchingPojo() {
        return fuzzyMatchingPojo;
    }

    public void setFuzzyMatchingPojo(FuzzyMatchingPojo fuzzyMatchingPojo) {
        this.fuzzyMatchingPojo = fuzzyMatchingPojo;
    }

}
