/*
 * Maintains lock records for budget data, each keyed by model, business model, year, version, data
 * type, audit trail and entity number, and each holding an integer whose bits are tested per
 * period. lockData, updateDataLockNew and saveDataLock change bgmd_datalock rows and, once they
 * have written, clear both the entity cache and the BgmdDataLockCacheHelper lock map for the model
 * pair. buildCache turns the rows into the map shape that readers use: cache key, then entity
 * number, then integer. BgmdDataLockCache wraps such a map for lock checks on cell coordinates,
 * falling back to ancestor entities when an entity has no record of its own.
 */
package kd.epm.eb.common.bgmddatalock;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Dimension;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.enums.RangeEnum;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.lazytree.bgmdDatalock.BgmdEntityTree;
import kd.epm.eb.common.utils.IDUtils;
import kd.epm.eb.common.utils.StringUtils;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Singleton holder of the lock operations; its only fields are static, so the shared instance from
 * getInstance carries no per-call state.
 */
public class BgmdDataLockService {
    private static final Log log = LogFactory.getLog(BgmdDataLockService.class);

    private static final BgmdDataLockService SERVICE = new BgmdDataLockService();
    /**
     * Entity name of the lock records, used for every query, save and delete here and for the
     * entity cache that is cleared after writes.
     */
    private static final String BGMD_DATALOCK = "bgmd_datalock";

    public static BgmdDataLockService getInstance() {
        return SERVICE;
    }


    /**
     *
     * @param modelId
     * @param businessModelId
     * @param dataLockPageUserSelect
     * @return Map<String, Integer> key:OrgNumber value:PeriodIntger
     */
    public Map<String, Integer> getDataLockData(long modelId, long businessModelId, DataLockPageUserSelect dataLockPageUserSelect) {
        // All four page selections must be non-empty ids; if any is missing the result is an empty
        // map and the lock cache is not read. With all four set, the cached lock map for the model
        // pair is narrowed to the selection's cache key, giving entity number to period integer as
        // stored, without expanding parent entities.
        if (!IDUtils.isEmptyLong(dataLockPageUserSelect.getPeriod()) &&
                !IDUtils.isEmptyLong(dataLockPageUserSelect.getVersion()) &&
                !IDUtils.isEmptyLong(dataLockPageUserSelect.getDataType()) &&
                !IDUtils.isEmptyLong(dataLockPageUserSelect.getAuditTrail())) {
            // Map from cache key to entity number to period integer; an empty map means no locks
            // are recorded for this model and business model.
            Map<String, Map<String, Integer>> dataLockMap = BgmdDataLockCacheHelper.getDataLock(modelId, businessModelId);
            if (dataLockMap.isEmpty()) {
                return Collections.emptyMap();
            }
            IModelCacheHelper modelCache = ModelCacheContext.getOrCreate(modelId);
            Map<String, Integer> stringSetHashMap = fillEntityAndPeriod(businessModelId, dataLockMap, modelCache, dataLockPageUserSelect, false);
            if (stringSetHashMap == null) {
                return Collections.emptyMap();
            }
            return stringSetHashMap;
        } else {
            return Collections.emptyMap();
        }
    }

    /**
     * Picks the entity map for the selection's cache key, or an empty map when the key cannot be
     * built or has no entry. With isOnlyLeaf false the cached map itself is returned. With
     * isOnlyLeaf true each locked entity is expanded through the entity view to the members of
     * RangeEnum.ALL_DETAIL_INCLUDE, and each of those members gets the entity's integer; entities
     * with no members are dropped. When two locked entities reach the same member, the one
     * iterated later in the HashMap wins. Example: {P: 5} becomes 5 for every member the lookup
     * returns for P.
     */
    private Map<String, Integer> fillEntityAndPeriod(long businessModelId,
                                                     Map<String, Map<String, Integer>> dataLockMap,
                                                     IModelCacheHelper modelCache,
                                                     DataLockPageUserSelect dataLockPageUserSelect,
                                                     boolean isOnlyLeaf
    ) {
        String cacheKey = BgmdDataLockUtils.getCacheKey(modelCache, dataLockPageUserSelect);
        if (StringUtils.isEmpty(cacheKey)) {
            return Collections.emptyMap();
        }
        if (dataLockMap.containsKey(cacheKey)) {
            Map<String, Integer> entityMap = dataLockMap.get(cacheKey);
            if (!isOnlyLeaf) {
                return entityMap;
            }

            // Entity view tied to the business model; member lookups are made within this view, so
            // the expansion follows its hierarchy.
            Long entityViewId = modelCache.getViewByBusModelAndDimNumber(businessModelId, SysDimensionEnum.Entity.getNumber());
            Map<String, Integer> returnMap = new HashMap<>();
            for (Map.Entry<String, Integer> entry : entityMap.entrySet()) {
                List<Member> entityMembers = modelCache.getMember(SysDimensionEnum.Entity.getNumber(), entityViewId, entry.getKey(), RangeEnum.ALL_DETAIL_INCLUDE.getIndex());
                if (CollectionUtils.isEmpty(entityMembers)) {
                    continue;
                }
                Integer value = entry.getValue();
                for (Member entityMember : entityMembers) {
                    returnMap.put(entityMember.getNumber(), value);
                }
            }
            return returnMap;
        }
        return Collections.emptyMap();
    }

