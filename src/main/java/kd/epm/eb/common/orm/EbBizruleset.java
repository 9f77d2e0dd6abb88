/*
 * Maps one Java field to each column string of t_eb_bizruleset, using the same scheme as the other
 * entities here: a public constant per column, OrmColumnAnnotation on the private field carrying
 * that constant, and OrmTableAnnotation on the class carrying the table constant. The fields are
 * the only state, and the getters and setters read and write them directly, in any order, with no
 * validation, defaults or derived values. No setter updates a related field, so the formula text
 * and its parse form never refresh each other. Each field is either a boxed Long or a String, and
 * all start as null.
 */
package kd.epm.eb.common.orm;

import kd.epm.eb.common.utils.base.OrmColumnAnnotation;
import kd.epm.eb.common.utils.base.OrmTableAnnotation;

/**
 * Because the annotation reads the class's own constant, the table name is defined once, and other
 * code can name the table through EbBizruleset.t_eb_bizruleset.
 */
@OrmTableAnnotation(EbBizruleset.t_eb_bizruleset)
public class EbBizruleset {
    public final static String t_eb_bizruleset = "t_eb_bizruleset";
    //主键
    public final static String fid = "fid";
    /**
     * Key column fid; EbRuleInstance uses the same string, but each class owns its constant, so
     * changing one leaves the other untouched.
     */
    @OrmColumnAnnotation(EbBizruleset.fid)
    private Long idLong;
    //模型
    public final static String fmodel = "fmodel";
    @OrmColumnAnnotation(EbBizruleset.fmodel)
    private Long modelLong;
    //规则编码
    public final static String fnumber = "fnumber";
    /**
     * Held as a String rather than a number, so a value such as "007" keeps its leading zeros.
     */
    @OrmColumnAnnotation(EbBizruleset.fnumber)
    private String numberString;
    //规则名称
    public final static String fname = "fname";
    @OrmColumnAnnotation(EbBizruleset.fname)
    private String nameString;
    //科目
    public final static String faccountid = "faccountid";
    /**
     * Shares the column string faccountid with EbBizruleformulaacc, but the two constants are
     * separate, so a rename must be made in each class that should follow it.
     */
    @OrmColumnAnnotation(EbBizruleset.faccountid)
    private Long accountidLong;
    //应用范围
    public final static String fusescope = "fusescope";
    @OrmColumnAnnotation(EbBizruleset.fusescope)
    private String usescopeString;
    //公式原字符
    public final static String fformulastring = "fformulastring";
    /**
     * This raw formula text and the values in fformulashow and fformulastringforparse are three
     * independent fields; setting one never refreshes the others, and nothing here keeps them
     * consistent.
     */
    @OrmColumnAnnotation(EbBizruleset.fformulastring)
    private String formulastringString;
    //状态
    public final static String fstatus = "fstatus";
    /**
     * Status is free text here, with no enum or range check, so any string, empty or null, is
     * stored as given.
     */
    @OrmColumnAnnotation(EbBizruleset.fstatus)
    private String statusString;
    //创建人
    public final static String fcreater = "fcreater";
    /**
     * Creator and modifier are held as Long ids, and both stay null until set.
     */
    @OrmColumnAnnotation(EbBizruleset.fcreater)
    private Long createrLong;
    //修改人
    public final static String fmodifier = "fmodifier";
    @OrmColumnAnnotation(EbBizruleset.fmodifier)
    private Long modifierLong;
    //创建时间
    public final static String fcreatedate = "fcreatedate";
    /**
     * Creation and modification times are plain Long values with no date type or time zone
     * attached; the class neither stamps nor compares them.
     */
    @OrmColumnAnnotation(EbBizruleset.fcreatedate)
    private Long createdateLong;
    //修改时间
    public final static String fmodifydate = "fmodifydate";
    @OrmColumnAnnotation(EbBizruleset.fmodifydate)
    private Long modifydateLong;
    //公式显示
    public final static String fformulashow = "fformulashow";
    @OrmColumnAnnotation(EbBizruleset.fformulashow)
    private String formulashowString;
    //实际指标
    public final static String fmetricid = "fmetricid";
    @OrmColumnAnnotation(EbBizruleset.fmetricid)
    private Long metricidLong;
    //执行范围
    public final static String fexecuterange = "fexecuterange";
    @OrmColumnAnnotation(EbBizruleset.fexecuterange)
    private String executerangeString;
    //左侧MDX
    public final static String fmdxleft = "fmdxleft";
    /**
     * Left and right MDX text are stored in separate fields and never combined here.
     */
    @OrmColumnAnnotation(EbBizruleset.fmdxleft)
    private String mdxleftString;
    //右侧MDX
    public final static String fmdxright = "fmdxright";
    @OrmColumnAnnotation(EbBizruleset.fmdxright)
    private String mdxrightString;
    //期间偏移
    public final static String fperiodoffset = "fperiodoffset";
    /**
     * The period offset is kept as a String, so a value like "-1" is not parsed or range-checked
     * in this class.
     */
    @OrmColumnAnnotation(EbBizruleset.fperiodoffset)
    private String periodoffsetString;
    //应用场景
    public final static String fapplicationscenario = "fapplicationscenario";
    @OrmColumnAnnotation(EbBizruleset.fapplicationscenario)
    private Long applicationscenarioLong;
    //广播规则语义
    public final static String fbroadflag = "fbroadflag";
    /**
     * Held as a String, not a boolean, with no restricted set of values here.
     */
    @OrmColumnAnnotation(EbBizruleset.fbroadflag)
    private String broadflagString;
    //广播场景
    public final static String fbroadcase = "fbroadcase";
    @OrmColumnAnnotation(EbBizruleset.fbroadcase)
    private Long broadcaseLong;
    //取数集
    public final static String fdatasetid = "fdatasetid";
    @OrmColumnAnnotation(EbBizruleset.fdatasetid)
    private Long datasetidLong;
    //规则类型
    public final static String fruletype = "fruletype";
    /**
     * The rule type is plain text, and nothing in this class branches on it.
     */
    @OrmColumnAnnotation(EbBizruleset.fruletype)
    private String ruletypeString;
    //优化
    public final static String foptimize = "foptimize";
    @OrmColumnAnnotation(EbBizruleset.foptimize)
    private String optimizeString;
    //依赖后继
    public final static String fsuccessors = "fsuccessors";
    /**
     * Successor and offset-successor data are both Strings whose inner format is not parsed here,
     * and each is set independently.
     */
    @OrmColumnAnnotation(EbBizruleset.fsuccessors)
    private String successorsString;
    //错位依赖后继
    public final static String foffsetsuccessors = "foffsetsuccessors";
    @OrmColumnAnnotation(EbBizruleset.foffsetsuccessors)
    private String offsetsuccessorsString;
    //规则组编号
    public final static String fgroupid = "fgroupid";
    /**
     * The group id is a Long while fgroupnum further down is a String; they are separate columns
     * with no link kept between them in this class.
     */
    @OrmColumnAnnotation(EbBizruleset.fgroupid)
    private Long groupidLong;
    //业务管控范围
    public final static String fbizctrlrangeid = "fbizctrlrangeid";
    @OrmColumnAnnotation(EbBizruleset.fbizctrlrangeid)
    private Long bizctrlrangeidLong;
    //规则序号
    public final static String findex = "findex";
    /**
     * The index is text, so comparing two values with String.compareTo puts "10" before "9".
     */
    @OrmColumnAnnotation(EbBizruleset.findex)
    private String indexString;
    //左侧规则引用表头
    public final static String fleftmemberid = "fleftmemberid";
    @OrmColumnAnnotation(EbBizruleset.fleftmemberid)
    private Long leftmemberidLong;
    //左侧主规则维度
    public final static String fmaindimensionid = "fmaindimensionid";
    @OrmColumnAnnotation(EbBizruleset.fmaindimensionid)
    private Long maindimensionidLong;
    //应用业务模型
    public final static String fbizmodels = "fbizmodels";
    /**
     * The whole value is one String, and any splitting or joining of its content happens outside
     * this class.
     */
    @OrmColumnAnnotation(EbBizruleset.fbizmodels)
    private String bizmodelsString;
    //描述
    public final static String fdescription = "fdescription";
    @OrmColumnAnnotation(EbBizruleset.fdescription)
    private String descriptionString;
    //通用规则组
    public final static String fgroupnum = "fgroupnum";
    @OrmColumnAnnotation(EbBizruleset.fgroupnum)
    private String groupnumString;
    //解析公式
    public final static String fformulastringforparse = "fformulastringforparse";
    @OrmColumnAnnotation(EbBizruleset.fformulastringforparse)
    private String formulastringforparseString;
    //同步状态
    public final static String fsyncstatus = "fsyncstatus";
    /**
     * Sync status and sync time are written independently, so setting one does not touch the
     * other.
     */
    @OrmColumnAnnotation(EbBizruleset.fsyncstatus)
    private String syncstatusString;
    //同步时间
    public final static String fsyncdate = "fsyncdate";
    @OrmColumnAnnotation(EbBizruleset.fsyncdate)
    private Long syncdateLong;

    
    /**
     * Every getter returns the stored reference directly, which may be null; unboxing a null Long
     * into a long throws NullPointerException.
     */
    public Long getIdLong() {
        return idLong;
    }

