/*
 * Serializable description of one dimension member condition: id, number, name, relation and range
 * code, an optional long number, an optional nested condition to exclude, and flags marking it as
 * a property or a variable. Apart from toString, which shows the name with its range name, it
 * holds only plain fields with getters and setters.
 */
package kd.epm.eb.common.dao.formula;

import java.io.Serializable;

import kd.epm.eb.common.enums.RangeEnum;

public class MemberCondition implements Serializable {

    private static final long serialVersionUID = -5690203152720358630L;

    private String id;//成员或汇总id
    private String number;//成员编码
    private String name;//成员名称
    private String relation;
    private String range;// 范围，对应RangeEnum的值

    private String longnumber;

    /**
     * Same type as this class, so exclusions can nest; it stays null until setExcludeMember is
     * called.
     */
    private MemberCondition excludeMember;

    /**
     * 是否是属性对象
     */
    private boolean isProp = false;

    /**
     * 是否是变量
     */
    private boolean isVariable = false;

    public MemberCondition() {
    }

    /**
     * Leaves id, longnumber and excludeMember null and both flags false.
     */
    public MemberCondition(String number, String name, String relation, String range) {
        this.number = number;
        this.name = name;
        this.relation = relation;
        this.range = range;
    }

    /**
     * get.
     *
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * set.
     *
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * get.
     *
     * @return the isVariable
     */
    public boolean isVariable() {
        return isVariable;
    }

    /**
     * set.
     *
     * @param isVariable the isVariable to set
     */
    public void setVariable(boolean isVariable) {
        this.isVariable = isVariable;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getLongnumber() {
        return longnumber;
    }

    public void setLongnumber(String longnumber) {
        this.longnumber = longnumber;
    }

    @Override
    public String toString() {
        // range must hold a decimal integer string, because Integer.parseInt throws
        // NumberFormatException on null or other text; e.g. name Sales with a range whose
        // RangeEnum name is X prints Sales[X].
        return this.name + "[" + RangeEnum.getRangeByVal(Integer.parseInt(this.range)).getName()
                + "]";
    }

    public void setExcludeMember(MemberCondition excludeMember) {
        this.excludeMember = excludeMember;
    }

    public MemberCondition getExcludeMember() {
        return excludeMember;
    }

    public boolean isProp() {
        return isProp;
    }

    public void setProp(boolean prop) {
        isProp = prop;
    }
}
