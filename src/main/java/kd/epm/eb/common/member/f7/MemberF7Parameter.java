/*
 * Holds the settings of a member picker for one dimension of a model and turns them into query
 * filters, select fields and a sort order. Setters store ids and flags. loadData then resolves
 * those ids into cached rows: model, dimension, root member, business model and view. isView()
 * works out, and caches, whether members are read from view rows; setViewId clears that cache, and
 * setDimensionId clears the dimension-derived values. filters() builds the base conditions.
 * listFilter() adds the selection range, the leaf-only condition and custom filters on top, while
 * fields() and orderBy() supply the columns and the sort. The row objects are transient, so they
 * are not serialized and are reloaded by loadData when missing.
 */
package kd.epm.eb.common.member.f7;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.eb.common.cache.DimMembPermHelper;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.ModelCacheServiceHelper;
import kd.epm.eb.common.cache.impl.Dimension;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.cache.impl.View;
import kd.epm.eb.common.enums.ApplicationTypeEnum;
import kd.epm.eb.common.enums.AuditTrailUseEnum;
import kd.epm.eb.common.enums.ShowTypeEnum;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.enums.dimensionEnums.MemberSourceEnum;
import kd.epm.eb.common.permission.enums.DimMembPermType;
import kd.epm.eb.common.utils.BusinessModelServiceHelper;
import kd.epm.eb.common.utils.IDUtils;
import kd.epm.eb.common.utils.LogStats;
import kd.epm.eb.common.utils.QFBuilder;
import kd.epm.eb.common.utils.StringUtils;

import org.jetbrains.annotations.NotNull;

public class MemberF7Parameter implements Serializable {

	private static final Log log = LogFactory.getLog(MemberF7Parameter.class);
	private static final long serialVersionUID = 8928116518614915727L;

	private Long					modelId		= null;

	public void setModelId(Long modelId) {
		this.modelId = modelId;
	}

	public Long getModelId() {
		return this.modelId;
	}

	private Long					busModelId	= null;

	public Long getBusModelId() {
		return busModelId;
	}

	public void setBusModelId(Long busModelId) {
		this.busModelId = busModelId;
		// Loads the business model at once, and this can set viewId and editViewId from the entry
		// for the current dimension, so dimensionId should be set before this call.
		loadBusModel();
	}

	private List<Long> datasetIds = null;

	public List<Long> getDatasetIds() {
		return datasetIds;
	}
	/**
	 * A null id is ignored and any earlier list is kept; otherwise the list is replaced by a
	 * one-element list.
	 */
	public void setDatasetId(@NotNull Long datasetId) {
		if(IDUtils.isNull(datasetId)) {
			return;
		}
		this.datasetIds = new ArrayList<>();
		this.datasetIds.add(datasetId);
	}
	public void setDatasetIds(@NotNull List<Long> datasetIds) {
		this.datasetIds = datasetIds;
	}

	private Long					dimensionId	= null;

	/**
	 * Clearing the dimension object, entityNumber and dimensionNumber makes loadData reload them,
	 * because the cached dimension is then null; dimensionName and rootMember are left as they
	 * were.
	 */
	public void setDimensionId(Long dimensionId) {
		this.dimensionId = dimensionId;
		dimension = null;
		entityNumber = null;
		dimensionNumber = null;
	}

	public Long getDimensionId() {
		return this.dimensionId;
	}

	private String					dimensionNumber	= null;

	public void setDimensionNumber(String dimensionNumber) {
		this.dimensionNumber = dimensionNumber;
	}

	public String getDimensionNumber() {
		return dimensionNumber;
	}

	private String					dimensionName	= null;

	public void setDimensionName(String dimensionName) {
		this.dimensionName = dimensionName;
	}

	public String getDimensionName() {
		return dimensionName;
	}

	private Long					viewId		= null;

	public void setViewId(Long viewId) {
		this.viewId = viewId;
		// Resetting the cached flag makes the next isView() call re-evaluate against the new view.
		isView = null;
	}

	public Long getViewId() {
		return viewId;
	}

	private Long					editViewId		= null;

	public void setEditViewId(Long editViewId) {
		this.editViewId = editViewId;
	}

	public Long getEditViewId() {
		return editViewId;
	}

	private Boolean					isView		= null;

	/**
	 * For the change-type dimension the result is always false, but a default system view id is
	 * filled in when none is set. Because setDefaultView calls setViewId, which nulls isView, the
	 * assignment of false must come after it. Otherwise the result is true only when a view id is
	 * set and that view is not a system view. The result stays cached until setViewId is called
	 * again.
	 */
	public boolean isView() {
		if (isView == null) {
			if (hasChangeType()) {
				if (IDUtils.isNull(getViewId())) {
					setDefaultView();
				}
				isView = false;
			} else {
				isView = IDUtils.isNotNull(getViewId()) && !isSysView();
			}
		}
		return isView;
	}

