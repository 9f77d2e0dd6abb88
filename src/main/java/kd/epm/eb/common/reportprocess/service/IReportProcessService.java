/*
 * Declares the report-process service contract. It covers lookups of ReportProcess lists by model,
 * org view, period, data type, version, template and entity filters, by process ids, or by
 * combination strings. It also covers converting a list into a combination-keyed map and building
 * processes from a request. Finally, it covers deleting, saving, updating and status-updating
 * stored processes.
 */
package kd.epm.eb.common.reportprocess.service;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.epm.eb.common.reportprocess.entity.domain.ReportProcess;
import kd.epm.eb.common.reportprocess.entity.request.BaseRptProcessRequest;
import kd.epm.eb.common.reportprocess.entity.request.UpdateRptProcessStatusRequest;

/**
 * <p>
 * 流程管理服务 接口
 * </p>
 */
public interface IReportProcessService {

    /**
     * Looks up one process by model, view, period, data type, version and report id.
     */
    ReportProcess getReportProcess(Long modelId, Long entityViewId, Long periodId, Long dataTypeId, Long versionId, Long reportId);

    /**
     * 获取流程集合
     */
    List<ReportProcess> getReportProcessList(Long modelId);

    /**
     * 获取流程集合
     */
    List<ReportProcess> getReportProcessList(Long modelId, Long entityViewId, Long periodId, Long dataTypeId, Set<Long> entityIdSet, Set<Long> templateIdSet);

    /**
     * 获取流程集合
     *
     * @param reportProcessCombinations 流程组合
     */
    List<ReportProcess> getReportProcessList(Long modelId, List<String> reportProcessCombinations);

    /**
     * 获取流程集合
     */
    List<ReportProcess> getReportProcessList(Set<Long> reportProcessIdSet);

    /**
     * 获取流程集合
     *
     * @param modelId      模型id
     * @param entityViewId 组织视图id
     */
    List<ReportProcess> getReportProcessList(Long modelId, Long entityViewId);

    /**
     * 获取流程集合
     *
     * @param modelId       模型id
     * @param templateIdSet 模板id
     */
    List<ReportProcess> getReportProcessList(Long modelId, Set<Long> templateIdSet);

    /**
     * In this overload the entity and template sets come before period, data type and version; the
     * six-argument overload puts them last and takes no version.
     */
    List<ReportProcess> getReportProcessList(Long modelId, Long entityViewId, Set<Long> entityIdSet,
                                      Set<Long> templateIdSet, Long periodId, Long dataTypeId, Long versionId);

    /**
     * 获取流程组成成分
     *
     * @param requestList 流程组成成分
     */
    List<ReportProcess> getReportProcessList(List<BaseRptProcessRequest> requestList);

    /**
     * 获取流程组成成分
     *
     * @param requestList 流程组成成分
     */
    List<ReportProcess> getReportProcessListWithOtherMsg(List<BaseRptProcessRequest> requestList);

    /**
     * 将流程集合 转化为 流程组合的map集合
     */
    Map<String, ReportProcess> convertReportProcessListToCombinationMap(List<ReportProcess> reportProcessList);

    /**
     * 创建流程表集合
     */
    List<ReportProcess> createReportProcessList(BaseRptProcessRequest request);

    /**
     * Removes stored processes by their ids.
     */
    void deleteReportProcess(Set<Long> reportProcessIdSet);

    /**
     * Each Object[] holds the parameters for one row, so a batch is a list of rows; update uses
     * the same shape.
     */
    void saveReportProcess(List<Object[]> paramsList);

    void updateReportProcess(List<Object[]> paramsList);

    /**
     * Single-request form; the overload below takes a list of such requests.
     */
    void updateReportProcessStatus(UpdateRptProcessStatusRequest request);

    void updateReportProcessStatus(List<UpdateRptProcessStatusRequest> requestList);
}
