/*
 * Reads business models and their view entries to answer which datasets, dimensions and dimension
 * views each model references. Each entry pairs a referenced dimension with its chosen view.
 * Instance methods are reached through the single instance from getInstance, and static ones are
 * called directly. No state is kept between calls. Many lookups start from a business model id and
 * turn its entries into id sets or maps keyed by dimension number. The base-view helpers treat
 * views whose source is "1" as base views and group business models that share a dimension's base
 * view.
 */
package kd.epm.eb.common.utils;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.cache.impl.Dimension;
import kd.epm.eb.common.constant.BgBaseConstant;
import kd.epm.eb.common.enums.SysDimensionEnum;

import org.jetbrains.annotations.NotNull;

public class BusinessModelServiceHelper  {

    /**
     * Private, so every caller shares the instance below.
     */
    private BusinessModelServiceHelper(){
    }

    private static final BusinessModelServiceHelper instance = new BusinessModelServiceHelper();

    public static BusinessModelServiceHelper getInstance(){
        return instance;
    }

    /**
     * 根据业务模型id获取业务数据集
     */
    public List<Long> queryDataSetIds(Long bizModelId){
        List<Long> datasetIds = new LinkedList<>();
        // A null or zero id stands for no business model, so an empty list is returned without
        // querying.
        if (bizModelId == null || bizModelId == 0L){
            return datasetIds;
        }
        // Every t_eb_dataset row pointing at this business model adds its id, in the order the
        // rows are read.
        try(DataSet ds = DB.queryDataSet("dataset", DBRoute.of("epm"),
              "select fid from t_eb_dataset where fbizmodelid = ?",new Object[]{bizModelId})) {

            if (ds != null){
                Row row = null;
                while (ds.hasNext()){
                    row = ds.next();
                    datasetIds.add(row.getLong("fid"));
                }
            }

        }
        return datasetIds;
    }

    /**
     * 根据业务数据集id 获取维度id
     */
    public Set<Long> queryDimId(List<Long> dataSetIds){
        // A set is used, so a dimension shared by several datasets appears once.
        Set<Long> dimIds = new HashSet<>();
        if (dataSetIds == null || dataSetIds.size() == 0){
            return dimIds;
        }
        SqlBuilder sql = new SqlBuilder();
        sql.append("select fdatasetdim from t_eb_datasetdim where ");
        sql.appendIn("fid", dataSetIds.toArray());
        try (DataSet ds = DB.queryDataSet("datasetDim", BgBaseConstant.epm, sql)) {
            if (ds != null){
                while (ds.hasNext()){
                    Row row = ds.next();
                    dimIds.add(row.getLong("fdatasetdim"));
                }
            }
        }
        return dimIds;
    }

    /**
     * 由业务模型id获取参考维度id
     */
    public Set<Long> queryDimIdByBizModelId(Long bizModelId){
        // Chains the two queries: business model to dataset ids, then dataset ids to the union of
        // their dimension ids. A null or zero id therefore yields an empty set.
        List<Long> datasetIds = queryDataSetIds(bizModelId);
        return queryDimId(datasetIds);
    }

    /**
     * 判断某个业务模型 是否参照当前维度
     */
    public boolean queryDimIdByBizModelId(@NotNull Long bizModelId,@NotNull Long dimensionId){
        SqlBuilder sql = new SqlBuilder();
        // Only existence matters: top 1 stops at the first view entry of this business model that
        // points at the dimension. Any returned row makes the answer true.
        sql.append("select top 1 fid from t_eb_viewentry where fid = ?",bizModelId);
        sql.append(" and fdimensionid = ?",dimensionId);
        try (DataSet ds = DB.queryDataSet("queryDimId", BgBaseConstant.epm, sql)) {
            if (ds != null && ds.hasNext()){
               return true;
            }
        }
        return false;
    }

