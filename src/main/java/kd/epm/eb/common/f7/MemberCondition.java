/*
 * Describes a dimension member selection: number, name, range code, long number, optional id and
 * view id, parent number, a nested condition for excluded members, and property and variable
 * flags. toString renders the name with its range label, and to() converts the condition to the
 * formula DAO type.
 */
package kd.epm.eb.common.f7;

import java.io.Serializable;

import kd.epm.eb.common.enums.RangeEnum;

/**
 * 维度成员条件实体类
 */
public class MemberCondition implements Serializable {

	private static final long serialVersionUID = 4157630081233312380L;

	private String number;

	private String name;

	/**
	 * Stored as a String but treated as an integer code: toString passes it to Integer.parseInt,
	 * so a null or non-numeric value makes toString throw NumberFormatException.
	 */
	private String range;
	private Long id;

    private String longnumber;
    private Long viewIdLong;

	private String parentNum;

	/**
	 * Points to another condition of the same type, so exclusions can nest.
	 */
	private MemberCondition excludeMember;

	public String getParentNum() {
		return parentNum;
	}
	public void setParentNum(String parentNum) {
		this.parentNum = parentNum;
	}

	private boolean isProp = false;

	/**
	 * 是否是变量?
	 */
	private boolean isVariable = false;

	public MemberCondition() {
	}

	public MemberCondition(String number, String name, String range, String longnumber) {
		super();
		this.number = number;
		this.name = name;
		this.range = range;
		this.longnumber = longnumber;
	}

    /**
     * Delegates to the four-argument constructor, then sets id and isProp; viewIdLong, parentNum
     * and excludeMember stay null.
     */
    public MemberCondition(String number, String name, String range, String longnumber, Long id, boolean isProp) {
        this(number, name, range, longnumber);
        this.isProp = isProp;
        this.id = id;
    }

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

    public MemberCondition getExcludeMember() {
        return excludeMember;
    }

    public void setExcludeMember(MemberCondition excludeMember) {
        this.excludeMember = excludeMember;
    }

    @Override
    public String toString() {
        // With name "Cost" and range "10", this parses 10, looks it up in RangeEnum and returns
        // Cost[ followed by that range's name and ].
        return name + "[" + RangeEnum.getRangeByVal(Integer.parseInt(range)).getName() + "]";
    }

	/**
	 * Copies only name, number, range and long number; id, view id, parent number, flags and the
	 * exclude condition are not carried over.
	 */
	public kd.epm.eb.common.dao.formula.MemberCondition to() {
		kd.epm.eb.common.dao.formula.MemberCondition c = new kd.epm.eb.common.dao.formula.MemberCondition();
		c.setName(this.name);
		c.setNumber(this.number);
		c.setRange(this.range);
		c.setLongnumber(this.longnumber);

		return c;
	}

	public boolean isProp() {
		return isProp;
	}

	public void setProp(boolean prop) {
		isProp = prop;
	}

	public boolean isVariable() {
		return isVariable;
	}

	public void setVariable(boolean variable) {
		isVariable = variable;
	}

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getViewIdLong() {
        return viewIdLong;
    }

    public void setViewIdLong(Long viewIdLong) {
        this.viewIdLong = viewIdLong;
    }
}
