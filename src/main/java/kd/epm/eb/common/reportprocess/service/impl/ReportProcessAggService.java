/*
 * Keeps report-process records, one per model, template, entity, period, data type and version
 * combination, in step with scheme assignments, and decides which of them may be deleted. Saving
 * turns each request into records, takes a per-model distributed lock, loads the stored records
 * and the model's approve-bill keys, and splits the batch into updates and inserts; records
 * without a bill may inherit state from the nearest ancestor entity that has one. Deleting loads
 * the matching records and counts how often task processes and template-org rows reference each.
 * It keeps those referenced fewer than twice, drops any that already have an approve bill, and
 * deletes the rest by id. The remaining methods delegate to the shared IReportProcessService or
 * query scheme assignments, tasks and approve bills.
 */
package kd.epm.eb.common.reportprocess.service.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.dlock.DLock;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.BaseCache;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.enums.RangeEnum;
import kd.epm.eb.common.enums.BgTaskStateEnum;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.reportprocess.entity.domain.ReportProcess;
import kd.epm.eb.common.reportprocess.entity.dto.TemplateEntityDto;
import kd.epm.eb.common.reportprocess.entity.request.BaseRptProcessRequest;
import kd.epm.eb.common.reportprocess.entity.request.UpdateRptProcessStatusRequest;
import kd.epm.eb.common.reportprocess.helper.MemberHelper;
import kd.epm.eb.common.reportprocess.service.IReportProcessService;
import kd.epm.eb.common.utils.ApproveBill.ApproveBillUtil;
import kd.epm.eb.common.utils.GlobalIdUtil;
import kd.epm.eb.common.utils.IDUtils;
import kd.epm.eb.common.utils.StringUtils;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.tuple.Triple;
import org.jetbrains.annotations.NotNull;

/**
 * <h1>报表处理聚合服务实现</h1>
 *
 */
public class ReportProcessAggService {
    /**
     * Logger used only by the save path to record a failed batch before the exception is rethrown.
     */
    private static final Log log = LogFactory.getLog(ReportProcessAggService.class);
    /**
     * Eagerly built singleton; the private constructor below makes getInstance the only way to
     * reach it.
     */
    private static final ReportProcessAggService INSTANCE = new ReportProcessAggService();

    public static ReportProcessAggService getInstance() {
        return INSTANCE;
    }

    private ReportProcessAggService() {
    }

    /**
     * Every read and write of report-process rows goes through this service; it is set once per
     * instance and then shared by all methods.
     */
    private final IReportProcessService reportProcessService = ReportProcessServiceImpl.getInstance();

    /**
     * 保存报表处理。
     *
     */
    public void saveReportProcess(@NotNull List<BaseRptProcessRequest> saveRptProcessRequests, Long modelId) {
        // An empty request list returns without taking the lock or touching the database.
        if (CollectionUtils.isEmpty(saveRptProcessRequests)) {
            return;
        }
        // Each request is saved in its own saveReportProcessList call, so each takes and releases
        // the model lock separately, and one failing request does not undo earlier ones.
        for (BaseRptProcessRequest saveRptProcessRequest : saveRptProcessRequests) {
            Long periodId = saveRptProcessRequest.getPeriodId();
            Long dataTypeId = saveRptProcessRequest.getDataTypeId();
            Long versionId = saveRptProcessRequest.getVersionId();
            // 新建列表
            List<ReportProcess> reportProcessList = reportProcessService.createReportProcessList(saveRptProcessRequest);
            saveReportProcessList(periodId, dataTypeId, versionId, reportProcessList, modelId);
        }
    }

    /**
     * 保存报表处理。
     *
     */
    public void saveReportProcess(@NotNull BaseRptProcessRequest saveRptProcessRequest) {
        // A request whose model id is empty is ignored rather than rejected, so callers get no
        // signal that nothing was saved.
        Long modelId = saveRptProcessRequest.getModelId();
        if (IDUtils.isEmptyLong(modelId)) {
            return;
        }
        saveReportProcess(saveRptProcessRequest.toList(), modelId);
    }

