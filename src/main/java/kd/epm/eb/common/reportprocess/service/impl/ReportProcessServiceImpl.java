/*
 * Reads, builds, deletes, inserts and updates report fill-in progress records held in table
 * t_eb_reportprocess, reaching the database through the "epm" route. Most queries select the same
 * sixteen columns, and each result row is turned into a ReportProcess by
 * ReportProcess.createProcessFromDataSetRow; one method instead reads the eb_reportprocess entity
 * through the ORM. The query overloads narrow rows by model, period, data type, version, template
 * and entity, and the request-list overload routes to them before filtering by template/entity
 * pairs in memory. Large delete and insert batches are split into chunks of 200000, and status
 * updates run SQL supplied by the request objects.
 */
package kd.epm.eb.common.reportprocess.service.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.reportprocess.entity.domain.ReportProcess;
import kd.epm.eb.common.reportprocess.entity.dto.TemplateEntityDto;
import kd.epm.eb.common.reportprocess.entity.request.BaseRptProcessRequest;
import kd.epm.eb.common.reportprocess.entity.request.UpdateRptProcessStatusRequest;
import kd.epm.eb.common.reportprocess.service.IReportProcessService;
import kd.epm.eb.common.utils.IDUtils;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.ListUtils;
import org.jetbrains.annotations.NotNull;

/**
 * @Description 报表填报进度服务
 */
public class ReportProcessServiceImpl implements IReportProcessService {

    private static final Log log = LogFactory.getLog(ReportProcessServiceImpl.class);



    /**
     * 单例类
     */
    private ReportProcessServiceImpl() {

    }

    /**
     * Eager singleton built when the class loads; with the constructor private, getInstance is the
     * only way to get an instance.
     */
    private static final ReportProcessServiceImpl INSTANCE = new ReportProcessServiceImpl();

    public static ReportProcessServiceImpl getInstance() {
        return INSTANCE;
    }

    /**
     * 查询单个报表填报进度
     * @param modelId 模型id
     * @param templateId 模版id
     * @param entityId 主体id
     * @param periodId 期间id
     * @param dataTypeId 数据类型id
     * @param versionId 版本id
     * @return 报表填报进度
     */
    @Override
    public ReportProcess getReportProcess(Long modelId, Long templateId, Long entityId, Long periodId, Long dataTypeId,
                                          Long versionId) {
        // All six ids are bound as parameters, so a null id never matches a row. Only the first
        // matching row is read; any further rows with the same keys are ignored.
        SqlBuilder sqlBuilder = new SqlBuilder();
        sqlBuilder.append(
                "select fid, fentity, fversion, fdatatype, fperiod, ftemplate, fstatus, fmodel, fcreater, fcreatedate,fmodifier,fmodifydate,fsubmitentity, fsubmitdate, fsubmituser, fapprovebill from t_eb_reportprocess "
                        + "where fmodel = ? and ftemplate = ? and fentity = ? and fperiod = ? and fdatatype = ? and fversion = ?",
                modelId, templateId, entityId, periodId, dataTypeId, versionId);
        try (DataSet ds = DB.queryDataSet("querySingleReportProcess", DBRoute.of("epm"), sqlBuilder)) {
            // With no matching row the method returns null rather than an empty ReportProcess, so
            // callers must check for null.
            if (ds == null || !ds.hasNext()) {
                return null;
            }
            Row next = ds.next();
            return ReportProcess.createProcessFromDataSetRow(next);
        }
    }

    /**
     * 查询模型下所有报表填报进度
     * @param modelId 模型id
     * @return 报表填报进度列表
     */
    @Override
    public List<ReportProcess> getReportProcessList(Long modelId) {
        List<ReportProcess> result = new ArrayList<>(16);
        // queryProcessByModel hands back an open DataSet; this try-with-resources block is what
        // closes it.
        try (DataSet dataSet = queryProcessByModel(modelId)) {
            while (dataSet.hasNext()) {
                Row next = dataSet.next();
                result.add(ReportProcess.createProcessFromDataSetRow(next));
            }
        }
        return result;
    }

