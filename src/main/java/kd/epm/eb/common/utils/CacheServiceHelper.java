/*
 * Wraps a shared cache, reached through the inherited get, put and remove, with typed routines for
 * budget-control data: per-entity display flags, start versions filtered by a date,
 * centralized-control lists, cube-table existence flags, float data and relation data. Each
 * routine reads the whole map stored under one constant key, changes it in memory and writes the
 * whole map back with put. Centralized-control lists are paired with a second map of version
 * numbers under its own key, and a cached list is reused only while its first element's version
 * equals the stored version. On a miss, the start-version, centralized-control and SQL helpers
 * supply the data, which is then stored.
 */
package kd.epm.eb.common.utils;

import com.fasterxml.jackson.databind.JavaType;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.datamanager.DataEntityCacheManager;
import kd.epm.eb.common.model.BizModel;
import kd.epm.eb.common.utils.cache.AbstractCacheServiceHelper;
import kd.epm.eb.common.utils.control.Centralized;
import kd.epm.eb.common.utils.control.StartVersionServiceHelper;

import org.jetbrains.annotations.NotNull;

public class CacheServiceHelper extends AbstractCacheServiceHelper {

    // 参数【预算编制：维度值控制】
    public static final String  CONTROL_PARAM_CACHE         = "CONTROL_PARAM_CACHE";

    public static final String CONTROL_MEMBER_CACHE = "CONTROL_MEMBER_CACHE";

    // 参数【预算编制：启动版本】
    public static final String  CONTROL_VERSION_CACHE       = "CONTROL_VERSION_CACHE";

    // 参数【预算编制：映射关系】
    public static final String  CONTROL_MAPPING_CACHE       = "CONTROL_MAPPING_CACHE1";

    // 参数【预算编制：映射结构时间戳】
    public static final String  CONTROL_MAPPING_TIMESTAMP_CACHE = "CONTROL_MAPPING_TIMESTAMP_CACHE1";

    // 集中控制项【控制】
    public static final String  CONTROL_CENTRALIZED_CACHE   = "CONTROL_CENTRALIZED_CACHE_NEW3";
    /**
     * Maps each "modelId@busModelId" key to its version number as text, read and written by
     * getVersionCacheByCentralized and setVersionCacheByCentralized.
     */
    public static final String  CONTROL_CENTRALIZED_VERSION_CACHE   = "CONTROL_CENTRALIZED_VERSION_CACHE";

    // 白名单
    public static final String  CONTROL_WHITE_LIST_CACHE   = "CONTROL_WHITE_LIST_CACHE1";
    public static final String  CONTROL_WHITE_LIST_TIMESTAMP_CACHE   = "CONTROL_WHITE_LIST_TIMESTAMP_CACHE1";

    //立方表信息缓存
    private static final String BUDGET_CUBE_TABLE = "BUDGET_CUBE_TABLE";
    /**
     * Maps a float key to JSON text that getFloatDataByCache decodes.
     */
    private static final String BUDGET_FLOAT_DATA = "BUDGET_FLOAT_DATA";
    /**
     * Maps a relation id, written as decimal text, to its stored data; clearRelation removes one
     * entry.
     */
    public static final String BUDGET_RELATION_DATA = "BUDGET_RELATION_DATA";

    /**
     * 清除指定实体缓存
     */
    public static void clearEntityCache(@NotNull String entityNumber) {
        // Both removal calls act on a manager built for this one entity type, so no other entity's
        // cached data is touched.
        IDataEntityType dataEntityType = EntityMetadataCache.getDataEntityType(entityNumber);
        DataEntityCacheManager cacheManager = new DataEntityCacheManager(dataEntityType);
        cacheManager.removeByDt();
        cacheManager.removeByFilterDt();
    }