    /**
     * 保存报表处理列表。
     *
     */
    public void saveReportProcessList(Long periodId, Long dataTypeId, Long versionId,
                                      List<ReportProcess> reportProcessList, Long modelId) {
        // Returning before the lock is created means an empty list never contends with other saves
        // for the same model.
        if (CollectionUtils.isEmpty(reportProcessList)) {
            return;
        }
        // The lock key holds only the model id, so all saves for one model are serialised
        // regardless of period, data type or version; if tryLock fails, the caller gets a business
        // exception asking for a retry.
        DLock lock = DLock.create("eb/saveReportProcess/" + modelId);
        try {
            if (!lock.tryLock()) {
                throw new KDBizException(ResManager.loadKDString("获取分布式锁失败，请重试。", "", "epm-eb-formplugin"));
            }

            // The model cache supplies the entity tree that getReportProcess walks upward to find
            // parent records.
            IModelCacheHelper modelCacheHelper = ModelCacheContext.getOrCreate(modelId);


            // 获取符合条件的报表处理列表
            List<ReportProcess> reportProcessListFromDb = reportProcessService.getReportProcessList(
                    modelId, periodId, dataTypeId, versionId, null, null);
            // Collects combinations already queued for insert in this batch, so a combination
            // repeated in the input is inserted only once; the first occurrence wins.
            Set<String> rptCombinationSet = new HashSet<>(16);
            // 转成map
            Map<String, ReportProcess> reportProcessListFromDbMap = reportProcessService
                    .convertReportProcessListToCombinationMap(reportProcessListFromDb);
            // 要插入的集合
            List<Object[]> insertParams = new ArrayList<>(16);
            // 要更新的集合
            List<Object[]> updateParams = new ArrayList<>(16);

            // Bill keys cover the whole model, not just this period, data type and version, so a
            // lookup by combination finds a bill however the record arrived. The keys are built in
            // getApproveBillMap and looked up with getReportProcessCombination, so both must
            // produce the same key for the same record.
            Map<String, Long> approveBillMap = getApproveBillMap(modelId);
            // 加载只读填报表单号
            Map<Object, DynamicObject> roTemplates = BusinessDataServiceHelper.loadFromCache("eb_templateentity", "id",
                    new QFilter[]{new QFilter("model", "=", modelId), new QFilter("isReadOnly", "=", true)});

            // Each incoming record is matched to a stored one by its combination key; a match is
            // updated, and any other record is inserted.
            for (ReportProcess reportProcess : reportProcessList) {
                // 根据报表组合判断 是更新还是插入
                ReportProcess fromDbReportProcess = reportProcessListFromDbMap.get(reportProcess.getReportProcessCombination());
                if (fromDbReportProcess != null) {
                    // 数据库中有这一条 那么就要更新
                    Long approveBillId = approveBillMap.get(fromDbReportProcess.getReportProcessCombination());
                    // Reusing the stored id makes the update params target the existing row
                    // instead of creating a second one.
                    reportProcess.setId(fromDbReportProcess.getId());
                    // Without a bill of its own, the row inherits the state of the nearest
                    // ancestor entity that has both a record and a bill, or else it falls back to
                    // TEMPSAVE or UNPREPARED; a row of a read-only template stays as it is.
                    if (IDUtils.isEmptyLong(approveBillId) && !roTemplates.containsKey(reportProcess.getTemplateId())) {
                        // 数据库中存在当前被分配组织的父组织报表上报单 则需要更新
                        // 父组织报表上报单
                        ReportProcess parentOrgReport = getReportProcess(modelCacheHelper, approveBillMap, reportProcessListFromDbMap, reportProcess, reportProcess.getEntityId());
                        // An ancestor record with a bill wins outright: its status, bill and
                        // submit details are copied so the child shows the same progress as the
                        // report that covers it.
                        if (parentOrgReport != null) {
                            reportProcess.setStatus(parentOrgReport.getStatus());
                            reportProcess.setApproveBillId(parentOrgReport.getApproveBillId());
                            reportProcess.setSubmitDate(parentOrgReport.getSubmitDate());
                            reportProcess.setSubmitEntity(parentOrgReport.getSubmitEntity());
                            reportProcess.setSubmitUser(parentOrgReport.getSubmitUser());
                            updateParams.add(reportProcess.getUpdateParams());
                            continue;
                        }
                        // With no suitable ancestor, a stored record that has a modifier is set to
                        // TEMPSAVE, and its modifier and modify date are kept so they are not
                        // overwritten.
                        if (IDUtils.isNotEmptyLong(fromDbReportProcess.getModifier())) {
                            // 该报表处理记录已被修改过，那么就刷新状态
                            reportProcess.setStatus(BgTaskStateEnum.TEMPSAVE.getNumber());
                            reportProcess.setModifier(fromDbReportProcess.getModifier());
                            reportProcess.setModifyDate(fromDbReportProcess.getModifyDate());
                            updateParams.add(reportProcess.getUpdateParams());
                            continue;
                        }
                        // Otherwise the record falls back to UNPREPARED. These three branches only
                        // run for records without a bill of their own whose template is not
                        // read-only.
                        reportProcess.setStatus(BgTaskStateEnum.UNPREPARED.getNumber());
                        updateParams.add(reportProcess.getUpdateParams());
                    }
                    // A stored record that already has a bill, or that belongs to a read-only
                    // template, is left untouched and produces no update row.
                    continue;
                }
                // 数据库中没有这一条 就要插入一条
                if (IDUtils.isEmptyLong(reportProcess.getId())) {
                    reportProcess.setId(GlobalIdUtil.genGlobalLongId());
                }
                // 父组织报表上报单
                ReportProcess parentOrgReport = getReportProcess(modelCacheHelper, approveBillMap, reportProcessListFromDbMap, reportProcess, reportProcess.getEntityId());

                // As on the update path, a new record takes the status, bill and submit details of
                // the nearest ancestor that has a bill.
                if (parentOrgReport != null) {
                    reportProcess.setStatus(parentOrgReport.getStatus());
                    reportProcess.setApproveBillId(parentOrgReport.getApproveBillId());
                    reportProcess.setSubmitDate(parentOrgReport.getSubmitDate());
                    reportProcess.setSubmitEntity(parentOrgReport.getSubmitEntity());
                    reportProcess.setSubmitUser(parentOrgReport.getSubmitUser());
                }
                // The read-only check comes after inheritance, so a read-only template always ends
                // up READONLY, even when an ancestor supplied a different status.
                if (roTemplates.containsKey(reportProcess.getTemplateId())) {
                    // 只读表单直接置为只读状态
                    reportProcess.setStatus(BgTaskStateEnum.READONLY.getNumber());
                } else if (StringUtils.isEmpty(reportProcess.getStatus())) {
                    // A record still without a status after inheritance starts as UNPREPARED.
                    reportProcess.setStatus(BgTaskStateEnum.UNPREPARED.getNumber());
                }
                Object[] params = reportProcess.getInsertParams();
                // The insert-side dedup applies only to inserts; update rows are not deduplicated
                // here.
                if(rptCombinationSet.contains(reportProcess.getReportProcessCombination())){
                    continue;
                }
                rptCombinationSet.add(reportProcess.getReportProcessCombination());
                insertParams.add(params);
            }
            // Updates are written before inserts, and each batch is skipped when empty so the
            // service is never called with nothing to do.
            if (CollectionUtils.isNotEmpty(updateParams)) {
                reportProcessService.updateReportProcess(updateParams);
            }
            if (CollectionUtils.isNotEmpty(insertParams)) {
                reportProcessService.saveReportProcess(insertParams);
            }
        } catch (Exception exception) {
            // The failure is logged and rethrown unchanged, so callers still see the original
            // exception after the lock is released in finally.
            log.info("saveReportProcess error");
            log.error(exception);
            throw exception;
        } finally {
            lock.unlock();
        }
    }

    /**
     * 获取父组织的报表处理记录 -- 递归
     *
     * @param modelCacheHelper         模型缓存帮助类
     */
    private ReportProcess getReportProcess(IModelCacheHelper modelCacheHelper, Map<String, Long> approveBillMap, Map<String, ReportProcess> reportProcessListFromDbMap, ReportProcess reportProcess, Long entityId) {
        // Walks up the entity tree in the record's own entity view, one parent per call, and
        // returns the first ancestor that has both a stored record and an approve bill. For
        // example, if entity C has parent B and grandparent A, and B has a record but no bill
        // while A has both, the walk skips B and returns A. It returns null once a member is
        // missing or has no parent id, and recursion depth equals the number of levels climbed.
        ReportProcess parentOrgReport = null;
        if (IDUtils.isNotNull(entityId)) {
            Long entityViewId = reportProcess.getEntityViewId();
            Member member = modelCacheHelper.getMember(SysDimensionEnum.Entity.getNumber(), entityViewId, entityId);
            if (member != null) {
                Long parentId = member.getParentId();
                if (IDUtils.isNotNull(parentId)) {
                    // The lookup key is built from the record being saved and the parent id, so
                    // only an ancestor record for the same template, period, data type and version
                    // can match.
                    String combination = ApproveBillUtil.getReportProcessCombination(reportProcess, parentId);
                    parentOrgReport = reportProcessListFromDbMap.get(combination);
                    // With no record at this ancestor, the search continues one level higher.
                    if (parentOrgReport == null) {
                        return getReportProcess(modelCacheHelper, approveBillMap, reportProcessListFromDbMap, reportProcess, parentId);
                    } else {
                        // 查找是否有上报单
                        Long approveBillId = approveBillMap.get(parentOrgReport.getReportProcessCombination());
                        // A record without a bill does not stop the walk, which keeps state from
                        // being inherited from an ancestor that was never submitted.
                        if (IDUtils.isEmptyLong(approveBillId)) {
                            return getReportProcess(modelCacheHelper, approveBillMap, reportProcessListFromDbMap, reportProcess, parentId);
                        }
                    }
                }
            }
        }
        return parentOrgReport;
    }