    /**
     * 查询对应期间等维度下报表填报进度
     * @param modelId 模型id
     * @param periodId 期间id
     * @param dataTypeId 数据类型id
     * @param versionId 版本id
     * @param entityIdSet 主体id集合
     * @param templateIdSet 模板id集合
     * @return 报表填报进度列表
     */
    @Override
    public List<ReportProcess> getReportProcessList(Long modelId, Long periodId, Long dataTypeId, Long versionId,
                                                     Set<Long> entityIdSet, Set<Long> templateIdSet) {
        List<ReportProcess> result = new ArrayList<>(16);
        SqlBuilder sqlBuilder = new SqlBuilder();
        String sql =
                "select fid, fentity, fversion, fdatatype, fperiod, ftemplate, fstatus, fmodel, fcreater, fcreatedate,fmodifier,fmodifydate,fsubmitentity, fsubmitdate, fsubmituser, fapprovebill from t_eb_reportprocess "
                        + "where fmodel = ? and fperiod = ? and fdatatype = ? and fversion = ? ";
        sqlBuilder.append(sql, modelId, periodId, dataTypeId, versionId);
        // A null or empty entity set adds no condition at all, so rows for every entity are
        // returned, not none; the template set below follows the same rule.
        if (CollectionUtils.isNotEmpty(entityIdSet)) {
            sqlBuilder.append(" and ");
            sqlBuilder.appendIn(" fentity ", entityIdSet.toArray());
        }
        if (CollectionUtils.isNotEmpty(templateIdSet)) {
            sqlBuilder.append(" and ");
            sqlBuilder.appendIn(" ftemplate ", templateIdSet.toArray());
        }
        queryReportProcess(sqlBuilder, result);
        return result;
    }

    /**
     * 查询模型下与期间、数据类型及版本组合匹配的报表填报进度
     * @param modelId 模型id
     * @param pdvStrSet 期间, 数据类型以及版本的组合字符串
     * @return 报表填报进度列表
     */
    @Override
    public List<ReportProcess> getReportProcessList(Long modelId, List<String> pdvStrSet) {
        List<ReportProcess> result = new ArrayList<>(16);
        // Every row of the model is loaded and the period/data type/version match is done in
        // memory on each row's pdvStr string. The strings in pdvStrSet must therefore be built the
        // same way ReportProcess builds getPdvStr, or nothing matches.
        try (DataSet dataSet = queryProcessByModel(modelId)) {
            while (dataSet.hasNext()) {
                Row next = dataSet.next();
                ReportProcess processFromDataSetRow = ReportProcess.createProcessFromDataSetRow(next);
                String pdvStr = processFromDataSetRow.getPdvStr();
                if (!pdvStrSet.contains(pdvStr)) {
                    continue;
                }
                result.add(processFromDataSetRow);
            }
        }
        return result;
    }

    /**
     * 根据填报进度id查询填报进度
     * @param reportProcessIdSet 填报进度id集合
     * @return 填报进度列表
     */
    @Override
    public List<ReportProcess> getReportProcessList(Set<Long> reportProcessIdSet) {
        // Ids are queried in chunks of at most 100000 per IN list; for example 250000 ids give
        // three queries of 100000, 100000 and 50000, all appended to the same result list. An
        // empty set yields no chunks and no query, and a null set throws NullPointerException when
        // the ArrayList is built.
        List<List<Long>> partitionReportProcessIdListList =
                ListUtils.partition(new ArrayList<Long>(reportProcessIdSet), 100000);
        List<ReportProcess> result = new ArrayList<>(reportProcessIdSet.size());
        for (List<Long> reportProcessIdLongList : partitionReportProcessIdListList) {
            SqlBuilder sqlBuilder = new SqlBuilder();
            sqlBuilder.append(
                   "select fid, fentity, fversion, fdatatype, fperiod, ftemplate, fstatus, fmodel, fcreater, fcreatedate,fmodifier,fmodifydate,fsubmitentity, fsubmitdate, fsubmituser, fapprovebill from t_eb_reportprocess where ");
            sqlBuilder.appendIn(" fid", reportProcessIdLongList.toArray());
            queryReportProcess(sqlBuilder, result);
        }
        return result;
    }