    /**
     * 清除实体+参数 缓存参数
     */
    public static void clearShowControlParamByEntityAndParamKey(String entityNumber, String paramKey) {
        // An empty entity number returns before the cache is read or written.
        if (StringUtils.isEmpty(entityNumber)) {
            return;
        }

        // Layout is entity number, then parameter key, then a map of Boolean values; the innermost
        // map is emptied rather than removed, so the parameter key stays in place.
        Map<String, Map<String, Map<String, Boolean>>> entityCache = get(CONTROL_PARAM_CACHE, Map.class);
        if (entityCache == null) {
            entityCache = new HashMap<>(16);
        }

        Map<String, Map<String, Boolean>> paramsCache = entityCache.get(entityNumber);
        if (paramsCache != null) {
            Map<String, Boolean> paramMap = paramsCache.get(paramKey);
            if (paramMap != null) {
                paramMap.clear();
            }
        }
        // The whole outer map is written back even when nothing was cleared, so after this call
        // the key exists in the cache, at least as an empty map.
        put(CONTROL_PARAM_CACHE, entityCache);
    }

    /**
     * 清除所有（显示不平衡数、显示是否验证维度、显示超出信息进度条）缓存参数
     */
    public static void clearShowControlParam() {
        Map<String, Map<String, Map<String, Boolean>>> entityCache = get(CONTROL_PARAM_CACHE, Map.class);
        if (entityCache == null) {
            entityCache = new HashMap<>(16);
        }
        // Only these three parameter keys are emptied; IS_CONTROL and any other keys keep their
        // values.
        for (Map<String, Map<String, Boolean>> paramsCache : entityCache.values()) {
            if (paramsCache != null) {
                // 显示不平衡数
                Map<String, Boolean> showBalanceMap = paramsCache.get("IS_SHOWBALANCE");
                if (showBalanceMap != null) {
                    showBalanceMap.clear();
                }
                // 显示是否验证维度
                Map<String, Boolean> showCheckMemPermissionMap = paramsCache.get("IS_SHOWCHECKMEMPERMISSION");
                if (showCheckMemPermissionMap != null) {
                    showCheckMemPermissionMap.clear();
                }
                // 显示超出信息进度条
                Map<String, Boolean> showBeyondMessageMap = paramsCache.get("IS_SHOWBEYONDMESSAGE");
                if (showBeyondMessageMap != null) {
                    showBeyondMessageMap.clear();
                }
            }
        }
        put(CONTROL_PARAM_CACHE, entityCache);
    }

    /**
     * 更新所有（显示是否允许维度控制）缓存参数
     */
    public static void updateProcessByControl() {
        // Records whether any map was actually emptied, so the write-back is skipped when nothing
        // changed, unlike the two clear methods above.
        boolean hasSave = false;
        Map<String, Map<String, Map<String, Boolean>>> entityCache = get(CONTROL_PARAM_CACHE, Map.class);
        if (entityCache == null) {
            entityCache = new HashMap<>();
        }
        Iterator<Map<String, Map<String, Boolean>>> iter = entityCache.values().iterator();
        while (iter.hasNext()) {
            Map<String, Map<String, Boolean>> paramsCache = iter.next();
            if (paramsCache != null) {
                // 显示是否允许维度控制
                Map<String, Boolean> controlMap = paramsCache.get("IS_CONTROL");
                // A map that is already empty does not count as a change.
                if (controlMap != null && !controlMap.isEmpty()) {
                    controlMap.clear();
                    hasSave = true;
                }
            }
        }
        if (hasSave) {
            put(CONTROL_PARAM_CACHE, entityCache);
        }
    }