    /**
     * Reads every lock row of the model pair and groups them into cache key, then entity number,
     * then period integer. Rows are grouped by the four ids first, and each group's
     * DataLockPageUserSelect is then turned into a string key; groups whose key comes back null
     * are left out. If the same entity appears twice in one group, the later row's integer
     * overwrites the earlier one.
     */
    public Map<String, Map<String, Integer>> buildCache(Long modelId, Long businessModelId) {
        Map<DataLockPageUserSelect, Map<String, Integer>> collectMap = new HashMap<>();
        DataLockPageUserSelect tryKey = null;
        QFilter qFilter = new QFilter("model", QCP.equals, modelId);
        qFilter.and(new QFilter("businessmodel", QCP.equals, businessModelId));
        // Sorting by the four key columns keeps rows of one selection together, so tryKey usually
        // carries over from one row to the next.
        try (DataSet dataSet = QueryServiceHelper.queryDataSet("bgmdDataLockBuildCache", BGMD_DATALOCK,
                "year,version,datatype,audittrail,entity,periodinteger",
                qFilter.toArray(), "year,version,datatype,audittrail")) {
            while (dataSet.hasNext()) {
                Row next = dataSet.next();
                Long yearId = next.getLong("year");
                Long versionId = next.getLong("version");
                Long datatypeId = next.getLong("datatype");
                Long audittrailId = next.getLong("audittrail");
                DataLockPageUserSelect currentKey = new DataLockPageUserSelect(yearId, versionId, datatypeId, audittrailId);
                // tryKey is replaced only when the four ids change; equal selections reuse the
                // same key object, and the HashMap groups by equals in any case.
                if (tryKey == null || !tryKey.equals(currentKey)) {
                    tryKey = currentKey;
                }
                String entityNumber = next.getString("entity");
                Integer periodinteger = next.getInteger("periodinteger");
                Map<String, Integer> entity2PeriodMap = collectMap.computeIfAbsent(tryKey, v -> new HashMap<>());
                entity2PeriodMap.put(entityNumber, periodinteger);
            }
        }
        // Sized to the number of groups, since at most one cache key is added per group.
        Map<String, Map<String, Integer>> returnMap = Maps.newHashMapWithExpectedSize(collectMap.size());
        IModelCacheHelper modelCache = ModelCacheContext.getOrCreate(modelId);
        for (Map.Entry<DataLockPageUserSelect, Map<String, Integer>> entry : collectMap.entrySet()) {
            String cacheKey = BgmdDataLockUtils.getCacheKey(modelCache, entry.getKey());
            if (cacheKey != null) {
                returnMap.put(cacheKey, entry.getValue());
            }
        }
        return returnMap;
    }


    /**
     *
     *
     * @param modelId 模型id
     * @param businessModelId 业务模型id
     * @param versionDimNumber 版本编码
     * @param datatypeDimNumber 数据类型编码
     * @param auditTrailDimNumber 审计追踪编码
     * @param periodNumbers 加锁时间编码，可能有多个
     * @param orgNumbers 实体编码
     */
    public void lockData(Long modelId, long businessModelId, String versionDimNumber, String datatypeDimNumber,
                         String auditTrailDimNumber, Collection<String> periodNumbers, Collection<String> orgNumbers) {
        // Stops without writing when the model or business model id is empty, or when no periods
        // or no entities are given. Otherwise, in one new transaction, it replaces the rows for
        // this version, data type and audit trail for each year named in periodNumbers and each
        // leaf entity in orgNumbers.
        if (IDUtils.isEmptyLong(modelId) || IDUtils.isEmptyLong(businessModelId)) {
            return;
        }
        if (CollectionUtils.isEmpty(periodNumbers) || CollectionUtils.isEmpty(orgNumbers)) {
            return;
        }
        IModelCacheHelper modelCache = ModelCacheContext.getOrCreate(modelId);
        // tryToGetId gives null for a number with no member and 0 for a non-leaf member, so only
        // leaf members can yield a real id here.
        Long versionId = tryToGetId(versionDimNumber, modelCache, SysDimensionEnum.Version);
        Long datatypeId = tryToGetId(datatypeDimNumber, modelCache, SysDimensionEnum.DataType);
        Long auditTrailId = tryToGetId(auditTrailDimNumber, modelCache, SysDimensionEnum.AuditTrail);

        Long entityViewId = modelCache.getViewByBusModelAndDimNumber(businessModelId, SysDimensionEnum.Entity.getNumber());
        // Any of the three ids that IDUtils.isEmptyLong treats as empty ends the call before any
        // row is built.
        if (IDUtils.isEmptyLong(versionId) || IDUtils.isEmptyLong(datatypeId) || IDUtils.isEmptyLong(auditTrailId)) {
            return;
        }
        // Nineteen ones parsed in base 2 give 524287, an integer whose low 19 bits are all set;
        // every row built below stores this value.
        int beginInteger = Integer.parseInt("1111111111111111111", 2);

        List<DynamicObject> saveList = new ArrayList<>();
        Set<Long> yearIds = new HashSet<>(16);
        for (String periodNumber : periodNumbers) {
            // Only the part before the first "." is used, so "2024.M01" and "2024" both resolve to
            // the year member. Each year is handled once, so several periods in one year give one row per entity.
            String[] split = periodNumber.split("\\.");
            String yearNumber = split[0];
            // The year is looked up by number in the budget period dimension; numbers with no
            // member are skipped without error.
            Member member = modelCache.getMember(SysDimensionEnum.BudgetPeriod.getNumber(), yearNumber);
            if (member == null) {
                continue;
            }
            // Set.add returns false for a repeated year id, which also keeps the year list used by
            // the delete filter free of duplicates.
            if (!yearIds.add(member.getId())) {
                continue;
            }
            for (String orgNumber : orgNumbers) {
                Member entityMember = modelCache.getMember(SysDimensionEnum.Entity.getNumber(), entityViewId, orgNumber);
                // Rows are made only for leaf entities found in the entity view. Parent or unknown
                // numbers get no row, though they are still part of the delete filter below.
                if (entityMember == null || !entityMember.isLeaf()) {
                    continue;
                }
                DynamicObject datalockDoj = BusinessDataServiceHelper.newDynamicObject(BGMD_DATALOCK);
                datalockDoj.set("model", modelId);
                datalockDoj.set("businessmodel", businessModelId);
                datalockDoj.set("year", member.getId());
                datalockDoj.set("version", versionId);
                datalockDoj.set("datatype", datatypeId);
                datalockDoj.set("audittrail", auditTrailId);
                datalockDoj.set("entity", orgNumber);
                datalockDoj.set("periodinteger", beginInteger);
                saveList.add(datalockDoj);
            }
        }
        // The delete filter matches the same key columns as the new rows, across every collected
        // year and every given entity number, so existing rows for them are removed before the new
        // ones are saved.
        QFilter qFilter = new QFilter("model",QCP.equals, modelId);
        qFilter.and("businessmodel", QCP.equals,businessModelId);
        qFilter.and("version", QCP.equals, versionId);
        qFilter.and("datatype", QCP.equals, datatypeId);
        qFilter.and("audittrail", QCP.equals, auditTrailId);
        qFilter.and("year", "in", yearIds);
        qFilter.and("entity", "in", orgNumbers);

        // Delete then save run in a new transaction. Any failure marks it for rollback, is logged
        // and comes back as KDBizException carrying the original message, so neither step is kept
        // on its own. The cache clearing after the inner block runs only when both steps
        // succeeded.
        try (TXHandle tx = TX.requiresNew("saveDataLock")) {
            try {
                DeleteServiceHelper.delete(BGMD_DATALOCK, qFilter.toArray());
                SaveServiceHelper.save(saveList.toArray(new DynamicObject[0]));
            } catch (Exception e) {
                tx.markRollback();
                log.error(e);
                throw new KDBizException(e.getMessage());
            }
            BusinessDataServiceHelper.removeCache(EntityMetadataCache.getDataEntityType(BGMD_DATALOCK));
            BgmdDataLockCacheHelper.clearDataLock(modelId, businessModelId);
        }
    }