    /**
     * Appends to the caller's list instead of returning a new one, so chunked and filtered callers
     * can collect all rows into a single list.
     */
    private void queryReportProcess(SqlBuilder sqlBuilder, List<ReportProcess> result) {
        try (DataSet dataSet = DB.queryDataSet("getReportProcessList", DBRoute.of("epm"), sqlBuilder)) {
            while (dataSet.hasNext()) {
                Row next = dataSet.next();
                result.add(ReportProcess.createProcessFromDataSetRow(next));
            }
        }
    }

    /**
     * Builds the full cross product of the two id sets, e.g. 2 entities and 3 templates give 6
     * template/entity pairs, wraps them in one request and passes the request's toList() result to
     * the request-list overload, which filters by those pairs.
     */
    @Override
    public List<ReportProcess> getReportProcessList(Long modelId, Long entityViewId, Set<Long> entityIdSet,
                                                    Set<Long> templateIdSet, Long periodId, Long dataTypeId, Long versionId) {
        List<TemplateEntityDto> templateEntityDtoList = new ArrayList<>(16);
        for (Long entityId : entityIdSet) {
            for (Long templateId : templateIdSet) {
                TemplateEntityDto templateEntityDto = new TemplateEntityDto(templateId, entityId);
                templateEntityDtoList.add(templateEntityDto);
            }
        }
        BaseRptProcessRequest baseRptProcessRequest =
                new BaseRptProcessRequest(modelId, entityViewId, periodId, dataTypeId, versionId,
                        templateEntityDtoList);
        return getReportProcessList(baseRptProcessRequest.toList());
    }


    /**
     * 根据查询请求获取报表填报进度并补充部分信息
     * @param queryRptProcessRequests 查询报表填报进度请求参数
     * @return 报表填报进度列表
     */
    @Override
    public List<ReportProcess> getReportProcessListWithOtherMsg(List<BaseRptProcessRequest> queryRptProcessRequests) {
        // An empty or null request list returns an empty list without calling
        // ReportProcess.addOtherMessage; otherwise that call adds further details to each process
        // found.
        List<ReportProcess> result = new ArrayList<>(16);
        if (CollectionUtils.isEmpty(queryRptProcessRequests)) {
            return result;
        }
        result = getReportProcessList(queryRptProcessRequests);
        ReportProcess.addOtherMessage(result);
        return result;
    }

    /**
     * Unlike the raw SQL queries, this goes through the eb_reportprocess ORM entity, so it can
     * also read linked fields such as template number and name, entity name, submitter name and
     * approval bill number. Each returned DynamicObject goes to a createProcessFromDataSetRow
     * overload.
     */
    public List<ReportProcess> getReportProcessDynamicList(QFilter qFilter) {
        List<ReportProcess> result = new ArrayList<>(16);
        String selectFields =
                "id, template.id, template.number, template.isReadOnly,template.name, entity.id, entity.number, entity.name,"
                        + " version.id, datatype.id, period.id, status, model.id, submitdate, submituser.id, submituser.name,"
                        + " submitentity.id, submitentity.name, creater.id, createdate, modifier.id, modifydate,"
                        + " approvebill.id, approvebill.billno";
        DynamicObjectCollection dynamicObjectCollection = QueryServiceHelper.query("eb_reportprocess",
                selectFields, new QFilter[]{qFilter});
        dynamicObjectCollection.forEach(e -> result.add(ReportProcess.createProcessFromDataSetRow(e)));
        return result;
    }


    /**
     * 查询模型下所有报表填报进度并补充部分信息
     * @param modelId 模型id
     * @return 报表填报进度列表
     */
    private List<ReportProcess> getReportProcessListWithOtherMsg(Long modelId) {
        // Loads every process of the model, then lets ReportProcess.addOtherMessage add further
        // details to them.
        List<ReportProcess> result = getReportProcessList(modelId);
        ReportProcess.addOtherMessage(result);
        return result;
    }

