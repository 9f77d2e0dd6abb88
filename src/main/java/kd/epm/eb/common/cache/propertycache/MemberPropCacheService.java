/*
 * Keeps an in-memory cache, one entry per model, of the model's custom member properties, their
 * values and the members tagged with each value. Entries are loaded from the database on first use
 * and reloaded when the version string held under a shared cache key no longer matches the entry's
 * own. getOrCreate reads through a Guava LoadingCache holding at most 8 models, each dropped after
 * 2 hours without access, and then compares versions. On a mismatch it refreshes the entry and
 * reads it again. updateVersion and rebulid remove the key, and the next read stores a fresh id
 * that no loaded entry carries, so those entries reload. A load queries the properties, drops
 * those whose dimension is absent from the model cache, queries their values and member relations,
 * then builds lookup maps and a per-property order.
 */
package kd.epm.eb.common.cache.propertycache;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.DBServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Dimension;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.cache.propertycache.entity.MemberPropCache;
import kd.epm.eb.common.entity.property.CustomPropRelation;
import kd.epm.eb.common.entity.property.CustomProperty;
import kd.epm.eb.common.entity.property.CustomPropertyValue;
import kd.epm.eb.common.utils.QFBuilder;
import kd.epm.eb.common.utils.SqlBatchUtils;
import kd.epm.eb.common.utils.StringUtils;
import kd.epm.eb.common.utils.cache.Cache;

import org.apache.commons.collections.CollectionUtils;

public class MemberPropCacheService {

    private final static Log log = LogFactory.getLog(MemberPropCacheService.class);

    private static final long MODEL_MAX_SIZE = 8; // 最大缓存数量
    private static final long MODEL_OVER_TIME = 2; // 缓存待清理时间 超过这个时间清理内存缓存

    /**
     * A miss, and a refresh (the loader keeps Guava's default reload, which delegates to load),
     * both run initMemberProp for the model id. Under Guava's refresh, a load that fails keeps the
     * previous entry and logs the error instead of throwing.
     */
    private static volatile LoadingCache<Long, MemberPropCache> loadingCache = CacheBuilder.newBuilder()
            .maximumSize(MODEL_MAX_SIZE).expireAfterAccess(MODEL_OVER_TIME, TimeUnit.HOURS)
            .build(new CacheLoader<Long, MemberPropCache>() {
                @Override
                public MemberPropCache load(Long modelId) {
                    return initMemberProp(modelId);
                }
            });

    /**
     * The model id is appended directly to this prefix, so model 42 uses the key
     * "epm:cacheMemberProp:version42".
     */
    public static final String CACHE_MEMBER_PROP_VERSION_KEY = "epm:cacheMemberProp:version";


    /**
     * Returns the model's snapshot, reloading it first if its version differs from the shared one.
     * Trace: the entry holds version Y, and updateVersion removes the key. The lookup here then
     * stores and returns a new id X. X differs from Y, so the entry is refreshed, and
     * initMemberProp reads X back from the key. The reloaded entry matches on later calls.
     */
    public static MemberPropCache getOrCreate(Long modelId) {

        MemberPropCache propCache;

        try {
            propCache = loadingCache.get(modelId);
        } catch (ExecutionException ex) {
            log.error(ex.getMessage(),ex);
            throw new RuntimeException(ex);
        }

        // The version is read after the entry is fetched. On a first load initMemberProp has just
        // stored the same id, so no second load follows.
        String versionNum = getVersionFromRedis(modelId);
        if (propCache != null && !propCache.getVersionId().equals(versionNum)) {
            // 这里重新刷新
            loadingCache.refresh(modelId);
            try {
                propCache = loadingCache.get(modelId);
            } catch (ExecutionException ex) {
                log.error(ex.getMessage(),ex);
                throw new RuntimeException(ex);
            }
        }

        return propCache;
    }


    /**
     * Returns the stored version or, when the key is empty or missing, generates a string id,
     * stores it and returns it. Reading a version can therefore create one.
     */
    private static String getVersionFromRedis(Long modelId) {

        String versionStr = Cache.get().get(CACHE_MEMBER_PROP_VERSION_KEY + modelId);
        if (StringUtils.isNotEmpty(versionStr)) {
            return versionStr;
        }

        String newVersionNum = DBServiceHelper.genStringId();
        Cache.get().set(CACHE_MEMBER_PROP_VERSION_KEY + modelId, newVersionNum);

        return newVersionNum;
    }

    /**
     * The key is removed before the refresh so that the reload stores and records a new version.
     * Any reader comparing against the key then sees the new id.
     */
    public static void rebulid(Long modelId) {
        clearVersionKey(modelId);
        loadingCache.refresh(modelId);
    }

