/*
 * Finds report processes that are not tied up by an approval bill, for one model, period, data
 * type and version. The bill loader queries eb_approvebill on those four keys and, when asked,
 * keeps only statuses B, C and E. The bill id to status map built from that query is then used to
 * drop processes whose bill was loaded and is not in status C. The id-set variant projects the
 * surviving processes to their ids.
 */
package kd.epm.eb.common.reportprocess.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.eb.common.reportprocess.entity.domain.ReportProcess;
import kd.epm.eb.common.reportprocess.service.impl.ReportProcessServiceImpl;
import kd.epm.eb.common.utils.IDUtils;
import kd.epm.eb.common.utils.StringUtils;

/**
 * 上报单帮助类
 */
public class ApproveBillHelper {

    /**
     * A process is kept when it has no bill id, when its bill was not loaded (for example,
     * filtered out by status), or when its bill's status is C. Example: bill 7 loaded with status
     * B drops its process, but with status C, or not loaded at all, the process stays. The result
     * keeps the service list's order, and a null service list gives an empty result.
     */
    public static List<ReportProcess> getNotApproveBillProcessList(Long modelId, Long entityViewId, Long periodId, Long dataTypeId,
                                                                   Long versionId, Set<Long> templateIdSet, Set<Long> entityIdSet, boolean isFilterBillStatus) {
        List<ReportProcess> result = new ArrayList<>(16);
        //获取上报单id
        Map<Long, String> map = getApproveBillIdsForAlreadySubmit(modelId,periodId, dataTypeId, versionId, isFilterBillStatus);
        //根据条件获取流程表
        List<ReportProcess> reportProcessList = ReportProcessServiceImpl.getInstance().getReportProcessList(modelId, entityViewId, entityIdSet, templateIdSet, periodId, dataTypeId, versionId);

        if (reportProcessList != null) {
            for (ReportProcess reportProcess : reportProcessList) {
                Long approveBillId = reportProcess.getApproveBillId();
                if (IDUtils.isNotNull(approveBillId) && map.containsKey(approveBillId) && !StringUtils.equals("C", map.get(approveBillId))) {
                    continue;
                }
                result.add(reportProcess);
            }
        }
        return result;
    }

    /**
     * 返回上报单id与单据状态的MAP
     */
    public static Map<Long, String> getApproveBillIdsForAlreadySubmit(Long modelId,Long periodId, Long dataTypeId,
                                                                      Long versionId,boolean isFilterBillStatus) {
        // Null rows, and rows whose id IDUtils.isNotNull rejects, are skipped; for a repeated id
        // the later row's status wins.
        DynamicObject[] approveBillList = getApproveBillList(modelId , periodId, dataTypeId, versionId, isFilterBillStatus);
        Map<Long, String> map = new HashMap<>(16);
        if (approveBillList != null && approveBillList.length > 0) {
            for (DynamicObject dynamicObject : approveBillList) {
                if (dynamicObject != null && IDUtils.isNotNull(dynamicObject.getLong("id"))) {
                    map.put(dynamicObject.getLong("id"), dynamicObject.getString("billstatus"));
                }
            }
        }
        return map;
    }


    public static Set<Long> getNotApproveBillProcessIdSet(Long modelId, Long entityViewId,Long periodId,
                                                   Long dataTypeId,Long versionId, Set<Long> templateIdSet, Set<Long> entityIdSet,boolean isFilterBillStatus) {
        List<ReportProcess> notApproveBillProcessList = getNotApproveBillProcessList(modelId, entityViewId, periodId, dataTypeId, versionId, templateIdSet, entityIdSet,isFilterBillStatus);
        return notApproveBillProcessList.stream().map(ReportProcess::getId).collect(Collectors.toSet());
    }


    /**
     * Runs the same bill query as the map variant but keeps only the ids, so callers cannot tell
     * bills apart by status.
     */
    public static Set<Long> getApproveBillIdSet(Long modelId, Long periodId, Long dataTypeId, Long versionId,boolean isFilterBillStatus) {
        Set<Long> result = new HashSet<>(16);
        DynamicObject[] approveBillList = getApproveBillList(modelId, periodId, dataTypeId, versionId,isFilterBillStatus);
        for (DynamicObject dynamicObject : approveBillList) {
            result.add(dynamicObject.getLong("id"));
        }
        return result;
    }

    /**
     * The four equality conditions are ANDed, so a bill matches only when model, period, version
     * and data type all agree; without the status flag, bills of every status are returned.
     */
    private static DynamicObject[] getApproveBillList(Long modelId, Long periodId, Long dataTypeId, Long versionId,boolean isFilterBillStatus) {
        QFilter filter = new QFilter("modelid", "=", modelId);
        filter.and("dim_period", "=", periodId);//查询上报单
        filter.and("dim_version", "=", versionId);
        filter.and("dim_datatype", "=", dataTypeId);
        if (isFilterBillStatus) {
            //过滤单据状态：只保留单据状态为 B、C、E 的上报单
            filter.and("billstatus", "in", new String[]{"B", "C", "E"});
        }
        return BusinessDataServiceHelper.load("eb_approvebill", "id, eborgid, entryentity.tempid, billstatus", filter.toArray());
    }
}
