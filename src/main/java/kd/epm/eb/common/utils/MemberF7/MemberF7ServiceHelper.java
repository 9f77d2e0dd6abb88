/*
 * Prepares the dimension-member selection (F7) list dialog. It first resolves a BaseDataInfo
 * holding the model, dimension, view and member entity, either from a business model or from a
 * model plus a dimension number. It then fills a ListShowParameter with filters, a form id,
 * Base64-serialized parameters and a caption. The filters come from the F7 parameter flags,
 * base-view and audit-trail rules, and read permission, which is intersected with any existing
 * number-in filter. Previously chosen values are turned into selected rows, mapped to
 * eb_viewmember ids when the view is not a base view. The lookup-list flag set through
 * setGetLookUpList gates the leaf, optional-number and dataset filters, so it must be set before
 * the show parameter is built.
 */
package kd.epm.eb.common.utils.MemberF7;

import java.util.ArrayList;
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
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormConfig;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.query.QFilterUtil;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.cache.DimMembPermHelper;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.cache.impl.Model;
import kd.epm.eb.common.entity.memberF7.BaseDataInfo;
import kd.epm.eb.common.entity.memberF7.BaseF7Parameter;
import kd.epm.eb.common.entity.memberF7.LeftTreeF7Parameter;
import kd.epm.eb.common.enums.DataPermTypeEnum;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.enums.dimensionEnums.MemberSourceEnum;
import kd.epm.eb.common.utils.DimensionViewServiceHelper;
import kd.epm.eb.common.utils.QFBuilder;

public class MemberF7ServiceHelper {

    //元数据-维度F7进入的标记
    private boolean isGetLookUpList =false;

    /**
     * Each call returns a fresh helper, so the lookup-list flag starts false and belongs only to
     * the caller that holds this instance.
     */
    public static MemberF7ServiceHelper getInstance() {
        return new MemberF7ServiceHelper();
    }

    /**
     * The flag becomes true only for the exact string "getLookUpList". Any other value, including
     * null, resets it to false.
     */
    public void setGetLookUpList(String sourceMethod) {
        isGetLookUpList = "getLookUpList".equals(sourceMethod);
    }


    /**
     * Order matters here: the base filters are built first, then handleAccountDataSet may append a
     * dataset filter to the same list. Both parameter objects are serialized only after that, so
     * any changes made while building filters are included. When changeQFilter is true, the enable
     * filter also admits the member numbered BudgetOccupation.
     */
    public void setListShowParameterByF7(ListShowParameter showParameter , BaseDataInfo baseInfo
            , BaseF7Parameter f7Parameter ,  boolean changeQFilter){
        // 设置基础数据规则参数
        setBaseDataQfilters(showParameter, baseInfo,f7Parameter,changeQFilter);

        //处理科目维度数据集权限
        handleAccountDataSet(showParameter, baseInfo, f7Parameter);

        // 得到formid
        String formId = "epm_singletreef7";
        // A left-tree parameter switches to the left-tree/right-list form and lists the resolved
        // member entity. Any other parameter keeps the single-tree form.
        if (f7Parameter instanceof LeftTreeF7Parameter){
            formId = "epm_lefttreerightlistf7";
            showParameter.setBillFormId(baseInfo.getMemberKey());
        }
        // 设置基本信息
        showParameter.setFormId(formId);
        // The opened form gets both objects as Base64 custom parameters, so their classes must
        // stay serializable.
        showParameter.setCustomParam("baseDataInfo", SerializationUtils.serializeToBase64(baseInfo));
        showParameter.setCustomParam("f7Parameter", SerializationUtils.serializeToBase64(f7Parameter));
        showParameter.setCaption( ResManager.loadResFormat("%1成员列表","MemberF7ServiceHelper_0","epm-eb-common",baseInfo.getDimName()));

    }