    // 更新缓存标识，用于重新加载
    public static void updateVersion(Long modelId, List<Long> propIds) {

        // A null or empty list changes nothing. Otherwise the ids play no further part, and the
        // whole model's entry is invalidated.
        if (propIds == null || propIds.size() == 0) {
            return;
        }

        clearVersionKey(modelId);
    }

    // 清理缓存版本标识
    private static void clearVersionKey(Long modelId) {
        Cache.get().remove(CACHE_MEMBER_PROP_VERSION_KEY + modelId);
    }

    // 加载缓存
    private static MemberPropCache initMemberProp(Long modelId) {

        // The version is captured before the queries run. If the key is removed while loading,
        // this entry keeps the old id and is reloaded on a later getOrCreate.
        String versionId = getVersionFromRedis(modelId);

        List<CustomProperty> props = queryProps(modelId);

        // 移除脏的属性
        props = skipDirtyData(modelId, props);

        List<CustomPropertyValue> propValues = queryPropValues(props);

        List<CustomPropRelation> propRelations = queryPropRelation(propValues);

        Map<String, CustomPropertyValue> propertyValueMap = Maps.newHashMapWithExpectedSize(propValues.size());
        Map<String, Set<String>> propertyValueRefMemberMap = Maps.newHashMapWithExpectedSize(propValues.size());

        buildMap(modelId, props, propValues, propRelations, propertyValueMap, propertyValueRefMemberMap);

        // Runs after the queries because it relies on the values arriving sorted by dseq.
        setGlobalOrder(propValues);

        MemberPropCache memberPropCache = new MemberPropCache(modelId, props, propValues, propRelations,
                propertyValueMap, propertyValueRefMemberMap);
        memberPropCache.setVersionId(versionId);

        return memberPropCache;
    }

    /**
     * Keeps, in their original order, only the properties whose dimension id resolves in the model
     * cache.
     */
    private static List<CustomProperty> skipDirtyData(Long modelId, List<CustomProperty> propertyList) {
        // 只保留维度在模型缓存中存在的属性
        IModelCacheHelper modelCache = ModelCacheContext.getOrCreate(modelId);

        List<CustomProperty> newPropList = Lists.newArrayListWithExpectedSize(propertyList.size());
        for (CustomProperty propValue : propertyList) {
            if (modelCache.getDimension(propValue.getDimId()) != null) {
                newPropList.add(propValue);
            }
        }

        return newPropList;
    }

    /**
     * Numbers each property's values from 1 in list order. groupingBy keeps encounter order within
     * each group, and the values were queried by dseq. Example: values of one property with dseq
     * 5, 9 and 12 get global orders 1, 2 and 3, and numbering restarts for the next property.
     */
    private static void setGlobalOrder(List<CustomPropertyValue> propValues) {

        Map<Long, List<CustomPropertyValue>> collect =
                propValues.stream().collect(Collectors.groupingBy(k -> k.getProp().getId()));

        for (Map.Entry<Long, List<CustomPropertyValue>> entry : collect.entrySet()) {

            int seq = 1;

            for (CustomPropertyValue customPropertyValue : entry.getValue()) {
                customPropertyValue.setGlobalOrder(seq++);
            }
        }
    }

    /**
     * Fills the two maps passed in. Relations are first grouped into value id to member ids. Then
     * each value gets a key "dimension number!property number!value number", which maps to the
     * value and to the numbers of its members. Example: dimension Entity, property Region, value
     * East gives "Entity!Region!East". Every value gets a set, empty when it has no relations. Two
     * values producing the same key leave only the later one.
     */
    private static void buildMap(Long modelId, List<CustomProperty> props, List<CustomPropertyValue> propValues, List<CustomPropRelation> propRelations
            , Map<String, CustomPropertyValue> propertyValueMap
            , Map<String, Set<String>> propertyValueRefMemberMap) {

        IModelCacheHelper modelCache = ModelCacheContext.getOrCreate(modelId);

        Map<Long, Set<Long>> collectMap = new LinkedHashMap<>(16);
        for (CustomPropRelation customPropRelation : propRelations) {
            // LinkedHashSet drops repeated member ids for the same value while keeping query
            // order.
            Set<Long> memberNums = collectMap.computeIfAbsent(customPropRelation.getPropValueId(),
                    v -> new LinkedHashSet<>());
            memberNums.add(customPropRelation.getMemberId());
        }

        for (CustomPropertyValue propValue : propValues) {

            CustomProperty prop = propValue.getProp();

            // key 维度编码!属性编码!属性值编码
            Long dimId = prop.getDimId();
            Dimension dimension = modelCache.getDimension(dimId);
            String key = dimension.getNumber() + "!" + prop.getNumber() + "!" + propValue.getNumber();
            propertyValueMap.put(key, propValue);

            Set<Long> memberIds = collectMap.get(propValue.getId());
            Set<String> memNums;
            if (CollectionUtils.isNotEmpty(memberIds)) {
                memNums = Sets.newHashSetWithExpectedSize(memberIds.size());
                for (Long memberId : memberIds) {
                    // Member ids are resolved within the value's own dimension. Ids the model
                    // cache cannot resolve are skipped rather than stored.
                    Member member = modelCache.getMember(dimension.getNumber(), memberId);
                    if (member == null) {
                        continue;
                    }
                    memNums.add(member.getNumber());
                }
            } else {
                memNums = new HashSet<>(1);
            }

            propertyValueRefMemberMap.put(key, memNums);
        }
    }