    /**
     * 根据模型，版本等，获取填报进度
     *
     * @param queryRptProcessRequests 查询参数列表，会对每一个查询参数所指定的组合进行查询，等效OR
     */
    @Override
    public List<ReportProcess> getReportProcessList(List<BaseRptProcessRequest> queryRptProcessRequests) {
        List<ReportProcess> result = new ArrayList<>(16);
        if (CollectionUtils.isEmpty(queryRptProcessRequests)) {
            return result;
        }
        // The model id is taken from the first request only, so all requests are expected to share
        // one model; the model ids of the other requests are never read.
        Long modelId = queryRptProcessRequests.get(0).getModelId();

        List<ReportProcess> processList = null;
        Set<String> pdvStrSet = new HashSet<>(16);
        for (BaseRptProcessRequest queryRptProcessRequest : queryRptProcessRequests) {
            pdvStrSet.add(queryRptProcessRequest.getPdvStr());
        }
        // A single request is pushed down to SQL with IN lists on entity and template. Because the
        // two lists are independent, requesting T1/E1 and T2/E2 also fetches T1/E2 and T2/E1,
        // which the pair filter below removes.
        if (queryRptProcessRequests.size() == 1) {
            BaseRptProcessRequest baseRptProcessRequest = queryRptProcessRequests.get(0);
            // A single request with no template/entity pairs returns an empty list, so the
            // empty-map branch below is reached only on the multi-request path.
            if (CollectionUtils.isEmpty(baseRptProcessRequest.getTemplateEntityDtoList())) {
                return result;
            }
            Set<Long> entityIdSet = baseRptProcessRequest.getEntityIdSet();
            Set<Long> templateIdSet = baseRptProcessRequest.getTemplateIdSet();
            processList = getReportProcessList(modelId, baseRptProcessRequest.getPeriodId(),
                    baseRptProcessRequest.getDataTypeId(), baseRptProcessRequest.getVersionId(), entityIdSet, templateIdSet);
        } else {
            // With several requests, all of the model's rows are loaded and kept when their
            // period/data type/version string matches any request.
            processList = getReportProcessList(modelId, new ArrayList<>(pdvStrSet));
        }

        // 当涉及到模板，主体以及场景时，需要对满足条件的填报进度进行二次过滤
        Map<Long,Set<Long>> templateEntityMap = new HashMap<>(16);
        // Entity sets of requests naming the same template add up.
        for (BaseRptProcessRequest queryRptProcessRequest : queryRptProcessRequests) {
            // Pairs from all requests are merged into one map, so a pair listed by one request is
            // also accepted for a row whose period/data type/version came from another request.
            queryRptProcessRequest.getTemplateEntityMap().forEach((templateId, entityIds) ->
                    templateEntityMap.computeIfAbsent(templateId, k -> new HashSet<>(16)).addAll(entityIds));
        }
        for (ReportProcess reportProcess : processList) {
            // When no request lists any template/entity pair, every fetched row is kept without
            // pair filtering.
            if (templateEntityMap.isEmpty()) {
                result.add(reportProcess);
                continue;
            }
            // Rows whose template appears in no request are dropped, and so are rows whose entity
            // is not listed for that template.
            Set<Long> entityIds = templateEntityMap.get(reportProcess.getTemplateId());
            if (CollectionUtils.isEmpty(entityIds)) {
                continue;
            }
            if (entityIds.contains(reportProcess.getEntityId())) {
                result.add(reportProcess);
            }
        }
        return result;
    }

    @Override
    public List<ReportProcess> getReportProcessList(Long modelId, Long entityId) {
        // Returns every process of one entity within the model, across all templates, periods,
        // data types and versions, in one unchunked query.
        List<ReportProcess> result = new ArrayList<>(16);
        String sql =
                "select fid, fentity, fversion, fdatatype, fperiod, ftemplate, fstatus, fmodel, fcreater, fcreatedate,fmodifier,fmodifydate,fsubmitentity, fsubmitdate, fsubmituser, fapprovebill from t_eb_reportprocess where fmodel = ? and fentity = ?";
        try (DataSet dataSet = DB.queryDataSet("getReportProcessList",
                DBRoute.of("epm"), sql, modelId, entityId)) {
            while (dataSet.hasNext()) {
                Row next = dataSet.next();
                result.add(ReportProcess.createProcessFromDataSetRow(next));
            }
        }
        return result;
    }