    /**
     *
     * @param dimensions 方案所有维度
     * @return 获取业务模型引用维度
     */
    public static List<Dimension> getRefDim(Long busModelId, List<Dimension> dimensions){
        // Keeps the entries of dimensions whose number appears in the model's view entries, in the
        // order of the dimensions list. A referenced dimension missing from that list is not
        // returned.
        List<Dimension> refDims = new LinkedList<>();
        if (busModelId == null || busModelId == 0L){
            return refDims;
        }
        DynamicObject dataset = queryBusModel(busModelId);
        // A model not found in cache, or one without a view entry collection, yields an empty
        // list.
        if (dataset == null || dataset.getDynamicObjectCollection("viewentry") == null){
            return refDims;
        }
        DynamicObjectCollection entries = dataset.getDynamicObjectCollection("viewentry");
        Set<String> refDimNumbers = new HashSet<>(entries.size());
        for (DynamicObject entry : entries){
            refDimNumbers.add(entry.getString("dimension.number"));
        }
        for (Dimension dimension : dimensions){
            if (refDimNumbers.contains(dimension.getNumber())){
                refDims.add(dimension);
            }
        }
        return refDims;
    }

    /**
     * 查询模型
     */
    private static DynamicObject queryBusModel(Long busModelId){
        // Only id and the entry dimension and view fields are loaded, which is all getRefDim
        // reads.
        return BusinessDataServiceHelper.loadSingleFromCache(busModelId, "eb_businessmodel", "id, viewentry.dimension, viewentry.view");
    }

    /**
     * 根据业务模型ID，编码获取视图ID
     */
    public Long getViewId(Long busModelId, String dimNumber, Long modelId) {

        // An unknown dimension number gives dimId 0 from getDimId, and the filter below still runs
        // with it.
        Long dimId = getDimId(dimNumber, modelId);

        QFilter qf1 = new QFilter("id", "=", busModelId);
        QFilter qf2 = new QFilter("viewentry.dimension", "=", dimId);

        // Returns 0 rather than null when no entry matches both the business model id and the
        // dimension.
        DynamicObject query = QueryServiceHelper.queryOne("eb_businessmodel", "viewentry.view", new QFilter[] {qf1.and(qf2)});
        if (query != null) {
            return query.getLong("viewentry.view");
        } else {
            return 0L;
        }
    }

    /**
     * 根据业务模型、维度编码查询视图
     * @param needBaseView 是否需要基础编码视图
     */
    public Long getViewId(Long busModelId, String dimNumber, Long modelId, boolean needBaseView) {

        Long dimId = getDimId(dimNumber, modelId);

        QFBuilder qb = new QFBuilder();
        qb.add("id", "=", busModelId);
        qb.add("viewentry.dimension", "=", dimId);

        // Without base views, only entries whose view source is "0" qualify. A model whose entry
        // for this dimension uses a base view therefore returns 0.
        if (!needBaseView) {
            qb.add("viewentry.view.source", "=", "0");
        }

        DynamicObject query = QueryServiceHelper.queryOne("eb_businessmodel", "viewentry.view", qb.toArrays());
        if (query != null) {
            return query.getLong("viewentry.view");
        } else {
            return 0L;
        }

    }

    public Map<Long, Long> getViewIds(Long busModelId, Set<Long> dims) {

        QFilter qf1 = new QFilter("id", "=", busModelId);
        QFilter qf2 = new QFilter("viewentry.dimension", "in", dims);

        // Maps dimension id to view id for the requested dimensions, with a missing view stored as
        // 0.
        Map<Long, Long> map = new HashMap<>(16);
        DynamicObjectCollection queryIds = QueryServiceHelper.query("eb_businessmodel", "viewentry.dimension, viewentry.view", new QFilter[] {qf1.and(qf2)});
        // No match gives null rather than an empty map, so callers must check for null.
        if (queryIds == null || queryIds.size() <= 0) {
            return null;
        } else {

            for (DynamicObject dy : queryIds) {
                Long view = dy.getLong("viewentry.view");
                if (view == null) {
                    view = 0L;
                }
                map.put(dy.getLong("viewentry.dimension"), view);
            }
            return map;
        }
    }

