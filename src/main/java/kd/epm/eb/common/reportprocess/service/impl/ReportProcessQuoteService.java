/*
 * Finds where given report processes are referenced by published tasks and by scheme assignments
 * within one model, grouped under ProcessTypeEnum TASK and REPORT. Both passes compare against a
 * map of the requested processes keyed by their combination string. The task pass reads every task
 * process of the model and builds that key from its template, its org and the task list's period,
 * data type and version. The report pass regenerates processes from each scheme assignment's
 * template-org rows through the report-process service and matches their combination strings. One
 * shared instance is served through getInstance.
 */
package kd.epm.eb.common.reportprocess.service.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.enums.ProcessTypeEnum;
import kd.epm.eb.common.reportprocess.entity.domain.ReportProcess;
import kd.epm.eb.common.reportprocess.entity.dto.ReportProcessQuote;
import kd.epm.eb.common.reportprocess.entity.dto.TemplateEntityDto;
import kd.epm.eb.common.reportprocess.entity.request.BaseRptProcessRequest;
import kd.epm.eb.common.utils.IDUtils;

import org.apache.commons.collections.CollectionUtils;

/**
 * 已发布任务和流程引用关系
 */
public class ReportProcessQuoteService {

    private static final Log log = LogFactory.getLog(ReportProcessQuoteService.class);

    /**
     * Eagerly built singleton; the private constructor keeps it the only instance.
     */
    private static final ReportProcessQuoteService INSTANCE = new ReportProcessQuoteService();

    public static ReportProcessQuoteService getInstance() {
        return INSTANCE;
    }

    private ReportProcessQuoteService() {

    }

