/*
 * Serializable bean for one member reference inside a formula. It holds a dimension number, a
 * member id and a member number, all as strings, plus a flag marking the entry as a variable. Each
 * getter returns whatever its setter last stored; unset strings stay null and the flag stays
 * false.
 */
package kd.epm.eb.common.rule.edit;

import java.io.Serializable;

public class FormulaMembPojo implements Serializable {
    /**
     * Java serialization compares this pinned value when reading. If the writing and reading
     * classes declare different values, deserialization fails with InvalidClassException.
     */
    private static final long serialVersionUID = 7177719536692774147L;
    /**
     * 维度编码
     */
    private String dimNumber;
    /**
     * 成员ID
     */
    private String memberIdString;
    /**
     * 是否变量
     */
    private boolean isVariable;
    /**
     * 成员编码
     */
    private String numberString;

    public String getDimNumber() {
        return dimNumber;
    }

    public void setDimNumber(String dimNumber) {
        this.dimNumber = dimNumber;
    }

    public String getMemberIdString() {
        return memberIdString;
    }

    public void setMemberIdString(String memberIdString) {
        this.memberIdString = memberIdString;
    }

    public boolean isVariable() {
        return isVariable;
    }

    /**
     * The setter is setVariable, not setIsVariable, which pairs with the getter isVariable.
     * JavaBeans-based mappers therefore see a property named "variable".
     */
    public void setVariable(boolean variable) {
        isVariable = variable;
    }

    public String getNumberString() {
        return numberString;
    }

    public void setNumberString(String numberString) {
        this.numberString = numberString;
    }

}