    /**
     * 更新报表处理状态
     *
     */
    public void updateReportProcessStatus(@NotNull UpdateRptProcessStatusRequest updateRptProcessStatusRequest) {
        // Status changes bypass the lock and combination logic used by saving and go straight to
        // the service.
        reportProcessService.updateReportProcessStatus(updateRptProcessStatusRequest);
    }

    /**
     * 更新报表处理状态
     *
     */
    public void updateReportProcessStatus(@NotNull List<UpdateRptProcessStatusRequest> updateRptProcessStatusRequestList) {
        reportProcessService.updateReportProcessStatus(updateRptProcessStatusRequestList);
    }

    /**
     * 删除报表处理
     *
     */
    public void deleteReportProcess(@NotNull BaseRptProcessRequest deleteRptProcessRequest) {
        // The model id is taken from the request and passed on without the empty check used by
        // saveReportProcess.
        deleteReportProcess(deleteRptProcessRequest.toList(), deleteRptProcessRequest.getModelId());
    }

    /**
     * 删除报表处理
     *
     */
    public void deleteReportProcess(@NotNull List<BaseRptProcessRequest> deleteRptProcessRequests, Long modelId) {
        // 获取符合条件的报表处理记录
        List<ReportProcess> reportProcessList = reportProcessService.getReportProcessList(deleteRptProcessRequests);

        // 过滤要删除的报表处理记录 -- 1。首先判断是否被其他地方引用
        List<ReportProcess> onlyOneQuoteReportProcessList = filterReportProcessQuote(deleteRptProcessRequests,
                reportProcessList, modelId);
        // 2。判断记录是否已经生成上报单
        List<ReportProcess> notApproveBillProcessList = filterApproveBill(onlyOneQuoteReportProcessList, modelId);

        // When every candidate is still referenced or already billed, the service delete is not
        // called at all.
        if (CollectionUtils.isEmpty(notApproveBillProcessList)) {
            return;
        }
        // Collecting ids into a set removes duplicates before the batch delete.
        Set<Long> collect = notApproveBillProcessList.stream().map(ReportProcess::getId).collect(Collectors.toSet());
        reportProcessService.deleteReportProcess(collect);
    }

    // 过滤删除记录
    public List<ReportProcess> filterReportProcessQuote(List<BaseRptProcessRequest> deleteRptProcessRequestList,
                                                        List<ReportProcess> wantToDeleteList, Long modelId) {
        // 初始化引用次数
        Map<ReportProcess, Integer> wantToDeleteMap = createWantToDeleteMap(wantToDeleteList);
        // 累加被任务引用的次数
        Map<ReportProcess, Integer> filterTaskProcessList = filterQuoteFromTask(modelId,
                deleteRptProcessRequestList, wantToDeleteMap);
        // Both filters add to the same map of counts: the task stage returns the map it was given,
        // now with task counts added, and this stage adds scheme-assignment counts on top of them.
        Map<ReportProcess, Integer> filterAssignProcessList = filterQuoteFromSchemeAssign(modelId,
                deleteRptProcessRequestList, filterTaskProcessList);
        // 保留引用次数小于2的
        List<ReportProcess> result = createProcessListFromMap(filterAssignProcessList);
        // Both branches return the same list, so an empty result goes back to the caller
        // unchanged.
        if (CollectionUtils.isEmpty(result)) {
            return result;
        }
        return result;
    }

    // 创建map
    private Map<ReportProcess, Integer> createWantToDeleteMap(List<ReportProcess> wantToDeleteList) {
        // Every candidate starts at zero references; the map is keyed by ReportProcess, so equal
        // records collapse into one entry.
        Map<ReportProcess, Integer> result = new HashMap<>(16);
        wantToDeleteList.forEach(e -> result.put(e, 0));
        return result;
    }

    // 过滤引用一次的reportProcess记录
    private List<ReportProcess> createProcessListFromMap(Map<ReportProcess, Integer> map) {
        // Only records with a total below 2 survive; for example, one task reference plus one
        // template-org reference gives 2, so that record is kept and not deleted.
        List<ReportProcess> result = new ArrayList<>(16);
        map.forEach((k, v) -> {
            if (v < 2) {
                result.add(k);
            }
        });
        return result;
    }

    // 过滤已经生成上报单的记录
    public List<ReportProcess> filterApproveBill(List<ReportProcess> wantToDeleteList, Long modelId) {
        // A second filter, applied after the reference count, that removes records already covered
        // by an approve bill.
        List<ReportProcess> result = new ArrayList<>(16);

        Map<String, Long> approveBillMap = getApproveBillMap(modelId);

        for (ReportProcess reportProcess : wantToDeleteList) {
            String reportProcessCombination = reportProcess.getReportProcessCombination();
            // Any record whose combination appears as a bill key is skipped, whatever that bill's
            // state is.
            if (approveBillMap.size() > 0 && approveBillMap.containsKey(reportProcessCombination)) {
                continue;
            }

            result.add(reportProcess);
        }
        return result;
    }