    /**
     * Resolves a member number in the given system dimension to an id: null when no member has
     * that number, 0 when the member is not a leaf, and the member id otherwise. The caller treats
     * both null and 0 as unusable.
     */
    private Long tryToGetId(String versionDimNumber, IModelCacheHelper modelCache, SysDimensionEnum version) {
        Member member = modelCache.getMember(version.getNumber(), versionDimNumber);
        if (member == null) {
            return null;
        }
        if (!member.isLeaf()) {
            return 0L;
        }
        return member.getId();
    }

    /**
     * 更改实体编码的锁状态
     *
     * @param entityNumber    更改的实体编码
     * @param model           模型id
     * @param businessmodel   业务模型id
     * @param year            年id
     * @param version         版本id
     * @param dataType        数据类型id
     * @param viewId          实体视图id
     * @param auditTrail      审计跟踪id
     * @param periodValue     解锁时间（非叶子节点也是时间）
     * @param isUnlock        是否解锁
     */
    public void updateDataLockNew(
            String entityNumber, // 实体编码
            long model,
            long businessmodel,
            long year,
            long version,
            long dataType,
            long viewId,
            long auditTrail,
            Integer periodValue, // 解锁时间（非叶子节点也是时间）
            boolean isUnlock // 是否解锁
    ) {
        // The year argument is the id of a budget period member, and its number decides how year
        // and periodValue are finally set. If the id is not found, the call fails with
        // KDBizException before anything changes.
        DynamicObject dynamicObject = QueryServiceHelper.queryOne("epm_bperiodmembertree", "number,dimension", new QFilter("id", QCP.equals, year).toArray());
        if (dynamicObject == null) {
            throw new KDBizException(ResManager.loadKDString("当前预算区间不存在", "BgmdDataLockService_0", "epm-eb-common"));
        }

        // A number with exactly two dot-separated parts names a period inside a year. The year id
        // is then replaced by the id of the member whose number is the first part, in the same
        // dimension, and periodValue is replaced by the enum value for the lowercased second part,
        // whatever was passed. Example: number 2024.Q1 gives year member 2024 and the enum entry
        // for q1. Any other shape keeps both arguments as passed.
        String[] numbers = dynamicObject.getString("number").split("[.]");
        if (numbers.length == 2) {
            String yearNumber = numbers[0];
            String periodNumber = numbers[1];
            // 通过年份编码获取年份
            DynamicObject yearObject = QueryServiceHelper.queryOne("epm_bperiodmembertree", "id", new QFilter("number", QCP.equals, yearNumber)
                    .and("dimension", QCP.equals, dynamicObject.getLong("dimension")).toArray());
            year = yearObject.getLong("id");
            // 根据编码获取枚举
            periodValue = BgmdDataLockApplyEnum.getEnumByNumber(periodNumber.toLowerCase(Locale.ENGLISH)).getValue();
        }
        // With no period passed and none derived from the number, the change applies to the
        // YEAR_TOTAL enum value.
        if (periodValue == null) {
            periodValue = BgmdDataLockApplyEnum.YEAR_TOTAL.getValue();
        }
        IModelCacheHelper modelCache = ModelCacheContext.getOrCreate(model);

        // Only the member itself is asked for (RangeEnum.ONLY), and its first result decides
        // whether the leaf path or the parent path runs.
        Member member = modelCache.getMember(SysDimensionEnum.Entity.getNumber(), viewId, entityNumber, RangeEnum.ONLY.getIndex()).get(0);
        // The view record is loaded to read its usage field; a missing view ends the call with no
        // change and no cache clearing.
        DynamicObject view = BusinessDataServiceHelper.loadSingle(viewId, "eb_dimensionview");
        if (view == null) {
            return;
        }
        // Filter for one set of lock rows by model, business model, year, version, data type and
        // audit trail; each path adds an entity condition before using it.
        QFilter qFilter = new QFilter("model", QCP.equals, model)
                .and("businessmodel", QCP.equals, businessmodel)
                .and("year", QCP.equals, year)
                .and("version", QCP.equals, version)
                .and("datatype", QCP.equals, dataType)
                .and("audittrail", QCP.equals, auditTrail);
        // periodinteger starts at 0 and is the base for values built from scratch.
        int periodinteger = 0;
        if (!member.isLeaf()) {
            // 不是叶子节点，查下级成员
            List<Member> allChildren;
            // The usage field picks the range of children: usage 1 takes RangeEnum.ALL_DETAIL, any
            // other value takes RangeEnum.ALL. An empty result ends the call without writes.
            if (!"1".equals(view.getString("usage"))) {
                allChildren = modelCache.getMember(SysDimensionEnum.Entity.getNumber(), viewId, entityNumber, RangeEnum.ALL.getIndex());
            } else {
                allChildren = modelCache.getMember(SysDimensionEnum.Entity.getNumber(), viewId, entityNumber, RangeEnum.ALL_DETAIL.getIndex());
            }
            if (allChildren == null || allChildren.isEmpty()) {
                return;
            }
            // 查询所有已添加的锁
            Set<String> entityNumbers = allChildren.stream().map(x -> x.getNumber()).collect(Collectors.toSet());
            qFilter.and("entity", "in", entityNumbers);
            // Existing lock rows for all children, loaded through the business data cache and
            // keyed by id; these objects are changed in place and written back with update.
            Map<Object, DynamicObject> objectDynamicObjectMap = BusinessDataServiceHelper.loadFromCache(BGMD_DATALOCK, qFilter.toArray());
            if (objectDynamicObjectMap == null) {
                return;
            }
            if (isUnlock) {
                // 跳过上级已加锁的记录
                Integer finalPeriodValue = periodValue;
                // Rows for which checkParentIsLock returns true for this period are left
                // unchanged. The others are recomputed by setNewPeriodInteger and written with
                // update, without a transaction on this path.
                List<DynamicObject> dynamicObjectList = objectDynamicObjectMap.values().stream().filter(x -> !BgmdDataLockApplyEnum.checkParentIsLock(finalPeriodValue, x.getInt("periodinteger"))).collect(Collectors.toList());
                setNewPeriodInteger(dynamicObjectList, periodValue, isUnlock);
                SaveServiceHelper.update(dynamicObjectList.toArray(new DynamicObject[0]));
            } else {
                // 找出还没有锁记录的实体
                List<String> addNumbers = allChildren.stream().map(x -> x.getNumber()).collect(Collectors.toList());
                if (objectDynamicObjectMap != null) {
                    // A child counts as new when no loaded row carries its entity number; only
                    // those children get a fresh row.
                    addNumbers = addNumbers.stream().filter(number -> !objectDynamicObjectMap.values().stream().map(x -> x.getString("entity")).collect(Collectors.toList()).contains(number)).collect(Collectors.toList());
                }
                List<DynamicObject> addDynamicObjectList = new ArrayList<>(addNumbers.size());
                for (String number : addNumbers) {
                    // periodinteger is not reset inside the loop, so each new row's value is
                    // getNewValue applied to the previous row's result, starting from 0 for the
                    // first.
                    periodinteger = BgmdDataLockUtils.getNewValue(!isUnlock, BgmdDataLockApplyEnum.getEnumByValue(periodValue).getNumber(), periodinteger);
                    DynamicObject dynamicObject1 = BusinessDataServiceHelper.newDynamicObject(BGMD_DATALOCK);
                    dynamicObject1.set("model", model);
                    dynamicObject1.set("businessmodel", businessmodel);
                    dynamicObject1.set("year", year);
                    dynamicObject1.set("version", version);
                    dynamicObject1.set("datatype", dataType);
                    dynamicObject1.set("audittrail", auditTrail);
                    dynamicObject1.set("entity", number);
                    dynamicObject1.set("periodinteger", periodinteger);
                    addDynamicObjectList.add(dynamicObject1);
                }
                // New rows are saved before existing rows are updated, and neither write is
                // wrapped in a transaction here.
                SaveServiceHelper.save(addDynamicObjectList.toArray(new DynamicObject[0]));
                if (objectDynamicObjectMap != null && !objectDynamicObjectMap.isEmpty()) {
                    // Every existing child row is passed through setNewPeriodInteger and then
                    // written back, whatever its current bit for this period.
                    List<DynamicObject> values = objectDynamicObjectMap.values().stream().collect(Collectors.toList());
                    setNewPeriodInteger(values, periodValue, isUnlock);
                    SaveServiceHelper.update(objectDynamicObjectMap.values().toArray(new DynamicObject[0]));
                }
            }
        } else {
            // A leaf touches only its own row, found by entity number under the same key columns.
            qFilter.and("entity", QCP.equals, entityNumber);
            DynamicObject dataLockObj = QueryServiceHelper.queryOne(BGMD_DATALOCK, "id,periodinteger", qFilter.toArray());
            // Unlocking needs an existing row. With none, or when checkParentIsLock returns true
            // for its current integer, the call ends without change and without clearing caches.
            if (isUnlock) {
                if (dataLockObj == null) {
                    return;
                }
                periodinteger = dataLockObj.getInt("periodinteger");
                if (BgmdDataLockApplyEnum.checkParentIsLock(periodValue, periodinteger)) {
                    return;
                }
            }
            try (TXHandle tx = TX.requiresNew("updateDataLock")) {
                try {
                    if (dataLockObj == null) {
                        // No row yet, so one is created with getNewValue applied to 0 for this
                        // period.
                        periodinteger = BgmdDataLockUtils.getNewValue(!isUnlock, BgmdDataLockApplyEnum.getEnumByValue(periodValue).getNumber(), periodinteger);
                        dataLockObj = BusinessDataServiceHelper.newDynamicObject(BGMD_DATALOCK);
                        dataLockObj.set("model", model);
                        dataLockObj.set("businessmodel", businessmodel);
                        dataLockObj.set("year", year);
                        dataLockObj.set("version", version);
                        dataLockObj.set("datatype", dataType);
                        dataLockObj.set("audittrail", auditTrail);
                        dataLockObj.set("entity", entityNumber);
                        dataLockObj.set("periodinteger", periodinteger);
                        SaveServiceHelper.save(new DynamicObject[]{dataLockObj});
                    } else {
                        // For an existing row the current integer is reread and its bit at
                        // position periodValue is tested; both outcomes recompute the value with
                        // getNewValue, using the lock flag and the period's enum number.
                        periodinteger = dataLockObj.getInt("periodinteger");
                        if (((periodinteger >> periodValue) & 1) == 0) {
                            periodinteger = BgmdDataLockUtils.getNewValue(!isUnlock, BgmdDataLockApplyEnum.getEnumByValue(periodValue).getNumber(), periodinteger);
                        } else if (((periodinteger >> periodValue) & 1) == 1) {
                            periodinteger = BgmdDataLockUtils.getNewValue(!isUnlock, BgmdDataLockApplyEnum.getEnumByValue(periodValue).getNumber(), periodinteger);
                        }
                        // An integer of 0 is what isDataLock treats as unlocked, so the row is
                        // deleted instead of stored. Otherwise fperiodinteger is written directly
                        // to t_bgmd_datalock by row id.
                        if (periodinteger == 0) {
                            // db to delete
                            DeleteServiceHelper.delete(BGMD_DATALOCK, qFilter.toArray());
                        } else {
                            String sql = "update t_bgmd_datalock set fperiodinteger = ? where fid = ? ";
                            DB.execute(DBRoute.of("epm"), sql, new Object[]{periodinteger, dataLockObj.getLong("id")});
                        }
                    }
                } catch (Exception e) {
                    // A failure in the create, update or delete rolls back this new transaction
                    // and is rethrown as KDBizException with the original message.
                    tx.markRollback();
                    log.error("updateDataLock", e);
                    throw new KDBizException(e.getMessage());
                }
            }
        }

        // 清除实体设置缓存
        BusinessDataServiceHelper.removeCache(EntityMetadataCache.getDataEntityType(BGMD_DATALOCK));
        // Both caches are cleared only when the method gets this far; the early returns above
        // leave them as they were.
        BgmdDataLockCacheHelper.clearDataLock(model, businessmodel);
    }