    /**
     * Every setter overwrites its field with no validation, so null clears a value and repeated
     * calls keep only the last one.
     */
    public void setIdLong(Long value) {
        this.idLong = value;    
    }

    
    public Long getModelLong() {
        return modelLong;
    }

    public void setModelLong(Long value) {
        this.modelLong = value;    
    }

    
    public String getNumberString() {
        return numberString;
    }

    public void setNumberString(String value) {
        this.numberString = value;    
    }

    
    public String getNameString() {
        return nameString;
    }

    public void setNameString(String value) {
        this.nameString = value;    
    }

    
    public Long getAccountidLong() {
        return accountidLong;
    }

    public void setAccountidLong(Long value) {
        this.accountidLong = value;    
    }

    
    public String getUsescopeString() {
        return usescopeString;
    }

    public void setUsescopeString(String value) {
        this.usescopeString = value;    
    }

    
    /**
     * Returns the formula as last set, not the value held for fformulastringforparse.
     */
    public String getFormulastringString() {
        return formulastringString;
    }

    public void setFormulastringString(String value) {
        this.formulastringString = value;    
    }

    
    public String getStatusString() {
        return statusString;
    }

    public void setStatusString(String value) {
        this.statusString = value;    
    }

    
    public Long getCreaterLong() {
        return createrLong;
    }