    /**
     * Builds a map from combination key to approve-bill id for every bill of the model. Each bill
     * entry adds its own template, so one bill with two templates yields two keys. If two bills
     * produce the same key, the row read last wins.
     */
    private Map<String, Long> getApproveBillMap(Long modelId) {
        // 获取上报单id及其期间、数据类型、版本、组织、模板
        SqlBuilder sqlBuilder = new SqlBuilder();

        // Joins each bill header to its entries, taking period, data type, version and org from
        // the header and the template from the entry.
        sqlBuilder.append("select a.fid, a.fdimperiodnew, a.fdimdatatype, a.fdimversionnew, a.feborgid, b.ftempid from t_eb_approvebill a, t_eb_approvebillentry b where a.fid = b.fid\n" +
                "and a.fmodelid = ?", new Object[]{modelId});

        DataSet dataSet = DB.queryDataSet("getAllApproveBill", DBRoute.of("epm"), sqlBuilder);
        Map<String, Long> approveBillMap = new HashMap<>(16);
        while (dataSet.hasNext()) {
            Row next = dataSet.next();
            Long approveBillId = next.getLong("fid");
            Long periodId = next.getLong("fdimperiodnew");
            Long dataTypeId = next.getLong("fdimdatatype");
            Long versionId = next.getLong("fdimversionnew");
            Long entityId = next.getLong("feborgid");
            Long templateId = next.getLong("ftempid");
            // Ids are taken as Long objects, so a null column becomes the text "null" in the key
            // instead of failing.
            String rptCombinationStr = getRptCombinationStr(modelId, templateId, entityId, periodId, dataTypeId, versionId);
            approveBillMap.put(rptCombinationStr, approveBillId);
        }
        return approveBillMap;
    }

    /**
     * 报表的唯一标识： template , entity , period , datatype , version , model
     */
    private String getRptCombinationStr(Long modelId, Long templateId, Long entityId, Long periodId, Long dataTypeId, Long versionId) {
        // Joins the six ids with '#' in a fixed order; model 1, template 2, entity 3, period 4,
        // data type 5 and version 6 give "1#2#3#4#5#6".
        return modelId + "#" + templateId + "#" + entityId + "#" + periodId + "#" + dataTypeId + "#" + versionId;
    }

    /**
     * Adds to each candidate's count the number of template-org rows that assign its combination
     * through a scheme whose assignment matches one of the requests' period#datatype#version
     * strings. An empty input returns a new empty map, and no matching assignments return the
     * input counts unchanged.
     */
    @NotNull
    private Map<ReportProcess, Integer> filterQuoteFromSchemeAssign(Long modelId,
                                                                    List<BaseRptProcessRequest> deleteRptProcessRequests, Map<ReportProcess, Integer> wantToDeleteList) {
        IModelCacheHelper modelCacheHelper = ModelCacheContext.getOrCreate(modelId);
        Map<ReportProcess, Integer> result = new HashMap<>(16);
        if (wantToDeleteList.isEmpty()) {
            return result;
        }
        List<DynamicObject> schemeAssignList = getSchemeAssignList(modelId, deleteRptProcessRequests);
        if (CollectionUtils.isEmpty(schemeAssignList)) {
            return wantToDeleteList;
        }
        // <方案id ，<pdv1#pdv2#pdv3>S>
        Map<Long, Set<String>> schemePdvStrMap = new HashMap<>(16);
        // Groups the matching period#datatype#version strings by scheme, because one scheme can be
        // assigned to several of them.
        for (DynamicObject dynamicObject : schemeAssignList) {
            long scheme = dynamicObject.getLong("scheme");
            String pdvStr = getPdvStr(dynamicObject);
            Set<String> pdvStrSet = schemePdvStrMap.computeIfAbsent(scheme, t -> new HashSet<>(16));
            pdvStrSet.add(pdvStr);
        }
        Set<Long> schemeIdSet = schemePdvStrMap.keySet();
        Map<Long, Long> schemeOrgViewMap = getSchemeOrgViewMap(schemeIdSet);
        DynamicObjectCollection templateOrgListBySchemeIdSet = getTemplateOrgListBySchemeIdSet(schemeIdSet);
        // <model#template#entity#period#datatype#version, Set<方案填报组织id>>
        Map<String, Set<Long>> pdvStrIdMap = new HashMap<>(16);
        // Each template-org row is expanded by its org range into entity ids within its scheme's
        // org view, and its id is recorded under every model#template#entity#pdv key it covers.
        // For example, row 9 for template 2, with org expanded to {3, 7} and pdv "4#5#6" in model
        // 1, adds 9 under "1#2#3#4#5#6" and "1#2#7#4#5#6".
        for (DynamicObject dynamicObject : templateOrgListBySchemeIdSet) {
            long id = dynamicObject.getLong("id");
            long scheme = dynamicObject.getLong("scheme");
            Long orgViewId = schemeOrgViewMap.get(scheme);
            Set<String> pdvStrSet = schemePdvStrMap.get(scheme);
            long template = dynamicObject.getLong("template");
            long org = dynamicObject.getLong("org");
            int orgrange = dynamicObject.getInt("orgrange");
            Set<Long> entityIdSet = MemberHelper.getEntityIdSetByView(modelCacheHelper, orgViewId, org, orgrange);
            for (String pdvStr : pdvStrSet) {
                for (Long entityId : entityIdSet) {
                    String str = getRptProcessCombinationStr(modelId, template, entityId, pdvStr);
                    Set<Long> templateOrgId = pdvStrIdMap.computeIfAbsent(str, t -> new HashSet<>(16));
                    templateOrgId.add(id);
                }
            }
        }

        // Passing the requests and model id makes the count compare against how often the requests
        // themselves name each combination; the task stage passes nulls instead.
        result = filterRptProcessByPdvMap(pdvStrIdMap, wantToDeleteList, deleteRptProcessRequests, modelId);
        return result;
    }

    // <model#template#entity#period#datatype#version, Set<引用记录id>>
    private Map<ReportProcess, Integer> filterRptProcessByPdvMap(Map<String, Set<Long>> pdvStrIdMap,
                                                                 Map<ReportProcess, Integer> wantToDeleteList, List<BaseRptProcessRequest> deleteRptProcessRequests, Long modelId) {
        // With no references at all, the counts come back unchanged.
        if (MapUtils.isEmpty(pdvStrIdMap)) {
            return wantToDeleteList;
        }
        // Counts how many times the requests cover each combination; this is empty when the
        // requests or the model id are null.
        Map<String, Integer> targetNumber = createTargetNumber(deleteRptProcessRequests, modelId);

        // Mutates and returns the map it was given, replacing values of existing keys only, so the
        // key set never changes during the iteration.
        wantToDeleteList.forEach((k, v) -> {
            // 累加被引用次数
            String reportProcessCombination = k.getReportProcessCombination();
            Set<Long> processIdSet = pdvStrIdMap.get(reportProcessCombination);
            // Without request counts, as in the task stage, each distinct referencing id adds one.
            if (targetNumber.isEmpty()) {
                if (CollectionUtils.isNotEmpty(processIdSet)) {
                    wantToDeleteList.put(k, wantToDeleteList.get(k) +
                            processIdSet.size());
                }
            } else {
                if (CollectionUtils.isNotEmpty(processIdSet)) {
                    // When the number of references equals the number of times the requests cover
                    // the combination, only 1 is added. For example, 2 template-org rows against 2
                    // request hits add 1, leaving a record with no task references at 1, so it
                    // stays deletable; 3 rows against 2 hits add 3, so the record is kept.
                    if (targetNumber.get(reportProcessCombination) == processIdSet.size()) {
                        wantToDeleteList.put(k, wantToDeleteList.get(k) +
                                1);
                    } else {
                        wantToDeleteList.put(k, wantToDeleteList.get(k) +
                                processIdSet.size());
                    }
                }
            }
        });

        return wantToDeleteList;
    }