    /**
     * Returns an empty map for an empty id set or an empty model id. A type appears as a key only
     * when at least one quote of that type was found, so a type with no matches has no entry
     * rather than an empty set.
     */
    public Map<ProcessTypeEnum, Set<ReportProcessQuote>> getReportProcessQuote(Set<Long> reportProcessIdSet, Long modelId) {
        Map<ProcessTypeEnum, Set<ReportProcessQuote>> result = new HashMap<>(16);
        if (CollectionUtils.isEmpty(reportProcessIdSet)) {
            return result;
        }

        if (IDUtils.isEmptyLong(modelId)) {
            return result;
        }
        //根据id 过滤自己的流程
        List<ReportProcess> reportProcessList = ReportProcessServiceImpl.getInstance().getReportProcessList(reportProcessIdSet);
        Map<String, ReportProcess> reportProcessMap = ReportProcessServiceImpl.getInstance().convertReportProcessListToCombinationMap(reportProcessList);

        QFilter filter = new QFilter("template.model.id", "=", modelId);
        // Reads every task process whose template belongs to the model, not only those linked to
        // the requested processes; narrowing happens in memory by key.
        DynamicObjectCollection query = QueryServiceHelper.query("eb_taskprocess", "id, task.id, task.tasklist.year.id, task.tasklist.datatype.id, task.tasklist.version.id, org.id, orgview.id, template.id, task.tasklist.id", filter.toArray());
        String combinationStr = "";
        if (CollectionUtils.isNotEmpty(query)) {
            for (DynamicObject dynamicObject : query) {
                long periodId = dynamicObject.getLong("task.tasklist.year.id");
                long dataTypeId = dynamicObject.getLong("task.tasklist.datatype.id");
                long versionId = dynamicObject.getLong("task.tasklist.version.id");
                long orgId = dynamicObject.getLong("org.id");
                long orgViewId = dynamicObject.getLong("orgview.id");
                long templateId = dynamicObject.getLong("template.id");
                long taskListId = dynamicObject.getLong("task.tasklist.id");
                long taskIdLong = dynamicObject.getLong("task.id");

                long taskProcessId = dynamicObject.getLong("id");

                // Uses the field order model#template#org#period#dataType#version; for example,
                // model 1, template 5, org 9, period 3, data type 4 and version 6 give
                // 1#5#9#3#4#6.
                combinationStr = modelId + "#" + templateId + "#" + orgId + "#" + periodId + "#" + dataTypeId + "#" + versionId;

                if (reportProcessMap.containsKey(combinationStr)) {
                    //对比流程
                    ReportProcess reportProcess = reportProcessMap.get(combinationStr);

                    Set<ReportProcessQuote> sourceSet = result.computeIfAbsent(ProcessTypeEnum.TASK, t -> new HashSet<>(16));
                    // A TASK quote records the matched process id, the task list, the task process
                    // and the org view, with the task id set just after.
                    ReportProcessQuote reportProcessQuote = new ReportProcessQuote(ProcessTypeEnum.TASK, reportProcess.getId(), taskListId, taskProcessId, orgViewId);
                    reportProcessQuote.setReportOrTaskIdLong(taskIdLong);

                    sourceSet.add(reportProcessQuote);
                }
            }
        }

        // 获取所有的分配表
        QFilter filter1 = new QFilter("model", "=", modelId);
        // Assignments whose applyscope is 2 are left out. If none remain, the task quotes already
        // found are returned without the report pass.
        filter1.and("applyscope", "!=", "2");
        DynamicObjectCollection query1 = QueryServiceHelper.query("eb_schemeassign", "id, scheme.id, scheme.orgview.id, year.id, datatype.id, version.id", filter1.toArray());
        //如果分配表没数据退出
        if (CollectionUtils.isEmpty(query1)) {
            return result;
        }

        //构建 schemeId 与 分配表 期间数据类型版本映射  Map<schemeId, List<[0]year,[1]dataType,[2]version,[3]schemeAssignId>> schemeMap
        Map<Long, List<Long[]>> schemePdvMap = new HashMap<>(16);
        for (DynamicObject dynamicObject : query1) {
            long schemeId = dynamicObject.getLong("scheme.id");
            long periodId = dynamicObject.getLong("year.id");
            long dataTypeId = dynamicObject.getLong("datatype.id");
            long versionId = dynamicObject.getLong("version.id");
            long schemeAssignId = dynamicObject.getLong("id");

            List<Long[]> listIDs = schemePdvMap.computeIfAbsent(schemeId, t -> new ArrayList<>(16));
            Long[] ids = new Long[]{periodId, dataTypeId, versionId, schemeAssignId};
            listIDs.add(ids);
        }

        //封装数据获取所有的方案组织dto信息
        Map<Long, List<TemplateEntityDto>> schemeTemplateEntityListMap = new HashMap<>(16);
        // Skips template-org rows with templatetype 1 and reads only rows of schemes that have an
        // assignment.
        QFilter filter2 = new QFilter("templatetype", "!=", "1");
        filter2.and("scheme", "in", schemePdvMap.keySet());
        DynamicObjectCollection templateOrg = QueryServiceHelper.query("eb_templateorg", "scheme.id, scheme.orgview.id, template.id, org.id,orgrange", filter2.toArray());
        //schemeId 与组织视图id映射
        Map<Long, Long> schemeViewIdMap = new HashMap<>(16);
        for (DynamicObject dynamicObject : templateOrg) {
            long schemeId = dynamicObject.getLong("scheme.id");
            long templateId = dynamicObject.getLong("template.id");
            long orgId = dynamicObject.getLong("org.id");
            Integer orgrange = dynamicObject.getInt("orgrange");
            Long orgViewId = dynamicObject.getLong("scheme.orgview.id");

            // Rows of one scheme all carry the same scheme.orgview.id, so overwriting per row
            // still leaves one view per scheme.
            schemeViewIdMap.put(schemeId, orgViewId);

            //封装TemplateEntityDto数据
            TemplateEntityDto templateEntityDto = new TemplateEntityDto(templateId, orgId, orgrange);
            List<TemplateEntityDto> templateEntityDtoList = schemeTemplateEntityListMap.computeIfAbsent(schemeId, t -> new ArrayList<>(16));
            templateEntityDtoList.add(templateEntityDto);
        }

        for (Map.Entry<Long, List<Long[]>> entry : schemePdvMap.entrySet()) {
            Long schemeId = entry.getKey();
            List<Long[]> value = entry.getValue();

            for (Long[] ids : value) {
                // Builds one request per assignment from the scheme's full template-org list and
                // that assignment's period, data type and version. A scheme with no template-org
                // rows passes null for both the view and the list.
                BaseRptProcessRequest baseRptProcessRequest = new BaseRptProcessRequest(modelId, schemeViewIdMap.get(schemeId),
                        ids[0], ids[1], ids[2], schemeTemplateEntityListMap.get(schemeId));
                // The generated processes are used here only for their combination strings, which
                // decide which requested processes this assignment covers.
                List<ReportProcess> reportProcessList1 = ReportProcessServiceImpl.getInstance().createReportProcessList(baseRptProcessRequest);
                for (ReportProcess reportProcess : reportProcessList1) {
                    // 找到流程组合匹配的流程
                    combinationStr = reportProcess.getReportProcessCombination();
                    if (reportProcessMap.containsKey(combinationStr)) {
                        //对比流程
                        ReportProcess reportProcess1 = reportProcessMap.get(combinationStr);

                        Set<ReportProcessQuote> sourceSet = result.computeIfAbsent(ProcessTypeEnum.REPORT, t -> new HashSet<>(16));
                        // A REPORT quote records the matched process id, the scheme, the
                        // assignment id and the scheme's view; the scheme id also fills the
                        // report-or-task id.
                        ReportProcessQuote reportProcessQuote = new ReportProcessQuote(ProcessTypeEnum.REPORT,
                                reportProcess1.getId(), schemeId, ids[3], schemeViewIdMap.get(schemeId));
                        reportProcessQuote.setReportOrTaskIdLong(schemeId);
                        sourceSet.add(reportProcessQuote);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Wraps the single id in a set and delegates, so the rules of the set version apply.
     */
    public Map<ProcessTypeEnum, Set<ReportProcessQuote>> getReportProcessQuote(Long reportProcessId, Long modelId) {
        Set<Long> param = new HashSet<>(4);
        param.add(reportProcessId);
        return getReportProcessQuote(param, modelId);
    }

}