    /**
     * 取得维度视图
     */
    public static Map<String, Long> getViewIds(DynamicObject dataset) {
        // Null when the dataset or its business model link is missing. Otherwise delegates with
        // the linked model id, which leaves out base views.
        if (dataset == null || dataset.getDynamicObject("businessmodel") == null) {
            return null;
        }
        Long busModelId = dataset.getDynamicObject("businessmodel").getLong("id");
        return getViewIds(busModelId);
    }

    /**
     * 取得全量维度视图
     *
     * @return DimNumber, ViewId
     */
    public static Map<String, Long> getViewIds(Long busModelId) {
        if (busModelId == null || busModelId == 0L){
            return Collections.emptyMap();
        }
        // Loads the whole business model from cache and passes includeBase false, so base-view
        // entries are dropped.
        Map<String, Long> viewIds = getViewIdByBusModel(BusinessDataServiceHelper.loadSingleFromCache(busModelId, "eb_businessmodel"), false);
        return viewIds;
    }

    /**
     * 取得全量维度视图
     *
     * @param includeBase 包括基础视图
     * @return DimNumber, ViewId
     */
    public static Map<String, Long> getViewIds(Long busModelId, boolean includeBase) {
        if (busModelId == null || busModelId == 0L){
            return Collections.emptyMap();
        }
        Map<String, Long> viewIds = getViewIdByBusModel(BusinessDataServiceHelper.loadSingleFromCache(busModelId, "eb_businessmodel"), includeBase);
        return viewIds;
    }

    /**
     * 取得维度可编辑视图
     *
     * @return DimNumber, ViewId    找不到视图的不放到map中
     */
    public static Map<String, Long> getEditViewIds(Long busModelId) {
        // An id that IDUtils reports as null returns an empty map before any load.
        if (IDUtils.isNull(busModelId)) {
            return Collections.emptyMap();
        }
        // Only id and model.id are loaded, because the SQL in the overload below needs just these
        // two values.
        DynamicObject busModel = BusinessDataServiceHelper.loadSingleFromCache("eb_businessmodel", "id, model.id", new QFilter[]{new QFilter("id", "=", busModelId)});
        if (busModel == null) {
            return Collections.emptyMap();
        }
        Map<String, Long> fviewids = getEditViewIds(busModel);
        return fviewids;
    }

    /**
     * 获取模型下的可编辑试图
     */
    public static Map<String, Long> getEditViewIds(@NotNull DynamicObject busModel) {
        Map<String, Long> views = Maps.newHashMapWithExpectedSize(32);
        SqlBuilder sql = new SqlBuilder();
        sql.append("select d.fnumber, t.fviewid from t_eb_viewentry t ");
        sql.append("join t_eb_dimension d on t.fdimensionid = d.fid ");
        sql.append("join t_eb_dimensionview v on t.fviewid = v.fid ");
        // Keeps entries of this business model whose dimension belongs to its model.id and whose
        // view has usage '0'. Dimensions without such a view are absent from the map.
        sql.append("where t.fid = ? and d.fmodelid = ? and v.fusage = '0'", busModel.getLong("id"), busModel.getLong("model.id"));
        try (DataSet ds = DB.queryDataSet("queryEditViewId", BgBaseConstant.epm, sql)) {
            if (ds != null) {
                for (Row row : ds) {
                    views.put(row.getString("fnumber"), row.getLong("fviewid"));
                }
            }
        }
        return views;
    }

