/*
 * Serializable description of one rule row. It holds ids, a note and its original value, the
 * execute range both as a string and as a list of ExecuterangePojo, an enabled flag, the row's
 * dimension ranges and its formula list, and flags for expansion, tip text and read-only display.
 * There is no logic beyond accessors, which store and return the given references, and all fields
 * start null.
 */
package kd.epm.eb.common.rule.edit;

import java.io.Serializable;
import java.util.List;

public class RuleManageRowPojo implements Serializable {
    /**
     * Pinned at -1 and also exposed through getSerialVersionUID below. Readers and writers must
     * declare the same value for deserialization to succeed.
     */
    private static final long serialVersionUID = -1L;
    /**
     * 规则行ID
     */
    private String idString;
    /**
     * 规则行编号
     */
    private String numberString;
    /**
     * 备注
     */
    private String noteString;
    /**
     * 原来的备注
     */
    private String originNoteString;
    /**
     * 应用场景
     */
    private String executerangeString;
    /**
     * 应用场景
     */
    private List<ExecuterangePojo> executerangePojoList;
    /**
     * 是否启用
     */
    private Boolean enableBoolean;
    /**
     * 维度范围
     */
    private List<RuleRangePojo> ruleRangePojoList;
    /**
     * 公式或函数列表
     */
    private List<FormulaPojo> formulaPojoList;
    /**
     * 是否展开
     */
    private Boolean expandBoolean;
    /**
     * 提示
     */
    private String expandTipString;
    /**
     * 是否只读
     */
    private Boolean readOnlyBoolean;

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

    /**
     * Static, so bean tools do not treat it as a property getter. It always returns -1, the pinned
     * serialVersionUID.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    /**
     * The original note is held apart from noteString, and nothing here copies one into the other.
     * Comparing the two to detect an edit only works if the caller set both.
     */
    public String getOriginNoteString() {
        return originNoteString;
    }

    public void setOriginNoteString(String originNoteString) {
        this.originNoteString = originNoteString;
    }

    public String getNoteString() {
        return noteString;
    }

    public void setNoteString(String noteString) {
        this.noteString = noteString;
    }

    /**
     * The string and the ExecuterangePojo list share one doc comment but are separate fields.
     * Setting one leaves the other unchanged.
     */
    public String getExecuterangeString() {
        return executerangeString;
    }

    public void setExecuterangeString(String executerangeString) {
        this.executerangeString = executerangeString;
    }

    public List<ExecuterangePojo> getExecuterangePojoList() {
        return executerangePojoList;
    }

    public void setExecuterangePojoList(List<ExecuterangePojo> executerangePojoList) {
        this.executerangePojoList = executerangePojoList;
    }

    /**
     * A Boolean that stays null until set, so unboxing a row that was never enabled or disabled
     * throws NullPointerException.
     */
    public Boolean getEnableBoolean() {
        return enableBoolean;
    }

    public void setEnableBoolean(Boolean enableBoolean) {
        this.enableBoolean = enableBoolean;
    }

    public List<RuleRangePojo> getRuleRangePojoList() {
        return ruleRangePojoList;
    }

    public void setRuleRangePojoList(List<RuleRangePojo> ruleRangePojoList) {
        this.ruleRangePojoList = ruleRangePojoList;
    }

    /**
     * Each FormulaPojo entry may hold sub-nodes and a child node. The row's full formula content
     * is therefore a set of trees, one rooted at each list entry.
     */
    public List<FormulaPojo> getFormulaPojoList() {
        return formulaPojoList;
    }

    public void setFormulaPojoList(List<FormulaPojo> formulaPojoList) {
        this.formulaPojoList = formulaPojoList;
    }

    public Boolean getExpandBoolean() {
        return expandBoolean;
    }

    public void setExpandBoolean(Boolean expandBoolean) {
        this.expandBoolean = expandBoolean;
    }

    public String getExpandTipString() {
        return expandTipString;
    }

    public void setExpandTipString(String expandTipString) {
        this.expandTipString = expandTipString;
    }

    /**
     * Null until set, like expandBoolean. Handle null explicitly before using it in a condition.
     */
    public Boolean getReadOnlyBoolean() {
        return readOnlyBoolean;
    }

    public void setReadOnlyBoolean(Boolean readOnlyBoolean) {
        this.readOnlyBoolean = readOnlyBoolean;
    }

}