    /**
     * setNewPeriodInteger
     * @param dynamicObjectList dynamicObjectList
     * @param periodValue periodValue
     * @param isUnlock isUnlock
     */
    private void setNewPeriodInteger(List<DynamicObject> dynamicObjectList, Integer periodValue, Boolean isUnlock) {
        // Rewrites periodinteger on each object in place; nothing is saved here, so callers must
        // write the list back. For each object the bit at position periodValue is tested, and the
        // new value comes from getNewValue with the lock flag (the inverse of isUnlock) and the
        // enum number for periodValue. An empty list does nothing.
        dynamicObjectList.stream().forEach(x -> {
            int oldPeriodinteger = x.getInt("periodinteger");
            if (((oldPeriodinteger >> periodValue) & 1) == 0) {
                oldPeriodinteger = BgmdDataLockUtils.getNewValue(!isUnlock, BgmdDataLockApplyEnum.getEnumByValue(periodValue).getNumber(), oldPeriodinteger);
            } else if (((oldPeriodinteger >> periodValue) & 1) == 1) {
                oldPeriodinteger = BgmdDataLockUtils.getNewValue(!isUnlock, BgmdDataLockApplyEnum.getEnumByValue(periodValue).getNumber(), oldPeriodinteger);
            }
            x.set("periodinteger", oldPeriodinteger);
        });
    }