    // 创建模型+年+数据类型+版本+模板+组织 单一确定报表 -- 内部允许重复
    private Map<String, Integer> createTargetNumber(List<BaseRptProcessRequest> deleteRptProcessRequests, Long modelId) {


        // Keys use the same order as getRptCombinationStr, with the request's period id in the
        // period position, so they line up with the keys built from template-org rows.
        Map<String, Integer> result = new HashMap<>(16);
        if (deleteRptProcessRequests == null || modelId == null) {
            return result;
        }
        IModelCacheHelper modelCacheHelper = ModelCacheContext.getOrCreate(modelId);
        // Each template-entity pair is expanded by its range in the request's entity view, and
        // every resulting entity adds one hit to its key; overlapping pairs or requests raise the
        // count above 1.
        for (BaseRptProcessRequest request : deleteRptProcessRequests) {
            String model = request.getModelId().toString();
            String version = request.getVersionId().toString();
            String datatype = request.getDataTypeId().toString();
            String period = request.getPeriodId().toString();

            for (TemplateEntityDto templateEntityDto : request.getTemplateEntityDtoList()) {
                Set<Long> entityIdSet = MemberHelper.getEntityIdSetByView(modelCacheHelper, request.getEntityViewId(),
                        templateEntityDto.getEntityId(), templateEntityDto.getEntityRange());
                // model#template#fentity#period#datatype#version
                for (Long entityId : entityIdSet) {
                    StringBuilder str = new StringBuilder();
                    str.append(model).append("#");
                    str.append(templateEntityDto.getTemplateId().toString()).append("#");
                    str.append(entityId.toString()).append("#");
                    str.append(period).append("#");
                    str.append(datatype).append("#");
                    str.append(version);

                    // Increments an existing count or starts a new one at 1.
                    if (result.containsKey(str.toString())) {
                        result.put(str.toString(), result.get(str.toString()) + 1);
                    } else {
                        result.put(str.toString(), 1);
                    }

                }
            }
        }
        return result;
    }

    /**
     * Maps each scheme id to its org view id, the view in which that scheme's template-org rows
     * are expanded.
     */
    private Map<Long, Long> getSchemeOrgViewMap(Set<Long> schemeIdSet) {
        Map<Long, Long> result = new HashMap<>(16);
        QFilter filter = new QFilter("id", "in", schemeIdSet);
        DynamicObjectCollection query = QueryServiceHelper.query("eb_rptscheme", "id, orgview", filter.toArray());
        for (DynamicObject dynamicObject : query) {
            long id = dynamicObject.getLong("id");
            long orgview = dynamicObject.getLong("orgview");
            result.put(id, orgview);
        }
        return result;
    }

    /**
     * Appends the period#datatype#version string as given, so model 1, template 2, org 3 and pdv
     * "4#5#6" give "1#2#3#4#5#6", the same shape as getRptCombinationStr.
     */
    private String getRptProcessCombinationStr(Long modelId, Long templateId, Long orgId, String pdvStr) {
        return modelId + "#" + templateId + "#" + orgId + "#"
                + pdvStr;
    }

    /**
     * Loads template-org rows of the given schemes with no template-type filter, unlike
     * queryTemplateOrgRecord.
     */
    private DynamicObjectCollection getTemplateOrgListBySchemeIdSet(Set<Long> schemeIdSet) {
        QFilter filter = new QFilter("scheme", "in", schemeIdSet);
        return QueryServiceHelper.query("eb_templateorg", "id, template, org, scheme, orgrange", filter.toArray());
    }

    /**
     * Loads every scheme assignment of the model and keeps those whose year#datatype#version
     * string equals a request's getPdvStr, so both must use the same format for anything to match.
     */
    private List<DynamicObject> getSchemeAssignList(Long modelId, List<BaseRptProcessRequest> deleteRptProcessRequests) {
        List<DynamicObject> result = new ArrayList<>(16);
        if (CollectionUtils.isEmpty(deleteRptProcessRequests)) {
            return result;
        }
        Set<String> pdvStrSet = new HashSet<>(16);
        for (BaseRptProcessRequest deleteRptProcessRequest : deleteRptProcessRequests) {
            pdvStrSet.add(deleteRptProcessRequest.getPdvStr());
        }
        QFilter filter = new QFilter("model", "=", modelId);
        DynamicObjectCollection query = QueryServiceHelper.query("eb_schemeassign",
                "id, year, datatype, version, scheme", filter.toArray());
        for (DynamicObject dynamicObject : query) {
            String str = getPdvStr(dynamicObject);
            if (pdvStrSet.contains(str)) {
                result.add(dynamicObject);
            }
        }
        return result;
    }

    /**
     * Reads year, data type and version as longs and joins them with '#'; year 4, data type 5 and
     * version 6 give "4#5#6".
     */
    private String getPdvStr(DynamicObject dynamicObject) {
        long year = dynamicObject.getLong("year");
        long datatype = dynamicObject.getLong("datatype");
        long version = dynamicObject.getLong("version");
        return year + "#" + datatype + "#" + version;
    }