	/**
	 * Loads the view by id when it is not loaded yet and keeps it; if no row is found the view
	 * does not count as a system view, so isView() treats a set but unknown id as a non-system
	 * view.
	 */
	private boolean isSysView(){
		DynamicObject _view = getView();
		if(_view == null && IDUtils.isNotNull(getViewId())) {
			_view = queryView(getViewId());
			if(_view != null) {
				setView(_view);
			}
		}
		return getView() != null && View.checkHasSysView(getView());
	}

	private Long					memberId	= null;

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public Long getMemberId() {
		return memberId;
	}

	private Long					rootMemberId	= null;

	public void setRootMemberId(Long rootMemberId) {
		this.rootMemberId = rootMemberId;
	}

	public Long getRootMemberId() {
		return rootMemberId;
	}

	private Set<Long> selectIds = null;

	// 设置默认值
	public void setSelectIds(Set<Long> selectIds) {
		// Besides storing the selection, looks up a view that owns one of the selected members and
		// switches viewId to it, which also resets isView. Change-type members are looked up in
		// the member tree, and other members in eb_viewmember rows with membersource '1'. modelId
		// and dimensionId, and the dimension number for the change-type test, must be set first;
		// otherwise a warning is logged and the view stays unchanged. Only one matching row
		// decides the view.
		this.selectIds = selectIds;
		if(this.selectIds != null && !this.selectIds.isEmpty()) {
			Long viewId;
			if(hasChangeType()) {
				viewId = queryChangeTypeViewIdByMemberId(this.selectIds);
			}else {
				viewId = queryAnalyseViewIdByMemberId(this.selectIds);
			}
			if(IDUtils.isNotNull(viewId)) {
				setViewId(viewId);
			}
		}
	}

	/**
	 * A null id is ignored and any earlier selection is kept.
	 */
	public void setSelectId(Long selectId) {
		if(IDUtils.isNull(selectId)) {
			return;
		}
		setSelectIds(Collections.singleton(selectId));
	}

	public Set<Long> getSelectIds() {
		return selectIds;
	}

	/**
	 * Returns an empty collection when nothing is selected.
	 */
	public ListSelectedRowCollection selectedListRows() {
		ListSelectedRowCollection rows = new ListSelectedRowCollection();
		if(selectIds != null && !selectIds.isEmpty()) {
			for (Long rowId : selectIds) {
				rows.add(new ListSelectedRow(rowId));
			}
		}
		return rows;
	}

	/**
	 * Returns the view id of one matching change-type member whose view id is greater than 0. It
	 * returns null when the set is empty, when the model or dimension is unset, or when no row
	 * matches.
	 */
	private Long queryChangeTypeViewIdByMemberId(Set<Long> memberIds){
		if(memberIds == null || memberIds.isEmpty()) {
			return null;
		}
		if(IDUtils.isNull(this.getModelId()) || IDUtils.isNull(this.getDimensionId())){
			log.warn("modelId or dimensionId is null.");
			return null;
		}
		QFBuilder builder = new QFBuilder();
		builder.add("model", QCP.equals, getModelId());
		builder.add("dimension", QCP.equals, getDimensionId());
		builder.add("view", QCP.large_than, 0L);
		builder.add("id", QCP.in, memberIds);
		Long viewId = null;
		DynamicObject ct = BusinessDataServiceHelper.loadSingleFromCache(
				SysDimensionEnum.ChangeType.getMemberTreemodel(), "id,view.id", builder.toArray());
		if(ct != null) {
			viewId = ct.getLong("view_id");
		}
		return viewId;
	}

	/**
	 * Returns the view id from one eb_viewmember row of this model and dimension with membersource
	 * '1' whose memberid is in the set, or null under the same conditions as the change-type
	 * lookup.
	 */
	private Long queryAnalyseViewIdByMemberId(Set<Long> memberIds){
		if(memberIds == null || memberIds.isEmpty()) {
			return null;
		}
		if(IDUtils.isNull(this.getModelId()) || IDUtils.isNull(this.getDimensionId())){
			log.warn("modelId or dimensionId is null.");
			return null;
		}
		QFBuilder builder = new QFBuilder();
		builder.add("model", QCP.equals, getModelId());
		builder.add("dimension", QCP.equals, getDimensionId());
		builder.add("membersource", QCP.equals, '1');
		builder.add("memberid", QCP.in, memberIds);
		Long viewId = null;
		DynamicObject viewMember = BusinessDataServiceHelper.loadSingleFromCache(
				"eb_viewmember", "id,view.id", builder.toArray());
		if(viewMember != null) {
			viewId = viewMember.getLong("view_id");
		}
		return viewId;
	}

	private Map<Long, Integer> selectRange = null;

	public void setSelectRange(Map<Long, Integer> selectRange) {
		this.selectRange = selectRange;
	}