    /**
     * 将树加锁信息保存
     *
     * @param modelId
     * @param businessModelId
     * @param dataLockPageUserSelect
     * @param treeRoot
     */
    public void saveDataLock(
            long modelId,
            long businessModelId,
            DataLockPageUserSelect dataLockPageUserSelect,
            BgmdEntityTree treeRoot,
            String usage
    ) {
        // Starts from the stored locks for the page selection, as entity number to integer. An
        // incomplete selection gives an empty map, so every tree lock then counts as new. The
        // filtered result built next is a new map from Collectors.toMap, so the removals below do
        // not touch the map held by the lock cache.
        Map<String, Integer> beginLockData = getDataLockData(modelId, businessModelId, dataLockPageUserSelect);

        // 过滤掉不在树上的实体数据
        beginLockData = beginLockData.entrySet().stream()
                .filter(map -> treeRoot.getNodeByNumber(map.getKey()) != null)
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
        // 所有实体加锁情况
        Map<String, Integer> newLockData = new HashMap<>(16);
        // buildLockDataMap walks the tree with usage and fills both maps. Entries in
        // newNoLeafLockData may only update rows that already exist.
        Map<String, Integer> newNoLeafLockData = new HashMap<>(16);
        BgmdDataLockUtils.buildLockDataMap(treeRoot, newLockData, newNoLeafLockData, usage);
        //根节点如果是0就删除，不然就是保留
        Integer integer = newLockData.get(treeRoot.getNumber());
        // The root keeps an entry only when its integer is non-zero. A missing or 0 root entry is
        // dropped, so no row is inserted for it, and a stored root row is then deleted below
        // unless newNoLeafLockData matches it.
        if (integer == null || integer == 0) {
            newLockData.remove(treeRoot.getNumber());
        }

        List<DynamicObject> savez = new ArrayList<>();
        List<Object[]> updateList = new ArrayList<>(16);
        // 新的不在老的里面，就新增
        for (Map.Entry<String, Integer> entry : newLockData.entrySet()) {
            // Each entity in newLockData is inserted when it has no stored row, or added to the
            // batch update when its integer changed. In both matched cases it is removed from
            // beginLockData. Example: stored {A:3, B:1} and tree {A:3, C:5} give an insert for C,
            // no update for A, and B left over for deletion.
            Integer oldInteger = beginLockData.get(entry.getKey());
            if (oldInteger == null) {
                DynamicObject datalockDoj = BusinessDataServiceHelper.newDynamicObject(BGMD_DATALOCK);
                datalockDoj.set("model", modelId);
                datalockDoj.set("businessmodel", businessModelId);
                datalockDoj.set("year", dataLockPageUserSelect.getPeriod());
                datalockDoj.set("version", dataLockPageUserSelect.getVersion());
                datalockDoj.set("datatype", dataLockPageUserSelect.getDataType());
                datalockDoj.set("audittrail", dataLockPageUserSelect.getAuditTrail());
                datalockDoj.set("entity", entry.getKey());
                datalockDoj.set("periodinteger", entry.getValue());
                savez.add(datalockDoj);
            } else {
                if (!oldInteger.equals(entry.getValue())) {
                    updateList.add(new Object[]{entry.getValue(), entry.getKey(), modelId, businessModelId});
                }
                beginLockData.remove(entry.getKey());
            }
        }
        // 非末级实体只更新已有的记录，不新增
        for (Map.Entry<String, Integer> entry : newNoLeafLockData.entrySet()) {
            // Entries from newNoLeafLockData with no stored row are skipped; matched ones are
            // updated if their integer changed and are taken off the deletion list.
            Integer oldInteger = beginLockData.get(entry.getKey());
            if (oldInteger == null) {
                continue;
            }
            if (!oldInteger.equals(entry.getValue())) {
                updateList.add(new Object[]{entry.getValue(), entry.getKey(), modelId, businessModelId});
            }
            beginLockData.remove(entry.getKey());
        }

        // Insert, batch update and delete run in one new transaction. A failure in any of them
        // rolls all back and is rethrown as KDBizException with its message.
        try (TXHandle tx = TX.requiresNew("saveDataLock")) {
            try {
                if (!savez.isEmpty()) {
                    SaveServiceHelper.save(savez.toArray(new DynamicObject[0]));
                }
                if (!updateList.isEmpty()) {
                    // The four key ids are joined into the SQL text as long values; the value,
                    // entity number, model and business model are bound, in that order.
                    String sql = "update t_bgmd_datalock set fperiodinteger = ? where fentitynumber = ? and fmodelid = ? and fbusinessmodelid = ? and fyearid = "
                            + dataLockPageUserSelect.getPeriod()
                            + " and fversionid = "
                            + dataLockPageUserSelect.getVersion() + " and fdatatypeid = "
                            + dataLockPageUserSelect.getDataType()
                            + " and faudittrailid = "
                            + dataLockPageUserSelect.getAuditTrail();
                    // Each Object[] in updateList supplies value, entity number, model id and
                    // business model id for one execution of the batch.
                    DB.executeBatch(DBRoute.of("epm"), sql, updateList);
                }

                // 老的都不存在了，删除
                if (!beginLockData.isEmpty()) {
                    // 找出不在树上的实体
                    QFilter qFilter = new QFilter("model", QCP.equals, modelId)
                            .and("businessmodel", QCP.equals, businessModelId)
                            .and("year", QCP.equals, dataLockPageUserSelect.getPeriod())
                            .and("version", QCP.equals, dataLockPageUserSelect.getVersion())
                            .and("datatype", QCP.equals, dataLockPageUserSelect.getDataType())
                            .and("audittrail", QCP.equals, dataLockPageUserSelect.getAuditTrail());
                    // What is left in beginLockData is every stored entity on the tree that
                    // neither map claimed. Stored entities missing from the tree were filtered out
                    // earlier, so their rows are not deleted here.
                    qFilter.and(new QFilter("entity", "in", beginLockData.keySet()));
                    DeleteServiceHelper.delete(BGMD_DATALOCK, qFilter.toArray());
                }
            } catch (Exception e) {
                tx.markRollback();
                log.error("saveDataLock", e);
                throw new KDBizException(e.getMessage());
            }
        }
        /**
         * 清除实体设置缓存
         */
        BusinessDataServiceHelper.removeCache(EntityMetadataCache.getDataEntityType(BGMD_DATALOCK));
        // Cache clearing runs after the transaction block, so an exception thrown from it skips
        // the clearing.
        BgmdDataLockCacheHelper.clearDataLock(modelId, businessModelId);
    }