    @Override
    public List<ReportProcess> getReportProcessList(Long modelId, Set<Long> entityIdSet) {
        // Invalid input returns Collections.emptyList(), which is immutable, so callers must not
        // add to the returned list on this path.
        if(IDUtils.isNull(modelId) || entityIdSet == null || entityIdSet.isEmpty()){
            return Collections.emptyList();
        }

        List<ReportProcess> result = new ArrayList<>(16);
        SqlBuilder sqlBuilder = new SqlBuilder();
        sqlBuilder.append("select fid, fentity, fversion, fdatatype, fperiod, ftemplate, fstatus, fmodel, fcreater, fcreatedate,fmodifier,fmodifydate,fsubmitentity, fsubmitdate, fsubmituser, fapprovebill from t_eb_reportprocess "
                +"where fmodel = ?",modelId);
        sqlBuilder.append(" and ");
        sqlBuilder.appendIn(" fentity ", entityIdSet.toArray());
        queryReportProcess(sqlBuilder, result);
        return result;
    }

    /**
     * The caller owns the returned DataSet and must close it; both callers do so with
     * try-with-resources.
     */
    private DataSet queryProcessByModel(Long modelId) {
        String sql =
                "select fid, fentity, fversion, fdatatype, fperiod, ftemplate, fstatus, fmodel, fcreater, fcreatedate,fmodifier,fmodifydate,fsubmitentity, fsubmitdate, fsubmituser, fapprovebill from t_eb_reportprocess where fmodel = ?";
        return DB.queryDataSet("getReportProcessList", DBRoute.of("epm"), sql, modelId);
    }

    /**
     * 通过基础查询信息，创建对应的报表填报进度
     */
    @Override
    public List<ReportProcess> createReportProcessList(BaseRptProcessRequest saveRptProcessRequest) {
        // Builds ReportProcess objects in memory only; nothing is written to the database here.
        // Each template/entity pair becomes one process with the request's model, entity view,
        // period, data type and version, and a process whose combination string was already
        // produced is skipped, so the first one wins.
        List<ReportProcess> reportProcesses  = new ArrayList<>(16);
        Long modelId = saveRptProcessRequest.getModelId();
        Long periodId = saveRptProcessRequest.getPeriodId();
        Long versionId = saveRptProcessRequest.getVersionId();
        Long dataTypeId = saveRptProcessRequest.getDataTypeId();
        Long entityViewId = saveRptProcessRequest.getEntityViewId();
        Set<String> reportProcessSet = new HashSet<>(16);

        Map<Long, Set<Long>> templateEntityMap = saveRptProcessRequest.getTemplateEntityMap();
        for (Map.Entry<Long, Set<Long>> entry : templateEntityMap.entrySet()) {
            Long templateId = entry.getKey();
            Set<Long> entityIdSet = entry.getValue();
            for (Long entityId : entityIdSet) {
                ReportProcess reportProcess = new ReportProcess(modelId, entityViewId, templateId, entityId, periodId, dataTypeId, versionId);
                if(reportProcessSet.contains(reportProcess.getReportProcessCombination())){
                    continue;
                }
                reportProcessSet.add(reportProcess.getReportProcessCombination());
                reportProcesses.add(reportProcess);
            }
        }
        return reportProcesses;
    }

    @Override
    public Map<String, ReportProcess> convertReportProcessListToCombinationMap(List<ReportProcess> reportProcesses) {
        // If two processes share a combination string, the later one in the list overwrites the
        // earlier one in the map.
        Map<String, ReportProcess> result = new HashMap<>(16);
        if (CollectionUtils.isEmpty(reportProcesses)) {
            return result;
        }
        for (ReportProcess reportProcess : reportProcesses) {
            result.put(reportProcess.getReportProcessCombination(), reportProcess);
        }
        return result;
    }

