/*
 * Holds one model's in-memory metadata: its header fields, its dimensions indexed three ways,
 * per-dataset and per-business-model lookups filled lazily, and share members grouped by dimension
 * and parent. Instances come from the two of factories, after which buildDimensions and
 * buildShareMembers fill them. update(Long) compares a version number with the database and either
 * rebuilds everything through reBuilder or refreshes only the dimensions and views whose stored
 * versions changed. The lazily filled maps are emptied by clear, the reBuilderBy methods and
 * update, so a later lookup queries the helpers again; update is synchronized on the instance.
 */
package kd.epm.eb.common.cache.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.lang.Lang;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.constant.BgBaseConstant;
import kd.epm.eb.common.enums.ApplicationTypeEnum;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.model.BizModel;
import kd.epm.eb.common.utils.BusinessModelServiceHelper;
import kd.epm.eb.common.utils.CommonServiceHelper;
import kd.epm.eb.common.utils.DatasetServiceHelper;
import kd.epm.eb.common.utils.QFBuilder;

import org.jetbrains.annotations.NotNull;

public class Model extends BaseCache {

	private static final long serialVersionUID = -860952831984613278L;
	
	private String cubeNumber = null;
	
	public final void setCubeNumber(String cubeNumber) {
		this.cubeNumber = cubeNumber;
	}
	public final String getCubeNumber() {
		return this.cubeNumber;
	}
	
	/**
	 * Starts at 0L. update(Long) skips all work when the requested number equals it, so a model
	 * made from a BizModel, which never sets it, takes its first update for any non-zero version.
	 */
	private Long version = 0L;
	private Date createTime;

	/**
	 * Also stamps createTime with the current time, so createTime records when a version was last
	 * assigned rather than when the object was built.
	 */
	public void setVersion(Long version){
		this.version = version;
		this.createTime = new Date();
	}
	public Long getVersion(){
		return this.version;
	}

	public Date getCreateTime(){
	    return this.createTime;
    }

	private String reportType = "";

	public void setReportType(String reportType){
		this.reportType = reportType;
	}
	public String getReportType(){
		return this.reportType;
	}
	
	private Long dataSourceId = null;
	
	public void setDataSourceId(Long dataSourceId) {
		this.dataSourceId = dataSourceId;
	}
	public Long getDataSourceId() {
		return this.dataSourceId;
	}
	
	private Long creator = null;
    private Long levelLong;

    public void setCreator(Long creator) {
		this.creator = creator;
	}
	public Long getCreator() {
		return this.creator;
	}

    public Long getLevelLong() {
        return levelLong;
    }

    public void setLevelLong(Long levelLong) {
        this.levelLong = levelLong;
    }


    /**
     * Captured once from the request context when the instance is constructed, so it is the
     * language of the request that built the model, not of later callers.
     */
    private final Lang lang = RequestContext.get().getLang();
	
	public Lang getLang() {
		return lang;
	}

	/**
	 * Insertion-ordered list of dimensions; together with dimensionMap (by id) and dimensionNumMap
	 * (by number) it forms three indexes that add fills together.
	 */
	private List<Dimension> dimensions = new CopyOnWriteArrayList<Dimension>();

	public List<Dimension> getDimension(){
		return Collections.unmodifiableList(this.dimensions);
	}

	/**
	 * Per-dataset cache of the dimensions a dataset refers to; filled on demand and dropped by
	 * clear, reBuilderByDataset and update.
	 */
	private Map<Long, List<Dimension>> datasetMap = new ConcurrentHashMap<>();

	/**
	 * A null or 0 id means no dataset filter and returns the full model list; other ids are
	 * resolved once through DatasetServiceHelper against the current dimension list and then
	 * served from datasetMap.
	 */
	public List<Dimension> getDimensionByDataset(@NotNull Long datasetId) {
		if (datasetId == null || datasetId == 0L) {
			return getDimension();
		}
		return datasetMap.computeIfAbsent(datasetId, k -> DatasetServiceHelper.getRefDim(datasetId, this.getDimension()));
	}
	
