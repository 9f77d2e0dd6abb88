/*
 * Maps one row of t_eb_taskvariableset onto an object. Its fields are tagged with
 * OrmColumnAnnotation using public column-name constants and are exposed through getters and
 * setters that only read or write the field.
 */
package kd.epm.eb.common.orm;

import kd.epm.eb.common.utils.base.OrmColumnAnnotation;
import kd.epm.eb.common.utils.base.OrmTableAnnotation;

@OrmTableAnnotation("t_eb_taskvariableset")
public class EbTaskvariableset {

	/**
	 * This constant must match the literal in the class annotation, because the annotation does
	 * not reference it.
	 */
	public static final String t_eb_taskvariableset = "t_eb_taskvariableset";

	public static final String fid = "fid";
	@OrmColumnAnnotation(value = fid)
	private Long idLong;

	public static final String fentryid = "fentryid";
	@OrmColumnAnnotation(value = fentryid)
	private Long entryidLong;

	/**
	 * fseq is a boxed Long, so an unset value gives null; sort or compare on it only after a null
	 * check, or unboxing throws.
	 */
	public static final String fseq = "fseq";
	@OrmColumnAnnotation(value = fseq)
	private Long seqLong;

	public static final String fdimension = "fdimension";
	@OrmColumnAnnotation(value = fdimension)
	private Long dimensionLong;

	public static final String fvariablenumber = "fvariablenumber";
	@OrmColumnAnnotation(value = fvariablenumber)
	private Long variablenumberLong;

	public static final String fvariable = "fvariable";
	@OrmColumnAnnotation(value = fvariable)
	private String variableString;

	/**
	 * fvariablejsontext is held as an opaque String that this class neither parses nor validates
	 * as JSON. fvariable is stored separately, and nothing here keeps the two consistent.
	 */
	public static final String fvariablejsontext = "fvariablejsontext";
	@OrmColumnAnnotation(value = fvariablejsontext)
	private String variablejsontextString;

	public Long getIdLong() {
		return idLong;
	}

	public void setIdLong(Long idLong) {
		this.idLong = idLong;
	}

	public Long getEntryidLong() {
		return entryidLong;
	}

	public void setEntryidLong(Long entryidLong) {
		this.entryidLong = entryidLong;
	}

	public Long getSeqLong() {
		return seqLong;
	}

	public void setSeqLong(Long seqLong) {
		this.seqLong = seqLong;
	}

	public Long getDimensionLong() {
		return dimensionLong;
	}

	public void setDimensionLong(Long dimensionLong) {
		this.dimensionLong = dimensionLong;
	}

	public Long getVariablenumberLong() {
		return variablenumberLong;
	}

	public void setVariablenumberLong(Long variablenumberLong) {
		this.variablenumberLong = variablenumberLong;
	}

	public String getVariableString() {
		return variableString;
	}

	public void setVariableString(String variableString) {
		this.variableString = variableString;
	}

	public String getVariablejsontextString() {
		return variablejsontextString;
	}

	public void setVariablejsontextString(String variablejsontextString) {
		this.variablejsontextString = variablejsontextString;
	}

}
