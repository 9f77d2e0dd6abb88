/*
 * Wraps a model (体系) DynamicObject and adds dimension lookups, control settings and report-type
 * checks. setDimension stores the dimension list and builds two indexes, one by number and one by
 * id. The getDimension overloads read those indexes and return null when the index was never
 * built. The control bus model id and control dimension set are plain fields filled from outside.
 * They decide what filterControlDims keeps and which control-record table name
 * getBgControlRecordTable returns. The model cache helper is looked up by model id on first use
 * and then kept on the instance.
 */
package kd.epm.eb.common.model;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.enums.ApplicationTypeEnum;

public class BizModel extends BgDynamicObject {
    private static final long serialVersionUID = -2706829615722843962L;

    /**
     * Keys under which the number index and the id index are stored in the wrapped data.
     */
    private static final String DIMENSION_NUM_MAP = "dimensionMap";
    private static final String DIMENSION_ID_MAP = "dimensionIdMap";

    public BizModel(DynamicObject model) {
        // The null check can only follow the super call, so the base constructor has already run
        // with the null model when this exception is thrown.
        super(model);

        if (model == null) {
            throw new KDBizException(ResManager.loadKDString("不存在相应体系", "BizModel_0", "epm-eb-common"));
        }
    }

    @Override
    public Long getId() {
        return getObject().getLong("id");
    }

    /**
     * 应用cube中的编码 (实例编码 |  shownumber)
     */
    public String getNumber() {
        return getObject().getString("shownumber");
    }

    public String getName() {
        return getObject().getString("name");
    }

    /**
     * 多维数据集cube中的编码 (内码  | number)
     */
    public String getCubeNumber() {
        return getObject().getString("number");
    }

    public String getCreator() {
        return getObject().getString("creator.name");
    }

    public Long getDataSourceId() {
        return getObject().getLong("datasource.id");
    }

    public void setDimension(List<Dimension> dimensions) {
        // A null or empty list is still stored, but addDimensions then leaves any indexes built
        // earlier in place.
        this.set("dimensions", dimensions);
        addDimensions(dimensions);
    }

    /**
     * 获取维度信息
     *
     * @return -
     * @see #getDimensionArrays()
     * @see #getDimensionMap()
     * @see #getDimension(String)
     * @see #filterControlDims(List)
     */
    public List<Dimension> getDimensions() {
        return this.get("dimensions");
    }

    public String[] getDimensionArrays() {
        // getDimensions must have been set, or dimensions.size() fails.
        List<Dimension> dimensions = getDimensions();

        // Numbers are copied in list order, for example dimensions Entity and Account give
        // ["Entity", "Account"].
        String[] dims = new String[dimensions.size()];
        int in = dimensions.size();
        for (int i = 0; i < in; i++) {
            dims[i] = dimensions.get(i).getNumber();
        }
        return dims;
    }

    /**
     * 获取自定义的维度信息
     */
    public Collection<Dimension> getUserDefinedDimensions() {
        List<Dimension> userDefine = new ArrayList<>();
        List<Dimension> all = this.get("dimensions");
        if (all != null) {
            for (Dimension dim : all) {
                // The two tree entities are matched ignoring case. A dimension whose member model
                // is null would fail here.
                if (dim.getMemberModel().equalsIgnoreCase("epm_userdefinedmembertree")
                        || dim.getMemberModel().equalsIgnoreCase("bcm_userdefinedmembertree")) {
                    userDefine.add(dim);
                }
            }
        }
        return userDefine;
    }


    protected void addDimensions(Collection<Dimension> dimensions) {
        if (dimensions != null && !dimensions.isEmpty()) {
            Map<String, Dimension> dimensionMap = Maps.newHashMapWithExpectedSize(dimensions.size());
            Map<Long, Dimension> dimensionIdMap = Maps.newHashMapWithExpectedSize(dimensions.size());
            // When two dimensions share a number or an id, the later one in the collection
            // replaces the earlier one in that index.
            for (Dimension dimension : dimensions) {
                dimensionMap.put(dimension.getNumber(), dimension);
                dimensionIdMap.put(dimension.getId(), dimension);
            }
            this.set(DIMENSION_NUM_MAP, dimensionMap);
            this.set(DIMENSION_ID_MAP, dimensionIdMap);
        }
    }


    /**
     * @return 不可变的维度map
     */
    public Map<String, Dimension> getDimensionMap() {
        return Collections.unmodifiableMap(this.get(DIMENSION_NUM_MAP));
    }

    /**
     * Builds a map of cache-side dimensions. Each dimension number is looked up in the given cache
     * helper, numbers the cache lacks are skipped, and the result is keyed by the cache
     * dimension's own number. It returns null when no helper is given and needs getDimensions to
     * be set.
     */
    public Map<String, kd.epm.eb.common.cache.impl.Dimension> getDimensionMap(IModelCacheHelper modelCacheHelper) {
        if (modelCacheHelper == null) {
            return null;
        }
        List<Dimension> dimensions = this.getDimensions();
        Map<String, kd.epm.eb.common.cache.impl.Dimension> dimensionMap = Maps.newHashMapWithExpectedSize(dimensions.size());
        for (Dimension dimension : dimensions) {
            kd.epm.eb.common.cache.impl.Dimension _dimension = modelCacheHelper.getDimension(dimension.getNumber());
            if (_dimension != null) {
                dimensionMap.put(_dimension.getNumber(), _dimension);
            }
        }
        return dimensionMap;
    }

