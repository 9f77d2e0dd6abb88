/*
 * Represents one row of t_eb_template as a plain mutable object. Each column has a public String
 * constant naming it, a private boxed field annotated with that constant through
 * OrmColumnAnnotation, and a getter/setter pair that returns or stores the field as is. The class
 * adds no validation, defaults or conversions. Ids, times and counts stay boxed Longs that can be
 * null, while flags, statuses and serialized content stay raw Strings. The constants let other
 * code name a column without repeating its literal.
 */
package kd.epm.eb.common.orm;

import kd.epm.eb.common.utils.base.OrmColumnAnnotation;
import kd.epm.eb.common.utils.base.OrmTableAnnotation;

@OrmTableAnnotation("t_eb_template")
public class EbTemplate {

	/**
	 * The table literal appears twice, here and in the class annotation, and the two must be
	 * edited together.
	 */
	public static final String t_eb_template = "t_eb_template";

	/**
	 * fid is a boxed Long, so an instance whose id was never set reports null rather than 0. Code
	 * that uses getIdLong as a map key or in a comparison needs a null check first.
	 */
	public static final String fid = "fid";
	@OrmColumnAnnotation(value = fid)
	private Long idLong;

	/**
	 * fnumber is a String column, not a numeric one, so it keeps letters and leading zeros exactly
	 * as stored.
	 */
	public static final String fnumber = "fnumber";
	@OrmColumnAnnotation(value = fnumber)
	private String numberString;

	public static final String fname = "fname";
	@OrmColumnAnnotation(value = fname)
	private String nameString;

	public static final String ftemplatecatalogid = "ftemplatecatalogid";
	@OrmColumnAnnotation(value = ftemplatecatalogid)
	private Long templatecatalogidLong;

	public static final String fusage = "fusage";
	@OrmColumnAnnotation(value = fusage)
	private String usageString;

	/**
	 * fmodifierid, fcreateorgid and fcreatorid are bare Long ids; no referenced objects are loaded
	 * or cached here.
	 */
	public static final String fmodifierid = "fmodifierid";
	@OrmColumnAnnotation(value = fmodifierid)
	private Long modifieridLong;

	public static final String fcreateorgid = "fcreateorgid";
	@OrmColumnAnnotation(value = fcreateorgid)
	private Long createorgidLong;

	/**
	 * The modify, create, effective and sync times are all Longs rather than date types. No
	 * conversion happens in this class, so every reader must apply the same interpretation as the
	 * writer.
	 */
	public static final String fmodifytime = "fmodifytime";
	@OrmColumnAnnotation(value = fmodifytime)
	private Long modifytimeLong;

	public static final String fcreatorid = "fcreatorid";
	@OrmColumnAnnotation(value = fcreatorid)
	private Long creatoridLong;

	public static final String fcreatetime = "fcreatetime";
	@OrmColumnAnnotation(value = fcreatetime)
	private Long createtimeLong;

	public static final String fmodelid = "fmodelid";
	@OrmColumnAnnotation(value = fmodelid)
	private Long modelidLong;

	/**
	 * fgroup and frptgroup are Long ids while frulegroup below is a String, so code copying
	 * between these group columns cannot assign one field to another directly.
	 */
	public static final String fgroup = "fgroup";
	@OrmColumnAnnotation(value = fgroup)
	private Long groupLong;

	public static final String ftemplatetype = "ftemplatetype";
	@OrmColumnAnnotation(value = ftemplatetype)
	private String templatetypeString;

	public static final String fsequence = "fsequence";
	@OrmColumnAnnotation(value = fsequence)
	private Long sequenceLong;

	public static final String feffectivedate = "feffectivedate";
	@OrmColumnAnnotation(value = feffectivedate)
	private Long effectivedateLong;

	/**
	 * fdata holds arbitrary text that may be large. The getter returns the stored reference
	 * itself, and because String is immutable, callers cannot alter the field through it.
	 */
	public static final String fdata = "fdata";
	@OrmColumnAnnotation(value = fdata)
	private String dataString;

	public static final String fdataunit = "fdataunit";
	@OrmColumnAnnotation(value = fdataunit)
	private String dataunitString;

	public static final String fvarbaseforeb = "fvarbaseforeb";
	@OrmColumnAnnotation(value = fvarbaseforeb)
	private String varbaseforebString;

	public static final String frptgroup = "frptgroup";
	@OrmColumnAnnotation(value = frptgroup)
	private Long rptgroupLong;

