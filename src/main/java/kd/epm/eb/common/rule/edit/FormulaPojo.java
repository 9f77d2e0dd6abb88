/*
 * Serializable tree node for a formula, or for a function inside a formula, in the rule editor. A
 * node carries string identifiers, a type string, formula text and flags, and the members from
 * non-main dimensions as FormulaMembPojo entries. It links to further nodes in two ways: a list of
 * sub-nodes and a single child node. There is no logic. Setters store lists and nodes as given and
 * getters return those same references, so changes made through a returned list alter this node.
 */
package kd.epm.eb.common.rule.edit;

import java.io.Serializable;
import java.util.List;

public class FormulaPojo implements Serializable {
    /**
     * Pinned at -1. Serialization checks this value on read, so the writing side and the reading
     * side must both load a class that declares it.
     */
    private static final long serialVersionUID = -1L;
    /**
     * 公式UUID
     */
    private String uuidString;
    /**
     * 公式外键
     */
    private String idString;
    /**
     * 公式中主维度成员外键
     */
    private String mainMemberIdString;
    /**
     * 公式或函数类型
     */
    private String typeString;
    /**
     * 是否是新函数
     */
    private boolean isNewFun = false;
    /**
     * 函数枚举键
     */
    private String toolEnumKeyString;
    /**
     * 函数所在公式
     */
    private String valueString;
    /**
     * formulaPojo所在变量或公式编码
     */
    private String numberString;
    /**
     * 与context进来的某个key对应
     */
    private String keyString;
    /**
     * 是否叶子节点
     */
    private Boolean leafBoolean;
    /**
     * 非主维度公式成员
     */
    private List<FormulaMembPojo> notMainMemberList;
    /**
     * 回调方法名
     */
    private String callbackMethodNameString;
    /**
     * 公式的子FormulaPojo (公式中包含函数)
     */
    private List<FormulaPojo> subFormulaPojoList;
    /**
     * 是否需要依赖选择
     */
    private Boolean needDependBoolean;
    /**
     * 公式的函数FormulaPojo的子FormulaPojo
     */
    private FormulaPojo childFormulaPojo;

    public String getUuidString() {
        return uuidString;
    }

    public void setUuidString(String uuidString) {
        this.uuidString = uuidString;
    }

    public String getIdString() {
        return idString;
    }

    public void setIdString(String idString) {
        this.idString = idString;
    }

    public String getMainMemberIdString() {
        return mainMemberIdString;
    }

    public void setMainMemberIdString(String mainMemberIdString) {
        this.mainMemberIdString = mainMemberIdString;
    }

    public String getTypeString() {
        return typeString;
    }

    public void setTypeString(String typeString) {
        this.typeString = typeString;
    }

    /**
     * Starts as false through the field initializer, so a fresh node reports false until setNewFun
     * is called.
     */
    public boolean isNewFun() {
        return isNewFun;
    }

    /**
     * Named setNewFun to pair with isNewFun, so bean tools see a property called "newFun" rather
     * than "isNewFun".
     */
    public void setNewFun(boolean newFun) {
        isNewFun = newFun;
    }

    public String getToolEnumKeyString() {
        return toolEnumKeyString;
    }

    public void setToolEnumKeyString(String toolEnumKeyString) {
        this.toolEnumKeyString = toolEnumKeyString;
    }

    public String getValueString() {
        return valueString;
    }

    public void setValueString(String valueString) {
        this.valueString = valueString;
    }

    public String getNumberString() {
        return numberString;
    }

    public void setNumberString(String numberString) {
        this.numberString = numberString;
    }

    public String getKeyString() {
        return keyString;
    }

    public void setKeyString(String keyString) {
        this.keyString = keyString;
    }

    /**
     * Returns a Boolean that is null until set. For example, if (getLeafBoolean()) on a node never
     * marked throws NullPointerException during unboxing. The same holds for getNeedDependBoolean.
     */
    public Boolean getLeafBoolean() {
        return leafBoolean;
    }

    public void setLeafBoolean(Boolean leafBoolean) {
        this.leafBoolean = leafBoolean;
    }

    /**
     * Returns the stored list itself, not a copy, and null until set. Adding a FormulaMembPojo
     * through the result changes this node.
     */
    public List<FormulaMembPojo> getNotMainMemberList() {
        return notMainMemberList;
    }

    public void setNotMainMemberList(List<FormulaMembPojo> notMainMemberList) {
        this.notMainMemberList = notMainMemberList;
    }

    public String getCallbackMethodNameString() {
        return callbackMethodNameString;
    }

    public void setCallbackMethodNameString(String callbackMethodNameString) {
        this.callbackMethodNameString = callbackMethodNameString;
    }

    /**
     * Each sub-node may hold its own sub-node list and child node. Code that needs every node must
     * recurse through both getSubFormulaPojoList and getChildFormulaPojo.
     */
    public List<FormulaPojo> getSubFormulaPojoList() {
        return subFormulaPojoList;
    }

    public void setSubFormulaPojoList(List<FormulaPojo> subFormulaPojoList) {
        this.subFormulaPojoList = subFormulaPojoList;
    }

    public Boolean getNeedDependBoolean() {
        return needDependBoolean;
    }

    public void setNeedDependBoolean(Boolean needDependBoolean) {
        this.needDependBoolean = needDependBoolean;
    }

    public void setChildFormulaPojo(FormulaPojo childFormulaPojo) {
        this.childFormulaPojo = childFormulaPojo;
    }

    /**
     * A single nested node, separate from the sub-node list. It is null until setChildFormulaPojo
     * is called.
     */
    public FormulaPojo getChildFormulaPojo() {
        return childFormulaPojo;
    }
}
