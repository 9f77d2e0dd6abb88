/*
 * Binds t_eb_rule_instance and its columns to private fields the same way as the other entities:
 * OrmTableAnnotation on the class and OrmColumnAnnotation on each field, each given a public
 * string constant of this class. Values are read and written only through direct getters and
 * setters, so the object holds no logic beyond its fields. The fsynccount and fasynccount fields
 * are Long, while fsyncrule, fasyncrule, the log and the graph are single Strings. None of these
 * is derived from another here, so callers set each one on its own.
 */
package kd.epm.eb.common.orm;

import kd.epm.eb.common.utils.base.OrmColumnAnnotation;
import kd.epm.eb.common.utils.base.OrmTableAnnotation;

/**
 * The table name is given by the constant, so the annotation and any code using
 * EbRuleInstance.t_eb_rule_instance read the same string.
 */
@OrmTableAnnotation(EbRuleInstance.t_eb_rule_instance)
public class EbRuleInstance {
    public final static String t_eb_rule_instance = "t_eb_rule_instance";
    //PKID
    public final static String fid = "fid";
    /**
     * Key field; like the other entity classes here it uses the column string fid, through its own
     * constant.
     */
    @OrmColumnAnnotation(EbRuleInstance.fid)
    private Long idLong;
    //模型
    public final static String fmodel = "fmodel";
    @OrmColumnAnnotation(EbRuleInstance.fmodel)
    private Long modelLong;
    //创建时间
    public final static String fcreatetime = "fcreatetime";
    /**
     * Creation and last-run times are plain Long values; nothing here sets them automatically or
     * checks that the last time is not earlier than the creation time.
     */
    @OrmColumnAnnotation(EbRuleInstance.fcreatetime)
    private Long createtimeLong;
    //最后执行时间
    public final static String flasttime = "flasttime";
    @OrmColumnAnnotation(EbRuleInstance.flasttime)
    private Long lasttimeLong;
    //规则个数
    public final static String fruleamount = "fruleamount";
    /**
     * fruleamount and frulecount below are two separate Long columns, so setting one leaves the
     * other as it was.
     */
    @OrmColumnAnnotation(EbRuleInstance.fruleamount)
    private Long ruleamountLong;
    //执行状态
    public final static String fexecutestatus = "fexecutestatus";
    /**
     * Execution status is free text, with no allowed values enforced here.
     */
    @OrmColumnAnnotation(EbRuleInstance.fexecutestatus)
    private String executestatusString;
    //创建人编号
    public final static String fcreatorid = "fcreatorid";
    @OrmColumnAnnotation(EbRuleInstance.fcreatorid)
    private Long creatoridLong;
    //编制模板
    public final static String ftemplate = "ftemplate";
    @OrmColumnAnnotation(EbRuleInstance.ftemplate)
    private Long templateLong;
    //执行流程图
    public final static String fexegraph = "fexegraph";
    /**
     * The graph is stored as one String, and its structure is not parsed or checked in this class.
     */
    @OrmColumnAnnotation(EbRuleInstance.fexegraph)
    private String exegraphString;
    //同步个数
    public final static String fsynccount = "fsynccount";
    /**
     * The sync and async counts are not computed from fsyncrule or fasyncrule; a caller that
     * changes a rule list must update the matching count itself if the two are meant to agree.
     */
    @OrmColumnAnnotation(EbRuleInstance.fsynccount)
    private Long synccountLong;
    //异步个数
    public final static String fasynccount = "fasynccount";
    @OrmColumnAnnotation(EbRuleInstance.fasynccount)
    private Long asynccountLong;
    //同步串行执行的规则ids
    public final static String fsyncrule = "fsyncrule";
    @OrmColumnAnnotation(EbRuleInstance.fsyncrule)
    private String syncruleString;
    //异步串行执行的规则ids
    public final static String fasyncrule = "fasyncrule";
    @OrmColumnAnnotation(EbRuleInstance.fasyncrule)
    private String asyncruleString;
    //执行方式
    public final static String fexetype = "fexetype";
    @OrmColumnAnnotation(EbRuleInstance.fexetype)
    private String exetypeString;
    //规则个数
    public final static String frulecount = "frulecount";
    @OrmColumnAnnotation(EbRuleInstance.frulecount)
    private Long rulecountLong;
    //执行日志
    public final static String fexecutelog = "fexecutelog";
    /**
     * The whole log is one String field, so appending means reading it, joining the text and
     * setting it again.
     */
    @OrmColumnAnnotation(EbRuleInstance.fexecutelog)
    private String executelogString;
    //关联模板
    public final static String freltemplate = "freltemplate";
    @OrmColumnAnnotation(EbRuleInstance.freltemplate)
    private String reltemplateString;
    //当前所属组织范围
    public final static String fcurentorg = "fcurentorg";
    /**
     * Current and submitted org scope are separate Strings, and nothing here copies one into the
     * other.
     */
    @OrmColumnAnnotation(EbRuleInstance.fcurentorg)
    private String curentorgString;
    //配置时所属组织范围
    public final static String fsubmitorg = "fsubmitorg";
    @OrmColumnAnnotation(EbRuleInstance.fsubmitorg)
    private String submitorgString;
    //责任范围
    public final static String ftemplatescope = "ftemplatescope";
    @OrmColumnAnnotation(EbRuleInstance.ftemplatescope)
    private String templatescopeString;
    //traceid
    public final static String ftraceid = "ftraceid";
    /**
     * The trace id is text with no format check.
     */
    @OrmColumnAnnotation(EbRuleInstance.ftraceid)
    private String traceidString;
    //sample
    public final static String fsample = "fsample";
    @OrmColumnAnnotation(EbRuleInstance.fsample)
    private String sampleString;
    //业务模型
    public final static String fbizmodel = "fbizmodel";
    @OrmColumnAnnotation(EbRuleInstance.fbizmodel)
    private Long bizmodelLong;

    
    /**
     * Returns the stored Long, which stays null until setIdLong is called; unboxing null throws
     * NullPointerException.
     */
    public Long getIdLong() {
        return idLong;
    }