	public Map<Long, Integer> getSelectRange() {
		return selectRange;
	}

	/**
	 * Null ids are skipped. The map is created lazily as a LinkedHashMap, so entries keep
	 * insertion order, and a repeated member id overwrites its earlier range.
	 */
	public void addSelectRange(@NotNull Long memberId, int range) {
		if(IDUtils.isNull(memberId)) {
			return;
		}
		if(this.selectRange == null) {
			this.selectRange = Maps.newLinkedHashMap();
		}
		this.selectRange.put(memberId, range);
	}

	/**
	 * The number is resolved through the cache helper under getDimensionNumber(), so the dimension
	 * number must already be known. Unknown numbers are skipped silently, but the map is still
	 * created.
	 */
	public void addSelectRange(@NotNull String memberNumber, int range, @NotNull IModelCacheHelper cacheHelper) {
		if(this.selectRange == null) {
			this.selectRange = Maps.newLinkedHashMap();
		}
		Member member = cacheHelper.getMember(this.getDimensionNumber(), memberNumber);
		if(member != null){
			selectRange.put(member.getId(),range);
		}
	}

	/**
	 * Later values replace earlier ranges for the same member id; a null or empty map is ignored.
	 */
	public void addSelectRange(Map<Long, Integer> ranges) {
		if(ranges == null || ranges.isEmpty()) {
			return;
		}
		if(this.selectRange == null) {
			this.selectRange = Maps.newLinkedHashMap();
		}
		this.selectRange.putAll(ranges);
	}

	/**
	 * Used by listFilter only when selectRange is null or empty.
	 */
	private Set<Long> selectRangeIds = null;

	public void setSelectRangeIds(Set<Long> selectRangeIds) {
		this.selectRangeIds = selectRangeIds;
	}

	public Set<Long> getSelectRangeIds() {
		return selectRangeIds;
	}

	private boolean	showDisable		= false;

	public void setShowDisable(boolean showDisable) {
		this.showDisable = showDisable;
	}

	public boolean isShowDisable() {
		return showDisable;
	}

	private boolean showChildren = true;

	public void setShowChildren(boolean showChildren) {
		this.showChildren = showChildren;
	}

	public boolean isShowChildren() {
		return showChildren;
	}

	private boolean includeChildren = true;

	public void setIncludeChildren(boolean includeChildren) {
		this.includeChildren = includeChildren;
	}

	/**
	 * Returns false whenever children are hidden, whatever includeChildren holds.
	 */
	public boolean isIncludeChildren() {
		if(!isShowChildren()) {
			return false;
		}
		return includeChildren;
	}

	private boolean isShowAnalyseMember = false;

	public void setShowAnalyseMember(boolean showAnalyseMember) {
		this.isShowAnalyseMember = showAnalyseMember;
	}

	public boolean isShowAnalyseMember() {
		return this.isShowAnalyseMember;
	}

	/**
	 * View mode always shows analysis members; otherwise the explicit flag decides.
	 */
	public boolean showAnalyseMember() {
		// 视图 or 分析维度
		if (isView()) {
			return true;
		}
		return isShowAnalyseMember();
	}

	private transient Boolean dealViewMember = null;

	/**
	 * Caches the negation of isView() on first call. setViewId does not reset this value, and
	 * being transient it is null again after deserialization.
	 */
	public boolean dealViewMember() {
		if (dealViewMember == null) {
			dealViewMember = !isView();
		}
		return dealViewMember;
	}

	private boolean					enableView	= false;

	public void setEnableView(boolean enableView) {
		this.enableView = enableView;
	}

	public boolean isEnableView() {
		return enableView;
	}

	/**
	 * The change-type dimension in a non-EB model is always view-enabled. isEb() is false while
	 * the model is not loaded, so that case also returns true before loadData. Dimensions listed
	 * in View.NoViewDimNums are never view-enabled; all others follow the flag.
	 */
	public boolean enableView() {
		if (hasChangeType() && !isEb()) {
			return true;
		}
		if (View.NoViewDimNums.contains(getDimensionNumber())) {
			return false;
		}
		return isEnableView();
	}

