/*
 * Describes a status change of report-process rows for one model, entity, period, data type,
 * version and template set, and builds the bound parameters and the update statement for it. The
 * target state picks a SET clause from a static map and one of three paths: COMPLETED updates rows
 * on the given approve bill, UNDERWAY updates rows ApproveBillHelper reports as not on an approve
 * bill, and TEMPSAVE either moves forward for the single entity or rolls back, where the rollback
 * may chain up to three statements. Entity scope comes from the view with range VALUE_50.
 */
package kd.epm.eb.common.reportprocess.entity.request;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.SqlBuilder;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.enums.RangeEnum;
import kd.epm.eb.common.enums.BgTaskStateEnum;
import kd.epm.eb.common.reportprocess.entity.domain.ReportProcess;
import kd.epm.eb.common.reportprocess.helper.ApproveBillHelper;
import kd.epm.eb.common.reportprocess.helper.MemberHelper;
import kd.epm.eb.common.utils.IDUtils;

import org.apache.commons.collections4.CollectionUtils;

public class UpdateRptProcessStatusRequest {

    private Long modelId;

    private Long entityViewId;

    private Set<Long> templateIdSet;

    private Long entityId;

    private Long periodId;

    private Long dataTypeId;

    private Long versionId;

    private BgTaskStateEnum stateEnum;

    /**
     * Set by the first constructor or the setter; the second constructor leaves it null. UNDERWAY
     * binds it as fapprovebill and COMPLETED filters on it.
     */
    private Long approveBillId;

    /**
     * Picks forward or rollback only in the TEMPSAVE path of getUpdateStatusSql; the first
     * constructor keeps the default true.
     */
    private boolean isForwardUpdate = true;//默认向下穿透修改状态 | 是否向下穿透

    public UpdateRptProcessStatusRequest(Long modelId, Long entityViewId, Set<Long> templateIdSet, Long entityId,
                                         Long periodId, Long dataTypeId, Long versionId, Long approveBillId, BgTaskStateEnum stateEnum) {
        this.modelId = modelId;
        this.entityViewId = entityViewId;
        this.templateIdSet = templateIdSet;
        this.entityId = entityId;
        this.periodId = periodId;
        this.dataTypeId = dataTypeId;
        this.versionId = versionId;
        this.stateEnum = stateEnum;
        this.approveBillId = approveBillId;
    }

    /**
     * Variant without an approve bill id, so it suits TEMPSAVE, where forward or rollback is
     * chosen by the flag.
     */
    public UpdateRptProcessStatusRequest(Long modelId, Long entityViewId, Set<Long> templateIdSet, Long entityId,
                                         Long periodId, Long dataTypeId, Long versionId, BgTaskStateEnum stateEnum, boolean isForwardUpdate) {
        this.modelId = modelId;
        this.entityViewId = entityViewId;
        this.templateIdSet = templateIdSet;
        this.entityId = entityId;
        this.periodId = periodId;
        this.dataTypeId = dataTypeId;
        this.versionId = versionId;
        this.stateEnum = stateEnum;
        this.isForwardUpdate = isForwardUpdate;
    }

    public Long getApproveBillId() {
        return approveBillId;
    }

    public void setApproveBillId(Long approveBillId) {
        this.approveBillId = approveBillId;
    }

    public BgTaskStateEnum getStateEnum() {
        return stateEnum;
    }

    public void setStateEnum(BgTaskStateEnum stateEnum) {
        this.stateEnum = stateEnum;
    }

    public Long getModelId() {
        return modelId;
    }

    public void setModelId(Long modelId) {
        this.modelId = modelId;
    }

    public Long getEntityViewId() {
        return entityViewId;
    }

    public void setEntityViewId(Long entityViewId) {
        this.entityViewId = entityViewId;
    }

    public Set<Long> getTemplateIdSet() {
        return templateIdSet;
    }

    public void setTemplateIdSet(Set<Long> templateIdSet) {
        this.templateIdSet = templateIdSet;
    }