    /**
     * 依据时间读取启动版本
     */
    public static Collection<BizModel> queryCacheByScenVer(Date bizTime) {
        // A null time returns null, not an empty collection, so callers must check for it.
        if (bizTime == null) {
            return null;
        }

        // Maps each start-version id to that version's row, serialized as Base64 text.
        Map<Long, String> startVersion = get(CONTROL_VERSION_CACHE, Map.class);
        if (startVersion == null) {
            startVersion = new HashMap<>();
        }

        Collection<Map<String, Object>> versions = new ArrayList<>();
        // An empty cache triggers a query, and each row is stored under its "id", which must be a
        // Long or the cast throws. If the query returns nothing, an empty map is stored, and the
        // next call queries again.
        if (startVersion.isEmpty()) {
            versions = StartVersionServiceHelper.queryStartVersion();
            if (versions != null) {
                for (Map<String, Object> version : versions) {
                    startVersion.put((Long) version.get("id"), SerializationUtils.serializeToBase64(version));
                }
            }
            put(CONTROL_VERSION_CACHE, startVersion);
        } else {
            // On a hit, each stored string is deserialized back into a row map.
            Map<String, Object> version = null;
            Iterator<String> iter = startVersion.values().iterator();
            while (iter.hasNext()) {
                version = (Map<String, Object>) SerializationUtils.deSerializeFromBase64(iter.next());
                versions.add(version);
            }
        }

        Date beginTime = null;
        Date endTime = null;
        // 依据时间过滤
        Collection<BizModel> result = new ArrayList<>();
        if (versions != null) {
            for (Map<String, Object> version : versions) {
                beginTime = (Date) version.get("effectivetime");
                endTime = (Date) version.get("invalidtime");
                // Rows without an effective time can never match and are skipped.
                if (beginTime == null) {
                    continue;
                }

                // Both ends are inclusive: a bizTime equal to the effective time or to the invalid
                // time is kept, and a null invalid time leaves the range open at the end.
                if (bizTime.compareTo(beginTime) >= 0 && (endTime == null || endTime.compareTo(bizTime) >= 0)) {
                    result.add(StartVersionServiceHelper.getBizModel(version));
                }
            }
        }

        return result;
    }

    /**
     * 清除启动版本缓存
     */
    public static void clearCacheByScenVer() {
        // With the key gone, the next queryCacheByScenVer call reloads and stores the start
        // versions.
        remove(CONTROL_VERSION_CACHE);
    }

    public static List<Centralized> queryCacheByCentralized(@NotNull Long modelId, @NotNull Long busModelId, @NotNull LogStats stats) {
        stats.addInfo("begin-load-Centralized.");
        Map<String, String> centMapCache = get(CONTROL_CENTRALIZED_CACHE, Map.class);
        if (centMapCache == null) {
            centMapCache = new HashMap<>();
        }
        // For modelId 12 and busModelId 34 the key is "12@34", used in both the list map and the
        // version map.
        String centralizedKey = modelId + "@" + busModelId;

        List<Centralized> centralizeds = null;
        // Starts at 0, so a missing or empty cached list is compared with a stored version of 0.
        Long oldVersion = 0L;

        String centData = centMapCache.get(centralizedKey);
        if (StringUtils.isNotEmpty(centData)){
            stats.addInfo("begin-cache-Centralized.");
            JavaType centType = JSONUtils.getMapper().getTypeFactory().constructCollectionType(List.class, Centralized.class);
            centralizeds = JSONUtils.parse(centData, centType);
            stats.add("end-cache-Centralized.");
            if (centralizeds != null && !centralizeds.isEmpty()) {
                // A list's version is taken from its first element only.
                oldVersion = centralizeds.get(0).getVersion();
            }
        }
        Long cacheVersion = getVersionCacheByCentralized(centralizedKey);
        // Trace: a cached list with version 5 and a stored version of 5 is reused. A stored 6, or
        // no stored version, discards it and reloads. A cached empty list with a stored 0 is
        // reused without a query.
        if (cacheVersion == null || cacheVersion.compareTo(oldVersion) !=0 ) {
            centralizeds = null;
        }

        if (centralizeds == null) {
            stats.addInfo("begin-query-Centralized.");
            // The result must not be null, because isEmpty is called on it below.
            centralizeds = CentralizedServiceHelper.queryCentralized(modelId, busModelId, stats);
            // The list is written before its version. A reader in between sees a mismatch whenever
            // the version changed, and reloads instead of trusting the new list.
            centMapCache.put(centralizedKey, JSONUtils.toString(centralizeds));
            CacheServiceHelper.put(CONTROL_CENTRALIZED_CACHE, centMapCache);

            if (!centralizeds.isEmpty()) {
                oldVersion = centralizeds.get(0).getVersion();
            } else {
                oldVersion = 0L;
            }
            // Storing the version makes the check above match on the next call, so the cached list
            // is used.
            setVersionCacheByCentralized(centralizedKey, oldVersion);
            stats.add("end-query-Centralized.");
        }
        stats.addInfo("end-load-Centralized.");
        return centralizeds;
    }