    public void setCreaterLong(Long value) {
        this.createrLong = value;    
    }

    
    public Long getModifierLong() {
        return modifierLong;
    }

    public void setModifierLong(Long value) {
        this.modifierLong = value;    
    }

    
    public Long getCreatedateLong() {
        return createdateLong;
    }

    public void setCreatedateLong(Long value) {
        this.createdateLong = value;    
    }

    
    public Long getModifydateLong() {
        return modifydateLong;
    }

    public void setModifydateLong(Long value) {
        this.modifydateLong = value;    
    }

    
    public String getFormulashowString() {
        return formulashowString;
    }

    public void setFormulashowString(String value) {
        this.formulashowString = value;    
    }

    
    public Long getMetricidLong() {
        return metricidLong;
    }

    public void setMetricidLong(Long value) {
        this.metricidLong = value;    
    }

    
    public String getExecuterangeString() {
        return executerangeString;
    }

    public void setExecuterangeString(String value) {
        this.executerangeString = value;    
    }

    
    public String getMdxleftString() {
        return mdxleftString;
    }

    public void setMdxleftString(String value) {
        this.mdxleftString = value;    
    }

    
    public String getMdxrightString() {
        return mdxrightString;
    }

    public void setMdxrightString(String value) {
        this.mdxrightString = value;    
    }

    
    public String getPeriodoffsetString() {
        return periodoffsetString;
    }