	/**
	 * Goes from dataset to business model (cached, 0 when none is found) and then to that business
	 * model's cached map from dimension number to view id.
	 */
	public Map<String, Long> getViewsByDataSet(@NotNull Long dataSetId){
		Long busModelId = getBusModelByDataSet(dataSetId);
		return getViewsByBusModel(busModelId);
	}

	/**
	 * Returns null when the business model has no view for that dimension number.
	 */
	public Long getViewByDataSetAndDimNumber(@NotNull Long dataSetId, String dimNumber) {
		return getViewsByDataSet(dataSetId).get(dimNumber);
	}
	
	private Map<Long, String> dataSetId2Number = new ConcurrentHashMap<Long, String>();

	public String getDataSetNumberByDataSet(@NotNull Long dataSetId) {
		// A dataset with no eb_dataset row yields null; ConcurrentHashMap stores no null result,
		// so that id is queried again on each call.
		return dataSetId2Number.computeIfAbsent(dataSetId, k -> {
			DynamicObject dataSetDo = QueryServiceHelper.queryOne("eb_dataset", "number", new QFilter[] {new QFilter("id", "=", dataSetId)});
			if(dataSetDo != null) {
				return dataSetDo.getString("number");
			}
			return null;
		});
	}
	
    public Long getViewByBusModelAndDimNumber(@NotNull Long busModelId, String dimNumber) {
        return getViewsByBusModel(busModelId).get(dimNumber);
    }
    
    public Map<String, Long> getViewsByDataSetIncludeBase(@NotNull Long dataSetId){
		Long busModelId = getBusModelByDataSet(dataSetId);
		return getViewsByBusModelIncludeBase(busModelId);
	}
    
	/**
	 * Dataset id to business model id; a dataset with no business model is cached as 0L until
	 * reBuilderByDataset or update clears it.
	 */
	private Map<Long, Long> dataSet2BusinessModel = new ConcurrentHashMap<>();
	
	public Long getBusModelByDataSet(@NotNull Long dataSetId){
		return dataSet2BusinessModel.computeIfAbsent(dataSetId, k -> {
			DynamicObject busModelObj = DatasetServiceHelper.getBusModelObjByDataset(dataSetId);
			if(busModelObj == null){
				return 0L;
			}else{
				return (busModelObj.getLong("id"));
			}
		});
	}

	private Map<Long, List<Dimension>> busModelMap = new ConcurrentHashMap<>();

	public List<Dimension> getDimensionByBusModel(@NotNull Long busModelId){
		return busModelMap.computeIfAbsent(busModelId, k -> BusinessModelServiceHelper.getRefDim(busModelId, this.getDimension()));
	}

	private Map<Long, Map<String, Long>> busModelViews = new ConcurrentHashMap<>();

	/**
	 * Views are cached per business model id, including id 0 when a dataset had no business model.
	 */
	public Map<String, Long> getViewsByBusModel(@NotNull Long busModelId){
	    return busModelViews.computeIfAbsent(busModelId, v -> BusinessModelServiceHelper.getViewIds(busModelId));
    }

    private Map<Long, Map<String, Long>> busModelViewsIncludeBase = new ConcurrentHashMap<>();

    /**
     * Same as getViewsByBusModel but calls getViewIds with true and keeps its results in a
     * separate cache.
     */
    public Map<String, Long> getViewsByBusModelIncludeBase(@NotNull Long busModelId){
        return busModelViewsIncludeBase.computeIfAbsent(busModelId, v -> BusinessModelServiceHelper.getViewIds(busModelId, true));
    }
	
	/**
	 * Returns dimensions in the order of the given numbers and skips numbers unknown to the model;
	 * e.g. {"Account","X"} gives a one-element list when X is not a dimension. Null or empty input
	 * gives a new empty list.
	 */
	public List<Dimension> getDimensionList(String[] dimNumbers){
		if(dimNumbers == null || dimNumbers.length == 0){
			return new ArrayList<Dimension>();
		}else{
			Dimension dimension = null;
			List<Dimension> dimensions = Lists.newArrayListWithCapacity(dimNumbers.length);
			for(String dimNumber : dimNumbers){
				dimension = this.dimensionNumMap.get(dimNumber);
				if(dimension != null){
					dimensions.add(dimension);
				}
			}
			return dimensions;
		}
	}