    /**
     * Reads every property row of the model, sorted by dseq. The result is an empty list when
     * there are none.
     */
    private static List<CustomProperty> queryProps(Long modelId) {

        List<CustomProperty> properties = new ArrayList<>(10);

        QFBuilder qf = new QFBuilder("model", "=", modelId);

        try (DataSet dataSet = QueryServiceHelper.queryDataSet("MemberPropCacheService.reload",
                "eb_customproperty", "id,number,name,dimension,dseq,version", qf.toArray(), "dseq")) {

            if (dataSet != null && !dataSet.isEmpty()) {

                while (dataSet.hasNext()) {

                    CustomProperty customProperty = new CustomProperty();

                    Row next = dataSet.next();
                    customProperty.setId(next.getLong("id"));
                    customProperty.setNumber(next.getString("number"));
                    customProperty.setName(next.getString("name"));
                    customProperty.setDimId(next.getLong("dimension"));
                    customProperty.setVersion(next.getLong("version"));
                    customProperty.setDseq(next.getInteger("dseq"));

                    properties.add(customProperty);
                }
            }
        }

        return properties;
    }

    private static List<CustomPropertyValue> queryPropValues(List<CustomProperty> list) {

        List<CustomPropertyValue> customPropertyValues = new ArrayList<>(10);

        if (list.size() == 0) {
            return customPropertyValues;
        }

        // Maps property id to object so that each value row can be linked back to the filtered
        // property. Values can only reference these properties because of the "in" filter below.
        Map<Long, CustomProperty> propMap = list.stream().collect(Collectors.toMap(CustomProperty::getId, e -> e));

        QFBuilder qf = new QFBuilder("property", "in", propMap.keySet());

        try (DataSet dataSet = QueryServiceHelper.queryDataSet("MemberPropCacheService.queryPropValues",
                "eb_custompropertyvalue", "id,number,name,dseq,property", qf.toArray(), "dseq")) {

            if (dataSet != null && !dataSet.isEmpty()) {

                while (dataSet.hasNext()) {

                    CustomPropertyValue customPropertyValue = new CustomPropertyValue();

                    Row next = dataSet.next();
                    customPropertyValue.setId(next.getLong("id"));
                    customPropertyValue.setNumber(next.getString("number"));
                    customPropertyValue.setName(next.getString("name"));
                    customPropertyValue.setDseq(next.getInteger("dseq"));
                    // Each value shares the property instance from the list, which setGlobalOrder
                    // and buildMap read for its id, dimension and number.
                    customPropertyValue.setProp(propMap.get(next.getLong("property")));

                    customPropertyValues.add(customPropertyValue);
                }
            }
        }

        return customPropertyValues;
    }

    /**
     * Loads member-to-value links straight from the table on the epm route, one placeholder per
     * value id. The placeholder list is built for list.size() parameters, and the ids are bound in
     * the same order. fid is stored as the member id and fentryid as the relation id.
     */
    private static List<CustomPropRelation> queryPropRelation(List<CustomPropertyValue> list) {

        List<CustomPropRelation> propRelations = new ArrayList<>(10);

        if (list.size() == 0) {
            return propRelations;
        }

        String sql = "select fid,fentryid,fpropertyvalueid from t_eb_memberpropertyvalue where fpropertyvalueid in ("
                + SqlBatchUtils.getBatchParamsSql(list.size()) + ")";
        Object[] params = list.stream().map(CustomPropertyValue::getId).toArray();

        try (DataSet dataSet = DB.queryDataSet("MemberPropCacheService.queryPropRelation", DBRoute.of("epm"), sql,
                params)) {

            if (dataSet != null && !dataSet.isEmpty()) {

                while (dataSet.hasNext()) {

                    CustomPropRelation customPropRelation = new CustomPropRelation();

                    Row next = dataSet.next();
                    customPropRelation.setId(next.getLong("fentryid"));
                    customPropRelation.setMemberId(next.getLong("fid"));
                    customPropRelation.setPropValueId(next.getLong("fpropertyvalueid"));

                    propRelations.add(customPropRelation);
                }
            }
        }

        return propRelations;
    }
}
