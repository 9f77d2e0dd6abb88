/*
 * Looks up budget-model metadata through the platform query helpers: dimension members by code, a
 * model's dimensions in dseq order, the business model tied to a model's control dimensions, and
 * dataset-to-business-model mappings. Other methods classify a model by its reporttype value. The
 * approveEdit pair decides whether a workflow-task user may edit. The three-argument form first
 * checks that the current user is among the approvers of the report process's approval bill. It
 * then reads an approveedit flag from the JSON parameters stored for node 12 of the model. The
 * methods share no state; each one runs its own queries.
 */
package kd.epm.eb.common.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DB;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.epm.eb.common.constant.BgBaseConstant;
import kd.epm.eb.common.model.BizModel;
import kd.epm.eb.common.model.Dimension;
import kd.epm.eb.common.model.Member;

/**
 * 基础类
 */
public class CommonUtils {

    /**
     * 根据维度code查询成员
     * @param dimension 维度对象
     * @param modelId  预算体系
     * @param dimMemNumber 成员code
     * @return
     **/
    public static Member getMemberByNumber(Dimension dimension, long modelId, String dimMemNumber) {
        // Only these five fields are read: id, name and number go into the Member constructor, and
        // the leaf flag and long number are set afterwards.
        String selectFiled = "id,name,number,longnumber,isleaf";
        QFBuilder qfBuilder = new QFBuilder();
        qfBuilder.add(new QFilter("model", "=", modelId));
        qfBuilder.add(new QFilter("number", "=", dimMemNumber));

        // The query runs against the dimension's own member entity, with both the model and the
        // number filters applied. When no member matches, queryOne yields null and the method
        // returns null rather than throwing.
        DynamicObject dynamicObject = QueryServiceHelper.queryOne(dimension.getMemberModel(), selectFiled,
                qfBuilder.toArrays());

        Member member = null;
        if (dynamicObject != null) {
            member = new Member(dynamicObject.getLong("id"), dynamicObject.getString("name"),
                    dynamicObject.getString("number"));
            member.setLeaf(dynamicObject.getBoolean("isleaf"));
            member.setLongNumber(dynamicObject.getString("longnumber"));
        }

        return member;
    }

    /**
     * 是否设置业务模型
     * @param id
     * @return Boolean
     */
    public static Boolean hasBusinessModel(Long id) {
        // The model row is used without a null check. The result is true exactly when either
        // isBgModel ("6") or isBgmdModel ("7") would be true for the same id.
        DynamicObject model_new = ModelUtils.getModel(id);
        String reporttype = model_new.getString("reporttype");
        if ("7".equals(reporttype) || "6".equals(reporttype))
            return true;
        else
            return false;
    }

    /**
     * 是否是新预算体系
     * @param id
     * @return boolean
     */
    public static boolean isBgmdModel(Long id) {
        DynamicObject model_new = ModelUtils.getModel(id);
        String reporttype = model_new.getString("reporttype");
        if (reporttype.equals("7"))
            return true;
        else
            return false;
    }

    /**
     * 是否是旧预算体系
     * @param id
     * @return
     */
    public static boolean isBgModel(Long id) {
        DynamicObject model_new = ModelUtils.getModel(id);
        String reporttype = model_new.getString("reporttype");
        if ("6".equals(reporttype))
            return true;
        else
            return false;
    }

    /**
     * 获取所有维度编码
     * @param modelId
     * @return
     */
    public static List<String> getAllDimNumber(Long modelId) {
        // The codes come out in the same dseq order as getAllDimension, so index i in this list
        // and in that one refers to the same dimension.
        List<Dimension> allDimension = getAllDimension(modelId);
        List<String> allDimNumber = new ArrayList<>(16);
        for (Dimension dimension : allDimension) {
            allDimNumber.add(dimension.getNumber());
        }
        return allDimNumber;
    }