    private Map<String, Dimension> dimensionNumMap = new ConcurrentHashMap<String, Dimension>();

    /**
     * Replaced as a whole rather than modified: add copies, inserts and swaps the reference, and
     * volatile makes the new map visible to other threads, so readers see a complete map.
     */
    private volatile Map<Long, Dimension> dimensionMap = new LinkedHashMap<Long, Dimension>();

    public Map<Long, Dimension> getDimensions(){
        return Collections.unmodifiableMap(this.dimensionMap);
    }

	/**
	 * Collectors.toMap throws IllegalStateException if two dimensions share an id; the result is a
	 * HashMap, so list order is not kept.
	 */
	public Map<Long, Dimension> getDimensions(Long datasetId) {
		List<Dimension> dimensions = getDimensionByDataset(datasetId);
		return dimensions.stream().collect(Collectors.toMap(Dimension::getId, dimension -> dimension));
	}

	public Map<Long, Dimension> getDimensionsByBusModel(Long busModelId) {
		List<Dimension> dimensions = getDimensionByBusModel(busModelId);
		return dimensions.stream().collect(Collectors.toMap(Dimension::getId, dimension -> dimension));
	}

    /**
     * Null is ignored. A dimension whose id or number is already present replaces the entry in
     * both maps while the list gets a further entry.
     */
    public void add(Dimension dimension){
        if(dimension == null){
            return;
        }
        this.dimensions.add(dimension);
        Map<Long, Dimension> _dimensionMap = new LinkedHashMap<Long, Dimension>(this.dimensionMap);
        _dimensionMap.put(dimension.getId(), dimension);
        this.dimensionMap = _dimensionMap;
        this.dimensionNumMap.put(dimension.getNumber(), dimension);
    }
	
	public Dimension getDimension(@NotNull String dimensionNumber){
		return this.dimensionNumMap.get(dimensionNumber);
	}

    public Dimension getDimension(Long dimensionId){
        return this.getDimensions().get(dimensionId);
    }

	/**
	 * Without numbers, every dimension keyed by number in list order; with numbers, each given
	 * number becomes a key, and numbers unknown to the model map to null rather than being left
	 * out.
	 */
	public Map<String, Dimension> getDimensionMapByNum(String[] dimNumbers){
		Map<String, Dimension> _dimensionMap = null;
		if(dimNumbers == null || dimNumbers.length == 0){
			_dimensionMap = Maps.newLinkedHashMapWithExpectedSize(this.getDimension().size());
			for(Dimension dimension : this.getDimension()){
				_dimensionMap.put(dimension.getNumber(), dimension);
			}
		}else{
			_dimensionMap = Maps.newLinkedHashMapWithExpectedSize(dimNumbers.length);
			for(String dimNumber : dimNumbers){
				_dimensionMap.put(dimNumber, this.dimensionNumMap.get(dimNumber));
			}
		}
		return _dimensionMap;
	}
	
	public String[] getDimensionNums(){
		List<String> dimensionNums = new ArrayList<String>(this.getDimension().size());
		for(Dimension dimension : this.getDimension()){
			dimensionNums.add(dimension.getNumber());
		}
		return dimensionNums.toArray(new String[dimensionNums.size()]);
	}

	public Set<String> getDimensionNumSet(){
		Set<String> dimensionNums = new HashSet<>(this.getDimension().size());
		for(Dimension dimension : this.getDimension()){
			dimensionNums.add(dimension.getNumber());
		}
		return dimensionNums;
	}
	
	/**
	 * True when the Account or ChangeType dimension exists and reports aggregation; a missing
	 * dimension counts as false.
	 */
	public boolean isHasAgg() {
		Dimension account = this.getDimension(SysDimensionEnum.Account.getNumber()), 
				  changeType = this.getDimension(SysDimensionEnum.ChangeType.getNumber());
		return (account != null && account.isHasAgg()) || (changeType != null && changeType.isHasAgg());
	}