    /**
     * Skips entries with no view, a null or zero view id, or no dimension. Base views (source "1")
     * are skipped unless includeBase is true. If two entries carry the same dimension number, the
     * later one overwrites the earlier.
     */
    public static Map<String, Long> getViewIdByBusModel(DynamicObject busModel, boolean includeBase) {
        if (busModel == null) {
            return Collections.emptyMap();
        }
        Map<String, Long> views = Maps.newHashMapWithExpectedSize(32);
        DynamicObjectCollection entries = busModel.getDynamicObjectCollection("viewentry");
        if (entries != null) {
            for (DynamicObject entry : entries) {
                DynamicObject view = entry.getDynamicObject("view");
                if (view == null) {
                    continue;
                }
                Long viewId = view.getLong("id");
                if (viewId == null || viewId == 0L) {
                    continue;
                }
                if (!includeBase && "1".equals(view.getString("source"))) {
                    continue;
                }
                DynamicObject dimension = entry.getDynamicObject("dimension");
                if (dimension != null) {
                    String dimNumber = dimension.getString("number");
                    views.put(dimNumber, viewId);
                }
            }
        }
        return views;
    }

    /**
     * 根据维度编码和模型id查询维度id
     */
    private Long getDimId(String dimNumber, Long modelId) {
        // Dimension numbers are looked up within one model. 0 means no match.
        QFilter qf1 = new QFilter("number", "=", dimNumber);
        QFilter qf2 = new QFilter("model", "=", modelId);

        DynamicObject query = QueryServiceHelper.queryOne("epm_dimension", "id", new QFilter[] {qf1.and(qf2)});
        if (query != null) {
            return query.getLong("id");
        } else {
            return 0L;
        }
    }

    /**
     * 由方案id查询业务模型集合
     */
    public Map<Object, DynamicObject> getBusModelsByModelId(Long modelId){
        // Returns null, not an empty map, for a null or zero id. The result comes straight from
        // loadFromCache with only id, name and number loaded.
        if (modelId == null || modelId == 0L){
            return null;
        }
        QFilter qf1 = new QFilter("model", "=", modelId);
        return BusinessDataServiceHelper.loadFromCache("eb_businessmodel", "id, name, number", new QFilter[] {qf1});
    }

    /**
     * 查询方案对应的预置业务模型
     * @param modelId 方案id
     */
    public DynamicObject getPresetBizModelByModelId(Long modelId){
        if (modelId == null || modelId == 0L){
            return null;
        }
        QFilter qf1 = new QFilter("model", "=", modelId);
        // Only the business model flagged issyspreset qualifies. Null is returned when none
        // exists.
        QFilter qf2 = new QFilter("issyspreset", "=", "1");
        return QueryServiceHelper.queryOne("eb_businessmodel", "id, name, number", new QFilter[]{qf1, qf2});
    }

    /**
     * 查询某一方案下的所有业务模型id
     */
    public List<Long> getBusModelIdsByModelId(Long modelId){
        if (modelId == null || modelId == 0L){
            return null;
        }
        QFilter qf1 = new QFilter("model", "=", modelId);
        Map<Object, DynamicObject> busModels = BusinessDataServiceHelper.loadFromCache("eb_businessmodel", "id, name, number",
                new QFilter[]{qf1});
        List<Long> bizModelIds = new ArrayList<>();
        // The cache map's keys are business model ids and are cast to Long. A null or zero modelId
        // returns null above rather than an empty list.
        busModels.keySet().forEach(bizmodelId -> bizModelIds.add((Long)bizmodelId));
        return bizModelIds;
    }


    public List<Long> getRefBaseViewBizModelIdsByDimId(Long modelId,Long dimId) {
        List<Long> bizModelIds = new ArrayList<>();
        // Selects business models of the given model whose entry for the dimension uses a view
        // with source '1'. Bind order follows the placeholders: dimId first, then modelId.
        String sql="SELECT A.FId as id  " +
                " FROM t_eb_businessmodel A " +
                " INNER JOIN t_eb_viewentry B ON B.FId=A.FId AND B.fdimensionid = ? " +
                " INNER JOIN t_eb_dimensionview C ON B.Fviewid = C.Fid and c.fsource = '1' " +
                " WHERE A.fmodelid = ?";
        try (DataSet ds = DB.queryDataSet("getRefBaseViewBizModelIdsByDimId", DBRoute.of("epm"), sql,
                new Object[]{dimId, modelId})) {
            if (ds != null) {
                while (ds.hasNext()) {
                    Row row = ds.next();
                    bizModelIds.add(row.getLong("id"));
                }
            }
        }
        return bizModelIds;
    }