    /**
     * 获取所有维度信息(模型按照维度顺序进行处理，便于数组的顺序)
     * @param modelId
     * @return List<Dimension>
     */
    public static List<Dimension> getAllDimension(Long modelId) {
        List<Dimension> list = new ArrayList<>(16);
        // Sorting by dseq gives callers a stable dimension order to build arrays against.
        // Try-with-resources closes the DataSet. A model with no dimensions yields an empty list;
        // only a null DataSet raises the error.
        try (DataSet rows = QueryServiceHelper.queryDataSet("epm", "epm_dimension", "id,name,number",
                new QFilter[]{new QFilter("model", "=", modelId)}, "dseq");) {

            if (rows == null) {
                throw new KDBizException(ResManager.loadKDString("当前体系维度不存在,请检查", "CommonUtils_0",
                        "epm-eb-common", new Object[0]));
            }
            Row row = null;
            while (rows.hasNext()) {
                row = rows.next();
                list.add(new Dimension(row.getLong("id"), row.getString("name"), row.getString("number")));
            }
        }

        return list;
    }

    /**
     * 根据预算体系id获取预算业务模型id
     * @param modelId 预算体系id
     * @return Long
     */
    public static Long getBussnessModel(Long modelId) {
        QFBuilder builder = new QFBuilder();

        builder.add(new QFilter("model", "=", modelId));

        // Several fields are selected, but only businessmodel.id is used. queryOne returns a
        // single row even if the model has more than one control-dimension record.
        String fields = "id,model.id,businessmodel.id,entryentity.id,entryentity.dimensionid";

        DynamicObject dynamicObject = QueryServiceHelper.queryOne("eb_bgmcontroldimension", fields,
                builder.toArrays());

        if (dynamicObject != null) {
            // A zero id means no business model is set. Both the no-record case and the
            // unset-reference case return 0L, so callers must test for 0 rather than null.
            long aLong = (long)dynamicObject.getLong("businessmodel.id");
            if (aLong!=0L){
                return aLong;
            }
        }

        return 0L;
    }

    /**
     * 根据预算体系编码获取预算体系对象
     * @param modelNumber 预算体系编码
     * @return Model 体系对象
     */
    public static BizModel getModel(String modelNumber){
        BizModel bizModel = null;
        String selectFiled = "id,name,number,shownumber";
        QFBuilder qfBuilder = new QFBuilder();
        // The lookup matches shownumber, not number, so the caller must pass the displayed model
        // code.
        qfBuilder.add(new QFilter("shownumber", "=",modelNumber));
        DynamicObjectCollection objectDynamicObject =
                QueryServiceHelper.query("epm_model", selectFiled, qfBuilder.toArrays());
        if(objectDynamicObject != null && objectDynamicObject.size() > 0){
            // A duplicate code throws instead of picking one, and no match throws at the end. The
            // method therefore never returns null.
            if(objectDynamicObject.size() > 1){
                throw new KDBizException(ResManager.loadKDString("存在两个相同编码的体系,请确认数据的正确性。", "CommonUtils_1",
                        "epm-eb-common", new Object[0]));
            }
            bizModel = new BizModel((DynamicObject) objectDynamicObject.get(0));
            // The model's dimensions are attached here, so the returned BizModel carries them
            // without a second call.
            bizModel.setDimension(BgDimensionServiceHelper.getDimensionByModel(bizModel.getId()));
            return bizModel;
        }
        throw new KDBizException(ResManager.loadKDString("不存在相应的体系，请检查体系编码是否正确", "CommonUtils_2",
                "epm-eb-common", new Object[0]));
    }