    /**
     * 清除集中控制缓存
     */
    public static void clearCacheByCentralized(@NotNull Long modelId, @NotNull LogStats stats) {
        // Every key whose text begins with the model id is dropped, for example "12@34" for model
        // 12, whatever the busModelId.
        String _modelId = String.valueOf(modelId);
        Map<String, String> centMapCache = get(CONTROL_CENTRALIZED_CACHE, Map.class);
        if (centMapCache != null && centMapCache.isEmpty() == false) {
            // Keys are gathered first and removed after the loop, so the key set is not changed
            // while it is being iterated.
            Set<String> remove = Sets.newHashSetWithExpectedSize(centMapCache.size());
            for (String _centKey : centMapCache.keySet()) {
                if (_centKey.startsWith(_modelId)) {
                    remove.add(_centKey);
                    stats.addInfo("release-redis-key:" + _centKey);
                } else {
                    stats.addInfo("ignore-redis-key:" + _centKey);
                }
            }
            // The map is written back only when at least one key was removed. A cleared list alone
            // forces a reload in queryCacheByCentralized, because its entry is missing.
            if (remove.isEmpty() == false) {
                for (String _centKey : remove) {
                    centMapCache.remove(_centKey);
                }
                CacheServiceHelper.put(CONTROL_CENTRALIZED_CACHE, centMapCache);
            }
        }
    }

    /**
     * Returns null when the map or key is missing; the stored text is parsed with Long.valueOf,
     * which throws NumberFormatException on non-numeric text.
     */
    public static Long getVersionCacheByCentralized(@NotNull String centralizedKey){
        Map<String, String> versionCache = get(CONTROL_CENTRALIZED_VERSION_CACHE, Map.class);
        if (versionCache!=null) {
            String _version = versionCache.get(centralizedKey);
            if (_version!=null) {
                return Long.valueOf(_version);
            }
        }
        return null;
    }

    public static void setVersionCacheByCentralized(@NotNull String centralizedKey, @NotNull Long version){
        Map<String, String> versionCache = get(CONTROL_CENTRALIZED_VERSION_CACHE, Map.class);
        if (versionCache == null) {
            versionCache = new HashMap<>();
        }
        // The version is stored as decimal text, for example 5L as "5", and the whole map is
        // written back.
        versionCache.put(centralizedKey, version.toString());
        put(CONTROL_CENTRALIZED_VERSION_CACHE, versionCache);
    }

    public static void clearVersionCacheByCentralized(@NotNull Long modelId, @NotNull LogStats stats){
        // Uses the same prefix rule as clearCacheByCentralized; afterwards
        // getVersionCacheByCentralized returns null for those keys, so the next query reloads.
        String _modelId = modelId.toString();
        Map<String, String> versionCache = get(CONTROL_CENTRALIZED_VERSION_CACHE, Map.class);
        if (versionCache != null && versionCache.isEmpty() == false) {
            Set<String> remove = Sets.newHashSetWithExpectedSize(versionCache.size());
            for (String _versionKey : versionCache.keySet()) {
                if (_versionKey.startsWith(_modelId)) {
                    remove.add(_versionKey);
                    stats.addInfo("release-redis-version-key:" + _versionKey);
                } else {
                    stats.addInfo("ignore-redis-version-key:" + _versionKey);
                }
            }
            if (remove.isEmpty() == false) {
                for (String _versionKey : remove) {
                    versionCache.remove(_versionKey);
                }
                CacheServiceHelper.put(CONTROL_CENTRALIZED_VERSION_CACHE, versionCache);
            }
        }
    }