    /**
     * Same flow as the overload above, with changeQFilter fixed to false. This means the enable
     * filter never admits BudgetOccupation.
     */
    public void setListShowParameterByF7(ListShowParameter showParameter , BaseDataInfo baseInfo
            , BaseF7Parameter f7Parameter ){
        // 设置基础数据规则参数
        setBaseDataQfilters(showParameter, baseInfo,f7Parameter,false);

        //处理科目维度数据集权限
        handleAccountDataSet(showParameter, baseInfo, f7Parameter);

        // 得到formid
        String formId = "epm_singletreef7";
        if (f7Parameter instanceof LeftTreeF7Parameter){
            formId = "epm_lefttreerightlistf7";
            showParameter.setBillFormId(baseInfo.getMemberKey());
        }
        // 设置基本信息
        showParameter.setFormId(formId);
        showParameter.setCustomParam("baseDataInfo", SerializationUtils.serializeToBase64(baseInfo));
        showParameter.setCustomParam("f7Parameter", SerializationUtils.serializeToBase64(f7Parameter));
        showParameter.setCaption( ResManager.loadResFormat("%1成员列表","MemberF7ServiceHelper_0","epm-eb-common",baseInfo.getDimName()));

    }

    /**
     * 根据业务模型信息和维度找到baseInfo
     * @param busModelId
     * @param dimNum 维度编码
     * @param f7Parameter
     * @return
     */
    public  BaseDataInfo getBaseDataInfoByBusModel(long busModelId , String dimNum , BaseF7Parameter f7Parameter ){
        // Loads the business model from cache. If it is missing, the final throw ("data set not
        // found") is reached. The first view entry whose dimension number equals dimNum supplies
        // the dimension and its default view. A null dimNum matches nothing and throws.
        BaseDataInfo baseDataInfo = new BaseDataInfo();
        //取值存放业务模型id
        baseDataInfo.setBusModelId(busModelId);
        // 查询业务模型的model 和 维度
        DynamicObject object = BusinessDataServiceHelper.loadSingleFromCache( "eb_businessmodel" ,
                "model,viewentry.dimension,viewentry.view",
                new QFilter[]{ new QFilter("id" , "=" , busModelId)
                });
        if (object != null){
            baseDataInfo.setModelId(object.getLong("model.id"));
            DynamicObjectCollection entryentity = object.getDynamicObjectCollection("viewentry");
            List<DynamicObject> collect = entryentity.stream().filter(e -> dimNum != null &&
                    dimNum.equals(e.getString("dimension.number"))).collect(Collectors.toList());
            if (collect.size()==0){ throw new KDBizException(ResManager.loadKDString("在所选业务模型中，未找到相应的维度。",
                    "MemberF7ServiceHelper_1","epm-eb-common" ));

            }
            DynamicObject dynamicObject = collect.get(0);
            DynamicObject dimension =  dynamicObject.getDynamicObject("dimension");
            String dimNumber = dimension.getString("number");
            // 类型需要获取
            baseDataInfo.setDimId(dimension.getLong("id"));
            baseDataInfo.setDimName(dimension.getString("name"));
            baseDataInfo.setDimNumber(dimNumber);


            DynamicObject view = dynamicObject.getDynamicObject("view");
            // A null view id in the parameter is treated as 0, meaning none was passed. A non-zero
            // id overrides the entry's view and must exist in eb_dimensionview.
            long viewId= f7Parameter.getViewId()==null?0:f7Parameter.getViewId();
            if (viewId!=0){
                //查询是否存在
                view = (DynamicObject)BusinessDataServiceHelper.loadSingleFromCache(viewId ,"eb_dimensionview");
                if (view==null){
                    throw new KDBizException(ResManager.loadResFormat("未找到所传递视图，id = %1" ,
                            "MemberF7ServiceHelper_2","epm-eb-common", viewId));
                }
            }
            // For ChangeType the result is always a base view, and the entry's own view is
            // ignored. Without a passed id, the dimension's base view id is queried instead. For
            // other dimensions a view whose source is "1" marks a base view. Example: no passed
            // id, entry view id 500 with source "1" gives viewId 500, base view true, and the
            // dimension's membermodel as the member key.
            if ("ChangeType".equals(dimNumber)){
                //变动类型的视图基于基础数据
                baseDataInfo.setBaseView(true);
                if (viewId==0){
                    viewId= DimensionViewServiceHelper.getInstance().queryBaseViewId(baseDataInfo.getModelId(),baseDataInfo.getDimId());
                }
            }else if (view != null){
                viewId = view.getLong("id");
                baseDataInfo.setBaseView("1".equals(view.getString("source")));
            }
            baseDataInfo.setViewId(viewId);
            // 设置成员实体
            if (baseDataInfo.isBaseView()){
                // A base view reads members from the dimension's own member entity. Any other view
                // reads eb_viewmember rows.
                baseDataInfo.setMemberKey(dimension.getString("membermodel"));
            }else{
                baseDataInfo.setMemberKey("eb_viewmember");
            }
            // Marks the info as coming from a business model. getViewMemberids relies on this for
            // the ChangeType view lookup.
            baseDataInfo.setExistBusModel(true);
            return  baseDataInfo;
        }
        throw  new KDBizException(ResManager.loadKDString("未找到所选择的数据集。" ,
                "MemberF7ServiceHelper_3","epm-eb-common" ));
    }