    /**
     * Adds task references to the candidates' counts. It goes from task lists matching a request's
     * pdv string, to their tasks, to the t_eb_taskprocess rows of those tasks, keyed by
     * model#template#org#pdv. An empty input returns a new empty map, and finding no task lists or
     * no tasks returns the input unchanged.
     */
    @NotNull
    private Map<ReportProcess, Integer> filterQuoteFromTask(Long modelId,
                                                            List<BaseRptProcessRequest> deleteRptProcessRequests, Map<ReportProcess, Integer> wantToDeleteList) {
        Map<ReportProcess, Integer> result = new HashMap<>(16);
        if (wantToDeleteList.isEmpty()) {
            return result;
        }
        List<DynamicObject> taskList = getTaskList(modelId, deleteRptProcessRequests);
        if (CollectionUtils.isEmpty(taskList)) {
            return wantToDeleteList;
        }
        Set<Long> taskListIdSet = new HashSet<>(16);
        Map<Long, String> taskListPdvStrMap = new HashMap<>(16);

        // <taskListId, pdvStr>
        for (DynamicObject dynamicObject : taskList) {
            long id = dynamicObject.getLong("id");
            taskListIdSet.add(id);
            taskListPdvStrMap.put(id, getPdvStr(dynamicObject));
        }
        // 查询任务
        DynamicObjectCollection tasks = getTasks(taskListIdSet);
        if (CollectionUtils.isEmpty(tasks)) {
            return wantToDeleteList;
        }
        Set<Long> taskIdSet = new HashSet<>(16);
        // <taskId, pdvStr>
        Map<Long, String> taskPdvMap = new HashMap<>(16);
        for (DynamicObject task : tasks) {
            long tasklist = task.getLong("tasklist");
            long id = task.getLong("id");
            taskIdSet.add(id);
            taskPdvMap.put(id, taskListPdvStrMap.get(tasklist));
        }
        // 查询 分配记录表
        SqlBuilder sqlBuilder = new SqlBuilder();
        sqlBuilder.append("select fid, ftaskid, forgid, ftemplateid from t_eb_taskprocess where ");
        // taskIdSet cannot be empty here, because at least one task was returned above.
        sqlBuilder.appendIn("ftaskid", taskIdSet.toArray());
        DataSet dataSet = DB.queryDataSet("queryTaskProcess", DBRoute.of("epm"), sqlBuilder);
        // <任务id,<templateid组织id>>
        Map<Long, Set<String>> taskTimes = new HashMap<>(16);
        Map<String, Set<Long>> rptProcessCombinationQuoteMap = new HashMap<>(16);
        while (dataSet != null && dataSet.hasNext()) {
            Row next = dataSet.next();
            Long forgid = next.getLong("forgid");
            Long taskProcessId = next.getLong("fid");
            Long ftaskid = next.getLong("ftaskid");
            Long ftemplateid = next.getLong("ftemplateid");
            // 获取 key
            String str = getRptProcessCombinationStr(modelId, ftemplateid, forgid, taskPdvMap.get(ftaskid));
            // The set is created before the duplicate check, so a key may keep an empty set;
            // filterRptProcessByPdvMap ignores empty sets, so this adds no count.
            Set<Long> processIdSet = rptProcessCombinationQuoteMap.computeIfAbsent(str,
                    t -> new HashSet<>(16));
            // 同一任务下相同模板和组织只计算一次
            String strTemplateAndOrg = ftemplateid + "#" + forgid;
            // Within one task the same template and org count once; different tasks count
            // separately. If task 10 has two rows for template 2 and org 3, only one id is added,
            // and a row in task 11 adds a second, giving a count of 2.
            if (taskTimes.containsKey(ftaskid) && taskTimes.get(ftaskid).contains(strTemplateAndOrg)) {
                continue;
            }
            Set<String> set = null;
            if (taskTimes.containsKey(ftaskid)) {
                set = taskTimes.get(ftaskid);
            } else {
                set = new HashSet<>(16);
            }
            set.add(strTemplateAndOrg);
            taskTimes.put(ftaskid, set);
            processIdSet.add(taskProcessId);
        }


        // Nulls leave the request counts empty, so each distinct referencing process row adds one.
        result = filterRptProcessByPdvMap(rptProcessCombinationQuoteMap, wantToDeleteList, null, null);
        return result;
    }

    /**
     * Returns an empty collection without querying when there are no task-list ids.
     */
    private DynamicObjectCollection getTasks(Set<Long> taskListIdSet) {
        DynamicObjectCollection result = new DynamicObjectCollection();
        if (CollectionUtils.isEmpty(taskListIdSet)) {
            return result;
        }
        QFilter filter = new QFilter("tasklist", "in", taskListIdSet);
        return QueryServiceHelper.query("eb_task", "id, tasklist", filter.toArray());
    }

    /**
     * Like getSchemeAssignList, this loads all task lists of the model and filters them in memory
     * by the requests' pdv strings.
     */
    private List<DynamicObject> getTaskList(Long modelId, List<BaseRptProcessRequest> deleteRptProcessRequests) {
        List<DynamicObject> result = new ArrayList<>(16);
        if (CollectionUtils.isEmpty(deleteRptProcessRequests)) {
            return result;
        }
        Set<String> pdvStrSet = new HashSet<>(16);
        for (BaseRptProcessRequest deleteRptProcessRequest : deleteRptProcessRequests) {
            pdvStrSet.add(deleteRptProcessRequest.getPdvStr());
        }
        QFilter taskListFilter = new QFilter("model", "=", modelId);
        DynamicObjectCollection taskListObjs = QueryServiceHelper.query("eb_tasklist",
                "id, year, datatype, version", taskListFilter.toArray());
        for (DynamicObject taskListObj : taskListObjs) {
            // 期间#数据类型#版本
            String str = getPdvStr(taskListObj);
            if (pdvStrSet.contains(str)) {
                result.add(taskListObj);
            }
        }
        return result;
    }

    public List<ReportProcess> getReportProcessList(Long modelId) {
        return reportProcessService.getReportProcessList(modelId);
    }

    public List<ReportProcess> getReportProcessList(Long modelId, Long entityId) {
        return reportProcessService.getReportProcessList(modelId, entityId);
    }

    public List<ReportProcess> getReportProcessList(Long modelId, Set<Long> entityIdSet) {
        return reportProcessService.getReportProcessList(modelId, entityIdSet);
    }

    public List<ReportProcess> getReportProcessList(@NotNull BaseRptProcessRequest queryRptProcessRequest) {
        return reportProcessService.getReportProcessList(queryRptProcessRequest.toList());
    }

    public List<ReportProcess> getReportProcessList(@NotNull List<BaseRptProcessRequest> queryRptProcessRequestList) {
        List<ReportProcess> result = new ArrayList<>(16);
        // An empty request list returns a fresh empty list without calling the service.
        if (CollectionUtils.isEmpty(queryRptProcessRequestList)) {
            return result;
        }
        return reportProcessService.getReportProcessList(queryRptProcessRequestList);
    }

    public List<ReportProcess> getReportProcessListWithOtherMsg(@NotNull List<BaseRptProcessRequest> queryRptProcessRequestList) {
        List<ReportProcess> result = new ArrayList<>(16);
        // Same empty guard as getReportProcessList, before the service is asked for records with
        // extra details.
        if (CollectionUtils.isEmpty(queryRptProcessRequestList)) {
            return result;
        }
        return reportProcessService.getReportProcessListWithOtherMsg(queryRptProcessRequestList);
    }