    public Long getEntityId() {
        return entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public Long getPeriodId() {
        return periodId;
    }

    public void setPeriodId(Long periodId) {
        this.periodId = periodId;
    }

    public Long getDataTypeId() {
        return dataTypeId;
    }

    public void setDataTypeId(Long dataTypeId) {
        this.dataTypeId = dataTypeId;
    }

    public Long getVersionId() {
        return versionId;
    }

    public void setVersionId(Long versionId) {
        this.versionId = versionId;
    }

    public boolean isForwardUpdate() {
        return isForwardUpdate;
    }

    public void setForwardUpdate(boolean forwardUpdate) {
        isForwardUpdate = forwardUpdate;
    }

    /**
     * Keys are state numbers, plus a "_reverse" suffix for the rollback clause. Placeholders line
     * up with getUpdateStatusParams: the TEMPSAVE clause has 3, UNDERWAY 5 and COMPLETED 1, and
     * the four where keys (model, period, data type, version) follow, giving arrays of 7, 9 and 5.
     */
    private static final Map<String, String> updateFieldMap = new HashMap<>(16);

    static {
        updateFieldMap.put(BgTaskStateEnum.TEMPSAVE.getNumber(), "fmodifydate = ?, fmodifier = ?, fstatus = ?, fsubmitdate = null, fsubmituser = 0, fsubmitentity = 0");
        // Rollback clause binds only the status, and also clears the submit fields and the approve
        // bill.
        updateFieldMap.put(BgTaskStateEnum.TEMPSAVE.getNumber() + "_reverse", "fstatus = ?, fsubmitdate = null, fsubmituser = 0, fsubmitentity = 0, fapprovebill =0 ");
        updateFieldMap.put(BgTaskStateEnum.UNDERWAY.getNumber(), "fsubmitdate = ? , fsubmituser = ?, fsubmitentity = ?, fstatus = ?, fapprovebill = ?");
        updateFieldMap.put(BgTaskStateEnum.COMPLETED.getNumber(), "fstatus = ?");
    }

    /**
     * Returns null for any state other than TEMPSAVE, UNDERWAY and COMPLETED; getUpdateStatusSql
     * turns that into a KDBizException. The array order must match the SET clause, then the four
     * where keys.
     */
    public Object[] getUpdateStatusParams(){

        Object[] params = null;
        if (stateEnum == BgTaskStateEnum.TEMPSAVE){
            params = new Object[7];
            params[0] = TimeServiceHelper.now();
            params[1] = RequestContext.get().getCurrUserId();
            params[2] = stateEnum.getNumber();
            params[3] = this.modelId;
            params[4] = this.periodId;
            params[5] = this.dataTypeId;
            params[6] = this.versionId;
        } else if (stateEnum == BgTaskStateEnum.UNDERWAY){
            params = new Object[9];
            params[0] = TimeServiceHelper.now();
            params[1] = RequestContext.get().getCurrUserId();
            params[2] = this.entityId;
            params[3] = stateEnum.getNumber();
            params[4] = this.approveBillId;
            params[5] = this.modelId;
            params[6] = this.periodId;
            params[7] = this.dataTypeId;
            params[8] = this.versionId;
        } else if (stateEnum == BgTaskStateEnum.COMPLETED){
            params = new Object[5];
            params[0] = stateEnum.getNumber();
            params[1] = this.modelId;
            params[2] = this.periodId;
            params[3] = this.dataTypeId;
            params[4] = this.versionId;
        }

        return params;
    }

    public SqlBuilder getUpdateStatusSql() {
        // A null stateEnum throws here, before the null-params check is reached.
        String updateKeyStr = updateFieldMap.get(stateEnum.getNumber());
        SqlBuilder sqlBuilder = new SqlBuilder();

        Object[] updateStatusParams = getUpdateStatusParams();
        if (updateStatusParams == null){
            throw new KDBizException(ResManager.loadKDString("更新的状态不能为空。","",
                    "epm-eb-formplugin", new Object[0]));
        }

        // The entity set and this list are built for every state; the list feeds the UNDERWAY id
        // filter and the rollback's per-row split.
        Set<Long> entityIdSetByRange = getEntityIdSetByRange();
        List<ReportProcess> notApproveBillProcessList = ApproveBillHelper.getNotApproveBillProcessList(this.modelId,
                this.entityViewId, this.periodId, this.dataTypeId, this.versionId, this.templateIdSet,
                entityIdSetByRange, true);
        Set<Long> notApproveBillProcessIdSet = notApproveBillProcessList.stream().map(ReportProcess::getId)
                .collect(Collectors.toSet());

        if (this.stateEnum == BgTaskStateEnum.COMPLETED){
            sqlBuilder.append("update t_eb_reportprocess set ");
            sqlBuilder.append(updateKeyStr);
            // All five parameters are bound with this fragment, covering the status placeholder in
            // the SET clause and the four where keys in order.
            sqlBuilder.append(" where fmodel = ? and fperiod = ? and fdatatype = ? and fversion = ? ", updateStatusParams);
            sqlBuilder.append(" and ");
            sqlBuilder.appendIn(" ftemplate ", this.templateIdSet.toArray());
            sqlBuilder.append(" and ");
            sqlBuilder.appendIn(" fentity ", entityIdSetByRange.toArray());
            // 加上发起单据过滤
            sqlBuilder.append(" and ");
            sqlBuilder.append(" fapprovebill =");
            // The approve bill id is concatenated as text rather than bound.
            sqlBuilder.append(String.valueOf(this.approveBillId));
        } else if (stateEnum == BgTaskStateEnum.UNDERWAY) {
            sqlBuilder.append("update t_eb_reportprocess set ");
            sqlBuilder.append(updateKeyStr);
            // Skips rows whose status is '5' and limits the update to rows found without an
            // approve bill, within the templates and the range-expanded entities.
            sqlBuilder.append(" where fmodel = ? and fperiod = ? and fdatatype = ? and fversion = ? and fstatus != '5' ", updateStatusParams);
            sqlBuilder.append(" and ");
            sqlBuilder.appendIn(" fid ", notApproveBillProcessIdSet.toArray());
            sqlBuilder.append(" and ");
            sqlBuilder.appendIn(" ftemplate ", this.templateIdSet.toArray());
            sqlBuilder.append(" and ");
            sqlBuilder.appendIn(" fentity ", entityIdSetByRange.toArray());
        } else {
            if (this.isForwardUpdate) {//修改状态
                // Forward narrows the scope to this entity alone and re-queries the row ids for
                // it.
                entityIdSetByRange.clear();
                entityIdSetByRange.add(this.entityId);
                notApproveBillProcessIdSet = ApproveBillHelper.getNotApproveBillProcessIdSet(this.modelId, this.entityViewId,
                        this.periodId, this.dataTypeId, this.versionId, this.templateIdSet, entityIdSetByRange, true);

                // Null means nothing to update; callers must handle a null builder.
                if (CollectionUtils.isEmpty(notApproveBillProcessIdSet)) {
                    return null;
                }

                // Only the three SET placeholders need binding, because the where clause is built
                // from IN lists.
                updateStatusParams = new Object[3];
                updateStatusParams[0] = TimeServiceHelper.now();
                updateStatusParams[1] = RequestContext.get().getCurrUserId();
                updateStatusParams[2] = this.stateEnum.getNumber();

                updateKeyStr = updateFieldMap.get(this.stateEnum.getNumber());
                sqlBuilder.append("update t_eb_reportprocess set ");
                sqlBuilder.append(updateKeyStr, updateStatusParams);
                sqlBuilder.append(" where ");
                sqlBuilder.appendIn(" fid ", notApproveBillProcessIdSet.toArray());
                // Only rows in status 0, 1 or 7 move forward.
                sqlBuilder.appendIn(" and fstatus ", new String[]{"0", "1", "7"});

            } else {//回退状态
                // Rollback works on the range-wide list fetched above and returns null when it is
                // empty.
                if (CollectionUtils.isEmpty(notApproveBillProcessIdSet)) {
                    return null;
                }
                entityIdSetByRange.clear();
                entityIdSetByRange.add(this.entityId);

                Set<Long> hasModifyDateAndUserProcessIdSet = new HashSet<>(16);
                Set<Long> notModifyDateAndUserProcessIdSet = new HashSet<>(16);
                Set<Long> approveBillHasNotExitProcessIdSet = new HashSet<>(16);

                // Existing approve bill ids for this model, period, data type and version, used to
                // find rows that point at a bill no longer in the set.
                Set<Long> approveBillIdSet = ApproveBillHelper.getApproveBillIdSet(this.modelId, this.periodId,
                        this.dataTypeId, this.versionId, false);
                for (ReportProcess reportProcess : notApproveBillProcessList){
                    // A row with no modify date and an empty modifier goes back to UNPREPARED; any
                    // other row takes the requested state. Both use the "_reverse" clause with a
                    // single status parameter.
                    if (reportProcess.getModifyDate() == null && IDUtils.isEmptyLong(reportProcess.getModifier())){
                        notModifyDateAndUserProcessIdSet.add(reportProcess.getId());
                    }else {
                        hasModifyDateAndUserProcessIdSet.add(reportProcess.getId());
                    }
                    Long approveBillId = reportProcess.getApproveBillId();
                    // A row can land in this set and in one of the two above, so it may be updated
                    // twice.
                    if (IDUtils.isNotEmptyLong(approveBillId) && !approveBillIdSet.contains(approveBillId)){
                        approveBillHasNotExitProcessIdSet.add(reportProcess.getId());
                    }
                }

                if (CollectionUtils.isNotEmpty(hasModifyDateAndUserProcessIdSet)){
                    Object[] params1 = new Object[1];
                    params1[0] = this.stateEnum.getNumber();
                    updateKeyStr = updateFieldMap.get(this.stateEnum.getNumber() + "_reverse");
                    SqlBuilder sqlBuilder1 = new SqlBuilder();
                    sqlBuilder1.append("update t_eb_reportprocess set ");
                    sqlBuilder1.append(updateKeyStr, params1);
                    sqlBuilder1.append(" where ");
                    sqlBuilder1.appendIn(" fid ", hasModifyDateAndUserProcessIdSet.toArray());
                    // Before a second or later statement is joined, the text already in the
                    // builder gets the status guard and a ';', so the builder holds separate
                    // updates that run one after the other.
                    sqlBuilder.append(sqlBuilder.isEmpty() ? "" : " and fstatus != '9' ;").appendSqlBuilder(sqlBuilder1);
                }

                if (CollectionUtils.isNotEmpty(notModifyDateAndUserProcessIdSet)){
                    Object[] params2 = new Object[1];
                    params2[0] = BgTaskStateEnum.UNPREPARED.getNumber();
                    updateKeyStr = updateFieldMap.get(this.stateEnum.getNumber() + "_reverse");
                    SqlBuilder sqlBuilder2 = new SqlBuilder();
                    sqlBuilder2.append("update t_eb_reportprocess set ");
                    sqlBuilder2.append(updateKeyStr, params2);
                    sqlBuilder2.append(" where ");
                    sqlBuilder2.appendIn(" fid ", notModifyDateAndUserProcessIdSet.toArray());
                    sqlBuilder.append(sqlBuilder.isEmpty() ? "" : " and fstatus != '9' ;").appendSqlBuilder(sqlBuilder2);
                }

                // 关联的审批单据已不存在时，重置审批单据
                if (CollectionUtils.isNotEmpty(approveBillHasNotExitProcessIdSet)){
                    // Clears only the approve bill link and leaves the status as set by the
                    // statements before it.
                    SqlBuilder sqlBuilder2 = new SqlBuilder();
                    sqlBuilder2.append("update t_eb_reportprocess set fapprovebill = 0 where ");
                    sqlBuilder2.appendIn(" fid ", approveBillHasNotExitProcessIdSet.toArray());
                    sqlBuilder.append(sqlBuilder.isEmpty() ? "" : " and fstatus != '9' ;").appendSqlBuilder(sqlBuilder2);
                }
            }
        }

        // Appended to the end of the builder; joined statements of the rollback got it when the
        // next one was joined, so every statement keeps read-only rows.
        if (!sqlBuilder.isEmpty()){
            sqlBuilder.append(" and fstatus != '9' ");
        }

        return sqlBuilder;
    }

    /**
     * Expands the entity over the view with range VALUE_50, using the model's cache helper.
     */
    private Set<Long> getEntityIdSetByRange(){
        IModelCacheHelper modelCacheHelper = ModelCacheContext.getOrCreate(this.getModelId());
        return MemberHelper.getEntityIdSetByView(modelCacheHelper, this.entityViewId, this.entityId, RangeEnum.VALUE_50.getValue());
    }
}
