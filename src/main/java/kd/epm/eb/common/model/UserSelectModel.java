/*
 * Mutable holder for a user's current selection context: model, organization, period, currency,
 * version, application type, form id, date, model type and business model id. There is no logic
 * beyond getters and setters. Every Long field starts as null, which readers must treat as "not
 * selected". The boolean starts as false and modelType starts as "".
 */
package kd.epm.eb.common.model;

import java.util.Date;

import kd.epm.eb.common.enums.ApplicationTypeEnum;

public class UserSelectModel {
    /**
     * Record id of the stored selection; null until assigned.
     */
    private Long id;

    private Long model;

    private Long org;

    private Long period;

    private Long currency;

    /**
     * User id of the last modifier; not set automatically.
     */
    private Long modifier;

    private Long version;

    private ApplicationTypeEnum application;

    /**
     * Boolean flag exposed through isOnlyModel/setOnlyModel; defaults to false.
     */
    private boolean isOnlyModel;

    private String formid;

    /**
     * Date value; the reference is stored as given, not copied.
     */
    private Date date;
    /**
     * 模型类型，默认为空串
     */
    private String modelType = "";
    /**
     * 业务模型id
     */
    private Long bizModelId;


    public UserSelectModel() {
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Long getOrg() {
        return org;
    }

    public void setOrg(Long org) {
        this.org = org;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getModel() {
        return model;
    }

    public void setModel(Long model) {
        this.model = model;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public Long getPeriod() {
        return period;
    }

    public void setPeriod(Long period) {
        this.period = period;
    }

    public Long getCurrency() {
        return currency;
    }

    public void setCurrency(Long currency) {
        this.currency = currency;
    }

    public ApplicationTypeEnum getApplication() {
        return application;
    }

    public void setApplication(ApplicationTypeEnum application) {
        this.application = application;
    }

    public boolean isOnlyModel() {
        return isOnlyModel;
    }

    public void setOnlyModel(boolean onlyModel) {
        isOnlyModel = onlyModel;
    }

    public Long getModifier() {
        return modifier;
    }

    public void setModifier(Long modifier) {
        this.modifier = modifier;
    }

    public String getFormid() {
        return formid;
    }

    public void setFormid(String formid) {
        this.formid = formid;
    }

    public String getModelType() {
        return modelType;
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }

    public Long getBizModelId() {
        return bizModelId;
    }

    public void setBizModelId(Long bizModelId) {
        this.bizModelId = bizModelId;
    }
}