	private boolean					multiSelect	= true;

	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
	}

	public boolean isMultiSelect() {
		return this.multiSelect;
	}

	private boolean					onlySelLeaf	= false;

	public void setOnlySelLeaf(boolean onlySelLeaf) {
		this.onlySelLeaf = onlySelLeaf;
	}

	public boolean isOnlySelLeaf() {
		return onlySelLeaf;
	}

	private boolean					canSelectRoot	= true;

	public void setCanSelectRoot(boolean canSelectRoot) {
		this.canSelectRoot = canSelectRoot;
	}

	public boolean isCanSelectRoot() {
		return canSelectRoot;
	}

	// 隐藏分解成员
	private boolean					hideDecompose	= true;

	public void setHideDecompose(boolean hideDecompose) {
		this.hideDecompose = hideDecompose;
	}

	public boolean isHideDecompose() {
		return hideDecompose;
	}

	// 隐藏预算占用
	private boolean					hideBudgetOccupation	= false;

	public void setHideBudgetOccupation(boolean hideBudgetOccupation) {
		this.hideBudgetOccupation = hideBudgetOccupation;
	}

	public boolean isHideBudgetOccupation() {
		return hideBudgetOccupation;
	}

	private boolean					showVariable	= false; // 是否可以选择变量

	public void setShowVariable(boolean showVariable) {
		this.showVariable = showVariable;
	}

	public boolean isShowVariable() {
		return showVariable;
	}

	/**
	 * In view mode entityNumber() returns eb_viewmember, so there only the SIMPLENAMES test can
	 * make this true.
	 */
	public boolean showSimpleName() {
		return F7Constant.SIMPLENAMES.contains(getDimensionNumber()) || "epm_userdefinedmembertree".equals(entityNumber());
	}

	private boolean					showDebitAndCredit	= false;

	public void setShowDebitAndCredit(boolean showDebitAndCredit) {
		this.showDebitAndCredit = showDebitAndCredit;
	}

	public boolean isShowDebitAndCredit() {
		return showDebitAndCredit;
	}

	/**
	 * True only for the account dimension with the flag set.
	 */
	public boolean showDebitAndCredit() {
		return hasAccountDim() && isShowDebitAndCredit();
	}

	private boolean					stepLoad = false;		// 是否延时加载（逐级加载）

	public void setStepLoad(boolean stepLoad) {
		this.stepLoad = stepLoad;
	}

	public boolean isStepLoad() {
		return stepLoad;
	}

	private boolean loadFromCache = false;

	public void setLoadFromCache(boolean loadFromCache) {
		this.loadFromCache = loadFromCache;
	}

	public boolean isLoadFromCache() {
		return loadFromCache;
	}

	// 选中后返回的数据类
	private String					returnClassName	= null;

	public void setReturnClassName(String returnClassName) {
		this.returnClassName = returnClassName;
	}

	public String getReturnClassName() {
		return this.returnClassName;
	}

	private boolean returnAllData = false;
	public void setReturnAllData(boolean returnAllData) {
		this.returnAllData = returnAllData;
	}
	public boolean isReturnAllData() {
		return returnAllData;
	}

	/**
	 * The transient row objects below are dropped on serialization; loadData reloads each one when
	 * its id is set and the object is null or holds another id.
	 */
	private transient DynamicObject	model			= null;

	public void setModel(@NotNull DynamicObject model) {
		this.model = model;
	}

	public DynamicObject getModel() {
		return this.model;
	}

	/**
	 * False while no model is loaded; otherwise decided by the model's reporttype index.
	 */
	public boolean isEb() {
		return getModel() != null
				&& ApplicationTypeEnum.isEB(ApplicationTypeEnum.getEnumByIndex(getModel().getString("reporttype")));
	}

	private transient DynamicObject	dimension		= null;

	public DynamicObject getDimension() {
		return this.dimension;
	}

	/**
	 * Only loadData sets the dimension, which keeps entityNumber, dimensionNumber and
	 * dimensionName in step with it.
	 */
	private void setDimension(@NotNull DynamicObject dimension) {
		this.dimension = dimension;
	}

	private transient DynamicObject rootMember = null;
	//设置默认根节点。
	public void setRootMember(DynamicObject rootMember){
		this.rootMember = rootMember;
	}
	public DynamicObject getRootMember(){
		return this.rootMember;
	}

	private transient DynamicObject	busModel	= null;

	public DynamicObject getBusModel() {
		return busModel;
	}

	public void setBusModel(DynamicObject busModel) {
		this.busModel = busModel;
	}

	private transient DynamicObject	view			= null;

	public void setView(DynamicObject view) {
		this.view = view;
	}

	public DynamicObject getView() {
		return this.view;
	}

	private String entityNumber = null;

	public void setEntityNumber(String entityNumber) {
		this.entityNumber = entityNumber;
	}

	/**
	 * View mode reads members from eb_viewmember rows instead of the dimension's own member
	 * entity; baseEntityNumber always returns the stored entity.
	 */
	public String entityNumber() {
		if (isView()) {
			return "eb_viewmember";
		}
		return entityNumber;
	}

	public String baseEntityNumber() {
		return entityNumber;
	}

	/**
	 * 数据权限
	 */
	private boolean					verifyPermission	= true;

	public void setVerifyPermission(boolean verifyPermission) {
		this.verifyPermission = verifyPermission;
	}

	public boolean isVerifyPermission() {
		return verifyPermission;
	}

	private int variableType = 0;

	public int getVariableType(){
		return variableType;
	}

	public void setVariableType(int variableType){
		this.variableType = variableType;
	}

	private DimMembPermType permType = DimMembPermType.READ;

	/**
	 * A null type falls back to READ, so getPermType never returns null.
	 */
	public void setPermType(DimMembPermType permType) {
		if(permType == null) {
			permType = DimMembPermType.READ;
		}
		this.permType = permType;
	}

	public DimMembPermType getPermType() {
		return this.permType;
	}

	/**
	 * Throws a business exception with a localized message; the model is checked before the
	 * dimension.
	 */
	public void check() {
		if (IDUtils.isNull(getModelId())) {
			throw new KDBizException(ResManager.loadKDString("体系不能为空", "MemberF7Parameter_0", "epm-eb-common"));
		}

		if (IDUtils.isNull(getDimensionId())) {
			throw new KDBizException(ResManager.loadKDString("维度不能为空", "MemberF7Parameter_1", "epm-eb-common"));
		}
	}

	/**
	 * Each row is reloaded only when its id is set and the cached row is missing or has another
	 * id, so repeated calls avoid queries. The model and dimension are loaded before the view
	 * because setDefaultView reads the dimension number and loadBusModel reads the dimension id.
	 */
	public void loadData() {
		if (IDUtils.isNotNull(getModelId())
				&& (this.getModel() == null || !getModelId().equals(this.getModel().getLong("id")))) {
			setModel(BusinessDataServiceHelper.loadSingleFromCache(getModelId(), "epm_model",
					"id, name, number, reporttype"));
		}
		if (IDUtils.isNotNull(getDimensionId()) && (this.getDimension() == null
				|| !getDimensionId().equals(this.getDimension().getLong("id")))) {
			setDimension(BusinessDataServiceHelper.loadSingleFromCache(getDimensionId(), "epm_dimension",
					"id, name, number, shortnumber, membermodel"));
			// Values from the dimension row replace any entity number, dimension number or name
			// given through the setters.
			entityNumber = getDimension().getString("membermodel");
			dimensionNumber = getDimension().getString("number");
			dimensionName = getDimension().getString("name");
			// The root member is the row of this dimension whose number equals the dimension
			// number; its id becomes rootMemberId.
			QFBuilder builder = new QFBuilder();
			builder.add("model", QCP.equals, this.getModelId());
			builder.add("dimension", QCP.equals, this.getDimensionId());
			builder.add("number", QCP.equals, this.getDimensionNumber());
			rootMember = BusinessDataServiceHelper.loadSingleFromCache(entityNumber,"id",builder.toArray());
			if (rootMember != null) {
				rootMemberId = rootMember.getLong("id");
			}
		}
		if (IDUtils.isNotNull(getBusModelId())
				&& (this.getBusModel() == null || !getBusModelId().equals(this.getBusModel().getLong("id")))) {
			loadBusModel();
		}
		// Without a view id the default system view is chosen; with one, the view row is loaded if
		// it is not cached yet.
		if (IDUtils.isNull(getViewId())) {
			setDefaultView();
		} else if (IDUtils.isNotNull(getViewId())
				&& (this.getView() == null || !getViewId().equals(this.getView().getLong("id")))) {
			DynamicObject _view = queryView(getViewId());
			if (_view != null) {
				setView(_view);
			}
		}
	}

	/**
	 * Dimensions without views are skipped. Otherwise setting viewId through setViewId also clears
	 * the cached isView flag.
	 */
	private void setDefaultView() {
		if (View.NoViewDimNums.contains(getDimensionNumber())) {
			return;
		}
		DynamicObject _view = queryDefaultView(getModelId(), getDimensionId());
		if (_view != null) {
			setViewId(_view.getLong("id"));
			setView(_view);
		}
	}

	/**
	 * Selects the view whose source is "1" for this model and dimension.
	 */
	private DynamicObject queryDefaultView(@NotNull Long modelId, @NotNull Long dimensionId) {
		QFBuilder builder = new QFBuilder();
		builder.add("model", QCP.equals, modelId);
		builder.add("dimension", QCP.equals, dimensionId);
		// 0-分析视图,1-系统视图
		builder.add("source", QCP.equals, "1");
		return BusinessDataServiceHelper.loadSingleFromCache("eb_dimensionview", "id, number, name, source, usag",
				builder.toArray());
	}

	private DynamicObject queryView(@NotNull Long viewId) {
		return BusinessDataServiceHelper.loadSingleFromCache(viewId, "eb_dimensionview",
				"id, number, name, source, usag");
	}

	/**
	 * Reads the view entries only while no view id is set. If several entries match the current
	 * dimension, the last one wins, because each match overwrites viewId and editViewId.
	 */
	private void loadBusModel() {
		if (IDUtils.isNull(getBusModelId())) {
			return;
		}
		setBusModel(BusinessDataServiceHelper.loadSingleFromCache(getBusModelId(), "eb_businessmodel",
				"id, viewentry.dimension, viewentry.view, viewentry.view.source"));
		if (getViewId() == null && getBusModel() != null) {
			DynamicObjectCollection views = getBusModel().getDynamicObjectCollection("viewentry");
			for (DynamicObject _viewEntry : views) {
				if (getDimensionId() != null && getDimensionId().equals(_viewEntry.getLong("dimension_id"))) {
					// 如果有，选择它
					setViewId(_viewEntry.getLong("view_id"));
					setEditViewId(_viewEntry.getLong("view_id"));
				}
			}
		}
	}

	public QFBuilder filters() {
		return filters(false);
	}
	/**
	 * isBuildTree keeps the root selectable and adds the root member to permission-limited
	 * results, since a tree needs its root node.
	 */
	public QFBuilder filters(boolean isBuildTree) {
		LogStats stats = new LogStats("budget-log : ");
		stats.add("build-filters.");
		QFBuilder builder = new QFBuilder();
		builder.add("model", QCP.equals, getModelId());
		builder.add("dimension", QCP.equals, getDimensionId());
		// In view mode only rows of the current view are kept. For the change-type dimension, rows
		// with view 0 are also accepted.
		if (isView() || this.hasChangeType()) {
			QFilter _filter = new QFilter("view", QCP.equals, getViewId());
			if(hasChangeType()){
				_filter.or("view", QCP.equals, 0L);
			}
			builder.add(_filter);
		}
		// For the account dimension with a business model, datasets come from the explicit list or
		// else from the business model, and 0 is always added. For example, datasets [5, 7] give
		// dataset in (5, 7, 0). The LinkedHashSet drops duplicates.
		if (SysDimensionEnum.Account.getNumber().equals(getDimensionNumber()) && IDUtils.isNotNull(this.getBusModelId())) {
			Set<Long> _datasetIds;
			if(getDatasetIds() == null) {
				_datasetIds = new LinkedHashSet<>(BusinessModelServiceHelper.getInstance().queryDataSetIds(this.getBusModelId()));
			}else {
				_datasetIds = new LinkedHashSet<>(getDatasetIds());
			}
			_datasetIds.add(0L);
			builder.add("dataset", QCP.in, _datasetIds);
		}

		if (!isShowDisable()) {
			builder.add("enable", QCP.equals, "1");
		}

		// 不可选根节点
		if (!isCanSelectRoot() && !isBuildTree) {
			// Drops level-1 rows, which is the root level, unless a tree is being built.
			builder.add("level", QCP.large_than, 1); // level：1级 根节点，2级主管科目
		}

		// 隐藏分解成员、预算占用
		if (SysDimensionEnum.AuditTrail.getNumber().equals(getDimensionNumber())) {
			if (isHideDecompose()) {
				builder.add("use", QCP.not_equals, AuditTrailUseEnum.DECOMPOSE.getCode());
			}
			if (isHideBudgetOccupation()) {
				builder.add("number", QCP.not_equals, "BudgetOccupation");
			}
		}

		// Excludes members that come from analysis views unless showAnalyseMember() allows them.
		if (!showAnalyseMember()) {
			builder.add("membersource", QCP.not_equals, MemberSourceEnum.ANALYZE_VIEW.getIndex());
		}

		if (getCustomCommFilters() != null) {
			builder.add(customCommFilter());
		}
		// 权限控制
		if (isVerifyPermission()) {// 默认进行权限控制
			Set<Long> _permissionIds = loadPermission(stats);
			if(_permissionIds != null) {
				if(_permissionIds.isEmpty()) {
					builder.add(pkField(), QCP.equals, 0L);
				}else {
					builder.add(pkField(), QCP.in, _permissionIds);
				}
                if(isBuildTree)
                    builder.or("number", QCP.equals, this.getDimensionNumber());

			}
		}
		stats.addInfo("build-filters.");
		log.info(stats.toString());
		return builder;
	}

	/**
	 * View rows point to their member through memberid, so permission and range lists of member
	 * ids are matched on that column in view mode.
	 */
	public String pkField() {
		return isView() ? "memberid" : "id";
	}

	private String customCommFilters = null;

	public void setCustomCommFilters(String customCommFilters) {
		this.customCommFilters = customCommFilters;
	}

	public String getCustomCommFilters() {
		return customCommFilters;
	}

	/**
	 * Deserializes the stored string on each call, so callers get a new QFilter; returns null when
	 * nothing is stored.
	 */
	public QFilter customCommFilter() {
		if (customCommFilters != null) {
			return QFilter.fromSerializedString(customCommFilters);
		}
		return null;
	}

	/**
	 * ANDs every given filter onto the stored one and stores the result serialized. When nothing
	 * is stored, the first list element becomes the base, and the loop starts at index 1 so it is
	 * not ANDed with itself. For example, nothing stored plus [a, b] stores a AND b, while stored
	 * s plus [a] stores s AND a.
	 */
	public void addCustomCommFilter(List<QFilter> filters) {
		if (filters == null || filters.isEmpty()) {
			return;
		}
		QFilter filter;
		if (StringUtils.isNotEmpty(customCommFilters)) {
			filter = QFilter.fromSerializedString(customCommFilters);
		} else {
			filter = filters.get(0);
		}
		int in = filters.size();
		for (int i = filter == filters.get(0) ? 1 : 0; i < in; i++) {
			filter.and(filters.get(i));
		}
		customCommFilters = filter.toSerializedString();
	}

	public void addCustomCommFilter(QFilter filter) {
		if(filter == null) {
			return;
		}
		addCustomCommFilter(Collections.singletonList(filter));
	}

	/**
	 * Unlike the common filters, these custom filters are applied only by listFilter, not by
	 * filters().
	 */
	public String customFilters = null;

	/**
	 * fields() starts from one of these defaults and may append the simple name and member-source
	 * columns.
	 */
	private static final String		DEFAULT_FIELDS			= "id,name,number,parent.id,isleaf";
	private static final String		DEFAULT_VIEW_FIELDS		= DEFAULT_FIELDS + ",memberid";
	private static final String		DEFAULT_ACCOUNT_FIELDS	= DEFAULT_FIELDS + ",dataset.id";
	private static final String		DEFAULT_ACCOUNT_SIMPLENAME		= ",simplename";
	private static final String		DEFAULT_ACCOUNT_DRCRDIRECT		= ",drcrdirect";
	public static final String		DEFAULT_SOURCE					= "membersource";

	public void setCustomFilters(String customFilters) {
		this.customFilters = customFilters;
	}

	public String getCustomFilters() {
		return customFilters;
	}

	public QFilter customFilter() {
		if (customFilters != null) {
			return QFilter.fromSerializedString(customFilters);
		}
		return null;
	}

	/**
	 * Combines filters the same way as addCustomCommFilter, but into customFilters.
	 */
	public void addCustomFilter(List<QFilter> filters) {
		if (filters == null || filters.isEmpty()) {
			return;
		}
		QFilter filter;
		if (StringUtils.isNotEmpty(customFilters)) {
			filter = QFilter.fromSerializedString(customFilters);
		} else {
			filter = filters.get(0);
		}
		int in = filters.size();
		for (int i = filter == filters.get(0) ? 1 : 0; i < in; i++) {
			filter.and(filters.get(i));
		}
		customFilters = filter.toSerializedString();
	}

	public void addCustomFilter(QFilter filter) {
		if(filter == null) {
			return;
		}
		addCustomFilter(Collections.singletonList(filter));
	}

	/**
	 * selectRange takes precedence over selectRangeIds. Under 500 ranges, every member of the
	 * dimension, or of the view, is loaded from cache and MemberF7Utils builds one filter per
	 * range, ORed together. At 500 or more, member ids are collected from the model cache into a
	 * single IN filter, and the cache context is removed afterwards.
	 */
	public QFBuilder listFilter() {
		QFBuilder builder = filters();
		if (getSelectRange() != null && !getSelectRange().isEmpty()) {
			LogStats stats = new LogStats("member-log:");
			stats.addInfo("begin-deal-member-range.");
			QFilter filter = null;
			QFBuilder _builder = new QFBuilder();
			String _fields = "id,number,name,longnumber,parent.id";
			_builder.add("model", QCP.equals, getModelId());
			_builder.add("dimension", QCP.equals, getDimensionId());
			if (isView()) {
				_builder.add("view", QCP.equals, getViewId());
				_fields = "id,memberid,number,name,longnumber,parent.id";
			}
			Map<Object, DynamicObject> members = BusinessDataServiceHelper.loadFromCache(entityNumber(), _fields,
					_builder.toArray());
			// 处理视图
			if(isView()) {
				// View rows are keyed by their own id, so they are re-keyed by memberid to match
				// the member ids in selectRange.
				members = transMembers(members);
			}
			if(getSelectRange().size() < 500) {
				for (Map.Entry<Long, Integer> entry : getSelectRange().entrySet()) {
					QFilter _tmpFilter = MemberF7Utils.getMemberRangeFilter(entry.getKey(), entry.getValue(), members, isView(), stats);
					if(_tmpFilter != null) {
						filter = filter != null ? filter.or(_tmpFilter) : _tmpFilter;
					}
				}
			}else {
				IModelCacheHelper modelCacheHelper = ModelCacheContext.getOrCreate(getModelId());
				Dimension dimension = modelCacheHelper.getDimension(this.getDimensionNumber());
				List<Member> _members;
				Set<Long> memberIds = Sets.newHashSetWithExpectedSize(10000);
				if(isView()) {
					for (Map.Entry<Long, Integer> entry : getSelectRange().entrySet()) {
						_members = ModelCacheServiceHelper.getMemberById(modelCacheHelper.getModelobj(), dimension, getViewId(), entry.getKey(), entry.getValue(), false);
						if(_members != null && !_members.isEmpty()) {
							memberIds.addAll(_members.stream().map(Member::getId).collect(Collectors.toSet()));
						}
					}
					filter = new QFilter("memberid", QCP.in, memberIds);
				}else {
					for (Map.Entry<Long, Integer> entry : getSelectRange().entrySet()) {
						_members = ModelCacheServiceHelper.getMemberById(modelCacheHelper.getModelobj(), dimension, null, entry.getKey(), entry.getValue(), false);
						if(_members != null && !_members.isEmpty()) {
							memberIds.addAll(_members.stream().map(Member::getId).collect(Collectors.toSet()));
						}
					}
					filter = new QFilter("id", QCP.in, memberIds);
				}
				ModelCacheContext.remove();
			}
			stats.addInfo("end-deal-member-range.");
			log.info(stats.toString());
			builder.add(filter);
		}else if(getSelectRangeIds() != null) {
			Set<Long> _selectRangeIds = new HashSet<>(getSelectRangeIds());
			if(_selectRangeIds.isEmpty()) {
				builder.add(pkField(), QCP.equals, 0L);
			}else {
				builder.add(pkField(), QCP.in, _selectRangeIds);
			}
		}
		if (isOnlySelLeaf()) {
			builder.add(new QFilter("isleaf", QCP.equals, "1"));
		}
		if (getCustomFilters() != null) {
			builder.add(customFilter());
		}
		return builder;
	}

	/**
	 * If two rows share a memberid, the later one replaces the earlier; empty or null input gives
	 * an empty map.
	 */
	protected Map<Object, DynamicObject> transMembers(Map<Object, DynamicObject> members){
		if(members == null || members.isEmpty()) {
			return Collections.emptyMap();
		}
		Map<Object, DynamicObject> _members = Maps.newHashMapWithExpectedSize(members.size());
		for (DynamicObject _member : members.values()) {
			_members.put(_member.getLong("memberid"), _member);
		}
		return _members;
	}

	private String fields = null;
	private static final String		DEFAULT_ORDER		= "longnumber";

	public void setFields(String fields) {
		this.fields = fields;
	}

	/**
	 * Custom fields replace the defaults, but the simple-name and member-source columns are still
	 * appended when needed. For example, an account dimension outside view mode with debit and
	 * credit shown yields "id,name,number,parent.id,isleaf,dataset.id,drcrdirect". membersource is
	 * added only if the text is not already present.
	 */
	public String fields() {
		String _fields = this.fields;
		if (StringUtils.isEmpty(fields)) {
			if (isView()) {
				_fields = DEFAULT_VIEW_FIELDS;
			} else if (hasAccountDim()) {
				_fields = DEFAULT_ACCOUNT_FIELDS;
				if(showDebitAndCredit()) {
					_fields += DEFAULT_ACCOUNT_DRCRDIRECT;
				}
			} else {
				_fields = DEFAULT_FIELDS;
			}
		}

		if(showSimpleName()) {
			_fields += DEFAULT_ACCOUNT_SIMPLENAME;
		}

		if(showAnalyseMember() && !_fields.contains(DEFAULT_SOURCE)) {
			_fields += ("," + DEFAULT_SOURCE);
		}

		return _fields;
	}

	public boolean hasAccountDim() {
		return SysDimensionEnum.Account.getNumber().equals(getDimensionNumber());
	}

	public boolean hasChangeType() {
		return SysDimensionEnum.ChangeType.getNumber().equals(getDimensionNumber());
	}

	private String orderBy = null;

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	/**
	 * The default is stored on the first call, so later calls return "longnumber" even before
	 * setOrderBy.
	 */
	public String orderBy() {
		if (StringUtils.isEmpty(orderBy)) {
			orderBy = DEFAULT_ORDER;
		}
		return orderBy;
	}

	/**
	 * 加载数据权限
	 */
	public Set<Long> loadPermission(@NotNull LogStats stats){
		stats.addInfo("begin-load-permission.");
		Long _modelId = getModelId();
		Long _busModelId = getBusModelId();
		if(_busModelId == null) {
			_busModelId = 0L;
		}
		try {
			Set<Long> rst = DimMembPermHelper.getPermMembIds(getDimensionNumber(), _modelId, _busModelId, this.getPermType(), true);
			if(rst == null) {
				stats.addInfo("is-admin.");
			}
			return rst;
		}finally {
			stats.add("end-load-permission.");
		}

	}

	private Long version = 0L;
	public void setVersion(Long version) {
		this.version = version;
	}
	public Long getVersion() {
		return version;
	}

	private ShowTypeEnum showType = null;

    public void setShowType(ShowTypeEnum showType) {
        this.showType = showType;
    }

    public ShowTypeEnum getShowType() {
        return showType;
    }
}