    public void setPeriodoffsetString(String value) {
        this.periodoffsetString = value;    
    }

    
    public Long getApplicationscenarioLong() {
        return applicationscenarioLong;
    }

    public void setApplicationscenarioLong(Long value) {
        this.applicationscenarioLong = value;    
    }

    
    public String getBroadflagString() {
        return broadflagString;
    }

    public void setBroadflagString(String value) {
        this.broadflagString = value;    
    }

    
    public Long getBroadcaseLong() {
        return broadcaseLong;
    }

    public void setBroadcaseLong(Long value) {
        this.broadcaseLong = value;    
    }

    
    public Long getDatasetidLong() {
        return datasetidLong;
    }

    public void setDatasetidLong(Long value) {
        this.datasetidLong = value;    
    }

    
    public String getRuletypeString() {
        return ruletypeString;
    }

    public void setRuletypeString(String value) {
        this.ruletypeString = value;    
    }

    
    public String getOptimizeString() {
        return optimizeString;
    }

    public void setOptimizeString(String value) {
        this.optimizeString = value;    
    }

    
    public String getSuccessorsString() {
        return successorsString;
    }

    public void setSuccessorsString(String value) {
        this.successorsString = value;    
    }

    
    public String getOffsetsuccessorsString() {
        return offsetsuccessorsString;
    }

    public void setOffsetsuccessorsString(String value) {
        this.offsetsuccessorsString = value;    
    }

    
    public Long getGroupidLong() {
        return groupidLong;
    }

    public void setGroupidLong(Long value) {
        this.groupidLong = value;    
    }

    
    public Long getBizctrlrangeidLong() {
        return bizctrlrangeidLong;
    }

    public void setBizctrlrangeidLong(Long value) {
        this.bizctrlrangeidLong = value;    
    }

    
    /**
     * Returns the index text as set; a caller that wants a number has to parse it and deal with
     * null or non-numeric text.
     */
    public String getIndexString() {
        return indexString;
    }

    public void setIndexString(String value) {
        this.indexString = value;    
    }

    
    public Long getLeftmemberidLong() {
        return leftmemberidLong;
    }

    public void setLeftmemberidLong(Long value) {
        this.leftmemberidLong = value;    
    }

    
    public Long getMaindimensionidLong() {
        return maindimensionidLong;
    }

    public void setMaindimensionidLong(Long value) {
        this.maindimensionidLong = value;    
    }

    
    public String getBizmodelsString() {
        return bizmodelsString;
    }

    public void setBizmodelsString(String value) {
        this.bizmodelsString = value;    
    }

    
    public String getDescriptionString() {
        return descriptionString;
    }

    public void setDescriptionString(String value) {
        this.descriptionString = value;    
    }

    
    public String getGroupnumString() {
        return groupnumString;
    }

    public void setGroupnumString(String value) {
        this.groupnumString = value;    
    }

    
    public String getFormulastringforparseString() {
        return formulastringforparseString;
    }

    public void setFormulastringforparseString(String value) {
        this.formulastringforparseString = value;    
    }

    
    public String getSyncstatusString() {
        return syncstatusString;
    }

    public void setSyncstatusString(String value) {
        this.syncstatusString = value;    
    }

    
    public Long getSyncdateLong() {
        return syncdateLong;
    }

    /**
     * Like the other setters, it leaves every other field unchanged, including syncstatusString.
     */
    public void setSyncdateLong(Long value) {
        this.syncdateLong = value;    
    }

    
}