	/**
	 * fspreadserial is kept as one opaque String; this class neither splits nor checks its
	 * content.
	 */
	public static final String fspreadserial = "fspreadserial";
	@OrmColumnAnnotation(value = fspreadserial)
	private String spreadserialString;

	public static final String frulegroup = "frulegroup";
	@OrmColumnAnnotation(value = frulegroup)
	private String rulegroupString;

	/**
	 * ftemplatestatus, ftempversion, fisrelation and fisreadonly are raw Strings, and this class
	 * fixes no allowed values for any of them.
	 */
	public static final String ftemplatestatus = "ftemplatestatus";
	@OrmColumnAnnotation(value = ftemplatestatus)
	private String templatestatusString;

	public static final String ftempversion = "ftempversion";
	@OrmColumnAnnotation(value = ftempversion)
	private String tempversionString;

	public static final String fdatasetid = "fdatasetid";
	@OrmColumnAnnotation(value = fdatasetid)
	private Long datasetidLong;

	public static final String fisrelation = "fisrelation";
	@OrmColumnAnnotation(value = fisrelation)
	private String isrelationString;

	public static final String fdimrelationid = "fdimrelationid";
	@OrmColumnAnnotation(value = fdimrelationid)
	private Long dimrelationidLong;

	/**
	 * This display-type column is held in a Long field like the other numeric columns, and its
	 * accessors keep the field name exactly as it stands.
	 */
	public static final String fdimmemdefaultdisplaytype = "fdimmemdefaultdisplaytype";
	@OrmColumnAnnotation(value = fdimmemdefaultdisplaytype)
	private Long dimmemdefaultdisplaytypesmallint;

	public static final String fisreadonly = "fisreadonly";
	@OrmColumnAnnotation(value = fisreadonly)
	private String isreadonlyString;

	/**
	 * fsyncstatus and fsyncdate are independent fields. Nothing here updates the date when the
	 * status changes, so callers must set both.
	 */
	public static final String fsyncstatus = "fsyncstatus";
	@OrmColumnAnnotation(value = fsyncstatus)
	private String syncstatusString;

	public static final String fsyncdate = "fsyncdate";
	@OrmColumnAnnotation(value = fsyncdate)
	private Long syncdateLong;

	public static final String ffloatcalculate = "ffloatcalculate";
	@OrmColumnAnnotation(value = ffloatcalculate)
	private String floatcalculateString;

	/**
	 * fisreadonly1 is a separate field from fisreadonly, and setting one does not update the
	 * other.
	 */
	public static final String fisreadonly1 = "fisreadonly1";
	@OrmColumnAnnotation(value = fisreadonly1)
	private String isreadonly1String;

	public Long getIdLong() {
		return idLong;
	}

	/**
	 * Like every setter in this class, this stores any value given, null included, without
	 * validation.
	 */
	public void setIdLong(Long idLong) {
		this.idLong = idLong;
	}

	public String getNumberString() {
		return numberString;
	}

	public void setNumberString(String numberString) {
		this.numberString = numberString;
	}

	public String getNameString() {
		return nameString;
	}

	public void setNameString(String nameString) {
		this.nameString = nameString;
	}

	public Long getTemplatecatalogidLong() {
		return templatecatalogidLong;
	}

	public void setTemplatecatalogidLong(Long templatecatalogidLong) {
		this.templatecatalogidLong = templatecatalogidLong;
	}

	public String getUsageString() {
		return usageString;
	}

	public void setUsageString(String usageString) {
		this.usageString = usageString;
	}

	public Long getModifieridLong() {
		return modifieridLong;
	}

	public void setModifieridLong(Long modifieridLong) {
		this.modifieridLong = modifieridLong;
	}

	public Long getCreateorgidLong() {
		return createorgidLong;
	}

	public void setCreateorgidLong(Long createorgidLong) {
		this.createorgidLong = createorgidLong;
	}

	public Long getModifytimeLong() {
		return modifytimeLong;
	}

	public void setModifytimeLong(Long modifytimeLong) {
		this.modifytimeLong = modifytimeLong;
	}

	public Long getCreatoridLong() {
		return creatoridLong;
	}

	public void setCreatoridLong(Long creatoridLong) {
		this.creatoridLong = creatoridLong;
	}

	public Long getCreatetimeLong() {
		return createtimeLong;
	}