	/**
	 * Order matters: clear empties all indexes, buildDimensions refills them from the database,
	 * the two calls with null empty every business model and dataset cache, and share members are
	 * rebuilt last from the new state.
	 */
	private void reBuilder() {
        clear();
        buildDimensions();
        reBuilderByBusModel(null);
        reBuilderByDataset(null);
        buildShareMembers();
    }

    /**
     * Resets the dimension indexes and every derived cache but leaves shareMembers as they are;
     * reBuilder rebuilds those separately.
     */
    private void clear(){
        dimensions.clear();
        dimensionMap = new LinkedHashMap<Long, Dimension>();
        dimensionNumMap.clear();

        busModelMap.clear();
        busModelViews.clear();
        busModelViewsIncludeBase.clear();

        datasetMap.clear();
        dataSet2BusinessModel.clear();
    }

    /**
     * Null or 0 drops the cached dimensions and both view maps for all business models; any other
     * id drops only that id's entries so they reload on next use.
     */
    public void reBuilderByBusModel(Long busModelId) {
	    if (busModelId == null || busModelId == 0L) {
            busModelMap.clear();
            busModelViews.clear();
            busModelViewsIncludeBase.clear();
	        return ;
        }
        busModelMap.remove(busModelId);
        busModelViews.remove(busModelId);
        busModelViewsIncludeBase.remove(busModelId);
    }

    /**
     * Null or 0 empties both dataset caches; another id removes only its entries. Business model
     * caches are not touched here.
     */
    public void reBuilderByDataset(Long datasetId) {
        if (datasetId == null || datasetId == 0L) {
            datasetMap.clear();
            dataSet2BusinessModel.clear();
            return;
        }
        datasetMap.remove(datasetId);
        dataSet2BusinessModel.remove(datasetId);
    }

	/**
	 * Dimension id to parent id to the share members under that parent, filled by
	 * buildShareMembers.
	 */
	private Map<Long, Map<Long, List<Member>>> shareMembers = new LinkedHashMap<>();

	public Map<Long, Map<Long, List<Member>>> getShareMembers() {
		return this.shareMembers;
	}

    /**
     * Reads the current cube version for this model from ModelCacheContext and applies it through
     * update(Long).
     */
    public void update() {
	    Long cubeVersion = ModelCacheContext.getCubeVersion(getId());
        update(cubeVersion);
    }