    /**
     * 根据方案id获取各业务模型引用基础视图的维度ids
     * @param modelId 方案id
     * @return bcrId, dimIds
     */
    public Map<Long, Set<Long>> getAllBCRIdMapDimsRefBView(Long modelId){
        Map<Long, Set<Long>> result = new HashMap<>(16);
        // Each row is one view entry flattened with its business model id, so a model yields one
        // row per referenced dimension.
        DynamicObjectCollection dynamicObject = QueryServiceHelper.query("eb_businessmodel",
                "id,viewentry.dimension as dimId,viewentry.view.source as viewSource",
                new QFilter[]{new QFilter("model","=",modelId)});
        for (DynamicObject obj : dynamicObject) {
            Long bcrId = obj.getLong("id");
            Long dimId = obj.getLong("dimId");
            String viewSource = obj.getString("viewSource");
            // Only entries on base views are kept. Business models with none are absent from the
            // result.
            if ("1".equals(viewSource)) {
                //取出bcrId对应的dimIds
                Set<Long> dimIds = result.computeIfAbsent(bcrId, key->{
                    return new HashSet<>(16);
                });
                dimIds.add(dimId);
            }
        }
        return result;
    }

    /**
     * 将bcr对应的dimId转换为对应dim对应bcrIds的映射关系
     */
    public Map<Long, Set<Long>> getAllDimIdMapBCRIdRefBView(Map<Long, Set<Long>> allBCRIdMapDimsRefBView) {
        // Inverts the mapping. Example: {10:{1,2}, 11:{2}} becomes {1:{10}, 2:{10,11}}.
        Map<Long, Set<Long>> allDimIdMapBCRIdRefBView = new HashMap<>(16);
        allBCRIdMapDimsRefBView.forEach((bcrId, dimIds) -> {
            dimIds.forEach(dimId -> {
                Set<Long> bcrIds = allDimIdMapBCRIdRefBView.computeIfAbsent(dimId, key -> {
                    return new HashSet<>(16);
                });
                bcrIds.add(bcrId);
            });
        });
        return allDimIdMapBCRIdRefBView;
    }

    /**
     * 查询引用视图的业务模型
     */
    public List<Long> getRefBizModelIdsByViewId(Long viewId,Long modelId){
        List<Long> bizModelIds=new ArrayList<>();
        QFBuilder qfBuilder=new QFBuilder("model","=",modelId);
        // viewId must not be null. A value of 0 drops the view filter, so every business model of
        // the model is returned.
        if(!viewId.equals(0L)){
            qfBuilder.add("viewentry.view","=",viewId);
        }
        try (DataSet ds = QueryServiceHelper.queryDataSet("getRefBizModelIdsByViewId", "eb_businessmodel", "id",
                qfBuilder.toArrays(), null)) {
            if (ds != null) {
                while (ds.hasNext()) {
                    Row row = ds.next();
                    bizModelIds.add(row.getLong("id"));
                }
            }
        }
        return bizModelIds;
    }

    /**
     *  获取BCR对应维度的基础视图id("0"代表引用全部视图;null代表没引用基础视图;)
     */
    public Long getBaseViewOfCtrlRanegModel(Long bizCtrlId,Long dimensionId){
        // Looks up the entry linking this business model to the dimension, with its view id and
        // view source.
        QFBuilder qfBuilder=new QFBuilder();
        qfBuilder.add("id", "=", bizCtrlId);
        qfBuilder.add("viewentry.dimension", "=", dimensionId);
        DynamicObject dynamicObject =
                QueryServiceHelper.queryOne("eb_businessmodel", "viewentry.view as viewId,viewentry.view.source as viewSource",
                qfBuilder.toArrays());
        if(dynamicObject!=null){
            String viewSource=dynamicObject.getString("viewSource");
            // A null source is returned as 0, which the method comment reads as referencing all
            // views. A non-base source, or no matching entry, gives null.
            if(viewSource==null ) return 0L;
            if(viewSource.equals("1")){
                return dynamicObject.getLong("viewId");
            }else return null;
        }else return null;
    }