    /**
     * 根据数模型信息和维度信息获取到baseInfo
     * @param modelid
     * @param dimNum
     * @param f7Parameter
     * @return
     */
    public  BaseDataInfo getBaseDataInfoByModel(String dimNum , long modelid  , BaseF7Parameter f7Parameter){
        BaseDataInfo baseDataInfo = new BaseDataInfo();
        baseDataInfo.setModelId(modelid);
        baseDataInfo.setDimNumber(dimNum);
        QFilter qFilter = new QFilter("model" , "=" , modelid);
        QFilter qFilter1 = new QFilter("number" , "=" , dimNum);
        // Finds the dimension by model and number. If none matches, the final throw reports the
        // dimension number.
        DynamicObject query = QueryServiceHelper.queryOne("epm_dimension" ,
                "id,name,issysdimension,membermodel",
                new QFilter[]{qFilter , qFilter1});
        if (query!=null){
            baseDataInfo.setDimId(query.getLong("id"));
            baseDataInfo.setSysDim(query.getBoolean("issysdimension"));
            baseDataInfo.setDimNumber(dimNum);
            final String memberKey = query.getString("membermodel");
            baseDataInfo.setMemberKey(memberKey);
            // Member entities starting with "bcm_" are replaced by the tree model of the matching
            // system dimension. If dimNum is not a system dimension, the key is left unchanged.
            if(memberKey.startsWith("bcm_")){
                final SysDimensionEnum enumByNumber = SysDimensionEnum.getEnumByNumber(dimNum);
                if(enumByNumber != null){
                    baseDataInfo.setMemberKey(enumByNumber.getMemberTreemodel());
                }
            }
            baseDataInfo.setDimName(query.getString("name"));
            // Unlike the business-model path, there is no default view here. Without a passed id,
            // a non-ChangeType dimension keeps viewId 0.
            DynamicObject view = null;
            long viewId= f7Parameter.getViewId()==null?0:f7Parameter.getViewId();
            if (viewId!=0){
                //查询是否存在
                view = (DynamicObject)BusinessDataServiceHelper.loadSingleFromCache(viewId ,"eb_dimensionview");
                if (view==null){
                    throw new KDBizException(ResManager.loadResFormat("未找到所传递视图，id = %1" ,
                            "MemberF7ServiceHelper_2","epm-eb-common", viewId));
                }
            }
            if ("ChangeType".equals(dimNum)){
                //变动类型的视图基于基础数据
                baseDataInfo.setBaseView(true);
                if (viewId==0){
                    viewId= DimensionViewServiceHelper.getInstance().queryBaseViewId(modelid,query.getLong("id"));
                }
                // For ChangeType, the business-model flag is true only when a view id was
                // resolved. This switches on the real-view lookup in getViewMemberids.
                baseDataInfo.setExistBusModel(0!=viewId);
            }else if (view != null){
                viewId = view.getLong("id");
                baseDataInfo.setBaseView("1".equals(view.getString("source")));
            }
            baseDataInfo.setViewId(viewId);

            // 设置成员实体
            if (!baseDataInfo.isBaseView()){
                baseDataInfo.setMemberKey("eb_viewmember");
            }
            return  baseDataInfo;
        }
        throw  new KDBizException(ResManager.loadResFormat("未找到编码为%1的维度" ,
                "MemberF7ServiceHelper_4","epm-eb-common" , dimNum));
    }