    /**
     * 获取缓存中立方表信息,,防止立方表穿透,更新数据存在时需要更新
     */
    public static boolean getCubeTableByCache(String tableName) {
        // A null name returns false, and nothing is stored.
        if (tableName == null) {
            return false;
        }
        // Both true and false results are cached, so a table reported absent is not checked again
        // until its entry is updated or cleared.
        Map<String, Boolean> cubeCache = get(BUDGET_CUBE_TABLE, Map.class);
        if (cubeCache == null) {
            cubeCache = new HashMap<>(1024);
        }
        Boolean exist = cubeCache.get(tableName);
        if (exist == null) {
            // Only a name that has no entry yet reaches the database check; its result is stored
            // at once.
            exist = SqlBatchUtils.hasTable(tableName);
            cubeCache.put(tableName, exist);
            CacheServiceHelper.put(BUDGET_CUBE_TABLE, cubeCache);
        }
        return exist;
    }

    /**
     * 更新缓存中立方表状态
     */
    public static void updateCubeTableByCache(String tableName, boolean hasExist) {
        if (tableName == null) {
            return;
        }
        Map<String, Boolean> cubeCache = get(BUDGET_CUBE_TABLE, Map.class);
        if (cubeCache == null) {
            cubeCache = new HashMap<>(1024);
        }
        // The caller's flag overwrites the entry without a database check and is what
        // getCubeTableByCache returns next.
        cubeCache.put(tableName, hasExist);
        CacheServiceHelper.put(BUDGET_CUBE_TABLE, cubeCache);
    }

    /**
     * 清理缓存中立方表状态
     */
    public static void clearCubeTableByCache(String tableName) {
        if (tableName == null) {
            return;
        }
        Map<String, Boolean> cubeCache = get(BUDGET_CUBE_TABLE, Map.class);
        if (cubeCache != null) {
            // Removing one entry makes the next getCubeTableByCache call check that table again.
            cubeCache.remove(tableName);
            CacheServiceHelper.put(BUDGET_CUBE_TABLE, cubeCache);
        }
    }

    /**
     * 清理全部立方表状态
     */
    public static void clearCubeTableByCache() {
        // Dropping the whole map makes each table's next lookup go to the database again.
        CacheServiceHelper.remove(BUDGET_CUBE_TABLE);
    }

    /**
     * 依据缓存key获取浮动数据
     */
    public static Map<String, List<List<String[]>>> getFloatDataByCache(String floatKey) {
        // Returns null for an empty key, a missing cache map or a missing entry, and callers
        // cannot tell these cases apart.
        if (StringUtils.isEmpty(floatKey)) {
            return null;
        }

        Map<String, String> floatCache = get(BUDGET_FLOAT_DATA, Map.class);
        if (floatCache == null) {
            return null;
        }
        String floatData = floatCache.get(floatKey);
        if (StringUtils.isEmpty(floatData)) {
            return null;
        }
        // The three types build Map<String, List<List<String[]>>>: each JSON object value is a
        // list of rows, and each row is a list of string arrays.
        JavaType flatDataType = JSONUtils.getMapper().getTypeFactory()
                .constructCollectionType(List.class, String[].class);
        JavaType floatAreaType = JSONUtils.getMapper().getTypeFactory()
                .constructCollectionType(List.class, flatDataType);
        JavaType floatMapType = JSONUtils.getMapper().getTypeFactory()
                .constructMapType(Map.class, JSONUtils.strType, floatAreaType);
        return JSONUtils.parse(floatData, floatMapType);
    }

    /**
     * 清理浮动数据
     */
    public static void clearFloatDataByCache() {
        CacheServiceHelper.remove(BUDGET_FLOAT_DATA);
    }

    public static void clearRelation(Long relationId){
        // Returns early when IDUtils reports the id as empty, without reading the cache.
        if (IDUtils.isEmptyLong(relationId)){
            return;
        }
        Map<String, String> relationDataMap = get(BUDGET_RELATION_DATA, Map.class);
        if (relationDataMap != null && relationDataMap.size()>0){
            // The key is the id's decimal text, for example 1001L as "1001", and the map is
            // written back only when an entry was actually removed.
            String relData = relationDataMap.remove(relationId.toString());
            if (relData != null){
                put(BUDGET_RELATION_DATA, relationDataMap);
            }
        }
    }
}
