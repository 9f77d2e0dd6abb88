/*
 * Carries one row of t_eb_rulefunction. Each column has a public name constant, a private field
 * whose OrmColumnAnnotation uses that constant, and a pass-through getter and setter with no
 * checks or defaults.
 */
package kd.epm.eb.common.orm;

import kd.epm.eb.common.utils.base.OrmColumnAnnotation;
import kd.epm.eb.common.utils.base.OrmTableAnnotation;

@OrmTableAnnotation("t_eb_rulefunction")
public class EbRulefunction {

	/**
	 * This constant must match the literal in the class annotation, which does not refer to it, so
	 * edit both when renaming the table.
	 */
	public static final String t_eb_rulefunction = "t_eb_rulefunction";

	public static final String fid = "fid";
	@OrmColumnAnnotation(value = fid)
	private Long idLong;

	/**
	 * fruleid is a boxed Long, so a field that was never set reads back as null rather than zero.
	 */
	public static final String fruleid = "fruleid";
	@OrmColumnAnnotation(value = fruleid)
	private Long ruleidLong;

	public static final String ffunctiontype = "ffunctiontype";
	@OrmColumnAnnotation(value = ffunctiontype)
	private String functiontypeString;

	public static final String ffunctionkey = "ffunctionkey";
	@OrmColumnAnnotation(value = ffunctionkey)
	private String functionkeyString;

	/**
	 * The show and info strings are stored exactly as given; any parsing of their content happens
	 * outside this class.
	 */
	public static final String ffunctionshowstr = "ffunctionshowstr";
	@OrmColumnAnnotation(value = ffunctionshowstr)
	private String functionshowstrString;

	public static final String ffunctioninfostr = "ffunctioninfostr";
	@OrmColumnAnnotation(value = ffunctioninfostr)
	private String functioninfostrString;

	public Long getIdLong() {
		return idLong;
	}

	public void setIdLong(Long idLong) {
		this.idLong = idLong;
	}

	public Long getRuleidLong() {
		return ruleidLong;
	}

	public void setRuleidLong(Long ruleidLong) {
		this.ruleidLong = ruleidLong;
	}

	public String getFunctiontypeString() {
		return functiontypeString;
	}

	public void setFunctiontypeString(String functiontypeString) {
		this.functiontypeString = functiontypeString;
	}

	public String getFunctionkeyString() {
		return functionkeyString;
	}

	public void setFunctionkeyString(String functionkeyString) {
		this.functionkeyString = functionkeyString;
	}

	public String getFunctionshowstrString() {
		return functionshowstrString;
	}

	public void setFunctionshowstrString(String functionshowstrString) {
		this.functionshowstrString = functionshowstrString;
	}

	public String getFunctioninfostrString() {
		return functioninfostrString;
	}

	public void setFunctioninfostrString(String functioninfostrString) {
		this.functioninfostrString = functioninfostrString;
	}

}