    /**
     * 各个枚举中，设置规则参数
     * @param showParameter
     * @param info
     * @param f7Parameter
     * @param changeQFilter
     */
    public void setBaseDataQfilters(ListShowParameter showParameter , BaseDataInfo info , BaseF7Parameter f7Parameter,boolean changeQFilter) {
        //参数条件设置，不作为最后一次穿透参数
        List<QFilter> qFilters = showParameter.getListFilterParameter().getQFilters();

        // Keep-tree mode discards both the dialog's filters and the filters saved on the
        // parameter, then starts from audited (status C), enabled members. In lookup mode,
        // changeQFilter swaps the enable filter for "enabled or BudgetOccupation". After that, at
        // most one of leaf only, non-leaf only or optional numbers is added, checked in that
        // order.
        if(f7Parameter.isKeepTree()){
            // 此处逻辑为保留主树结构的F7
            // 首次点击F7时，由于之前一定为空，因此不进行额外查询了
            qFilters.clear();
            f7Parameter.getqFilters().clear();
            //增加基础默认过滤条件,仍保留树结构
            qFilters.add(new QFilter("status" , "=" , "C"));
            qFilters.add(new QFilter("enable" , "=" , "1"));

            // 部分F7需要先加载所有成员，再根据其结构，加上叶子、非叶子过滤条件
            if(isGetLookUpList()){
                if(changeQFilter){
                    qFilters.removeIf(q -> "enable".equalsIgnoreCase(q.getProperty()));
                    qFilters.add(new QFilter("enable" , "=" , "1").or("number","=","BudgetOccupation"));
                }
                if(f7Parameter.isOnlyLeaf()){
                    qFilters.add(new QFilter("isleaf" , "=" , "1"));
                }else if (f7Parameter.isNotLeaf()){
                    qFilters.add(new QFilter("isleaf" , "=" , "0"));
                }else if(f7Parameter.getOptionalNumber() != null){
                    qFilters.add(new QFilter("number" , "in" , f7Parameter.getOptionalNumber()));
                }
            }

        }else if(f7Parameter.isOpenByButto()){
            //若由button按钮点击，则会有上一次选中结果
            //参数条件设置
            qFilters.clear();
            // Button mode rebuilds the enable and status filters, then appends the filters saved
            // from the previous selection. When neither mode applies, existing filters are kept
            // and only the filters below are appended.
            if(changeQFilter){
                qFilters.add(new QFilter("enable" , "=" , "1").or("number","=","BudgetOccupation"));
            }else {
                //增加基础默认过滤条件
                qFilters.add(new QFilter("enable" , "=" , "1"));
            }
            qFilters.add(new QFilter("status" , "=" , "C"));
            //如果有之前条件，则叠加
            qFilters.addAll(f7Parameter.getqFilters());
        }
        // 添加 只取基础视图成员
        if (info.isBaseView()){
            // For base views, members whose source is the analyze view are excluded.
            qFilters.add(new QFilter("membersource" , "!=" , MemberSourceEnum.ANALYZE_VIEW.getIndex()));
        }
        // 包含审计追踪维度的，只有查询分解中展示审计追踪叶子节点
        //非查询分解均不展示
        if (SysDimensionEnum.AuditTrail.getNumber().equals(info.getDimNumber()) && !f7Parameter.isQueryDecompose()){
            // The audit-trail dimension hides use "40" everywhere except query decompose.
            qFilters.add(new QFilter("use" , "!=" , "40"));
        }
        // Model and dimension filters are added in every mode, and before the permission step.
        // They remain even when that step returns early.
        qFilters.add(new QFilter("model" , "=" , info.getModelId()));
        qFilters.add(new QFilter("dimension" , "=" , info.getDimId()));
        //权限
        
        if (f7Parameter.isCheckPerm()){
            // A null permission set means full read access, so no number filter is added.
            // Otherwise the permitted member ids are turned into numbers through the model cache,
            // and the cache context is removed afterwards.
            Set<Long> readPermMembIds = DimMembPermHelper.getPermMembIds(info.getDimNumber(), info.getModelId(), info.getBusModelId(), DataPermTypeEnum.READ, true);
            if (readPermMembIds == null){
                //全有权限,无需处理
                return;
            }
            IModelCacheHelper orCreate = ModelCacheContext.getOrCreate(info.getModelId());
            List<Member> members = orCreate.getDimension(info.getDimId()).getMemberByIds(readPermMembIds);
            Set<String> numbers;
            // With no members found, the set stays empty. The resulting "number in" filter over an
            // empty set then matches nothing.
            if (members == null){
                //如果没有任何权限（一般不会）
                numbers = new HashSet<>(16);
            }else {
                numbers = members.stream().map(m->m.getNumber()).collect(Collectors.toSet());
            }
            ModelCacheContext.remove();
            //原有管控范围的编码
            Set<String> numbersQfilter = getNumbersQfilter(qFilters);
            if (numbersQfilter.size()>0){
                numbers.retainAll(numbersQfilter);
            }
            qFilters.add(new QFilter("number","in",numbers));
        }
    }