    /**
     * 删除填报进度
     * @param reportProcessIdSet 填报进度ID集合
     */
    @Override
    public void deleteReportProcess(Set<Long> reportProcessIdSet) {
        // Sets of up to 400000 ids are deleted in one statement; larger sets are split into chunks
        // of 200000. For example, 450000 ids: the counter fills the first part to 200000, resets
        // to 0 on the next id, starts a new part and counts that id as 1, giving parts of 200000,
        // 200000 and 50000, each deleted by its own statement.
        List<Set<Long>> parts = new ArrayList<>(16);
        if (reportProcessIdSet.size() > 400000) {
            int a = 0;
            Set<Long> part = new HashSet<>(16);
            parts.add(part);
            for (Long aLong : reportProcessIdSet) {
                if (a < 200000) {
                    part.add(aLong);
                } else {
                    a = 0;
                    part = new HashSet<>(16);
                    part.add(aLong);
                    parts.add(part);
                }
                a++;
            }
            for (Set<Long> longs : parts) {
                SqlBuilder deleteSql = ReportProcess.getDeleteSql(longs);
                executeBatchDeleteSql(deleteSql);
            }
        }else{
            SqlBuilder deleteSql = ReportProcess.getDeleteSql(reportProcessIdSet);
            executeBatchDeleteSql(deleteSql);
        }
    }
    private void executeBatchDeleteSql(SqlBuilder deleteSql){
        DB.execute(DBRoute.of("epm"), deleteSql);
    }

    /**
     * 保存填报进度（可批量）
     * @param insertParams 所有填报进度插入参数集合
     */
    @Override
    public void saveReportProcess(List<Object[]> insertParams) {
        // The insert SQL is built once and reused for every chunk, so each Object[] must supply
        // values in the order of that statement's placeholders.
        StringBuilder sqlBuilder = ReportProcess.getInsertSql();
        List<List<Object[]>> parts = new ArrayList<>(16);
        // Up to 200000 rows go in one batch, and an exact 200000 is still a single batch. Beyond
        // that the same counter scheme as the delete makes chunks of 200000, e.g. 450001 rows give
        // batches of 200000, 200000 and 50001.
        if (insertParams.size() > 200000) {
            int a = 0;
            List<Object[]> part = new ArrayList<>(16);
            parts.add(part);
            for (Object[] insertParam : insertParams) {
                if(a < 200000){
                    part.add(insertParam);
                }else{
                    a =0;
                    part = new ArrayList<>(16);
                    part.add(insertParam);
                    parts.add(part);
                }
                a++;
            }
            for (List<Object[]> objects : parts) {
                executeBatchInsertSql(sqlBuilder, objects);
            }
        }else{
            executeBatchInsertSql(sqlBuilder, insertParams);
        }
    }
    private void executeBatchInsertSql(StringBuilder sqlBuilder, List<Object[]> insertParams) {
        DB.executeBatch(DBRoute.of("epm"), sqlBuilder.toString(), insertParams);
    }

    @Override
    public void updateReportProcess(List<Object[]> updateParams) {

        // The whole list is sent as one batch with no chunking, and each Object[] must match the
        // placeholders of ReportProcess.getUpdateSql().
        DB.executeBatch(DBRoute.of("epm"), ReportProcess.getUpdateSql(), updateParams);
    }

    /**
     * 更新填报进度状态
     * @param updateRptProcessStatusRequest 更新填报进度状态请求
     */
    @Override
    public void updateReportProcessStatus(@NotNull UpdateRptProcessStatusRequest updateRptProcessStatusRequest) {
        // A null SQL from the request means there is nothing to update, so no statement runs.
        SqlBuilder updateStatusSql = updateRptProcessStatusRequest.getUpdateStatusSql();
        if (updateStatusSql == null) {
            return;
        }
        DB.execute(DBRoute.of("epm"), updateStatusSql);
    }

    /**
     * 批量更新填报进度状态
     * @param updateRptProcessStatusRequestList 更新填报进度状态请求列表
     */
    @Override
    public void updateReportProcessStatus(List<UpdateRptProcessStatusRequest> updateRptProcessStatusRequestList) {
        if (CollectionUtils.isEmpty(updateRptProcessStatusRequestList)) {
            return;
        }
        // Every non-null statement is appended with a ";" separator into one SqlBuilder and sent
        // in a single DB.execute call, rather than as one database call per request.
        SqlBuilder sqlBuilder = new SqlBuilder();
        for (UpdateRptProcessStatusRequest updateRptProcessStatusRequest : updateRptProcessStatusRequestList) {
            SqlBuilder updateStatusSql = updateRptProcessStatusRequest.getUpdateStatusSql();
            if (updateStatusSql == null) {
                continue;
            }
            sqlBuilder.appendSqlBuilder(updateStatusSql);
            sqlBuilder.append(";");
        }
        DB.execute(DBRoute.of("epm"), sqlBuilder);
    }
}