    /**
     * 根据预算体系编码获取预算体系对象
     * @param modelNumber 预算体系编码
     * @return Model 体系对象
     */
    public static DynamicObject getModel_d(String modelNumber){
        BizModel bizModel = null;
        // Same lookup and error handling as getModel, but it returns the raw row, adding
        // reporttype and datasource and leaving out dimensions.
        String selectFiled = "id,name,number,shownumber,reporttype,datasource";
        QFBuilder qfBuilder = new QFBuilder();
        qfBuilder.add(new QFilter("shownumber", "=",modelNumber));
        DynamicObjectCollection objectDynamicObject =
                QueryServiceHelper.query("epm_model", selectFiled, qfBuilder.toArrays());
        if(objectDynamicObject != null && objectDynamicObject.size() > 0){
            if(objectDynamicObject.size() > 1){
                throw new KDBizException(ResManager.loadKDString("存在两个相同编码的体系,请确认数据的正确性。", "CommonUtils_1",
                        "epm-eb-common", new Object[0]));
            }
            return objectDynamicObject.get(0);
        }
        throw new KDBizException(ResManager.loadKDString("不存在相应的体系，请检查体系编码是否正确", "CommonUtils_2",
                "epm-eb-common", new Object[0]));
    }
    /**
     * 获取所有的实体和数据集的映射关系
     * @param modelId
     * @Return Map<Long,Long>
     */
    public static Map<Long,Long> getAllBusmodelandDataset(Long modelId){
        Map<Long,Long> map = new HashMap<>(16);
        QFBuilder qfBuilder = new QFBuilder();
        qfBuilder.add(new QFilter("model", "=", modelId));
        // The map is keyed by dataset id with the business model id as the value, so several
        // datasets may map to the same business model.
        DynamicObjectCollection query = QueryServiceHelper.query("eb_dataset", "id,businessmodel,model", qfBuilder.toArrays());
        for (DynamicObject dynamicObject : query) {
            map.put(dynamicObject.getLong("id"), dynamicObject.getLong("businessmodel"));
        }
        return map;
    }

    /**
     * Only the "wftask" app can ever return true. Every other appId gets false without touching
     * the database.
     */
    public static boolean approveEdit(Long modelId, String appId){
        if ("wftask".equals(appId)){


            // 从参数设置中获取审批数据
            String paramJson = "";

            String sql = "select fparams from t_eb_param_setting where fnodeid = ? and fmodelid = ?";

            // If several setting rows exist, the loop keeps overwriting paramJson, so the last row
            // read wins.
            try (DataSet ds = DB.queryDataSet("ApproveBillQuery", BgBaseConstant.epm, sql,
                    new Object[]{12, modelId})) {
                while (ds != null && ds.hasNext()) {
                    Row row = ds.next();
                    paramJson = row.getString("fparams");
                }
            }

            // With no setting row the JSON stays empty and the result is false. The flag must
            // deserialize to Boolean TRUE; a string "true" still gives false.
            if (StringUtils.isNotEmpty(paramJson)){
                Map paramMap = SerializationUtils.fromJsonString(paramJson, Map.class);

                return Boolean.TRUE.equals(paramMap.get("approveedit"));
            }

        }

        return false;
    }

    /**
     * The handler check runs first, so a user who is not a current approver gets false without the
     * parameter settings being read. reportProcessId is converted with IDUtils.toLong before the
     * lookup.
     */
    public static boolean approveEdit(String reportProcessId, Long modelId, String appId){
        if ("wftask".equals(appId)){
            // 是否为自己处理的流程
            boolean myTask = checkWorkFlowHandler(IDUtils.toLong(reportProcessId));
            if (!myTask){
                return false;
            }

            return approveEdit(modelId,appId);
        }

        return false;
    }

    public static boolean checkWorkFlowHandler(Long reportProcessId) {
        String selects = "id,status,approvebill";
        // The report process is loaded by id with its approvebill reference. A missing process
        // gives false.
        DynamicObject dy = BusinessDataServiceHelper.loadSingle("eb_reportprocess", selects,
                new QFilter[]{new QFilter("id", "=", reportProcessId)});

        if (dy != null) {
            DynamicObject approvebill = dy.getDynamicObject("approvebill");
            // 获取所有待办人
            List<Long> approverIds = WorkflowServiceHelper.getApproverByBusinessKey(approvebill.getString("id"));
            if (approverIds.contains(UserUtils.getUserId())) {
                return true;
            }
        }

        return false;
    }



}