	public void setCreatetimeLong(Long createtimeLong) {
		this.createtimeLong = createtimeLong;
	}

	public Long getModelidLong() {
		return modelidLong;
	}

	public void setModelidLong(Long modelidLong) {
		this.modelidLong = modelidLong;
	}

	public Long getGroupLong() {
		return groupLong;
	}

	public void setGroupLong(Long groupLong) {
		this.groupLong = groupLong;
	}

	public String getTemplatetypeString() {
		return templatetypeString;
	}

	public void setTemplatetypeString(String templatetypeString) {
		this.templatetypeString = templatetypeString;
	}

	public Long getSequenceLong() {
		return sequenceLong;
	}

	public void setSequenceLong(Long sequenceLong) {
		this.sequenceLong = sequenceLong;
	}

	public Long getEffectivedateLong() {
		return effectivedateLong;
	}

	public void setEffectivedateLong(Long effectivedateLong) {
		this.effectivedateLong = effectivedateLong;
	}

	public String getDataString() {
		return dataString;
	}

	public void setDataString(String dataString) {
		this.dataString = dataString;
	}

	public String getDataunitString() {
		return dataunitString;
	}

	public void setDataunitString(String dataunitString) {
		this.dataunitString = dataunitString;
	}

	public String getVarbaseforebString() {
		return varbaseforebString;
	}

	public void setVarbaseforebString(String varbaseforebString) {
		this.varbaseforebString = varbaseforebString;
	}

	public Long getRptgroupLong() {
		return rptgroupLong;
	}

	public void setRptgroupLong(Long rptgroupLong) {
		this.rptgroupLong = rptgroupLong;
	}

	public String getSpreadserialString() {
		return spreadserialString;
	}

	public void setSpreadserialString(String spreadserialString) {
		this.spreadserialString = spreadserialString;
	}

	public String getRulegroupString() {
		return rulegroupString;
	}

	public void setRulegroupString(String rulegroupString) {
		this.rulegroupString = rulegroupString;
	}

	public String getTemplatestatusString() {
		return templatestatusString;
	}

	public void setTemplatestatusString(String templatestatusString) {
		this.templatestatusString = templatestatusString;
	}

	public String getTempversionString() {
		return tempversionString;
	}

	public void setTempversionString(String tempversionString) {
		this.tempversionString = tempversionString;
	}

	public Long getDatasetidLong() {
		return datasetidLong;
	}

	public void setDatasetidLong(Long datasetidLong) {
		this.datasetidLong = datasetidLong;
	}

	public String getIsrelationString() {
		return isrelationString;
	}

	public void setIsrelationString(String isrelationString) {
		this.isrelationString = isrelationString;
	}

	public Long getDimrelationidLong() {
		return dimrelationidLong;
	}

	public void setDimrelationidLong(Long dimrelationidLong) {
		this.dimrelationidLong = dimrelationidLong;
	}

	/**
	 * The value is boxed and may be null, so unboxing it to a primitive needs a check first.
	 */
	public Long getDimmemdefaultdisplaytypesmallint() {
		return dimmemdefaultdisplaytypesmallint;
	}

	public void setDimmemdefaultdisplaytypesmallint(Long dimmemdefaultdisplaytypesmallint) {
		this.dimmemdefaultdisplaytypesmallint = dimmemdefaultdisplaytypesmallint;
	}

	public String getIsreadonlyString() {
		return isreadonlyString;
	}

	public void setIsreadonlyString(String isreadonlyString) {
		this.isreadonlyString = isreadonlyString;
	}

	public String getSyncstatusString() {
		return syncstatusString;
	}

	public void setSyncstatusString(String syncstatusString) {
		this.syncstatusString = syncstatusString;
	}

	public Long getSyncdateLong() {
		return syncdateLong;
	}

	public void setSyncdateLong(Long syncdateLong) {
		this.syncdateLong = syncdateLong;
	}

	public String getFloatcalculateString() {
		return floatcalculateString;
	}

	public void setFloatcalculateString(String floatcalculateString) {
		this.floatcalculateString = floatcalculateString;
	}

	/**
	 * Returns whatever was last set for fisreadonly1, or null if it was never set; fisreadonly is
	 * not consulted.
	 */
	public String getIsreadonly1String() {
		return isreadonly1String;
	}

	public void setIsreadonly1String(String isreadonly1String) {
		this.isreadonly1String = isreadonly1String;
	}

}