    /**
     * Skipped for models where isModelByEB is true. For the Account dimension, an empty dataset id
     * list is filled in place from eb_dataset rows of the model, narrowed to the business model
     * when one exists. Ids numbered "default" (any case) are added first, then the rest.
     */
    public void handleAccountDataSet(ListShowParameter showParameter , BaseDataInfo baseDataInfo , BaseF7Parameter f7Parameter){

        IModelCacheHelper modelCache = ModelCacheContext.getOrCreate(Long.valueOf(baseDataInfo.getModelId()));
        Model model = modelCache.getModelobj();
        //云平台不处理此逻辑
        if (model.isModelByEB()){
            return;
        }
        //科目维度的查询F7，剔除不属于当前主体的数据集
        if ("Account".equals(baseDataInfo.getDimNumber())){
            //科目不使用左树模式
            List<Long> dataSetIds = f7Parameter.getDataSetIds();
            if (dataSetIds.size()==0){
                //数据集
                List<QFilter> qFilters = new ArrayList<>(4);
                qFilters.add(new QFilter("model" , "=" , baseDataInfo.getModelId()));
                if (baseDataInfo.isExistBusModel()){
                    qFilters.add(new QFilter("businessmodel" , "=" , baseDataInfo.getBusModelId()));
                }
                //  此处不分页
                Map<Object, DynamicObject> query = BusinessDataServiceHelper.loadFromCache("eb_dataset",
                        "id,number", qFilters.toArray(new QFilter[0]));
                dataSetIds.addAll(query.values().stream().filter(d->"default".equalsIgnoreCase(d.getString("number")))
                        .map(d -> d.getLong("id"))
                        .collect(Collectors.toSet()));
                dataSetIds.addAll(query.values().stream().filter(d->!"default".equalsIgnoreCase(d.getString("number")))
                        .map(d -> d.getLong("id"))
                        .collect(Collectors.toSet()));
            }
            // The dataset filter is added only in lookup-list mode. Outside it, the dataset ids
            // are still filled into the parameter's list, which is serialized afterwards by
            // setListShowParameterByF7.
            if(isGetLookUpList()){
                // 部分F7需要根据其数据集，加上过滤条件
                showParameter.getListFilterParameter().getQFilters().add(new QFilter("dataset" , "in" , dataSetIds));
            }
        }

    }