	/**
	 * Example: with version 3, update(3) returns at once while update(4) reloads dimension and
	 * view versions. The version is stored only at the end, so if a query throws midway the old
	 * number stays and the next call repeats the work.
	 */
	public synchronized void update(Long versionNo){
		if(getId() == null || getId() == 0L || versionNo == null){
			return ;
		}
		if(getVersion().compareTo(versionNo) == 0){
			return ;
		}

		// Refreshes the data source id before the version checks; it is set again from the
		// epm_model entity at the end.
		this.updateSource();

		Map<Long, Long> viewIds = new LinkedHashMap<>();

		String sql = "select fid, fnumber, fversion from t_eb_dimension where fmodelid = ?";

		String viewSql = "select fid, fversion from t_eb_dimensionview where fmodelid = ?";

        List<Map<String, Object>> dimensions;
        try (DataSet ds = DB.queryDataSet("checkDimVersion", BgBaseConstant.epm, sql, new Object[]{getId()})) {
			dimensions = CommonServiceHelper.transDataSet(ds);
		}

        try (DataSet viewDs = DB.queryDataSet("checkViewVersion", BgBaseConstant.epm, viewSql, new Object[]{getId()})) {
			for(Row row : viewDs) {
				viewIds.put(row.getLong("fid"), row.getLong("fversion"));
			}
		}
        // A full rebuild is chosen when counts differ, e.g. 5 local against 6 stored, or when
        // counts match but a stored number has no local match.
        boolean reBuilder = false; // 是否重构模型维度

        if(dimensions.size() != this.getDimension().size()){
            //维度个数有变化，则重构
            reBuilder = true;
        }else{
            for(Map<String, Object> dimMap : dimensions){
                Dimension _dimension = this.getDimension((String) dimMap.get("fnumber"));
                if(_dimension == null){
                    // 有新增的维度
                    reBuilder = true;
                    break;
                }
            }
        }

		if(reBuilder){
            this.reBuilder();
        }else {
            // On the partial path all derived lookup caches are emptied, because they may hold
            // dimensions or views about to be refreshed.
            busModelMap.clear();
            busModelViews.clear();
            busModelViewsIncludeBase.clear();
            datasetMap.clear();
            dataSet2BusinessModel.clear();

            for (Map<String, Object> dimMap : dimensions) {
                Dimension _dimension = this.getDimension((String) dimMap.get("fnumber"));
                if (_dimension == null) { //维度为空时，什么都不做
                    continue;
                }

                // A dimension row without a stored version leaves that dimension as it is.
                Long version = (Long) dimMap.get("fversion");
                if (version == null) {
                    continue;
                }
                // A changed dimension version reloads the dimension's fields from the row and
                // rebuilds it.
                if (_dimension.getVersion().compareTo(version) != 0) { //维度版本号变化时，把整个维度下的视图下的集合均重置
                    _dimension.update(dimMap);
                    _dimension.reBuilder();
                    
                } else { //维度版本号不变时，判断下该 维度下的视图是否 有变化
                	// Same dimension version: views whose stored version differs are collected
                	// first and removed afterwards, so the map is not changed while being
                	// iterated; views with no row in t_eb_dimensionview are kept.
                	Map<Long, View> views = _dimension.getViews(); //视图集合
                	Set<Long> removes = new HashSet<>(views.size());
                	
                    for (View view : views.values()) {
                        version = viewIds.get(view.getId());
                        if (version == null) {
                            continue;
                        }
                        if (version.compareTo(view.getVersion()) != 0) {
                            //视图版本号有变化，移除该视图
                        	removes.add(view.getId());
                        }
                    }
                    for (Long viewId : removes) {
                        _dimension.getViews().remove(viewId);
                    }
                }
            }
            // Share members are rebuilt on this path here; on the rebuild path reBuilder does it
            // itself.
            buildShareMembers();
        }
        // loadSingle of epm_model supplies the final data source id; the version is stored last,
        // which also resets createTime.
        DynamicObject object = BusinessDataServiceHelper.loadSingle(getId(), "epm_model");
        setDataSourceId(object.getLong("datasource.id"));
		this.setVersion(versionNo);
	}

	/**
	 * Reads fdatasource for this model id from t_eb_model; if no row is found, the current value
	 * is kept.
	 */
	private void updateSource(){
		try (DataSet ds = DB.queryDataSet("querySource", BgBaseConstant.epm, "select fdatasource from t_eb_model where fid = ?",
				new Object[]{getId()})) {
			if (ds != null && ds.hasNext()){
				final Row row = ds.next();
				this.setDataSourceId(row.getLong("fdatasource"));
			}
		}
	}

	/**
	 * Maps reportType to ApplicationTypeEnum by index and lets isEB decide; buildShareMembers
	 * loads share members only for models this accepts.
	 */
	public boolean isModelByEB(){
		ApplicationTypeEnum tmp = ApplicationTypeEnum.getEnumByIndex(this.getReportType());
		return ApplicationTypeEnum.isEB(tmp);
	}


	/**
	 * True only when reportType resolves to BG; an unresolvable type gives false.
	 */
	public boolean isModelByNewEB(){
		ApplicationTypeEnum tmp = ApplicationTypeEnum.getEnumByIndex(this.getReportType());
		if(tmp != null){
			return ApplicationTypeEnum.BG == tmp;
		}
		return false;
	}
	
