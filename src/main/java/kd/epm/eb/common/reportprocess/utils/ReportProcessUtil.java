/*
 * Report-process records in the EPM database are handled in two ways: approval-bill references on
 * t_eb_reportprocess rows are cleared by raw SQL, and task-process rows are joined with
 * report-process rows to map each task-process id to its report status. The join takes two
 * queries. Task-process rows are first keyed in memory by a composite string. Report-process rows
 * then rebuild that key for every collected task id and look it up.
 */
package kd.epm.eb.common.reportprocess.utils;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.utils.StringUtils;
import kd.epm.eb.common.utils.UserUtils;

public class ReportProcessUtil {

	/**
	 * 清除相关报表流程实例的审批单（置为0）
	 * @param approveBillIds 审批单id
	 */
	public static void deleteApproveBill(Set<Long> approveBillIds) {
		// Null or empty input does nothing; otherwise all ids are inlined into a single IN list.
		if (null!=approveBillIds && !approveBillIds.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			sb.append("update t_eb_reportprocess set fapprovebill = ").append(0L)
					.append(" where fapprovebill in ( ");
			approveBillIds.forEach(e -> sb.append(e).append(","));
			// Drops the comma left after the last id, so "in ( 5,7," becomes "in ( 5,7".
			sb.deleteCharAt(sb.length() - 1);
			sb.append(" )");
			DBRoute route = new DBRoute("EPM");
			DB.update(route, sb.toString());
		}
	}


	/**
	 *  获取报表处理状态
	 * @param taskProcessQFilter 任务处理过滤条件，可为空
	 * @return key:id[eb_taskprocess]  value:status
	 */
	public static Map<String,String> getReportProcessStatus(Long modelId, QFilter taskProcessQFilter, boolean needExecutor) {
		Map<String,String> reportProcessStatusMap = new HashMap<>(16);

		Set<Long> taskIdSet = Sets.newLinkedHashSet();
		Map<String,String> tmpMap = Maps.newLinkedHashMap();
		Set<Long> orgSet = Sets.newLinkedHashSet();
		Set<Long> tempidSet = Sets.newLinkedHashSet();

		// A caller's filter is changed in place rather than copied; either way only rows whose
		// template type is eb_templateentity are kept.
		if (taskProcessQFilter == null) {
			taskProcessQFilter = new QFilter("templatetype", QCP.equals, "eb_templateentity");
		}else {
			taskProcessQFilter.and("templatetype", QCP.equals, "eb_templateentity");
		}

		if(needExecutor){
			/**
			 * 任务待办填报人为当前人
			 */
			taskProcessQFilter.and("executor", QCP.equals, UserUtils.getUserId());
		}


		/**
		 * 缓存org / template
		 */
		String selectFields = "id,org.id as orgId,task.id as taskId,task.tasklist.year as yearId,task.tasklist.datatype as dataTypeId,task.tasklist.version as versionId,template";
		try(DataSet ds = QueryServiceHelper.queryDataSet("BgTaskExecuteHelper", "eb_taskprocess",
				selectFields, taskProcessQFilter.toArray(), null);){
			if (ds!=null){
				for (Row row : ds) {
					String id = row.getString("id");
					String orgId = row.getString("orgId");
					String yearId = row.getString("yearId");
					String dataTypeId = row.getString("dataTypeId");
					String versionId = row.getString("versionId");
					String tempId = row.getString("template");
					String taskId = row.getString("taskId");
					taskIdSet.add(Long.parseLong(taskId));
					tempidSet.add(Long.parseLong(tempId));
					orgSet.add(Long.parseLong(orgId));

					// The key joins model, template, org, year, data type, version and task with
					// '#'. The report loop must build it in the same order, or lookups silently
					// miss. A duplicate key keeps the id of the last row read.
					String unionKey = modelId +"#" +tempId+"#"+orgId+"#"+yearId+"#"+dataTypeId+"#"+versionId+"#"+taskId;
					tmpMap.put(unionKey,id);
				}
			}
		}

		// With no org or template collected, the empty map is returned and the report query is
		// skipped.
		if(orgSet.isEmpty() || tempidSet.isEmpty()){
			return reportProcessStatusMap;
		}

		QFilter qFilter = new QFilter("model",QCP.equals,modelId);
		qFilter.and(new QFilter("entity",QCP.in,orgSet));
		qFilter.and(new QFilter("template",QCP.in,tempidSet));
		String reportFields = "status,entity,submitentity.id,datatype.id,period.id,version.id,template.id as templateId";
		try(DataSet ds = QueryServiceHelper.queryDataSet(ReportProcessUtil.class.getName(), "eb_reportprocess",
				reportFields, qFilter.toArray(), null);){
			if (ds!=null){
				for (Row row : ds) {
					String status = row.getString("status");
					String orgId = row.getString("entity");
					String yearId = row.getString("period.id");
					String dataTypeId = row.getString("datatype.id");
					String versionId = row.getString("version.id");
					String tempId = row.getString("templateId");
					// Report rows carry no task, so each collected task id is tried in turn. With
					// 3 task ids, one report row makes 3 lookups and can set the status of up to 3
					// task-process ids.
					for(Long taskId:taskIdSet){
						String unionKey = modelId +"#" +tempId+"#"+orgId+"#"+yearId+"#"+dataTypeId+"#"+versionId+"#"+taskId;
						String taskProcessId = tmpMap.get(unionKey);
						if(StringUtils.isNotEmpty(taskProcessId)){
							reportProcessStatusMap.put(taskProcessId,status);
						}
					}
				}
			}
		}
		tmpMap.clear();

		return reportProcessStatusMap;
	}



}