    /**
     * Like every setter here, it stores the given value as is, including null, and touches no
     * other field.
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

    
    public Long getCreatetimeLong() {
        return createtimeLong;
    }

    public void setCreatetimeLong(Long value) {
        this.createtimeLong = value;    
    }

    
    public Long getLasttimeLong() {
        return lasttimeLong;
    }

    public void setLasttimeLong(Long value) {
        this.lasttimeLong = value;    
    }

    
    public Long getRuleamountLong() {
        return ruleamountLong;
    }

    public void setRuleamountLong(Long value) {
        this.ruleamountLong = value;    
    }

    
    public String getExecutestatusString() {
        return executestatusString;
    }

    public void setExecutestatusString(String value) {
        this.executestatusString = value;    
    }

    
    public Long getCreatoridLong() {
        return creatoridLong;
    }

    public void setCreatoridLong(Long value) {
        this.creatoridLong = value;    
    }

    
    public Long getTemplateLong() {
        return templateLong;
    }

    public void setTemplateLong(Long value) {
        this.templateLong = value;    
    }

    
    public String getExegraphString() {
        return exegraphString;
    }

    public void setExegraphString(String value) {
        this.exegraphString = value;    
    }

    
    public Long getSynccountLong() {
        return synccountLong;
    }

    public void setSynccountLong(Long value) {
        this.synccountLong = value;    
    }

    
    public Long getAsynccountLong() {
        return asynccountLong;
    }

    public void setAsynccountLong(Long value) {
        this.asynccountLong = value;    
    }

    
    public String getSyncruleString() {
        return syncruleString;
    }

    public void setSyncruleString(String value) {
        this.syncruleString = value;    
    }

    
    public String getAsyncruleString() {
        return asyncruleString;
    }

    public void setAsyncruleString(String value) {
        this.asyncruleString = value;    
    }

    
    public String getExetypeString() {
        return exetypeString;
    }

    public void setExetypeString(String value) {
        this.exetypeString = value;    
    }

    
    /**
     * Reads frulecount, not fruleamount; getRuleamountLong returns the other column.
     */
    public Long getRulecountLong() {
        return rulecountLong;
    }

    public void setRulecountLong(Long value) {
        this.rulecountLong = value;    
    }

    
    public String getExecutelogString() {
        return executelogString;
    }

    public void setExecutelogString(String value) {
        this.executelogString = value;    
    }

    
    public String getReltemplateString() {
        return reltemplateString;
    }

    public void setReltemplateString(String value) {
        this.reltemplateString = value;    
    }

    
    public String getCurentorgString() {
        return curentorgString;
    }

    public void setCurentorgString(String value) {
        this.curentorgString = value;    
    }

    
    public String getSubmitorgString() {
        return submitorgString;
    }

    public void setSubmitorgString(String value) {
        this.submitorgString = value;    
    }

    
    public String getTemplatescopeString() {
        return templatescopeString;
    }

    public void setTemplatescopeString(String value) {
        this.templatescopeString = value;    
    }

    
    public String getTraceidString() {
        return traceidString;
    }

    public void setTraceidString(String value) {
        this.traceidString = value;    
    }

    
    public String getSampleString() {
        return sampleString;
    }

    public void setSampleString(String value) {
        this.sampleString = value;    
    }

    
    public Long getBizmodelLong() {
        return bizmodelLong;
    }

    /**
     * Last setter; bizmodelLong is a single Long, unlike the String field for fbizmodels in
     * EbBizruleset.
     */
    public void setBizmodelLong(Long value) {
        this.bizmodelLong = value;    
    }

    
}
