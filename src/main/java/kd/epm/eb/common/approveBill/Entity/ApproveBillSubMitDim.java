/*
 * Describes the dimension combination under which a bill is submitted: model, organisation,
 * version, data type, period, view, business model, selected org and a set of template ids, plus
 * optional number codes and an audit-trail id. ApproveBillQuery reads these values to build bill
 * filters and fills them from loaded bills. getKey derives a combined key from five of the ids.
 */
package kd.epm.eb.common.approveBill.Entity;

import java.io.Serializable;
import java.util.Set;

import kd.bos.dataentity.utils.StringUtils;

public class ApproveBillSubMitDim implements Serializable {

    private static final long serialVersionUID = 1111111111111111112L;

    /**
     * Null or empty means queryBillInfos adds no template condition, so bills of any template
     * match.
     */
    private Set<Long> tempIds;
    private Long modelId;
    private Long orgId;
    private Long versionId;
    /**
     * ApproveBillQuery never sets the number fields; only the id fields take part in its filters.
     */
    private String versionNumber;
    private Long dataTypeId;
    private String dataTypeNumber;
    private Long yearPeriodId;
    private String yearPeriodNumber;
    private Long viewId;
    private Long bizModelId;
    private String orgNumber;
    /**
     * Compared as a string in queryBillInfs; queryBillInfos does not filter on it.
     */
    private String selectOrg;
    // 提交类型，0 计算态提交 1 未计算的提交  2人工态提交
    private String commitType;

    // 部门利润里面的审核痕迹Id
    private Long auditTrailId;

    public String getOrgNumber() {
        return orgNumber;
    }

    public void setOrgNumber(String orgNumber) {
        this.orgNumber = orgNumber;
    }

    public Long getAuditTrailId() {
        return auditTrailId;
    }

    public void setAuditTrailId(Long auditTrailId) {
        this.auditTrailId = auditTrailId;
    }

    /**
     * Combines the model, org, version, data type and period ids, in that order, through
     * StringUtils.join. Template ids, view, business model and selectOrg are left out, so
     * dimensions that differ only in those give the same key.
     */
    public String getKey() {
        return StringUtils.join(new Long[] { modelId, orgId, versionId, dataTypeId, yearPeriodId });
    }

    public Set<Long> getTempIds() {
        return tempIds;
    }

    public void setTempIds(Set<Long> tempIds) {
        this.tempIds = tempIds;
    }

    public Long getModelId() {
        return modelId;
    }

    public void setModelId(Long modelId) {
        this.modelId = modelId;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public Long getVersionId() {
        return versionId;
    }

    public void setVersionId(Long versionId) {
        this.versionId = versionId;
    }

    public String getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }

    public Long getDataTypeId() {
        return dataTypeId;
    }

    public void setDataTypeId(Long dataTypeId) {
        this.dataTypeId = dataTypeId;
    }

    public String getDataTypeNumber() {
        return dataTypeNumber;
    }

    public void setDataTypeNumber(String dataTypeNumber) {
        this.dataTypeNumber = dataTypeNumber;
    }

    public Long getYearPeriodId() {
        return yearPeriodId;
    }

    public void setYearPeriodId(Long yearPeriodId) {
        this.yearPeriodId = yearPeriodId;
    }

    public String getYearPeriodNumber() {
        return yearPeriodNumber;
    }

    public void setYearPeriodNumber(String yearPeriodNumber) {
        this.yearPeriodNumber = yearPeriodNumber;
    }

    public Long getViewId() {
        return viewId;
    }

    public void setViewId(Long viewId) {
        this.viewId = viewId;
    }

    public Long getBizModelId() {
        return bizModelId;
    }

    public void setBizModelId(Long bizModelId) {
        this.bizModelId = bizModelId;
    }

    public String getCommitType() {
        return commitType;
    }

    public void setCommitType(String commitType) {
        this.commitType = commitType;
    }

    public String getSelectOrg() {
        return selectOrg;
    }

    public void setSelectOrg(String selectOrg) {
        this.selectOrg = selectOrg;
    }
}
