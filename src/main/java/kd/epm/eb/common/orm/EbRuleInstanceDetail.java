/*
 * Holds one row of the t_eb_rule_instance_detail table as a plain object. Each column has a public
 * name constant, a private boxed field tagged with that constant through OrmColumnAnnotation, and
 * a getter/setter pair that reads or writes the field directly. Nothing here checks, converts or
 * defaults a value, so every field stays null until its setter runs, and callers decide how the
 * text and number columns are read. The constants let other code name a column without retyping
 * its literal.
 */
package kd.epm.eb.common.orm;

import kd.epm.eb.common.utils.base.OrmColumnAnnotation;
import kd.epm.eb.common.utils.base.OrmTableAnnotation;

@OrmTableAnnotation("t_eb_rule_instance_detail")
public class EbRuleInstanceDetail {

	/**
	 * The table name also appears as a separate literal in the class annotation above, so renaming
	 * the table means changing both strings.
	 */
	public static final String t_eb_rule_instance_detail = "t_eb_rule_instance_detail";

	/**
	 * Each column constant is used as its own field's annotation value, so the constant and the
	 * mapped column name cannot drift apart as long as that pattern is kept.
	 */
	public static final String fid = "fid";
	@OrmColumnAnnotation(value = fid)
	private Long idLong;

	public static final String flogid = "flogid";
	@OrmColumnAnnotation(value = flogid)
	private Long logidLong;

	public static final String frule = "frule";
	@OrmColumnAnnotation(value = frule)
	private Long ruleLong;

	public static final String fpredecessors = "fpredecessors";
	@OrmColumnAnnotation(value = fpredecessors)
	private String predecessorsString;

	/**
	 * This column is named successors, without the leading f, and is bound to uccessorsString. The
	 * fsuccessors column further down is bound to successorsString. They are separate fields, and
	 * setting one leaves the other untouched.
	 */
	public static final String successors = "successors";
	@OrmColumnAnnotation(value = successors)
	private String uccessorsString;

	public static final String freltemplate = "freltemplate";
	@OrmColumnAnnotation(value = freltemplate)
	private String reltemplateString;

	public static final String fexescope = "fexescope";
	@OrmColumnAnnotation(value = fexescope)
	private String exescopeString;

	/**
	 * fexescope1 has its own field beside fexescope, and nothing in this class copies one into the
	 * other.
	 */
	public static final String fexescope1 = "fexescope1";
	@OrmColumnAnnotation(value = fexescope1)
	private String exescope1String;

	public static final String fsuccessors = "fsuccessors";
	@OrmColumnAnnotation(value = fsuccessors)
	private String successorsString;

	public static final String fexecutelog = "fexecutelog";
	@OrmColumnAnnotation(value = fexecutelog)
	private String executelogString;

	public static final String fresultexample = "fresultexample";
	@OrmColumnAnnotation(value = fresultexample)
	private String resultexampleString;

	/**
	 * The create time is held as a Long rather than a date type. This class does no conversion, so
	 * a reader must use the same interpretation as whoever stored it.
	 */
	public static final String fcreatetime = "fcreatetime";
	@OrmColumnAnnotation(value = fcreatetime)
	private Long createtimeLong;

	public static final String faffectrow = "faffectrow";
	@OrmColumnAnnotation(value = faffectrow)
	private Long affectrowLong;

	/**
	 * fsequence, faffectrow and fsum are boxed Longs, so an unset value reads back as null. Check
	 * it before unboxing into arithmetic, or a NullPointerException follows.
	 */
	public static final String fsequence = "fsequence";
	@OrmColumnAnnotation(value = fsequence)
	private Long sequenceLong;

	public static final String fsum = "fsum";
	@OrmColumnAnnotation(value = fsum)
	private Long sumLong;

	public static final String ftextfield = "ftextfield";
	@OrmColumnAnnotation(value = ftextfield)
	private String textfieldString;

	public static final String fexetype = "fexetype";
	@OrmColumnAnnotation(value = fexetype)
	private String exetypeString;

	/**
	 * fexetype and fissyn stay raw strings; this class does not parse them into enums or booleans.
	 */
	public static final String fissyn = "fissyn";
	@OrmColumnAnnotation(value = fissyn)
	private String issynString;

	public Long getIdLong() {
		return idLong;
	}

	public void setIdLong(Long idLong) {
		this.idLong = idLong;
	}

	public Long getLogidLong() {
		return logidLong;
	}

	public void setLogidLong(Long logidLong) {
		this.logidLong = logidLong;
	}

	public Long getRuleLong() {
		return ruleLong;
	}

	public void setRuleLong(Long ruleLong) {
		this.ruleLong = ruleLong;
	}

	public String getPredecessorsString() {
		return predecessorsString;
	}

	public void setPredecessorsString(String predecessorsString) {
		this.predecessorsString = predecessorsString;
	}

	/**
	 * Accessor for the column named successors; the fsuccessors column is read through
	 * getSuccessorsString instead.
	 */
	public String getUccessorsString() {
		return uccessorsString;
	}

	public void setUccessorsString(String uccessorsString) {
		this.uccessorsString = uccessorsString;
	}

	public String getReltemplateString() {
		return reltemplateString;
	}

	public void setReltemplateString(String reltemplateString) {
		this.reltemplateString = reltemplateString;
	}

	public String getExescopeString() {
		return exescopeString;
	}

	public void setExescopeString(String exescopeString) {
		this.exescopeString = exescopeString;
	}

	public String getExescope1String() {
		return exescope1String;
	}

	public void setExescope1String(String exescope1String) {
		this.exescope1String = exescope1String;
	}

	public String getSuccessorsString() {
		return successorsString;
	}

	public void setSuccessorsString(String successorsString) {
		this.successorsString = successorsString;
	}

	public String getExecutelogString() {
		return executelogString;
	}

	public void setExecutelogString(String executelogString) {
		this.executelogString = executelogString;
	}

	public String getResultexampleString() {
		return resultexampleString;
	}

	public void setResultexampleString(String resultexampleString) {
		this.resultexampleString = resultexampleString;
	}

	public Long getCreatetimeLong() {
		return createtimeLong;
	}

	public void setCreatetimeLong(Long createtimeLong) {
		this.createtimeLong = createtimeLong;
	}

	public Long getAffectrowLong() {
		return affectrowLong;
	}

	public void setAffectrowLong(Long affectrowLong) {
		this.affectrowLong = affectrowLong;
	}

	public Long getSequenceLong() {
		return sequenceLong;
	}

	public void setSequenceLong(Long sequenceLong) {
		this.sequenceLong = sequenceLong;
	}

	public Long getSumLong() {
		return sumLong;
	}

	public void setSumLong(Long sumLong) {
		this.sumLong = sumLong;
	}

	public String getTextfieldString() {
		return textfieldString;
	}

	public void setTextfieldString(String textfieldString) {
		this.textfieldString = textfieldString;
	}

	public String getExetypeString() {
		return exetypeString;
	}

	public void setExetypeString(String exetypeString) {
		this.exetypeString = exetypeString;
	}

	public String getIssynString() {
		return issynString;
	}

	public void setIssynString(String issynString) {
		this.issynString = issynString;
	}

}
