/*
 * Turns serialized strings into task-process id sets and page-dimension maps, builds a '#'-joined
 * key for a report process, and keeps a per-thread clicked-panel value. getPanelKey maps a count
 * field key to its panel key and stores it in TASK_CLICK_TYPE. collectTaskProcessIds later reads
 * that value on the same thread and keeps only ids whose type matches it, so getPanelKey must run
 * first. loadTaskProcessStatusMap reads a JSON status map from the view's page cache.
 */
package kd.epm.eb.common.utils.ApproveBill;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.IFormView;
import kd.epm.eb.common.reportprocess.entity.domain.ReportProcess;
import kd.epm.eb.common.utils.IDUtils;
import kd.epm.eb.common.utils.ObjectSerialUtil;

import org.apache.commons.lang3.StringUtils;

public class ApproveBillUtil {
    /**
     * Per-thread panel key written by getPanelKey and read by collectTaskProcessIds; both calls
     * must run on the same thread to see the same value.
     */
    public static final ThreadLocal<String> TASK_CLICK_TYPE = new ThreadLocal<>();


    /**
     * 解析任务流程id集合，以r开头按序列化字节解析，否则按json解析
     * @param jsonString 序列化后的id集合
     * @return 任务流程id集合
     */
    public static Set<Long> getTaskProcessIdSet(String jsonString){
        Set<Long> taskProcessIdSet;
        if(StringUtils.isNotBlank(jsonString)){
            // A leading "r" sends the string to ObjectSerialUtil.deSerializedBytes, and anything
            // else is parsed as JSON; both results are converted to longs by IDUtils.toLongs.
            if(jsonString.startsWith("r")){
                taskProcessIdSet = IDUtils.toLongs(ObjectSerialUtil.deSerializedBytes(jsonString));
            } else {
                taskProcessIdSet = IDUtils.toLongs(SerializationUtils.fromJsonString(jsonString,Set.class));
            }
        } else{
            // Blank or null input gives an empty mutable set rather than null.
            taskProcessIdSet = new HashSet<>(1);
        }
        return taskProcessIdSet;
    }



    public static Map<String, ArrayList<String>> getPageDimMap(String jsonString){
        Map<String, ArrayList<String>> pageDimMap;
        // There is no blank check here, so a null input throws NullPointerException at startsWith;
        // otherwise the same "r" prefix rule as getTaskProcessIdSet applies.
        if(jsonString.startsWith("r")){
            pageDimMap = ObjectSerialUtil.deSerializedBytes(jsonString);
        } else {
            pageDimMap = SerializationUtils.fromJsonString(jsonString,Map.class);
        }
        return pageDimMap;
    }



    public static String getReportProcessCombination(ReportProcess reportProcess,Long entityId){
        // Fields are joined in a fixed order, model#template#entity#period#dataType#version, so
        // ids 1 to 6 give "1#2#3#4#5#6"; a null field appears as "null".
        return reportProcess.getModelId()+"#"+reportProcess.getTemplateId()+"#"+entityId+"#"+reportProcess.getPeriodId()+"#"+reportProcess.getDataTypeId()+"#"+reportProcess.getVersionId();
    }

    public static String getPanelKey(String key){
        String panelKey = null;
        switch (key){
            case  "notsubmittednum" : panelKey = "notsubmittedpanel";
                break;
            case  "submittednum" : panelKey = "submittedpanel";
                break;
            case  "allnum" : panelKey = "allpanel";
                break;
            case  "overduenum" : panelKey = "overduepanel";
                break;
            default:
                break;
        }
        // Clearing first means an unknown key such as "foo" leaves no click type on this thread
        // rather than the previous panel, so collectTaskProcessIds then collects nothing.
        TASK_CLICK_TYPE.remove();
        if(panelKey != null){
            TASK_CLICK_TYPE.set(panelKey);
        }
        return panelKey;


    }

    /**
     * 收集需要展示的任务id
     * @param taskProcessIds 任务id
     * @param type panelkey
     * @param taskProcessId 任务流程id
     */
    public static void collectTaskProcessIds(List<String> taskProcessIds,String type, String taskProcessId){
        String clickType = TASK_CLICK_TYPE.get();
        // With no prior getPanelKey on this thread, an unmatched type or an empty id, the list is
        // left unchanged.
        if(clickType == null){
            return ;
        }
        if(!clickType.equals(type)){
            return ;
        }
        if(StringUtils.isEmpty(taskProcessId)){
            return;
        }
        taskProcessIds.add(taskProcessId);
    }

    /**
     * 加载保存的报表流程的状态集合
     * @param view
     */
    public static Map<String, String> loadTaskProcessStatusMap(IFormView view){
        Map<String, String> processStatusMap = new HashMap<>(10);
        // A missing view, a missing page cache or an empty cached value each yield an empty map.
        if(view == null){
            return processStatusMap;
        }
        if(view.getPageCache()==null){
            return processStatusMap;
        }
        String processStatusMapStr = view.getPageCache().get("reportProcessStatusMap");
        if(StringUtils.isNotEmpty(processStatusMapStr)){
            processStatusMap = SerializationUtils.fromJsonString(processStatusMapStr,Map.class);
        }
        return processStatusMap;
    }


}