    /**
     * Skipped for models where isModelByEB is true, and for every dimension other than Account.
     * For Account, the left-tree form's plugins are cleared, that config is set on the dialog, and
     * the account-specific left-tree plugin is added instead.
     */
    public void setPlugin(BaseDataInfo baseInfo , ListShowParameter showParameter){
        IModelCacheHelper modelCache = ModelCacheContext.getOrCreate(Long.valueOf(baseInfo.getModelId()));
        Model model = modelCache.getModelobj();
        //云平台不处理此逻辑
        if (model.isModelByEB()){
            return;
        }
        // 获取内置的 FormConfig
        FormConfig formConfig = FormMetadataCache.getFormConfig("epm_lefttreerightlistf7");
        //科目不使用左树模式
        if ("Account".equals(baseInfo.getDimNumber())){
            formConfig.getPlugins().clear();
            showParameter.setFormConfig(formConfig);
            showParameter.addCustPlugin("kd.epm.eb.formplugin.memberf7.memberF7New.dimensionCata.LeftTreeF7OfAccount");
        }

    }


    /**
     * The event's form show parameter is cast to ListShowParameter, so this must only be used for
     * list-type F7 events.
     */
    public void setDisplayForF7(BeforeF7SelectEvent evt , BaseDataInfo baseInfo) {
        //获取值 设置显示，并将后台id存储在 ListShowParameter上。
        setListSelectedRowCollection(evt.getOriginalValue(), (ListShowParameter)evt.getFormShowParameter(), baseInfo);
    }

    /**
     * The echo ids are handled like the list case in getViewMemberids. They are member ids that
     * get mapped to view-member ids for non-base views.
     */
    public void setDisplayForTextButton(ListShowParameter showParameter , List<Object> echoIds , BaseDataInfo baseInfo) {
        //获取值 设置显示，并将后台id存储在 ListShowParameter上。
        setListSelectedRowCollection(echoIds, showParameter, baseInfo);
    }

    //显示在页面上的值
    private void setListSelectedRowCollection(Object value , ListShowParameter showParameter, BaseDataInfo baseInfo){

        // Ids from the current value and from rows already selected on the dialog are merged and
        // then passed through the same id mapping. Duplicates are not removed.
        List<Object> viewMemberids = getViewMemberids(value, baseInfo);
        ListSelectedRowCollection listSelectedRowCollection = showParameter.getListSelectedRowCollection();
        if (listSelectedRowCollection.size()>0){
            viewMemberids.addAll(getViewMemberids(listSelectedRowCollection, baseInfo));
        }
        //避免操作界面已经选择后再次F7导致判断
        listSelectedRowCollection.clear();
        // The collection is cleared before refilling. An empty id list leaves nothing selected,
        // single-select keeps only the first id, and multi-select adds every id.
        ListSelectedRow listSelectedRow = null;
        if (viewMemberids.size()==0){

        }else if (!showParameter.isMultiSelect()){
            listSelectedRow= new ListSelectedRow(viewMemberids.get(0));
            listSelectedRowCollection.add(listSelectedRow);
        }else{
            for (Object memberid : viewMemberids) {
                listSelectedRowCollection.add(new ListSelectedRow(memberid));
            }
        }
    }