    /**
     * getDataLockCache
     * @param modelId modelId
     * @param bizModelId bizModelId
     * @return IBgmdDataLockCache
     */
    public IBgmdDataLockCache getDataLockCache(Long modelId, Long bizModelId) {
       // Builds a cache with lock data, model cache and entity view but no indexs, so the Object[]
       // overload of isDataLock always returns false on it.
       return BgmdDataLockCache.init(modelId, bizModelId);
    }

    /**
     * getDataLockCache
     * @param modelCache modelCache
     * @param bizModelId bizModelId
     * @return IBgmdDataLockCache
     */
    public IBgmdDataLockCache getDataLockCache(IModelCacheHelper modelCache, Long bizModelId) {
        // The lock data comes from the business model that getBusModelByDataSet gives for
        // bizModelId, while the positions come from the dimension list of bizModelId itself.
        Long bizCtrlRangeId = modelCache.getBusModelByDataSet(bizModelId);
        BgmdDataLockCache lockCache = BgmdDataLockCache.init(modelCache.getModelobj().getId(), bizCtrlRangeId);
        Map<String, Integer> controlDimNumberMap = BgmdDataLockUtils.getControlDimNumberMap();
        // indexs[k] holds the metaValue position of the control dimension that
        // getControlDimNumberMap maps to slot k. Positions are the dimension's list index plus
        // one, so a listed dimension is never given position 0. A control dimension absent from
        // the list keeps 0. Example: with the entity dimension third in the list and mapped to
        // slot 4, indexs[4] becomes 3.
        int[] indexs = new int[controlDimNumberMap.size()];
        List<Dimension> dimensionList = modelCache.getDimensionList(bizModelId);
        for (int i = 0; i < dimensionList.size(); i++) {
            String dimNumber = dimensionList.get(i).getNumber();
            if (controlDimNumberMap.containsKey(dimNumber)) {
                indexs[controlDimNumberMap.get(dimNumber)] = i + 1;
            }
        }
        lockCache.setIndexs(indexs);
        return lockCache;
    }