    public Map<String, ReportProcess> convertReportProcessListToCombinationMap(List<ReportProcess> reportProcesses) {
        return reportProcessService.convertReportProcessListToCombinationMap(reportProcesses);
    }

    /**
     * Expands the given entities in the view with range RangeEnum.VALUE_50 and reports whether any
     * report-process record exists for the expanded ids.
     */
    public boolean checkEntityIsHasRptProcess(Long modelId, Long entityViewId, Set<Long> entityIds) {
        IModelCacheHelper modelCacheHelper = ModelCacheContext.getOrCreate(modelId);
        List<Member> entityMemberByView = MemberHelper.getEntityMemberByView(modelCacheHelper, entityViewId, entityIds,
                RangeEnum.VALUE_50.getValue());
        Set<Long> idSet = entityMemberByView.stream().map(BaseCache::getId).collect(Collectors.toSet());

        List<ReportProcess> reportProcessList = reportProcessService.getReportProcessList(modelId, idSet);
        return CollectionUtils.isNotEmpty(reportProcessList);
    }

    /**
     * Same expansion as checkEntityIsHasRptProcess, but returns the matching records instead of a
     * flag.
     */
    public List<ReportProcess> getEntityIsHasRptProcess(Long modelId, Long entityViewId, Set<Long> entityIds) {
        IModelCacheHelper modelCacheHelper = ModelCacheContext.getOrCreate(modelId);
        List<Member> entityMemberByView = MemberHelper.getEntityMemberByView(modelCacheHelper, entityViewId, entityIds,
                RangeEnum.VALUE_50.getValue());
        Set<Long> idSet = entityMemberByView.stream().map(BaseCache::getId).collect(Collectors.toSet());

        return reportProcessService.getReportProcessList(modelId, idSet);
    }

    private DataSet queryHasApproveReportProcessList(SqlBuilder sqlBuilder) {
        return DB.queryDataSet("queryHasApproveReportProcessList", DBRoute.of("epm"), sqlBuilder);
    }