    private List<Object> getViewMemberids(Object value , BaseDataInfo baseInfo){
        // Accepted value shapes are: a DynamicObject (its id), a DynamicObjectCollection (each
        // row's fbasedataid_id), selected rows (their primary keys) or a plain List (added as is).
        // Null or any other type yields an empty list and returns at once.
        List<Object> ids = new ArrayList<>(10);
        if (value==null){

        }else if (value instanceof DynamicObject){
            ids.add(((DynamicObject)value).get("id"));
        }else if (value instanceof DynamicObjectCollection){
            for (DynamicObject object : (DynamicObjectCollection)value) {
                ids.add(object.get("fbasedataid_id"));
            }
        }else if (value instanceof ListSelectedRowCollection){
            for (ListSelectedRow listSelectedRow : (ListSelectedRowCollection) value) {
                ids.add(listSelectedRow.getPrimaryKeyValue());
            }
        }else if (value instanceof List){
            ids.addAll((List)value);
        }
        if (ids.size()==0) return ids;


        // 变动类型且使用业务模型   特殊：获取真正的viewid
        if (baseInfo.isExistBusModel() && "ChangeType".equals(baseInfo.getDimNumber())){
            // For ChangeType from a business model, the view id on baseInfo is overwritten with
            // the first non-zero view id that differs from the current one. This changes the
            // caller's object and the view-member lookup below. Example: current 0 with rows 0 and
            // 700 gives 700; current 700 with rows 700 and 800 gives 800.
            try(DataSet ds = QueryServiceHelper.queryDataSet("queryViewId", "epm_changetypemembertree",
                    "view.id",
                    new QFilter[] { new QFilter("id" , "in" , ids)
                    }, null ) ) {
                while(ds.hasNext()){
                    Row row = ds.next();
                    long viewId = row.getLong("view.id");
                    //取第一个与当前不同的视图id覆盖
                    if (viewId!=0 && (baseInfo.getViewId()==0 || baseInfo.getViewId()!=viewId)){
                        baseInfo.setViewId(viewId);
                        break;
                    }
                }
            }
        }

        // Base-view ids already belong to the member entity, so they are returned unmapped.
        if (baseInfo.isBaseView()){
            return ids;
        }
        // Maps member ids to eb_viewmember primary keys within the model, dimension and view. Ids
        // without a view member in that view are dropped, and the order follows the returned map's
        // keys.
        QFBuilder qf = new QFBuilder("model" , "=" , baseInfo.getModelId());
        qf.add("dimension" , "=" , baseInfo.getDimId());
        qf.add("view" , "=" , baseInfo.getViewId());
        //此处是关联的基础数据
        qf.add("memberid" , "in" , ids);

        Map<Object, DynamicObject> map = BusinessDataServiceHelper.loadFromCache("eb_viewmember", "id",qf.toArray());
        return new ArrayList<>(map.keySet());
    }

    public boolean isGetLookUpList() {
        return isGetLookUpList;
    }


    /**
     * Removes, in place, each "number in" filter that has no nested and/or parts and has at least
     * one value, and collects those values as strings. Example: number in (A, A, B) adds {A, B}
     * and removes the filter. Filters with nests or no values stay in the list and add nothing.
     */
    private Set<String> getNumbersQfilter(List<QFilter> qFilters) {
        Set<String> numbers = new HashSet<>(16);
        qFilters.removeIf(q->{
            if ("number".equals(q.getProperty()) && "in".equals(q.getCP())){
                //in
                List<QFilter.QFilterNest> nests = q.getNests(false);
                if (nests==null || nests.size()==0){
                    //无QFilterAnd等by注解
                    Object[] ob= QFilterUtil.getWithoutDuplicateInValues(q.getValue());
                    if (ob!=null && ob.length>0){
                        for (Object o : ob) {
                            numbers.add(o.toString());
                        }
                        return true;
                    }
                }
            }
            return false;
        });
        return numbers;
    }
}
