/*
 * Maps task processes to the report processes they correspond to, keyed by org, template and task.
 * Starting from task-list ids, it reads each list's year, data type and version, then the tasks
 * under those lists, then the task processes under those tasks. It chains these lookups through
 * two in-memory maps. A task process is kept only when its model, template, org and
 * year/data-type/version key is found among the given report processes.
 */
package kd.epm.eb.common.reportprocess.helper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.reportprocess.entity.domain.ReportProcess;
import kd.epm.eb.common.reportprocess.service.impl.ReportProcessServiceImpl;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 根据流程表获取对应的任务流程 taskprocess.id
 */
public class BgTaskProcessHelper {

    /**
     * Returns org#template#task mapped to the task-process id, and an empty map when either id set
     * is empty. Example: model 1, template 5, org 9 and a list with year 3, data type 4 and
     * version 6 build 1#5#9#3#4#6; on a hit, this stores 9#5#taskId mapped to the task-process id.
     * When two task processes share org, template and task, the later one is kept.
     */
    public static Map<String, Long> getTaskProcessIdSetFromRptProcess(Set<Long> taskListIdSet, Set<Long> reportProcessIdSet, Long modelId) {
        Map<String,Long> result = new HashMap<>(16);
        if(CollectionUtils.isEmpty(taskListIdSet)|| CollectionUtils.isEmpty(reportProcessIdSet)) {
            return result;
        }
        //根据id 过滤自己的流程
        List<ReportProcess> reportProcessList = ReportProcessServiceImpl.getInstance().getReportProcessList(reportProcessIdSet);
        Map<String, ReportProcess> rptProcessMap = ReportProcessServiceImpl.getInstance().convertReportProcessListToCombinationMap(reportProcessList);
        //根据tasklist获取
        QFilter filter2 = new QFilter("id", "in", taskListIdSet);
        DynamicObjectCollection taskListCollection = QueryServiceHelper.query("eb_tasklist", "id, datatype,version, year", filter2.toArray());

        //保存tasklist 期间、数据类型、版本
        Map<Long, String> taskListPdvMap = new HashMap<>(16);
        for (DynamicObject dynamicObject : taskListCollection ) {
            long id = dynamicObject.getLong("id");
            long datatype = dynamicObject.getLong("datatype");
            long version = dynamicObject.getLong("version");
            long year = dynamicObject.getLong("year");

            String pdvStr = BgTaskProcessHelper.getPdvStr(year, datatype, version);
            taskListPdvMap.put(id, pdvStr);
        }

        //根据tasklist 获取task
        QFilter filter = new QFilter("tasklist", "in", taskListIdSet);
        DynamicObjectCollection taskIdList = QueryServiceHelper.query("eb_task", "id,tasklist", filter.toArray());

        //保存taskid 关联tasklistid
        Map<Long, Long> taskListIdMap = new HashMap<>(16);
        for (DynamicObject dynamicObject : taskIdList ) {
            long id = dynamicObject.getLong("id");
            long tasklist = dynamicObject.getLong("tasklist");
            taskListIdMap.put(id, tasklist);
        }

        //根据task 获取taskprocess
        QFilter filter1 = new QFilter("task", "in", taskListIdMap.keySet());
        DynamicObjectCollection taskProcessList = QueryServiceHelper.query("eb_taskprocess", "id, task, org, orgview, template", filter1.toArray());

        //保存 组织#模板#task 关联taskprocessid
        for (DynamicObject dynamicObject : taskProcessList ) {
            long id = dynamicObject.getLong("id");
            long task = dynamicObject.getLong("task");
            long orgId = dynamicObject.getLong("org");
            long template = dynamicObject.getLong("template");

            Long taskListId = taskListIdMap.get(task);
            // A lookup hits only when this key order matches the keys built by
            // convertReportProcessListToCombinationMap. A task missing from taskListIdMap yields
            // null here, which string concatenation writes as the text null.
            String pdvStr = taskListPdvMap.get(taskListId);
            String combinationStr = modelId + "#" + template + "#" + orgId + "#" + pdvStr;

            ReportProcess reportProcess = rptProcessMap.get(combinationStr);
            if(reportProcess != null) {
                result.put(orgId + "#" + template + "#" + task, id);
            }
        }
        return result;
    }

    /**
     * Joins year, data type and version with #; for example, 3, 4 and 6 give 3#4#6.
     */
    private static String getPdvStr(Long year, Long dataType, Long version) {
        return year + "#" + dataType + "#" + version;
    }
}