    /**
     * Holds one lock map for a model pair and answers whether cell coordinates fall in a locked
     * period. Lookups build the cache key from year, version, data type and audit trail numbers,
     * take the entity's integer, inheriting from ancestors when the entity has no row, and test it
     * against the periods of the period node.
     */
    static class BgmdDataLockCache implements IBgmdDataLockCache {

        /**
         * Cache key to entity number to period integer, as returned by BgmdDataLockCacheHelper;
         * null when init got an empty id.
         */
        private Map<String, Map<String, Integer>> dataLock;

        private IModelCacheHelper modelCache;

        /**
         * Entity view of the business model, used when climbing to parent entities in
         * getPeriodInteger.
         */
        private Long entityViewId;

        /**
         * Positions in a metaValue row for the control dimensions, set only by getDataLockCache
         * with a model cache and null otherwise.
         */
        private int[] indexs;

        public Map<String, Map<String, Integer>> getDataLock() {
            return dataLock;
        }

        public void setDataLock(Map<String, Map<String, Integer>> dataLock) {
            this.dataLock = dataLock;
        }

        public IModelCacheHelper getModelCache() {
            return modelCache;
        }

        public void setModelCache(IModelCacheHelper modelCache) {
            this.modelCache = modelCache;
        }

        public void setEntityViewId(Long entityViewId) {
            this.entityViewId = entityViewId;
        }

        public Long getEntityViewId() {
            return entityViewId;
        }

        public void setIndexs(int[] indexs) {
            this.indexs = indexs;
        }

        public int[] getIndexs() {
            return indexs;
        }

        private static BgmdDataLockCache init(Long modelId, Long businessModelId) {
            BgmdDataLockCache bgmdDataLockCache = new BgmdDataLockCache();
            // With an empty model or business model id the returned cache holds no data, so
            // isEmpty is true and every lock check that reads the map returns false.
            if (IDUtils.isEmptyLong(modelId) || IDUtils.isEmptyLong(businessModelId)) {
                return bgmdDataLockCache;
            }
            bgmdDataLockCache.setDataLock(BgmdDataLockCacheHelper.getDataLock(modelId, businessModelId));
            IModelCacheHelper orCreate = ModelCacheContext.getOrCreate(modelId);
            bgmdDataLockCache.setModelCache(orCreate);
            bgmdDataLockCache.setEntityViewId(orCreate.getViewByBusModelAndDimNumber(businessModelId, SysDimensionEnum.Entity.getNumber()));
            return bgmdDataLockCache;
        }

        @Override
        public boolean isDataLock(Map<String, String> dimMemberMap) {
            // Reads the period, version, data type, audit trail and entity numbers by system
            // dimension number; if any one is missing or empty, the cell counts as not locked.
            if (MapUtils.isEmpty(dataLock) || MapUtils.isEmpty(dimMemberMap)) {
                return false;
            }
            String budgetPeriodNumber = dimMemberMap.get(SysDimensionEnum.BudgetPeriod.getNumber());
            String versionNumber = dimMemberMap.get(SysDimensionEnum.Version.getNumber());
            String datatypeNumber = dimMemberMap.get(SysDimensionEnum.DataType.getNumber());
            String auditTrailNumber = dimMemberMap.get(SysDimensionEnum.AuditTrail.getNumber());
            String entityNumber = dimMemberMap.get(SysDimensionEnum.Entity.getNumber());

            if (StringUtils.isEmpty(budgetPeriodNumber)
                    || StringUtils.isEmpty(versionNumber)
                    || StringUtils.isEmpty(datatypeNumber)
                    || StringUtils.isEmpty(auditTrailNumber)
                    || StringUtils.isEmpty(entityNumber)) {
                return false;
            }
            // The budget period must have exactly two dot-separated parts, year and period.
            // Example: 2024.M03 gives year 2024 for the cache key and M03 for the period check; a
            // bare year gives false.
            String[] split = budgetPeriodNumber.split("\\.");
            if (split.length != 2) {
                return false;
            }
            String yearNumber = split[0];
            String periodNumber = split[1];
            String cacheKey = BgmdDataLockUtils.getCacheKey(yearNumber, versionNumber, datatypeNumber, auditTrailNumber);
            return isDataLock(cacheKey, entityNumber, periodNumber);
        }