    /**
     * For each request, queries report-process rows with a non-zero approve bill for its period,
     * data type and version, grouped so each bill, template and entity appears once. Returns true
     * at the first row whose template and entity appear in the request's template-entity map. An
     * empty list, or no match in any request, gives false.
     */
    public boolean checkRequestHasApproveBill(List<BaseRptProcessRequest> deleteRptProcessRequest, Long modelId) {
        for (BaseRptProcessRequest baseRptProcessRequest : deleteRptProcessRequest) {
            SqlBuilder sqlBuilder = new SqlBuilder();
            Long periodId = baseRptProcessRequest.getPeriodId();
            Long dataTypeId = baseRptProcessRequest.getDataTypeId();
            Long versionId = baseRptProcessRequest.getVersionId();
            Set<Long> templateIdSet = baseRptProcessRequest.getTemplateIdSet();
            sqlBuilder.append("select fapprovebill,ftemplate, fentity from t_eb_reportprocess where fapprovebill is not null and fapprovebill != 0 and fperiod = ? and fdatatype = ? and fversion = ?", periodId, dataTypeId, versionId);
            // Without template ids, every template for that period, data type and version is
            // scanned.
            if (CollectionUtils.isNotEmpty(templateIdSet)) {
                sqlBuilder.append(" and ");
                sqlBuilder.appendIn("ftemplate", templateIdSet.toArray());
            }
            // The appended text starts with a space, so it stays apart from the preceding
            // SQL.
            sqlBuilder.append(" group by fapprovebill,ftemplate, fentity");
            DataSet dataSet = queryHasApproveReportProcessList(sqlBuilder);
            // A null data set skips this request and moves on to the next.
            if (dataSet == null) {
                continue;
            }
            // key: 模板id  value：实体id
            Map<Long, Set<Long>> templateEntityMap = baseRptProcessRequest.getTemplateEntityMap();
            while (dataSet.hasNext()) {
                Row next = dataSet.next();
                Long ftemplate = next.getLong("ftemplate");
                Long fentity = next.getLong("fentity");
                Set<Long> longs = templateEntityMap.get(ftemplate);
                if (longs != null && longs.contains(fentity)) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Returns null for no schemes; callers test the data set for null before reading it.
     */
    private DataSet queryTemplateOrgRecord(Set<Long> schemeIdSet) {
        if (CollectionUtils.isEmpty(schemeIdSet)) {
            return null;
        }
        SqlBuilder sqlBuilder = new SqlBuilder();
        sqlBuilder.append("select fschemeid, ftemplateid, forgid, forgrange from t_eb_templateorg where (ftemplatetype = '0' or ftemplatetype = ' ') and ");
        sqlBuilder.appendIn("fschemeid", schemeIdSet.toArray());
        return DB.queryDataSet("queryTemplateOrg", DBRoute.of("epm"), sqlBuilder);
    }

    /**
     * Returns the ids of the model's schemes that use the given org view, or an empty set when
     * there are none.
     */
    public Set<Long> querySchemeIdSetByOrgViewId(Long modelId, Long orgViewId) {
        Set<Long> result = new HashSet<>(16);
        QFilter filter = new QFilter("model", "=", modelId);
        filter.and("orgview.id", "=", orgViewId);
        DynamicObjectCollection query = QueryServiceHelper.query("eb_rptscheme", "id", filter.toArray());
        if (CollectionUtils.isEmpty(query)) {
            return result;
        }
        return query.stream().map(t -> t.getLong("id")).collect(Collectors.toSet());
    }

    /**
     * Groups the assignments of the given schemes as scheme id to a list of (period, data type,
     * version) triples; duplicates are kept and no query result gives an empty map.
     */
    public Map<Long, List<Triple<Long, Long, Long>>> querySchemeAssignBySchemeId(Set<Long> schemeIdSet) {
        QFilter filter = new QFilter("scheme", "in", schemeIdSet);
        Map<Long, List<Triple<Long, Long, Long>>> result = new HashMap<>(16);
        DynamicObjectCollection query = QueryServiceHelper.query("eb_schemeassign",
                "scheme.id, year.id, datatype.id, version.id", filter.toArray());
        if (CollectionUtils.isEmpty(query)) {
            return result;
        }
        for (DynamicObject dynamicObject : query) {
            long schemeId = dynamicObject.getLong("scheme.id");
            long periodId = dynamicObject.getLong("year.id");
            long dataTypeId = dynamicObject.getLong("datatype.id");
            long versionId = dynamicObject.getLong("version.id");
            List<Triple<Long, Long, Long>> triples = result.computeIfAbsent(schemeId, t -> new ArrayList<>(16));
            Triple<Long, Long, Long> of = Triple.of(periodId, dataTypeId, versionId);
            triples.add(of);
        }
        return result;
    }

    /**
     * Same grouping as querySchemeAssignBySchemeId, but covers every assignment of the model.
     */
    public Map<Long, List<Triple<Long, Long, Long>>> querySchemeAssignByModelId(Long modelId) {
        QFilter filter = new QFilter("model", "=", modelId);
        Map<Long, List<Triple<Long, Long, Long>>> result = new HashMap<>(16);
        DynamicObjectCollection query = QueryServiceHelper.query("eb_schemeassign",
                "scheme.id, year.id, datatype.id, version.id", filter.toArray());
        if (CollectionUtils.isEmpty(query)) {
            return result;
        }
        for (DynamicObject dynamicObject : query) {
            long schemeId = dynamicObject.getLong("scheme.id");
            long periodId = dynamicObject.getLong("year.id");
            long dataTypeId = dynamicObject.getLong("datatype.id");
            long versionId = dynamicObject.getLong("version.id");
            List<Triple<Long, Long, Long>> triples = result.computeIfAbsent(schemeId, t -> new ArrayList<>(16));
            Triple<Long, Long, Long> of = Triple.of(periodId, dataTypeId, versionId);
            triples.add(of);
        }
        return result;
    }

    /**
     * True if any of the model's scheme assignments uses a scheme in this view; otherwise falls
     * back to whether any task-process row uses the view, and that second query has no model
     * filter.
     */
    public boolean checkEntityViewIsBeAssigned(Long modelId, Long entityViewId) {
        QFilter filter = new QFilter("model", "=", modelId);
        filter.and("scheme.orgview", "=", entityViewId);
        DynamicObjectCollection schemeList = QueryServiceHelper.query("eb_schemeassign", "id", filter.toArray());
        if (CollectionUtils.isNotEmpty(schemeList)) {
            return true;
        }
        DynamicObjectCollection query = QueryServiceHelper.query("eb_taskprocess", "id",
                new QFilter("orgview", "=", entityViewId).toArray());
        return CollectionUtils.isNotEmpty(query);
    }

    /**
     * Rebuilds report-process records for the given scheme assignments. It reads each assignment's
     * scheme, view and period, data type and version, then loads the schemes' template-org rows
     * and groups them as TemplateEntityDto per scheme. It then makes one save request per
     * assignment and hands the list to saveReportProcess, which locks and saves each request on
     * its own.
     */
    public void createReportProcessBySchemeAssign(Long modelId, Set<Long> schemeAssignIdSet) {
        DynamicObjectCollection schemeAssignList =
                QueryServiceHelper.query("eb_schemeassign", "id, scheme, scheme.orgview, year, version, datatype",
                        new QFilter[]{new QFilter("id", "in", schemeAssignIdSet)});

        Map<Long, Long> schemeViewMap = new HashMap<>(16);
        Map<Long, Set<Long>> schemeAssignMap = new HashMap<>(16);
        Map<Long, Triple<Long, Long, Long>> assignPdvMap = new HashMap<>(16);
        // 下面的for循环中维护分配
        for (DynamicObject dynamicObject : schemeAssignList) {
            long scheme = dynamicObject.getLong("scheme");
            long orgViewId = dynamicObject.getLong("scheme.orgview");
            long assignId = dynamicObject.getLong("id");
            long periodId = dynamicObject.getLong("year");
            long versionId = dynamicObject.getLong("version");
            long dataTypeId = dynamicObject.getLong("datatype");
            assignPdvMap.put(assignId, Triple.of(periodId, dataTypeId, versionId));

            schemeViewMap.put(scheme, orgViewId);
            // Keyed by assignment id, so each set holds the scheme of that assignment's row.
            Set<Long> longs = schemeAssignMap.computeIfAbsent(assignId,
                    t -> new HashSet<>(16));
            longs.add(scheme);
        }

        // <方案id, 模板id, 组织id, 组织范围>
        DataSet dataSet = queryTemplateOrgRecord(schemeViewMap.keySet());
        Map<Long, List<TemplateEntityDto>> schemeTemplateEntityDtoListMap = new HashMap<>(16);
        // fschemeid#ftemplateid#forgid#orgrange
        while (dataSet != null && dataSet.hasNext()) {
            Row next = dataSet.next();
            Long templateid = next.getLong("ftemplateid");
            Long orgid = next.getLong("forgid");
            // 对应schemeid
            Long schemeid = next.getLong("fschemeid");
            Integer orgrange = next.getInteger("forgrange");

            Long viewId = schemeViewMap.get(schemeid);
            // Rows missing a template, an org, or a view for their scheme are dropped, since none
            // of them can give a valid record.
            if (IDUtils.isEmptyLong(templateid) || IDUtils.isEmptyLong(orgid) || IDUtils.isEmptyLong(viewId)) {
                continue;
            }
            TemplateEntityDto templateEntityDto = new TemplateEntityDto(templateid, orgid, orgrange);
            List<TemplateEntityDto> templateEntityDtoList =
                    schemeTemplateEntityDtoListMap.computeIfAbsent(schemeid, t -> new ArrayList<>(16));
            templateEntityDtoList.add(templateEntityDto);
        }
        List<BaseRptProcessRequest> saveRptProcessRequestList = new ArrayList<>(16);
        for (Map.Entry<Long, Triple<Long, Long, Long>> entry : assignPdvMap.entrySet()) {
            Long assignId = entry.getKey();
            Triple<Long, Long, Long> pdv = entry.getValue();
            Set<Long> schemeIdSet = schemeAssignMap.get(assignId);
            // Every assignment yields one request per scheme, carrying the scheme's view and its
            // template-entity list.
            for (Long schemeId : schemeIdSet) {
                Long viewId = schemeViewMap.get(schemeId);
                List<TemplateEntityDto> templateEntityDtoList = schemeTemplateEntityDtoListMap.get(schemeId);
                BaseRptProcessRequest saveRptProcessRequest = new BaseRptProcessRequest(modelId, viewId,
                        pdv.getLeft(), pdv.getMiddle(), pdv.getRight(), templateEntityDtoList);
                saveRptProcessRequestList.add(saveRptProcessRequest);
            }
        }
        // Goes through the normal save path, so existing combinations are updated and new ones
        // inserted under the model lock.
        saveReportProcess(saveRptProcessRequestList, modelId);
    }
}
