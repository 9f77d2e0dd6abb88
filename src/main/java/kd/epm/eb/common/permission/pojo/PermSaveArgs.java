/*
 * Collects the state passed between the member-permission form and its save logic. This covers the
 * model, dimension, target and current user, business-control range, the record to save, deleted
 * rows and referenced ids. It also holds cancel and rollback flags and lists of check errors and
 * confirm prompts. Fields are plain storage with no validation; the two message lists start empty,
 * while all other references start null until set.
 */
package kd.epm.eb.common.permission.pojo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 成员权限单保存通信参数
 */
public class PermSaveArgs {
    private Long modelId;
    /**
     * Defaults to false; only setCancel changes it.
     */
    private boolean cancel = false;

    public String getCallBackActionKey() {
        return callBackActionKey;
    }

    public void setCallBackActionKey(String callBackActionKey) {
        this.callBackActionKey = callBackActionKey;
    }

    //是否是管理权表单
    private boolean isManagerForm;

    public boolean isManagerForm() {
        return isManagerForm;
    }

    public void setManagerForm(boolean managerForm) {
        isManagerForm = managerForm;
    }

    /**
     * callBackActionKey and callBackKey are independent fields; setting one does not touch the
     * other.
     */
    private String callBackActionKey;

    /**
     * Defaults to false and, like cancel, is only stored here; the class takes no action on it.
     */
    private boolean rollbackCondition = false;

    //行id 成员id
    private Map<Long, Long> deledRowsInfo;

    private Long targetUserId;
    private Long dimensionId;

    private Long bizCtrlRangeId;
    private Long currentUserId;
    //成员id-待保存的父级id
    private Map<Long, Set<Long>> refPidOfDimMemb;
    private Map<Long, DimMembPermRecord> refPermMainRecords;

    /**
     * Replaces the list instead of adding to it; passing null makes getCheckErrorMsg return null
     * afterwards.
     */
    public void setCheckErrorMsg(List<String> checkErrorMsg) {
        this.checkErrorMsg = checkErrorMsg;
    }

    public List<String> getCheckErrorMsg() {

        return checkErrorMsg;
    }

    private String dimNum;

    public Map<Long, Set<Long>> getRefPidOfDimMemb() {
        return refPidOfDimMemb;
    }

    public void setRefPidOfDimMemb(Map<Long, Set<Long>> refPidOfDimMemb) {
        this.refPidOfDimMemb = refPidOfDimMemb;
    }

    public Map<Long, DimMembPermRecord> getRefPermMainRecords() {
        return refPermMainRecords;
    }

    public void setRefPermMainRecords(Map<Long, DimMembPermRecord> refPermMainRecords) {
        this.refPermMainRecords = refPermMainRecords;
    }

    public Long getCurrentUserId() {
        return currentUserId;
    }

    public void setCurrentUserId(Long currentUserId) {
        this.currentUserId = currentUserId;
    }

    public Long getBizCtrlRangeId() {
        return bizCtrlRangeId;
    }

    public void setBizCtrlRangeId(Long bizCtrlRangeId) {
        this.bizCtrlRangeId = bizCtrlRangeId;
    }

    public String getDimNum() {
        return dimNum;
    }

    public void setDimNum(String dimNum) {
        this.dimNum = dimNum;
    }

    public Long getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(Long targetUserId) {
        this.targetUserId = targetUserId;
    }

    public Long getDimensionId() {
        return dimensionId;
    }

    public void setDimensionId(Long dimensionId) {
        this.dimensionId = dimensionId;
    }

    public boolean isRollbackCondition() {
        return rollbackCondition;
    }

    public void setRollbackCondition(boolean rollbackCondition) {
        this.rollbackCondition = rollbackCondition;
    }

    private String callBackKey;

    public String getCallBackKey() {
        return callBackKey;
    }

    public void setCallBackKey(String callBackKey) {
        this.callBackKey = callBackKey;
    }

    public boolean isCancel() {
        return this.cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    /**
     * Starts as an empty list, so callers can add errors without a null check.
     */
    private List<String> checkErrorMsg = new ArrayList<>(16);

    /**
     * There is no setter, so callers fill the list returned here; every call returns the same
     * list.
     */
    public List<ShowConfirmInfo> getConfirmMsg() {
        return confirmMsg;
    }

    private List<ShowConfirmInfo> confirmMsg = new ArrayList<>(16);

    private DimMembPermRecord toSavePermRecrod;

    /**
     * Like the other id collections here, starts null and is kept by reference once set.
     */
    private Set<Long> refBizCtrlRangeIds;
    private Set<Long> refMainRecordIds;

    public Set<Long> getRefBizCtrlRangeIds() {
        return refBizCtrlRangeIds;
    }

    public void setRefBizCtrlRangeIds(Set<Long> refBizCtrlRangeIds) {
        this.refBizCtrlRangeIds = refBizCtrlRangeIds;
    }

    public Set<Long> getRefMainRecordIds() {
        return refMainRecordIds;
    }

    public void setRefMainRecordIds(Set<Long> refMainRecordIds) {
        this.refMainRecordIds = refMainRecordIds;
    }

    public DimMembPermRecord getToSavePermRecrod() {
        return toSavePermRecrod;
    }

    public void setToSavePermRecrod(DimMembPermRecord toSavePermRecrod) {
        this.toSavePermRecrod = toSavePermRecrod;
    }

    public Long getModelId() {
        return modelId;
    }

    public void setModelId(Long modelId) {
        this.modelId = modelId;
    }

    public Map<Long, Long> getDeledRowsInfo() {
        return deledRowsInfo;
    }

    /**
     * Stored by reference; the row-id to member-id pairs are not copied.
     */
    public void setDeledRowsInfo(Map<Long, Long> deledRowsInfo) {
        this.deledRowsInfo = deledRowsInfo;
    }
}