        @Override
        public boolean isDataLock(String[] members) {
            // members must hold exactly five numbers in this order: budget period, version, data
            // type, audit trail, entity; any other length returns false.
            if (MapUtils.isEmpty(dataLock) || members == null || members.length != 5) {
                return false;
            }
            String budgetPeriodNumber = members[0];
            if (StringUtils.isEmpty(budgetPeriodNumber)) {
                return false;
            }
            String[] split = budgetPeriodNumber.split("\\.");
            if (split.length != 2) {
                return false;
            }
            String yearNumber = split[0];
            String periodNumber = split[1];
            String cacheKey = BgmdDataLockUtils.getCacheKey(yearNumber, members[1], members[2], members[3]);
            return isDataLock(cacheKey, members[4], periodNumber);
        }

        @Override
        public boolean isDataLock(Object[] metaValue) {
            // Without indexs, as on a cache from the id-only getDataLockCache, no check is made.
            // Each member is the value at its mapped position cast to String, so the row must hold
            // strings there.
            if (indexs == null) {
                return false;
            }
            String[] members = new String[indexs.length];
            for (int i = 0; i < indexs.length; i++) {
                members[i] = (String) metaValue[indexs[i]];
            }
            return isDataLock(members);
        }

        @Override
        public Map<String, Integer> getEntityPeriodDataLock(String[] members) {
            // Needs at least the period, version, data type and audit trail numbers; a fifth
            // element is ignored. Returns null for bad input or a key with no locks, and otherwise
            // the entity map for that year with its raw integers, without inheriting from
            // ancestors.
            if (MapUtils.isEmpty(dataLock) || members == null || members.length < 4) {
                return null;
            }
            String budgetPeriodNumber = members[0];
            if (StringUtils.isEmpty(budgetPeriodNumber)) {
                return null;
            }
            String[] split = budgetPeriodNumber.split("\\.");
            if (split.length != 2) {
                return null;
            }
            String yearNumber = split[0];
            String cacheKey = BgmdDataLockUtils.getCacheKey(yearNumber, members[1], members[2], members[3]);
            return dataLock.get(cacheKey);
        }

        @Override
        public boolean isEmpty() {
            return MapUtils.isEmpty(dataLock);
        }

        @Override
        public Map<String, Integer> getDataLockMap(@NotNull String yearNumber, @NotNull String versionNumber, @NotNull String datatypeNumber, @NotNull String auditTrailNumber) {
            // An empty map is returned only when there is no lock data at all; a key with no entry
            // gives null.
            if (MapUtils.isEmpty(dataLock)) {
                return Collections.emptyMap();
            }
            String cacheKey = BgmdDataLockUtils.getCacheKey(yearNumber, versionNumber, datatypeNumber, auditTrailNumber);
            return dataLock.get(cacheKey);
        }

        @Override
        public boolean isDataLock(Integer periodInteger, String periodNumber) {
            // Checks the given integer directly against the period node's periods without reading
            // the lock map, so it works even on an empty cache.
            BgmdDataLockPeriodTreeNode periodTreeNode = BgmdDataLockUtils.getPeriodTreeNode(periodNumber);
            if (periodTreeNode == null) {
                return false;
            }
            return BgmdDataLockUtils.checkLock(periodInteger, periodTreeNode.getPeriods());
        }

        @Override
        public boolean isDataLock(String cacheKey, String entityNumber, String periodNumber) {
            if (MapUtils.isEmpty(dataLock) || StringUtils.isEmpty(cacheKey) || StringUtils.isEmpty(entityNumber) || StringUtils.isEmpty(periodNumber)) {
                return false;
            }
            Map<String, Integer> entityPeriodMap = dataLock.get(cacheKey);
            if (MapUtils.isEmpty(entityPeriodMap)) {
                return false;
            }
            // An integer of 0, like no integer at all, means the entity is unlocked; the integer
            // may come from the nearest ancestor that has a row.
            Integer periodInteger = getPeriodInteger(entityPeriodMap, entityNumber);
            if (periodInteger == null || periodInteger == 0) {
                return false;
            }
            BgmdDataLockPeriodTreeNode periodTreeNode = BgmdDataLockUtils.getPeriodTreeNode(periodNumber);
            if (periodTreeNode == null) {
                return false;
            }
            // checkLock compares the entity's integer with the periods that belong to the period
            // node.
            return BgmdDataLockUtils.checkLock(periodInteger, periodTreeNode.getPeriods());
        }

        @Override
        public Integer getPeriodInteger(Map<String, Integer> entityPeriodMap, String entityNumber) {
            if (MapUtils.isEmpty(dataLock) || StringUtils.isEmpty(entityNumber)) {
                return null;
            }
            // When the entity has no row its parent is tried, and so on upward, until a row is
            // found or the member lookup in the entity view returns null. Example: no row for D,
            // but its parent P holds 6, so D gets 6.
            Integer integer = entityPeriodMap.get(entityNumber);
            if (integer == null) {
                // 本级没有锁记录时沿上级查找
                Member member = modelCache.getMember(SysDimensionEnum.Entity.getNumber(), entityViewId, entityNumber);
                if (member == null) {
                    return null;
                }
                return getPeriodInteger(entityPeriodMap, member.getParentNumber());
            } else {
                return integer;
            }
        }
    }
}