    /**
     * 获取与当前业务模型该维度视图兼容的业务模型ctrlRangeIds
     * 如果 维度视图等于基础视图:     与引用基础视图的业务模型兼容
     * 如果 维度视图不等于基础视图:   只和本身兼容
     * 如果 维度视图等于0:           表示引用了全部视图,与引用基础视图的业务模型兼容
     *
     * @param dimNum      维度编号
     * @param bizModelId  业务模型id
     * @param modelId     方案id
     * @param dimViewInfo 当前业务模型维度视图
     */
    public Set<Long> getBViewRefBizCtrlRange(String dimNum, Long bizModelId, Long modelId, Map<String, Long> dimViewInfo) {
        Set<Long> bizModelIds = new HashSet<>(16);
        // The given business model is always in the result, so the set is never empty.
        bizModelIds.add(bizModelId);
        // 没有维度视图信息，或是科目和变动类型
        if (dimViewInfo == null || dimNum.equals(SysDimensionEnum.Account.getNumber()) || dimNum.equals(SysDimensionEnum.ChangeType.getNumber())) {
            return bizModelIds;
        }
        // A dimension absent from dimViewInfo is treated as view 0, which the rules above read as
        // referencing all views.
        Long refViewId = dimViewInfo.get(dimNum);
        Long baseViewId = DimensionViewServiceHelper.getInstance().queryBaseViewIdByNumber(modelId, dimNum);
        if (refViewId == null) {
            refViewId = 0L;
        }
        // 如果本维度基础视图存在
        if (baseViewId != 0) {
            // Example: with base view 500, a refViewId of 0 or 500 adds every business model of
            // the model that references view 500. A refViewId of 600 leaves only bizModelId. A
            // baseViewId of 0 adds nothing.
            if (refViewId == 0 || refViewId.compareTo(baseViewId) == 0) {
                bizModelIds.addAll(getInstance().getRefBizModelIdsByViewId(baseViewId, modelId));
            }
        }
        return bizModelIds;
    }


    /**
     * 根据业务模型ctrlRangeIds获取引用的维度ids
     *
     * @param bizCtrlRangeIds
     */
    public static Map<Long, Set<Long>> getRefDimsByBCRIds(Set<Long> bizCtrlRangeIds) {
        // Groups the dimension ids of the listed business models' view entries by business model
        // id, one set per model.
        Map<Long, Set<Long>> result = new HashMap<>(16);
        DynamicObjectCollection dynamicObject = QueryServiceHelper.query("eb_businessmodel",
                "id,viewentry.dimension as dimId",
                new QFilter[]{new QFilter("id", "in", bizCtrlRangeIds)});
        for (DynamicObject obj : dynamicObject) {
            Long bcrId = obj.getLong("id");
            Long dimId = obj.getLong("dimId");
            //取出bcrId对应的dimIds
            Set<Long> dimIds = result.computeIfAbsent(bcrId, key -> {
                return new HashSet<>(16);
            });
            dimIds.add(dimId);
        }
        return result;
    }

    /**
     * 根据BizModelId获取业务模型基本信息
     */

    public DynamicObject getBusinessModel(Long businessModelId) {
        // Null for a null or zero id. Otherwise only id, name and number are loaded from cache.
        if (businessModelId == null || businessModelId == 0L){
            return null;
        }
        QFilter qf1 = new QFilter("id", "=", businessModelId);
        return BusinessDataServiceHelper.loadSingleFromCache("eb_businessmodel", "id, name, number", new QFilter[] {qf1});
    }

}