	/**
	 * Throws NullPointerException for null. The entity's shownumber becomes the model number and
	 * its number becomes the cube number; dimensions are not loaded here.
	 */
	public static Model of(DynamicObject object){
		if(object == null){
			throw new NullPointerException("model object is null.");
		}
		Model model = new Model();
		model.setId(object.getLong("id"));
		model.setName(object.getString("name"));
		model.setNumber(object.getString("shownumber"));
		model.setCubeNumber(object.getString("number"));
		model.setVersion(object.getLong("version"));
		model.setReportType(object.getString("reportType"));
		model.setDataSourceId(object.getLong("datasource.id"));
		return model;
	}
	
	/**
	 * Unlike the entity variant, version is not set and stays 0L, with createTime null, until
	 * update stores one.
	 */
	public static Model of(BizModel bizModel){
		if(bizModel == null){
			throw new NullPointerException("model object is null.");
		}
		Model model = new Model();
		model.setId(bizModel.getId());
		model.setName(bizModel.getName());
		model.setNumber(bizModel.getNumber());
		model.setCubeNumber(bizModel.getCubeNumber());
		model.setReportType(bizModel.getReportType());
		model.setDataSourceId(bizModel.getDataSourceId());
		return model;
	}
	

	/**
	 * Does nothing for a null or 0 id. Rows of epm_dimension for this model come sorted by dseq
	 * then number, and each becomes a Dimension linked back to this model and passed through add,
	 * so list order follows that sort. Existing entries are not removed first; reBuilder calls it
	 * right after clear.
	 */
	public void buildDimensions(){
		if(this.getId() == null || this.getId() == 0L){
			return ;
		}
        Dimension dimension = null;
		QFBuilder builder = new QFBuilder();
		builder.add(new QFilter("model", "=", this.getId()));
		String dimEntityKey = "epm_dimension";
		DynamicObjectCollection objects = QueryServiceHelper.query(dimEntityKey, "id, name, number, shortnumber, dseq, fieldmapped, membermodel, issysdimension, version", builder.toArrays(), "dseq, number");
		if(objects != null && !objects.isEmpty()){
            for(DynamicObject obj : objects){
				dimension = new Dimension();
				dimension.setModel(this);
				dimension.setId(obj.getLong("id"));
				dimension.setName(obj.getString("name"));
				dimension.setNumber(obj.getString("number"));
				dimension.setShortNumber(obj.getString("shortnumber"));
				dimension.setFieldMapped(obj.getString("fieldmapped"));
				dimension.setMemberModel(obj.getString("membermodel"));
				dimension.setSeq(obj.getInt("dseq"));
				dimension.setPreset(obj.getBoolean("issysdimension"));
				dimension.setVersion(obj.getLong("version"));
				this.add(dimension);
            }
        }
	}

	public void buildShareMembers(){
		// Clearing first means non-EB models and a null load both end with no share members.
		getShareMembers().clear();
		if(!this.isModelByEB()){
			return;
		}
		QFBuilder builder = new QFBuilder();
		builder.add("model", "=", this.getId());
		Map<Object, DynamicObject> shareMembers = BusinessDataServiceHelper.loadFromCache("eb_dimsharemember", "id, number, name, longnumber, level, memberid, parent, dimension", builder.toArrays());
		if(shareMembers == null){
			return ;
		}
		Map<Long, List<Member>> shareMemberMap = null;
		List<Member> members = null;
		Member shareMember = null;
		for(DynamicObject share : shareMembers.values()){
			shareMember = new Member();
			// The member id comes from the memberid field, not from the share row's own id.
			shareMember.setId(share.getLong("memberid"));
			shareMember.setName(share.getString("name"));
			shareMember.setNumber(share.getString("number"));
			shareMember.setLongNumber(share.getString("longnumber"));
			shareMember.setLevel(share.getInt("level"));
	
			// Groups by dimension id and then by parent id; e.g. two rows with dimension 10 and
			// parent 7 end up together in shareMembers.get(10L).get(7L), in the order the loaded
			// map yields them.
			shareMemberMap = getShareMembers().computeIfAbsent(share.getLong("dimension.id"), f -> Maps.newLinkedHashMap());

			members = shareMemberMap.computeIfAbsent(share.getLong("parent"), f -> Lists.newArrayList());
			members.add(shareMember);
		}
	}
}