    public Dimension getDimension(String dimensionNumber) {
        if (dimensionNumber == null) {
            return null;
        }
        Object dimensions = this.get(DIMENSION_NUM_MAP);
        // The instanceof check turns an index that was never built into a null result instead of a
        // cast failure.
        if (dimensions instanceof Map) {
            return (Dimension) ((Map) dimensions).get(dimensionNumber);
        } else {
            return null;
        }
    }

    public Dimension getDimension(Long dimensionId) {
        // An id of 0 is treated the same as no id.
        if (dimensionId == null || dimensionId == 0) {
            return null;
        }
        Object dimensions = this.get(DIMENSION_ID_MAP);
        if (dimensions instanceof Map) {
            return (Dimension) ((Map) dimensions).get(dimensionId);
        } else {
            return null;
        }
    }

    /**
     * 起始版本
     */
    private DynamicObject startVersion = null;

    public void setStartVersion(DynamicObject startVersion) {
        this.startVersion = startVersion;
    }

    public DynamicObject getStartVersion() {
        return startVersion;
    }

    /**
     * 控制方案Id
     */
    private Long controlManagerId = 0L;

    public void setControlManagerId(Long controlManagerId) {
        this.controlManagerId = controlManagerId;
    }

    public Long getControlManagerId() {
        return controlManagerId;
    }

    private Long busModelId = null;

    public void setControlBusModelId(Long busModelId) {
        this.busModelId = busModelId;
    }

    public Long getControlBusModelId() {
        return busModelId;
    }

    private Set<Long> controlDims = null;

    public void setControlDims(Set<Long> controlDims) {
        this.controlDims = controlDims;
    }

    public Set<Long> getControlDims() {
        return controlDims;
    }

    private Map<String, Long> view = null;

    public void setView(Map<String, Long> view) {
        this.view = view;
    }

    public Map<String, Long> getView() {
        return view;
    }

    /**
     * Without a control bus model (null or 0), without a control dimension set, or with a null
     * input, the input list itself is returned. Otherwise a new list keeps the original order but
     * holds only dimensions whose id is in the control set. Example: control set {2}, dimension
     * ids 1, 2, 3 gives [2].
     */
    public List<Dimension> filterControlDims(List<Dimension> dimensions) {
        if (getControlBusModelId() == null || getControlBusModelId() == 0 || getControlDims() == null
                || dimensions == null) {
            return dimensions;
        }
        List<Dimension> filterDims = new ArrayList<>(dimensions.size());
        for (Dimension dimension : dimensions) {
            if (getControlDims().contains(dimension.getId())) {
                filterDims.add(dimension);
            }
        }
        return filterDims;
    }

    /**
     * 是否是EB体系
     */
    public boolean isEBByModel() {
        String reportType = this.get("reporttype");
        // A model with no report type counts as an EB model here.
        if (reportType == null) {
            reportType = ApplicationTypeEnum.EB.getIndex();
        }
        return ApplicationTypeEnum.isEB(ApplicationTypeEnum.getEnumByIndex(reportType));
    }

    /**
     * 是否是EB体系
     *
     * @param model 体系
     */
    public static boolean isEBByModel(DynamicObject model) {
        // Unlike the instance method, the static checks throw when the report type is missing
        // rather than defaulting to EB.
        if (model == null || model.getString("reporttype") == null) {
            throw new NullPointerException("model or reportType is null.");
        }
        return ApplicationTypeEnum.EB.getIndex().equals(model.getString("reporttype"));
    }

    /**
     * 是否是BG体系
     *
     * @param model 体系
     */
    public static boolean isNewEBByModel(DynamicObject model) {
        if (model == null || model.getString("reporttype") == null) {
            throw new NullPointerException("model or reportType is null.");
        }
        return ApplicationTypeEnum.BG.getIndex().equals(model.getString("reporttype"));
    }

    /**
     * 是否是BGMD体系
     *
     * @param model 体系
     */
    public static boolean isBgmdModel(DynamicObject model) {
        if (model == null || model.getString("reporttype") == null) {
            throw new NullPointerException("model or reportType is null.");
        }
        return ApplicationTypeEnum.BGMD.getIndex().equals(model.getString("reporttype"));
    }

    public String getReportType() {
        return this.getString("reporttype");
    }

    public String getBgControlRecordTable() {
        // EB models share one control-record table. All other models use a table named after the
        // control bus model id, for example 123 gives "t_eb_cr123".
        if (this.isEBByModel()) {
            return "t_eb_bgcontrolrecord";
        }
        return BizModel.getBgControlRecordTable(this.getControlBusModelId());
    }

    public static String getBgControlRecordTable(Long controlBusModelId) {
        return "t_eb_cr" + controlBusModelId;
    }

    private IModelCacheHelper modelCacheHelper = null;

    public IModelCacheHelper getModelCache() {
        // The helper is fetched by model id on the first call and reused by later calls on this
        // instance.
        if (modelCacheHelper == null) {
            modelCacheHelper = ModelCacheContext.getOrCreate(this.getId());
        }
        return modelCacheHelper;
    }
}
