/*
 * Builds and queries dimension-relation data for a planning model. It loads enabled relation
 * schemes from epm_dimensionrelation and their active member-relation rows from
 * epm_dimmemberrelation, then expands each stored id into leaf members through the model cache and
 * the member-property cache. From these it builds a map from dimension number to member to the set
 * of related members in other dimensions. A second map, from each dimension to its related
 * dimensions, is built by putDimRelationIntoRelationMap. Callers pass these two maps into the
 * lookup helpers, which filter target members, intersect candidate sets or validate a member
 * combination; further helpers check scheme sets for cycles, repeated dimensions or mixed property
 * linking, compare and filter by period, build import headers and derive permission filters across
 * affected business models.
 */
package kd.epm.eb.common.dimension.dimensionrelation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.cache.DimMembPermHelper;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.BaseCache;
import kd.epm.eb.common.cache.impl.Dimension;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.cache.propertycache.MemberPropCacheService;
import kd.epm.eb.common.cache.propertycache.entity.MemberPropCache;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.enums.dimensionEnums.DimRelationScope;
import kd.epm.eb.common.utils.StringUtils;

public class DimensionRelationUtils {
    /**
     * Logger used by the core getRelationMemberMap overload to dump the loaded and period-filtered
     * relation rows as JSON.
     */
    public static Log log = LogFactory.getLog(DimensionRelationUtils.class);

    /**
     * 获取所有有效维度关联方案的成员关联map
     * map<被关联维度，map<被关联维度成员，与之关联的成员（其他所有成员）set>>
     */
    public static Map<String, Map<RelationMember, Set<RelationMember>>> getRelationMemberMap(Long modelId) {
        // An empty id list, business model 0 and period 0 are passed on. getRelationSchemes then
        // builds neither an id condition nor a business-model condition, and period 0 keeps every
        // active relation row.
        return getRelationMemberMap(modelId, new ArrayList<>(10), 0L, 0L);
    }

    /**
     * 获取指定业务模型下有效维度关联方案的成员关联map
     *
     * @param modelId
     * @param bizModelId
     * @return
     */
    public static Map<String, Map<RelationMember, Set<RelationMember>>> getRelationMemberMap(Long modelId, Long bizModelId) {
        // Delegates with relationId 0, which the next overload wraps in a one-element list. The
        // scheme query therefore matches id 0 OR the schemes scoped to bizModelId, not the
        // business-model schemes alone.
        return getRelationMemberMap(modelId, 0L, bizModelId);
    }

    /**
     * 获取单个有效维度关联方案的成员关联map
     * map<被关联维度，map<被关联维度成员，与之关联的成员（其他所有成员）set>>
     */
    public static Map<String, Map<RelationMember, Set<RelationMember>>> getRelationMemberMap(Long modelId, Long relationId, Long bizModelId) {
        // A singleton list is never empty, so getRelationSchemes always adds an "id in" condition.
        // When bizModelId is non-zero, that condition is OR'ed with the business-model condition,
        // so the schemes of that business model are also loaded.
        List<Long> relationIds = Collections.singletonList(relationId);
        return getRelationMemberMap(modelId, relationIds, bizModelId, 0L);
    }

    /**
     * 获取指定时间下的在某些维度方案有效范围内的有效维度关联方案（启用，起止期间为所指定期间的）的成员关联map
     * map<被关联维度，map<被关联维度成员，与之关联的成员（其他所有成员）set>>
     */
    public static Map<String, Map<RelationMember, Set<RelationMember>>> getRelationMemberMap(Long modelId, List<Long> relationIds, Long bizModelId, Long periodId) {
        //查询所有有效的维度关联方案
        DynamicObject[] schemeDimMembers = getRelationSchemes(modelId, bizModelId, relationIds);
        // Period 0 makes relationMembersInPeriod keep every active relation row; any other id
        // keeps only rows whose start/end range covers all detail months of that period.
        return getRelationMemberMap(modelId, schemeDimMembers, periodId);
    }

    /**
     * 获取维度关联方案数据的成员关联map
     * map<被关联维度，map<被关联维度成员，与之关联的成员（其他所有成员）set>>
     */
    public static Map<String, Map<RelationMember, Set<RelationMember>>> getRelationMemberMap(Long modelId, DynamicObject[] schemeDimMembers) {
        // Period 0 here means no period filtering: every active relation row of the given schemes
        // is used.
        return getRelationMemberMap(modelId, schemeDimMembers, 0L);
    }

    /**
     * 根据过滤维度成员查询被关联维度成员
     *
     * @return 被关联的维度成员
     */
    public static List<RelationMember> getRelationDim2Mems(String targetDim,
                                                           Map<String, String> singleFilterDimMap,
                                                           Map<String, Map<RelationMember, Set<RelationMember>>> dimRelationMap) {
        List<RelationMember> result = new ArrayList<>(16);
        //过滤维度为空
        if (singleFilterDimMap == null || singleFilterDimMap.size() == 0) {
            // No filter dimension means nothing to match, so the result is empty here, unlike
            // getMulRelationDim2Mems, which returns every target member for an empty filter.
            return result;
        }

        // Each single member number is wrapped in a one-element list so the multi-member lookup
        // can be reused; the LinkedHashMap keeps the caller's iteration order of filter
        // dimensions.
        Map<String, List<String>> mulFilterDimMap = new LinkedHashMap<>(singleFilterDimMap.size());

        for (Map.Entry<String, String> singleFilterDim : singleFilterDimMap.entrySet()) {
            mulFilterDimMap.put(singleFilterDim.getKey(), Collections.singletonList(singleFilterDim.getValue()));
        }

        return getMulRelationDim2Mems(targetDim, mulFilterDimMap, dimRelationMap);

    }


    /**
     * 根据多维度成员查询被关联维度成员
     *
     * @return 被关联维度成员
     */
    public static List<RelationMember> getMulRelationDim2Mems(String targetDim,
                                                              Map<String, List<String>> filterDimMap,
                                                              Map<String, Map<RelationMember, Set<RelationMember>>> dimRelationMap) {

        List<RelationMember> result = new ArrayList<>(16);
        //关联所有成员信息
        if (dimRelationMap == null || dimRelationMap.size() == 0) {
            return result;
        }
        // The target dimension must itself have relation entries; otherwise no member of it is
        // related to anything and the result stays empty.
        Map<RelationMember, Set<RelationMember>> memberMap = dimRelationMap.get(targetDim);
        if (memberMap == null || memberMap.size() == 0) {
            return result;
        }

        if (dimRelationMap.size() == 0) {
            return result;
        }

        //过滤维度为空
        if (filterDimMap == null || filterDimMap.size() == 0) {
            // With no filter, every member that appears as a key under the target dimension is
            // returned; when the map comes from getRelationMemberMap, these are leaf members.
            result = new ArrayList<>(memberMap.keySet());
            return result;
        }

        //筛选过滤维度
        Set<RelationMember> matchRelationDimSet = new HashSet<>(16);
        // Matches from all filter dimensions are unioned, not intersected. Example: filter
        // {Entity:[E1], Account:[A1]} and target Product, where E1 relates to {P1, A1} and A1
        // relates to {P2}: E1 contributes P1, A1 contributes P2, and the result is {P1, P2}.
        for (Map.Entry<String, List<String>> dimMap : filterDimMap.entrySet()) {
            // memberMap is reused for each filter dimension; a filter dimension without relation
            // entries is skipped rather than emptying the result.
            memberMap = dimRelationMap.get(dimMap.getKey());
            if (memberMap == null || memberMap.size() == 0) {
                continue;
            }

            for (Map.Entry<RelationMember, Set<RelationMember>> entry : memberMap.entrySet()) {
                String curMemNum = entry.getKey().getMemberNumber();
                // Members are matched by number only, through List.contains on the caller's list
                // of numbers for that dimension.
                if (dimMap.getValue().contains(curMemNum)) {
                    Set<RelationMember> dimMemberSet = entry.getValue();
                    if (dimMemberSet == null || dimMemberSet.size() == 0) {
                        continue;
                    }

                    for (RelationMember dimMember2 : dimMemberSet) {
                        if (targetDim.equals(dimMember2.getDimensionNumber())) {
                            matchRelationDimSet.add(dimMember2);
                        }
                    }
                }
            }
        }

        // The order comes from a HashSet and is not stable between runs.
        result.addAll(matchRelationDimSet);
        return result;
    }

    /**
     * 获取单个维度关联链
     *
     * @param dimRelationSet
     * @param dim
     * @param relationMap
     */
    public static void getDimRelationChain(Set<String> dimRelationSet, String dim, Map<String, List<String>> relationMap) {
        // Depth-first walk that collects every dimension reachable from dim through relationMap,
        // dim included. Example: A→[B], B→[A,C]. Starting at A adds A, then recurses into B; B
        // adds itself, skips A, and recurses into C. C has no list and returns. Back in B, [A,C]
        // is added; back in A, [B] is added. Result: {A,B,C}.
        List<String> dimList = relationMap.get(dim);
        if (dimList == null || dimList.isEmpty()) {
            return;
        }
        // dim is added before recursing so that mutually related dimensions such as A↔B stop
        // instead of recursing forever.
        dimRelationSet.add(dim);
        for (String relationDim : dimList) {
            if (!dimRelationSet.contains(relationDim)) {
                getDimRelationChain(dimRelationSet, relationDim, relationMap);
            }
        }

        // Also adds the direct neighbours that have no list of their own, since the recursive call
        // returns before adding those.
        dimRelationSet.addAll(dimList);
    }

    /**
     * 维度关联map，map<单维度，关联维度set>
     *
     * @param memRelationMap 单维度下成员维度关联关系map
     * @return map<单维度，关联维度set>
     */
    public static Map<String, Set<String>> getDimMap(Map<String, Map<RelationMember, Set<RelationMember>>> memRelationMap) {
        // For each dimension, the dimension numbers of all members related to any of its members
        // are unioned. Example: Entity E1→{P1, A1} and E2→{P2} give Entity→{Product, Account}.
        Map<String, Set<String>> result = new HashMap<>(16);
        for (Map.Entry<String, Map<RelationMember, Set<RelationMember>>> kvEntry : memRelationMap.entrySet()) {
            Set<String> dims = kvEntry.getValue().values().stream().flatMap(Collection::stream).map(RelationMember::getDimensionNumber).collect(Collectors.toSet());
            result.put(kvEntry.getKey(), dims);
        }

        return result;
    }

    /**
     * 获取一个维度关联的维度成员交集
     *
     * @return 关联维度成员集合的交集
     */
    public static List<String> getDimRelationMems(IModelCacheHelper modelCache,
                                                  String dim,
                                                  Map<String, String> dimMemberMap,
                                                  Map<String, List<String>> relationMap,
                                                  Map<String, Map<RelationMember, Set<RelationMember>>> dimMemRelationMap) {
        // Returns the member numbers of dim that are consistent with the members already chosen in
        // dimMemberMap for dimensions related to dim, or an empty list when dim has no relations.
        List<String> result = new ArrayList<>(16);
        if (!relationMap.containsKey(dim)) {
            return result;
        }
        Map<RelationMember, Set<RelationMember>> relationMemberSetMap = dimMemRelationMap.get(dim);
        if (relationMemberSetMap == null) {
            return result;
        }

        // Only related dimensions that the caller has actually given a member for take part in the
        // intersection.
        List<String> list = getRelationDimListByDimInDimNumberList(dim, dimMemberMap.keySet(), relationMap);
        if (list.size() > 0) {
            List<String> retainMembers = null;
            for (String dimNumber : list) {
                // A chosen member unknown to the cache is skipped, so it puts no limit on the
                // result.
                Member member = modelCache.getMember(dimNumber, dimMemberMap.get(dimNumber));
                if (member == null) {
                    continue;
                }
                List<String> members = new ArrayList<>(10);
                // A non-leaf chosen member does not narrow dim: it contributes every member of dim
                // that has relations.
                if (!member.isLeaf()) {
                    members = relationMemberSetMap.entrySet().stream().map(kv -> kv.getKey().getMemberNumber()).collect(Collectors.toList());
                } else {
                    // A leaf chosen member contributes the members of dim related to it in its own
                    // dimension's map. If it has no entry there, members stays an empty list, and
                    // the intersection becomes empty.
                    Map<RelationMember, Set<RelationMember>> relationMemberSetMap1 = dimMemRelationMap.get(dimNumber);
                    if (relationMemberSetMap1 != null) {
                        for (Map.Entry<RelationMember, Set<RelationMember>> entry : relationMemberSetMap1.entrySet()) {
                            if (StringUtils.equals(entry.getKey().getMemberNumber(), member.getNumber())) {
                                members = entry.getValue().stream()
                                        .filter(e -> StringUtils.equals(e.getDimensionNumber(), dim))
                                        .map(RelationMember::getMemberNumber).collect(Collectors.toList());
                            }
                        }
                    }
                }

                // The first list becomes the base and is narrowed in place by retainAll. Example:
                // Entity E1 relates to Product {P1, P2} and Account A1 relates to {P2, P3}; with
                // target Product the result is [P2].
                if (retainMembers == null) {
                    retainMembers = members;
                } else {
                    retainMembers.retainAll(members);
                }
            }

            // If every looked-up member was missing from the cache, retainMembers is still null at
            // this point and null is returned.
            result = retainMembers;
        } else if (relationMap.containsKey(dim)) {
            // No related dimension has a chosen member, so every member of dim that has relations
            // is a candidate.
            result = relationMemberSetMap.keySet().stream().map(RelationMember::getMemberNumber).collect(Collectors.toList());
        }

        return result;
    }

    /**
     * 获取关联member到每一个关联维度的memberSet的map
     *
     * @param modelCache
     * @param dimNum
     * @param memNum
     * @param relationDims
     * @param memRelationMap
     * @return key：关联维度，value：该关联维度下关联的成员来自set
     */
    public static Map<String, Set<String>> getRelationMemberSetMap(IModelCacheHelper modelCache,
                                                                   String dimNum,
                                                                   String memNum,
                                                                   List<String> relationDims,
                                                                   Map<String, Map<RelationMember, Set<RelationMember>>> memRelationMap) {
        // For one member of dimNum, builds for each dimension in relationDims the set of member
        // numbers it may be combined with.
        Map<String, Set<String>> result = new HashMap<>(16);

        Map<RelationMember, Set<RelationMember>> relationMemberSetMap = memRelationMap.get(dimNum);
        if (relationMemberSetMap == null || relationMemberSetMap.isEmpty()) {
            return result;
        }

        // A member number unknown to the cache yields an empty map.
        Member member = modelCache.getMember(dimNum, memNum);
        if (member == null) {
            return result;
        }
        if(relationDims.size() > 0){
            for (String dimNumber : relationDims) {
                // A non-leaf member is not restricted, so the dimension gets all its related key
                // members. Each dimension in relationDims must then have an entry in
                // memRelationMap, since its key set is read directly.
                if (!member.isLeaf()) {
                    //非叶子，取关联维度下的所有成员
                    Set<String> memberSet = result.getOrDefault(dimNumber, new HashSet<>(16));
                    Set<String> set = memRelationMap.get(dimNumber).keySet().stream().map(RelationMember::getMemberNumber).collect(Collectors.toSet());
                    memberSet.addAll(set);
                    result.put(dimNumber, memberSet);
                }else{
                    // 叶子，取集合num关联成员的关联（取关联维度的）
                    Set<String> memberSet = result.getOrDefault(dimNumber, new HashSet<>(16));
                    for (Map.Entry<RelationMember, Set<RelationMember>> entry : relationMemberSetMap.entrySet()) {
                        if (StringUtils.equals(entry.getKey().getMemberNumber(), memNum)) {
                            Set<RelationMember> relationMemberSet = entry.getValue();
                            for (RelationMember relationMember : relationMemberSet) {
                                String memberNumber = relationMember.getMemberNumber();
                                if (StringUtils.equals(dimNumber, relationMember.getDimensionNumber())) {
                                    memberSet.add(memberNumber);
                                    // The dimension is put into the result only once a matching
                                    // member is found, so a dimension with no matches is absent
                                    // rather than mapped to an empty set.
                                    result.put(dimNumber, memberSet);
                                }
                            }

                            break;
                        }
                    }
                }
            }
        }
        return result;
    }


    /**
     * 判断维度关联是否有循环引用，有环返回真
     *
     * @return
     */
    public static boolean isCircle(Long modelId, Long bizModelId, List<Long> relationIds) {

        //维度关联map
        Map<String, List<String>> relationMap = getRelationMap(modelId, bizModelId, new ArrayList<>());
        //查询所有有效的维度关联方案
        DynamicObject[] relationSchemes = getRelationSchemes(modelId, relationIds);

        // relationMap starts from the enabled schemes of the model and business model, and each
        // candidate scheme is merged after it is checked. For each of its dimensions, the
        // transitive chain is computed without the dimension itself; if it reaches another
        // dimension of the same scheme, that is a cycle. Example: existing links A–B and B–C, new
        // scheme {A,C}: the chain of A minus A is {B,C}, which contains C, so the result is true.
        for (DynamicObject relationScheme : relationSchemes) {
            // The keys of getDimMap are used elsewhere in this class as field names of
            // member-relation rows; here only the dimension numbers are taken.
            DimRelation dimRelation = new DimRelation(modelId, relationScheme.getLong("id"), relationScheme.getDynamicObjectCollection("entryentity"));
            Map<String, DimRelationEntry> dimMap = dimRelation.getDimMap();
            List<String> dimList = dimMap.values().stream().map(DimRelationEntry::getDimNumber).collect(Collectors.toList());
            for (String dim : dimList) {
                Set<String> dimRelationSet = new HashSet<>(16);
                getDimRelationChain(dimRelationSet, dim, relationMap);
                // The chain always contains the start dimension, so it is removed before the
                // intersection test.
                dimRelationSet.remove(dim);
                //使用set、list特性，取交集，为空则说明无环，否则有环
                if (listRetain(new ArrayList<>(dimRelationSet), dimList)) {
                    // One reachable dimension is enough to report a cycle; later schemes are not
                    // examined.
                    return true;
                }
            }
            //每次迭代加入这次的方案
            putDimRelationIntoRelationMap(dimRelation, relationMap);
        }

        return false;
    }

    /**
     * 同一维度和方案在不同关联方案中，是否有的按属性关联、有的不按属性关联
     *
     * @param modelId
     * @param bizModelId
     * @param relationIds
     * @return
     */
    public static boolean isDimPropertyNotSameType(Long modelId, Long bizModelId, List<Long> relationIds) {
        // Loads the selected enabled schemes as DimRelation objects and checks them for mixed
        // property and non-property linking.
        return isDimPropertyNotSameType(getRelationSchemeList(modelId, bizModelId, relationIds));
    }

    /**
     * 同一维度和方案是否分为不同类型（按属性/不按属性）
     *
     * @param list
     * @return
     */
    public static boolean isDimPropertyNotSameType(List<DimRelation> list) {
        // Fewer than two schemes are treated as consistent without looking at their entries.
        if (list.size() <= 1) {
            return false;
        }

        // The key is dimensionId_viewId, and the value collects "0" for plain entries and "1" for
        // property entries. Example: scheme 1 links dimension 10, view 0 without a property,
        // giving "10_0"→{0}. Scheme 2 links the same pair through property 55, making {0,1}, so
        // the result is true. Two such entries inside one scheme also trigger it.
        Map<String, Set<String>> map = new HashMap<>(16);
        for (DimRelation dimRelation : list) {
            Map<String, DimRelationEntry> dimMap = dimRelation.getDimMap();
            for (DimRelationEntry entry : dimMap.values()) {
                String property = entry.getPropertyId() == 0 ? "0" : "1";
                String key = entry.getDimensionId() + "_" + entry.getViewId();
                Set<String> set = map.getOrDefault(key, new HashSet<>(16));
                set.add(property);
                if (set.size() > 1) {
                    return true;
                }

                // The set from getOrDefault is stored here because the default is not put into the
                // map by that call.
                map.put(key, set);
            }
        }

        return false;
    }

    /**
     * 获取方案集合，自带转换
     *
     * @param modelId
     * @param bizModelId
     * @param relationIds
     * @return
     */
    public static List<DimRelation> getRelationSchemeList(Long modelId, Long bizModelId, List<Long> relationIds) {
        DynamicObject[] relationSchemes = getRelationSchemes(modelId, bizModelId, relationIds);
        // Each loaded row becomes a DimRelation built from its id and its entryentity collection.
        return Arrays.stream(relationSchemes).map(e -> new DimRelation(modelId, e.getLong("id"), e.getDynamicObjectCollection("entryentity"))).collect(Collectors.toList());
    }

    /**
     * 关联维度是否有重复（不区分属性）
     * 两个方案中有两个及以上相同维度时判断为有重复
     *
     * @param modelId
     * @param bizModelId
     * @param relationIds
     * @return
     */
    public static boolean isDimRepeat(Long modelId, Long bizModelId, List<Long> relationIds) {
        // A scheme pair counts as repeated when it shares two or more dimensions, whatever their
        // views or properties.
        return isDimRepeat(getRelationSchemeList(modelId, bizModelId, relationIds));
    }

    /**
     * 维度是否有重复
     *
     * @param list
     * @return
     */
    public static boolean isDimRepeat(List<DimRelation> list) {
        // A single scheme cannot repeat against another.
        if (list.size() <= 1) {
            return false;
        }

        // Every unordered pair (i, j>i) is checked once, and the method stops at the first pair
        // that retain reports as repeated.
        for (int i = 0; i < list.size(); i++) {
            DimRelation dimRelation1 = list.get(i);
            Map<String, DimRelationEntry> dimMap = dimRelation1.getDimMap();
            for (int j = i + 1; j < list.size(); j++) {
                DimRelation dimRelation2 = list.get(j);
                Map<String, DimRelationEntry> dimMap1 = dimRelation2.getDimMap();
                if (retain(dimMap, dimMap1)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 求list集合交集，list1中是否有元素包含在list2中
     *
     * @param list1
     * @param list2
     * @return 是否有交集
     */
    public static boolean listRetain(List<String> list1, List<String> list2) {
        // A null list on either side is treated as no overlap. The check is a linear List.contains
        // for each element of list1.
        if (list1 == null || list2 == null) {
            return false;
        }
        for (String str : list1) {
            if (list2.contains(str)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 获取维度关联方案
     *
     * @param relationId
     * @return
     */
    public static DynamicObject getRelationScheme(Long relationId) {
        // Loads one scheme by id, only if it is enabled, with the entry fields that DimRelation
        // needs: dimension, view, property and sequence.
        String select = "id,affectrange,entryentity,entryentity.dimension,entryentity.dimview,entryentity.dimproperty,entryentity.seq";
        QFilter qFilter = new QFilter("id", "=", relationId);
        qFilter.and(new QFilter("enable", "=", "1"));
        return BusinessDataServiceHelper.loadSingle("epm_dimensionrelation", select, qFilter.toArray());
    }

    /**
     * 获取启用且指定业务模型的维度关联
     *
     * @param modelId
     * @param bizModelId
     * @return
     */
    public static DynamicObject[] getRelationSchemes(Long modelId, Long bizModelId) {
        // An empty id list leaves only the business-model condition as the extra filter.
        return getRelationSchemes(modelId, bizModelId, new ArrayList<>(10));
    }

    /**
     * 获取启用的指定维度关联
     *
     * @param modelId
     * @param relationIds
     * @return
     */
    public static DynamicObject[] getRelationSchemes(Long modelId, List<Long> relationIds) {
        // Business model 0 skips the business-model condition, so only the given ids are added.
        return getRelationSchemes(modelId, 0L, relationIds);
    }

    /**
     * 获取启用的指定的或指定业务模型的维度关联
     *
     * @param modelId
     * @param bizModelId
     * @param relationIds
     * @return
     */
    public static DynamicObject[] getRelationSchemes(Long modelId, Long bizModelId, List<Long> relationIds) {
        // The base condition is always this model and enabled schemes.
        QFilter qFilter = new QFilter("model", "=", modelId);
        qFilter.and(new QFilter("enable", "=", "1"));

        // The optional part is (id in relationIds) OR (businessmodel = bizModelId AND affectrange
        // = business-model scope). Example: ids [5] and business model 7 give model=m AND enable=1
        // AND (id in [5] OR (businessmodel=7 AND affectrange=BIZMODEL)).
        QFilter qFilter1 = null;
        if (relationIds != null && !relationIds.isEmpty()) {
            qFilter1 = new QFilter("id", "in", relationIds);
        }
        if (bizModelId != null && bizModelId != 0L) {
            QFilter qFilter2 = new QFilter("businessmodel.fbasedataid_id", "=", bizModelId)
                    .and(new QFilter("affectrange", "=", DimRelationScope.BIZMODEL.getIndex()));
            if (qFilter1 == null) {
                qFilter1 = qFilter2;
            } else {
                qFilter1.or(qFilter2);
            }
        }

        // When neither ids nor a business model were given, qFilter1 is still null here and is
        // passed to and as it is.
        qFilter.and(qFilter1);

        // The same field list is used by every scheme loader in this class, so any DimRelation can
        // be built from the result.
        String select = "id,affectrange,entryentity,entryentity.dimension,entryentity.dimview,entryentity.dimproperty,entryentity.seq";
        return BusinessDataServiceHelper.load("epm_dimensionrelation", select, qFilter.toArray());
    }

    /**
     * 获取启用且指定业务模型的维度关联
     *
     * @param modelId
     * @param bizModelId
     * @return
     */
    public static DynamicObject[] getRelationSchemesByBizModel(Long modelId, Long bizModelId) {
        // Unlike getRelationSchemes, there is no id alternative: only enabled schemes of this
        // model that are scoped to the given business model.
        QFilter qFilter = new QFilter("model", "=", modelId);
        qFilter.and(new QFilter("enable", "=", "1"));
        qFilter.and(new QFilter("businessmodel.fbasedataid_id", "=", bizModelId))
                .and(new QFilter("affectrange", "=", DimRelationScope.BIZMODEL.getIndex()));

        String select = "id,affectrange,entryentity,entryentity.dimension,entryentity.dimview,entryentity.dimproperty,entryentity.seq";
        return BusinessDataServiceHelper.load("epm_dimensionrelation", select, qFilter.toArray());
    }

    /**
     * 判断两个map中重复的维度数大于等于2则为真
     *
     * @param dimMap1
     * @param dimMap2
     * @return
     */
    private static boolean retain(Map<String, DimRelationEntry> dimMap1, Map<String, DimRelationEntry> dimMap2) {
        // Dimension ids of the first scheme seed the set; each failed add for the second scheme
        // counts as a shared dimension. Example: {10,20,30} against {20,30,40}: 20 makes one
        // repeat and 30 makes two, so the result is true. A dimension listed twice in the second
        // scheme also counts on its second occurrence.
        Set<Long> set = new HashSet<>(16);
        int repeatCount = 0;
        for (DimRelationEntry entry : dimMap1.values()) {
            set.add(entry.getDimensionId());
        }

        for (DimRelationEntry entry : dimMap2.values()) {
            if (!set.add(entry.getDimensionId())) {
                repeatCount++;
                if (repeatCount >= 2) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 根据关联维度获取与之相等的关联的维度的成员集合
     *
     * @param modelId           模型id
     * @param dimNumber         目标维度Number
     * @param tarDim            关联的维度Number
     * @param tarMember         关联的成员Number
     * @param dimMemRelationMap 维度关联map
     * @return 目标维度成员set
     */
    public static Set<RelationMember> getMemberSetByRelationDim(Long modelId, String dimNumber, String tarDim, String tarMember, Map<String, Map<RelationMember, Set<RelationMember>>> dimMemRelationMap) {
        // Returns the members of dimNumber related to tarMember of tarDim, looked up in the
        // relation map.
        Set<RelationMember> result = new HashSet<>(16);
        IModelCacheHelper modelCache = ModelCacheContext.getOrCreate(modelId);
        // If the member is not in the cache it is handled like a leaf, so only its own entry is
        // used.
        Member member = modelCache.getMember(tarDim, tarMember);
        Map<RelationMember, Set<RelationMember>> memberSetMap = dimMemRelationMap.get(tarDim);
        // With no relations for tarDim the result is empty.
        if (memberSetMap == null || memberSetMap.isEmpty()) {
            return result;
        } else {
            for (Map.Entry<RelationMember, Set<RelationMember>> entry : memberSetMap.entrySet()) {
                // Only related members in dimNumber are kept. getDimensionNumber is called on each
                // related member, so it must not be null.
                Set<RelationMember> set = entry.getValue().stream().filter(e -> e.getDimensionNumber().equals(dimNumber)).collect(Collectors.toSet());
                // tarMember是非明细成员时取所有映射关系的并集，否则只取tarMember自身的映射
                if (member != null && !member.isLeaf()) {
                    // For a non-leaf tarMember, every entry's related members are unioned.
                    result.addAll(set);
                } else if (Objects.equals(tarMember, entry.getKey().getMemberNumber())) {
                    result.addAll(set);
                }
            }


            return result;
        }
    }

    /**
     * 获取 对应维度编码同级关联的维度编码集合
     * map<维度，平级关联则将其在此处代表的维度也取出来(均为原始数据)>
     */
    public static List<String> getRelationDimListByDimInDimNumberList(String dimNumber, Set<String> dimNumbers, Map<String, List<String>> relationMap) {
        // Keeps the dimensions related to dimNumber that are also in dimNumbers, in relationMap's
        // order. A dimension with no relations gives an empty list.
        List<String> relationDimList = new ArrayList<>(10);
        List<String> list = relationMap.get(dimNumber);
        if (list == null) {
            return relationDimList;
        }

        for (String dim : list) {
            if (dimNumbers.contains(dim)) {
                relationDimList.add(dim);
            }
        }

        return relationDimList;
    }

    /**
     * 比较期间大小
     *
     * @param modelId
     * @param period1
     * @param period2
     * @return 前小于后返回-1，前等于后返回0，前大于后返回1
     */
    public static int comparePeriod(Long modelId, Long period1, Long period2) {
        // Both ids are resolved in the budget-period dimension of the model cache. A missing
        // member raises KDBizException with resource key DimensionRelationUtils2.
        IModelCacheHelper modelCache = ModelCacheContext.getOrCreate(modelId);
        Member periodMember1 = modelCache.getMember(SysDimensionEnum.BudgetPeriod.getNumber(), period1);
        Member periodMember2 = modelCache.getMember(SysDimensionEnum.BudgetPeriod.getNumber(), period2);
        if (periodMember1 == null || periodMember2 == null) {
            throw new KDBizException(ResManager.loadResFormat("期间不存在", "DimensionRelationUtils2", "epm-eb-commom", new Object[0]));
        } else {
            return comparePeriod(periodMember1.getNumber(), periodMember2.getNumber());
        }
    }

    /**
     * 比较期间大小
     *
     * @param periodNumber1
     * @param periodNumber2
     * @return 前小于后返回-1，前等于后返回0，前大于后返回1
     */
    public static int comparePeriod(String periodNumber1, String periodNumber2) {
        // Equal numbers, including two nulls, compare as 0. An empty or null number sorts before
        // any non-empty one.
        if (StringUtils.equals(periodNumber1, periodNumber2)) {
            return 0;
        }

        if (StringUtils.isEmpty(periodNumber1)) {
            return -1;
        }

        if (StringUtils.isEmpty(periodNumber2)) {
            return 1;
        }
        // Each number is split at the dot; "FY" is removed from the first part and "M" from the
        // second, and both are parsed as ints. Example: FY2023.M05 vs FY2024.M01 compares years
        // 2023<2024 and gives -1; FY2024.M03 vs FY2024.M11 compares months 3 and 11 and gives -1.
        // A missing part or a non-numeric remainder is turned into KDBizException by the catch.
        try {
            String[] startPeriodMemberStr = periodNumber1.split("\\.");
            int startYear = Integer.parseInt(startPeriodMemberStr[0].replace("FY", ""));
            int startMon = Integer.parseInt(startPeriodMemberStr[1].replace("M", ""));
            String[] endPeriodMemberStr = periodNumber2.split("\\.");
            int endYear = Integer.parseInt(endPeriodMemberStr[0].replace("FY", ""));
            int endMon = Integer.parseInt(endPeriodMemberStr[1].replace("M", ""));

            if (startYear < endYear) {
                return -1;
            }

            // The years differ and the first is not smaller, so the first period is later.
            if (startYear != endYear) {
                return 1;
            }

            return Integer.compare(startMon, endMon);


        } catch (Exception e) {
            throw new KDBizException(ResManager.loadResFormat("期间编码不正确", "DimensionRelationUtils1", "epm-eb-commom", new Object[0]));
        }

    }

    /**
     * 获取指定period内的维度成员关联关系
     *
     * @param relationMembers
     * @param modelCache
     * @param periodId        0: 默认所有启用成员
     * @return
     */
    public static List<DynamicObject> relationMembersInPeriod(DynamicObjectCollection relationMembers, IModelCacheHelper modelCache, Long periodId) {
        // Period 0 returns a copy of all rows, with no date parsing.
        if (periodId == 0L) {
            return new ArrayList<>(relationMembers);
        }
        // A leaf period is tested by itself. A non-leaf period, or one not found in the cache, is
        // replaced by its detail children.
        Member member = modelCache.getMember(SysDimensionEnum.BudgetPeriod.getNumber(), periodId);
        List<Member> members = new ArrayList<>(10);
        if (member != null && member.isLeaf()) {
            //明细期间成员
            members.add(member);
        } else {
            //非明细或不存在 取明细子
            members = modelCache.getDetailChildren(member);
        }

        // Copied into an effectively final variable so the filter lambda can read it.
        List<Member> finalMembers = members;
        List<DynamicObject> list = relationMembers.stream().filter(e -> {
            //非指定月份成员直接允许
            if (periodId == null || periodId == 0L || member == null) {
                // An unknown period keeps every row.
                return true;
            }

            //0为默认期间
            long startPeriod = e.getLong("startperiod");
            // A stored period of 0 means an open bound; the defaults below then stand for year 0
            // month 1 and year 9999 month 12.
            long endPeriod = e.getLong("endperiod");
            //起始年（闭合区间）
            int startYear = 0;
            //起始月（闭合区间）
            int startMon = 1;
            //结束年（闭合区间）
            int endYear = 9999;
            //结束月（闭合区间）
            int endMon = 12;

            // A non-zero start or end id must resolve to a member, because its number is split and
            // parsed without a null check.
            if (startPeriod != 0L) {
                Member startPeriodMember = modelCache.getMember(SysDimensionEnum.BudgetPeriod.getNumber(), startPeriod);
                String[] startPeriodMemberStr = startPeriodMember.getNumber().split("\\.");
                startYear = Integer.parseInt(startPeriodMemberStr[0].replace("FY", ""));
                startMon = Integer.parseInt(startPeriodMemberStr[1].replace("M", ""));
            }

            if (endPeriod != 0L) {
                Member endPeriodMember = modelCache.getMember(SysDimensionEnum.BudgetPeriod.getNumber(), endPeriod);
                String[] endPeriodMemberStr = endPeriodMember.getNumber().split("\\.");
                endYear = Integer.parseInt(endPeriodMemberStr[0].replace("FY", ""));
                endMon = Integer.parseInt(endPeriodMemberStr[1].replace("M", ""));
            }

            //判断当前成员启用期间是否被查找区间包含
            boolean isInPeroid = true;

            // A row is kept only when every detail month of the queried period lies inside its
            // closed range; once isInPeroid is false, it never becomes true again. Example: range
            // FY2024.M03–FY2024.M12 queried with the non-leaf FY2024 (M01..M12) fails on M01 and
            // drops the row, while FY2024.M05 alone keeps it. An empty month list keeps the row.
            for (Member member11 : finalMembers) {
                String[] memberStr = member11.getNumber().split("\\.");
                int year = Integer.parseInt(memberStr[0].replace("FY", ""));
                int mon = Integer.parseInt(memberStr[1].replace("M", ""));

                if (year < startYear || year > endYear) {
                    isInPeroid = false;
                    continue;
                }

                if (year == startYear && mon < startMon) {
                    isInPeroid = false;
                    continue;
                }

                if (year == endYear && mon > endMon) {
                    isInPeroid = false;
                }
            }

            return isInPeroid;

        }).collect(Collectors.toList());

        return list;
    }

    /**
     * 合并某一维度中非叶子成员的关联
     *
     * @param modelCache
     * @param viewId
     * @param dimNumber
     * @param relationMembers 关联的成员集合
     * @param inculdeRoot
     * @return
     */
    public static List<String> mergeNotLeafMember(IModelCacheHelper modelCache, Long viewId, String dimNumber, List<String> relationMembers, boolean inculdeRoot) {
        // Copying into a set removes duplicate numbers; the returned list has no defined order.
        Set<String> set = new HashSet<>(relationMembers);
        mergeNotLeafMember(modelCache, viewId, dimNumber, set, inculdeRoot);
        return new ArrayList<>(set);
    }

    /**
     * 合并某一维度中非叶子成员的关联
     *
     * @param modelCache
     * @param viewId
     * @param dimNumber
     * @param relationMembers
     * @param inculdeRoot
     */
    public static void mergeNotLeafMember(IModelCacheHelper modelCache, Long viewId, String dimNumber, Set<String> relationMembers, boolean inculdeRoot) {
        // Adds the numbers of all non-leaf members of the dimension in the view to the given set.
        // Without inculdeRoot, level-1 members are left out. Example: members Root (level 1),
        // Group (level 2, non-leaf) and Leaf give {Group} without root and {Root, Group} with it.
        List<Member> members = modelCache.getMembers(viewId, dimNumber);
        if (inculdeRoot) {
            relationMembers.addAll(members.stream().filter(member -> !member.isLeaf()).map(BaseCache::getNumber).collect(Collectors.toList()));
        } else {
            relationMembers.addAll(members.stream().filter(member -> !member.isLeaf() && member.getLevel() != 1).map(BaseCache::getNumber).collect(Collectors.toList()));
        }
    }

    /**
     * 获取 指定有效维度关联 下的维度成员关联关系
     */
    private static DynamicObjectCollection getRelationMemberInfos(Long relationId) {
        // Only rows with status "1" of this one scheme are read, with the same field list as the
        // multi-scheme query.
        QFilter qFilter1 = new QFilter("relationid", "=", relationId);

        //有效关联记录
        qFilter1.and(new QFilter("status", "=", "1"));
        String selects = "id,relationid,dimension1,dimension2,dimension3,dimension4,dimension5,dimension6,startperiod,endperiod,status,modifier,modifytime,dseq";
        return QueryServiceHelper.query("epm_dimmemberrelation", selects, new QFilter[]{qFilter1});
    }

    /**
     * 获取 指定维度关联方案集合 下的维度成员关联关系
     */
    private static DynamicObjectCollection getRelationMemberInfos(DynamicObject[] relationInfos) {
        //关联关系ID集合
        Set<Long> ids = new HashSet<>(16);
        // Scheme ids are gathered into a set, so repeated schemes produce one "in" value.
        for (DynamicObject info : relationInfos) {
            ids.add(info.getLong("id"));
        }
        QFilter qFilter1 = new QFilter("relationid", "in", ids);

        //有效关联记录
        qFilter1.and(new QFilter("status", "=", "1"));
        String selects = "id,relationid,dimension1,dimension2,dimension3,dimension4,dimension5,dimension6,startperiod,endperiod,status,modifier,modifytime,dseq";
        return QueryServiceHelper.query("epm_dimmemberrelation", selects, new QFilter[]{qFilter1});
    }

    /**
     * 获取某几个维度关联方案下的有效的关联了成员的关联关系map
     */
    public static Map<String, Map<RelationMember, Set<RelationMember>>> getRelationMemberMap(Long modelId, DynamicObject[] relationInfos, Long periodId) {
        //map<维度, map<成员实体, 关联成员实体set>>
        Map<String, Map<RelationMember, Set<RelationMember>>> relationMemberMap = new HashMap<>(16);
        // With no schemes, no relation rows are queried and an empty map is returned.
        if (relationInfos.length <= 0) {
            return relationMemberMap;
        }
        //加载成员属性缓存
        MemberPropCache memberPropCache = MemberPropCacheService.getOrCreate(modelId);
        IModelCacheHelper modelCache = ModelCacheContext.getOrCreate(modelId);

        DynamicObjectCollection memberInfos = getRelationMemberInfos(relationInfos);

        // The rows are logged before and after the period filter, so the two messages show which
        // rows the period removed.
        log.info("DimensionRelationUtils getRelationSchemesByEbShareDimTreef7 memberInfos " + SerializationUtils.toJsonString(memberInfos));
        // The period filter runs once for all schemes; only the surviving rows take part below.
        List<DynamicObject> list = relationMembersInPeriod(memberInfos, modelCache, periodId);
        log.info("DimensionRelationUtils getRelationSchemesByEbShareDimTreef7 list " + SerializationUtils.toJsonString(list));
        //依据唯一性
        Map<Member, RelationMember> relationMemberBeanMap = new HashMap<>(relationInfos.length);
        Map<Long, List<Member>> relationMembersMap = new HashMap<>(relationInfos.length);

        for (DynamicObject relationInfo : relationInfos) {
            // Each scheme's entries name the row fields that hold its member ids; the rows of the
            // scheme are found by comparing relationid with the scheme id.
            DimRelation dimRelation = new DimRelation(modelId, relationInfo.getLong("id"), relationInfo.getDynamicObjectCollection("entryentity"));
            //map<维度编码, 维度关联实体>
            Map<String, DimRelationEntry> dimMap = dimRelation.getDimMap();

            for (DynamicObject memberInfo : list) {
                if (dimRelation.getRelateId().equals(memberInfo.getLong("relationid"))) {
                    for (Map.Entry<String, DimRelationEntry> entryEntry : dimMap.entrySet()) {
                        DimRelationEntry relationEntry = entryEntry.getValue();
                        String dimNumber = relationEntry.getDimNumber();
                        // Per-dimension inner map; it is put back after the loop because
                        // getOrDefault does not store the new map.
                        Map<RelationMember, Set<RelationMember>> memberSetMap = relationMemberMap.getOrDefault(dimNumber, new HashMap<>(16));

                        // The row field named by the entry key holds a member id, or a property
                        // value id when the entry links by property.
                        long memberId = memberInfo.getLong(entryEntry.getKey());

                        List<Member> members = relationMembersMap.get(memberId);
                        if (members == null) {
                            members = getRelationMembers(memberPropCache, modelCache, relationEntry, memberId);
                            relationMembersMap.put(memberId, members);
                        }


                        // Each leaf member on this side becomes a key, and its set gains the leaf
                        // members from every other entry of the same row. Example: a row with
                        // Entity E (leaves E1, E2) and Product P1 gives Entity E1→{P1} and
                        // E2→{P1}, and Product P1→{E1, E2}. Further rows add to the same sets.
                        for (Member memberObj : members) {
                            //成员实体
                            RelationMember relationMember = relationMemberBeanMap.get(memberObj);
                            if (relationMember == null) {
                                relationMember = new RelationMember(memberObj);
                                relationMemberBeanMap.put(memberObj, relationMember);
                            }

                            //关联成员实体集合
                            Set<RelationMember> memberSets = memberSetMap.getOrDefault(relationMember, new HashSet<>(16));

                            // memberSets comes from getOrDefault, so sets from earlier rows keep
                            // growing instead of being replaced.
                            for (Map.Entry<String, DimRelationEntry> entryEntry1 : dimMap.entrySet()) {
                                DimRelationEntry relationEntry1 = entryEntry1.getValue();
                                // Entries of the same dimension number are skipped, so a member is
                                // never related to members of its own dimension.
                                if (dimNumber.equals(relationEntry1.getDimNumber())) {
                                    continue;
                                }

                                // The other side is expanded on every pass without using the id
                                // cache above.
                                List<Member> members1 = getRelationMembers(memberPropCache, modelCache, relationEntry1, memberInfo.getLong(entryEntry1.getKey()));
                                for (Member memberObj1 : members1) {
                                    //成员实体
                                    RelationMember relationMember1 = relationMemberBeanMap.get(memberObj1);
                                    if (relationMember1 == null) {
                                        relationMember1 = new RelationMember(memberObj1);
                                        relationMemberBeanMap.put(memberObj1, relationMember1);
                                    }
                                    memberSets.add(relationMember1);
                                }
                            }

                            // A member whose other sides expand to no members is not added as a
                            // key, so it does not appear in the result.
                            if (!memberSets.isEmpty()) {
                                memberSetMap.put(relationMember, memberSets);
                            }
                        }
                        relationMemberMap.put(dimNumber, memberSetMap);
                    }
                }
            }
        }

        return relationMemberMap;
    }

    /**
     * 获取对应关联维度 包含属性信息下的关联成员
     *
     * @param memberPropCache
     * @param modelCache
     * @param relationEntry
     * @param memberId
     * @return
     */
    public static List<Member> getRelationMembers(MemberPropCache memberPropCache, IModelCacheHelper modelCache, DimRelationEntry relationEntry, Long memberId) {
        // Expands one stored id into leaf members in one of three ways: by property value, by
        // member in a named view, or by member in the default view. Only leaves of the result are
        // returned.
        String dimNumber = relationEntry.getDimNumber();

        List<Member> members;
        // With a property, the stored id is a property value, and the members carrying that value
        // come from the property cache.
        if (relationEntry.getPropertyId() != null && relationEntry.getPropertyId() != 0L) {
            //如果含有属性，取属性对应下的成员
            members = memberPropCache.getMembersByPropValues(relationEntry.getDimensionId(), memberId);

            // A view on a property entry removes members that are not in that view, through
            // retainAll on the list returned by the cache.
            if (relationEntry.getViewId() != null && relationEntry.getViewId() != 0L) {
                //如果指定方案，只保留方案下的成员
                List<Member> viewMembers = modelCache.getMembers(relationEntry.getViewId(), relationEntry.getDimNumber());
                members.retainAll(viewMembers);
            }
        } else if (relationEntry.getViewId() != null && relationEntry.getViewId() != 0L) {
            //方案下的对应成员
            Member member = modelCache.getMember(dimNumber, relationEntry.getViewId(), memberId);
            // With a view but no property, the member is resolved inside the view and expanded
            // with getChildren(member, true).
            members = modelCache.getChildren(member, true);
        } else {
            Member member = modelCache.getMember(dimNumber, memberId);
            members = modelCache.getChildren(member, true);
        }

        // Non-leaf members are dropped, so a non-leaf stored member stands for its leaf members
        // among the returned ones.
        return members.stream().filter(Member::isLeaf).collect(Collectors.toList());
    }

    /**
     * 根据选择的维度关联查询对应的维度
     *
     * @param modelId
     * @param relationSchemes
     * @return map<维度number，关联维度number集合>
     */
    public static Map<String, List<String>> getRelationMap(Long modelId, DynamicObject[] relationSchemes) {
        // Null or empty input gives an empty map; otherwise every scheme is merged into one
        // dimension-to-related-dimensions map.
        Map<String, List<String>> relationMap = new HashMap<>(16);
        if (relationSchemes == null || relationSchemes.length <= 0) {
            //维度关联集合不存在，直接返回空
            return relationMap;
        }

        //传入的 维度关联集合 中需要查询全部
        for (DynamicObject relationInfo : relationSchemes) {
            DimRelation dimRelation = new DimRelation(modelId, relationInfo.getLong("id"), relationInfo.getDynamicObjectCollection("entryentity"));

            putDimRelationIntoRelationMap(dimRelation, relationMap);
        }

        return relationMap;
    }

    /**
     * 根据选择的维度关联查询对应的维度
     *
     * @param modelId
     * @param relationIds
     * @return map<维度number，关联维度number集合>
     */
    public static Map<String, List<String>> getRelationMap(Long modelId, Long bizModelId, List<Long> relationIds) {
        // Loads the selected enabled schemes and merges their dimensions into one relation map.
        DynamicObject[] relationInfos = getRelationSchemes(modelId, bizModelId, relationIds);

        return getRelationMap(modelId, relationInfos);
    }

    /**
     * 将一个维度关联方案数据放入关联map中
     *
     * @param dimRelation
     * @param relationMap
     */
    public static void putDimRelationIntoRelationMap(DimRelation dimRelation, Map<String, List<String>> relationMap) {
        // Each dimension of the scheme gains every other dimension of that scheme, without
        // duplicates, merged with what the map already holds. Example: scheme {A,B,C} gives
        // A:[B,C], B:[A,C], C:[A,B]; adding scheme {A,D} then makes A:[B,C,D] and D:[A].
        Map<String, DimRelationEntry> dimMap = dimRelation.getDimMap();
        for (DimRelationEntry entry : dimMap.values()) {
            String dimNumber = entry.getDimNumber();
            List<String> dimNumberList = relationMap.getOrDefault(dimNumber, new ArrayList<>(10));
            for (DimRelationEntry entry1 : dimMap.values()) {
                String dimNumber1 = entry1.getDimNumber();
                if (!dimNumber.equals(dimNumber1) && !dimNumberList.contains(dimNumber1)) {
                    dimNumberList.add(dimNumber1);
                }
            }

            // Required because getOrDefault did not store a new list.
            relationMap.put(dimNumber, dimNumberList);
        }
    }

    /**
     * 检查成员集合是否合法，不合法组合返回false
     *
     * @param modelCache
     * @param memberMap
     * @param relationMap
     * @param relationMemberMap
     * @return
     */
    public static boolean isInvalidMemberMap(IModelCacheHelper modelCache, Map<String, String> memberMap, Map<String, List<String>> relationMap, Map<String, Map<RelationMember, Set<RelationMember>>> relationMemberMap) {
        // Returns true when the combination is allowed and false at the first conflict. For each
        // chosen member in a related dimension, every other chosen dimension that appears among
        // its related members must hold one of them.
        for (Map.Entry<String, String> entry : memberMap.entrySet()) {
            String dimNumber = entry.getKey();
            //该维度与其他维度的关联
            List<String> relationDims = relationMap.get(dimNumber);
            // Dimensions with no relations cannot conflict.
            if (relationDims == null) {
                //没有关联的维度集合，一定合法
                continue;
            }

            // A member unknown to the cache is skipped rather than treated as a conflict.
            Member member = modelCache.getMember(dimNumber, entry.getValue());
            if (member == null) {
                continue;
            }

            Map<RelationMember, Set<RelationMember>> relationMemberSetMap = relationMemberMap.get(dimNumber);
            // A related dimension with no member relations at all rejects the combination.
            if (relationMemberSetMap == null) {
                return false;
            }

            // The lookup uses a new RelationMember, so it relies on RelationMember's equals and
            // hashCode matching the stored keys. When the map comes from getRelationMemberMap,
            // only leaf members are keys, so a non-leaf choice is rejected here.
            RelationMember relationMember = new RelationMember(member);
            Set<RelationMember> relationMembers = relationMemberSetMap.get(relationMember);
            if (relationMembers == null || relationMembers.isEmpty()) {
                return false;
            }

            Map<String, Set<String>> dimMemberMap = new HashMap<>(16);
            for (RelationMember relationMember1 : relationMembers) {
                // Related members are grouped by dimension number, giving the allowed numbers per
                // other dimension.
                Set<String> set = dimMemberMap.getOrDefault(relationMember1.getDimensionNumber(), new HashSet<>(16));
                set.add(relationMember1.getMemberNumber());
                dimMemberMap.put(relationMember1.getDimensionNumber(), set);
            }

            for (Map.Entry<String, Set<String>> memberEntry : dimMemberMap.entrySet()) {
                // Example: choices {Entity:E1, Product:P2} with E1 related to {P1, A1} give
                // Product:{P1} and Account:{A1}. P2 is not in {P1}, so the result is false;
                // Account has no choice and is skipped.
                String memberNumber = memberMap.get(memberEntry.getKey());
                if (memberNumber == null) {
                    //没有指定对应的维度成员，不处理
                    continue;
                }

                //与单个成员默认数据的其他维度成员集合没有包含，为不合法
                if (!memberEntry.getValue().contains(memberNumber)) {
                    return false;
                }
            }


        }

        return true;
    }

    /**
     * 获取带有分析维度方案的map
     *
     * @param views key=分析维度编码，value=对应的基础方案ID
     * @return
     */
    public static Map<String, Set<Long>> getViewsWithAnaly(Map<String, Long> views) {
        // Finds views based on any of the given base views. The result maps each input dimension
        // to its own base view and each found view's dimension number to the ids of its views.
        // Example: {Entity:100} and a view 201 with baseview 100 in dimension D give Entity:{100}
        // and D:{201}.
        QFilter qFilter1 = new QFilter("baseview", "in", views.values());
        //查分析维度的方案
        DynamicObjectCollection dynamicObjects = QueryServiceHelper.query("eb_dimensionview", "id,baseview," +
                "dimension.number as dimension", qFilter1.toArray());


        Map<String, Set<Long>> viewsWithAnaly = new HashMap<>(16);
        // The input pairs are put in first, so every given dimension keeps its base view even when
        // no views are based on it.
        for (Map.Entry<String, Long> entry : views.entrySet()) {
            Set<Long> set = viewsWithAnaly.getOrDefault(entry.getKey(), new HashSet<>(16));
            set.add(entry.getValue());
            viewsWithAnaly.put(entry.getKey(), set);
        }

        for (DynamicObject dynamicObject : dynamicObjects) {
            long id = dynamicObject.getLong("id");
            String dimension = dynamicObject.getString("dimension");

            // A derived view is filed under its own dimension number and is merged with the input
            // set if that dimension was also given.
            Set<Long> analySet = viewsWithAnaly.getOrDefault(dimension, new HashSet<>(16));

            analySet.add(id);
            viewsWithAnaly.put(dimension, analySet);


        }

        return viewsWithAnaly;
    }

    /**
     * 获取导入模板表头
     *
     * @param schemeId
     * @return
     */
    public static List<String[]> getHeadDataList(String schemeId) {
        // One header row: a code column and a name column per scheme entry, a status column, and
        // start/end period columns only when no entry uses the budget-period dimension and the
        // scheme is not scoped to business models. The capacity allows two columns per entry plus
        // three.
        DynamicObjectCollection dimCollection = getDimension(schemeId);
        List<String> headDates = new ArrayList<>(dimCollection.size() * 2 + 3);
        boolean hasAccount = false;
        // Every row belongs to the same scheme, so keeping the value from the last row is enough.
        String affectrange = "";
        for (DynamicObject object : dimCollection) {
            affectrange = object.getString("affectrange");
            String dimName = object.getString("entryentity.dimension.name");
            String dimNumber = object.getString("entryentity.dimension.number");
            // hasAccount is set when the budget-period dimension is one of the scheme's
            // dimensions, which removes the period columns below.
            if (SysDimensionEnum.BudgetPeriod.getNumber().equals(dimNumber)) {
                hasAccount = true;
            }
            String dimpropertyName = object.getString("entryentity.dimproperty.name");
            // Entries linked by property show the dimension name, the localized separator, then
            // the property name.
            if (dimpropertyName != null) {
                dimName = dimName + new LocaleString(ResManager.loadKDString("-", "DimensionRelationListPlugin_40", "epm-eb-formplugin", new Object[0]));
                dimName = dimName + dimpropertyName;
            }
            headDates.add(ResManager.loadResFormat("*%1编码(%2)", "DimensionRelationListPlugin_47", "epm-eb-formplugin", new Object[]{dimName, dimNumber}));
            headDates.add(ResManager.loadResFormat("%1名称(%2)", "DimensionRelationListPlugin_48", "epm-eb-formplugin", new Object[]{dimName, dimNumber}));
        }


        // The status column is always present, after all dimension columns.
        headDates.add(ResManager.loadResFormat("状态%1", "DimensionRelationListPlugin_57", "epm-eb-formplugin", new Object[]{"(status)"}));

        // Business-model-scoped schemes never get start/end period columns, whatever their
        // dimensions.
        if (!hasAccount && !DimRelationScope.BIZMODEL.getIndex().equals(affectrange)) {
            headDates.add(ResManager.loadKDString("启用期间(startperiod)", "DimensionRelationListPlugin_43", "epm-eb-formplugin", new Object[0]));
            headDates.add(ResManager.loadKDString("禁用期间(endperiod)", "DimensionRelationListPlugin_44", "epm-eb-formplugin", new Object[0]));
        }


        // Wrapped as a one-row list of headers.
        String[] headData = headDates.toArray(new String[headDates.size()]);
        List<String[]> headDataList = new ArrayList<>(16);
        headDataList.add(headData);
        return headDataList;
    }

    public static DynamicObjectCollection getDimension(String schemeId) {
        // schemeId must be a decimal long; Long.parseLong throws NumberFormatException otherwise.
        // One row per entry is returned, ordered by the entry sequence.
        QFilter[] qFilters = new QFilter("id", "=", Long.parseLong(schemeId)).toArray();
        String select = "affectrange,entryentity.dimension.number,entryentity.dimension.name,entryentity.dimproperty,entryentity.dimproperty.name";
        DynamicObjectCollection dy = QueryServiceHelper.query("epm_dimensionrelation", select, qFilters, "entryentity.seq");
        return dy;
    }

    /**
     * 将方案与权限限制形成过滤条件
     *
     * @param qFilter
     * @param curRelation
     * @param dimPermMembIdMap 除了成员属性的其他限制条件
     */
    public static void addFilterByPerm(QFilter qFilter, DimRelation curRelation, Map<String, Set<Long>> dimPermMembIdMap) {
        // For each entry whose dimension has a permission set, the scheme's row field for that
        // entry is limited with an "in" condition. Dimensions with no entry in the map are not
        // limited.
        Map<String, DimRelationEntry> dimMap = curRelation.getDimMap();
        for (Map.Entry<String, DimRelationEntry> entry : dimMap.entrySet()) {
            DimRelationEntry relationEntry = entry.getValue();
            String dimNumber = relationEntry.getDimNumber();
            Set<Long> set = dimPermMembIdMap.get(dimNumber);
            if (set == null) {
                //无权限限制，不过滤
                continue;
            }
            // An empty set still adds the condition; only a missing map entry skips it.
            qFilter.and(new QFilter(entry.getKey(), "in", set));
        }
    }

    /**
     * 获取方案影响的业务模型
     *
     * @param modelCache
     * @param curRelation
     */
    public static List<Long> getBizModelsByRelation(IModelCacheHelper modelCache, DimRelation curRelation) {
        List<Long> bizModelIds;

        // Business-model-scoped schemes use their configured business models directly; other
        // schemes are matched against every business model of the model.
        String affectrange = curRelation.getAffectrange();
        if (DimRelationScope.BIZMODEL.getIndex().equals(affectrange)) {
            bizModelIds = curRelation.getBizModel();
        } else {
            // Non-zero dimension ids and view ids of all entries are collected; 0 means no value.
            Set<Long> views = new HashSet<>(16);
            Set<Long> dims = new HashSet<>(16);
            for (Map.Entry<String, DimRelationEntry> entry : curRelation.getDimMap().entrySet()) {
                Long dim = entry.getValue().getDimensionId();
                if (dim != null && dim != 0L) {
                    dims.add(dim);
                }
                Long viewId = entry.getValue().getViewId();
                if (viewId != null && viewId != 0L) {
                    views.add(viewId);
                }
            }

            QFilter qFilter1 = new QFilter("id", "in", views);

            DynamicObjectCollection viewCollection = QueryServiceHelper.query("eb_dimensionview", "id,baseview", qFilter1.toArray());

            // The view ids are replaced by their base views; a view without a base view stands for
            // itself.
            views.clear();
            for (DynamicObject view : viewCollection) {
                Long baseview = view.getLong("baseview");
                if (baseview != 0L) {
                    views.add(baseview);
                } else {
                    Long id = view.getLong("id");
                    views.add(id);
                }
            }

            QFilter qFilter = new QFilter("model", "=", modelCache.getModelobj().getId());

            // Every business model of the model is loaded and filtered below.
            DynamicObjectCollection businessModelCollection = QueryServiceHelper.query("eb_businessmodel", "id,name,number", qFilter.toArray());

            //所有可能受影响的业务模型
            bizModelIds = businessModelCollection.stream().filter(e -> {
                long id = e.getLong("id");
                Set<Long> businessModelDims = modelCache.getDimensionListByBusModel(id).stream().map(BaseCache::getId).collect(Collectors.toSet());
                Set<Long> businessModelViews = new HashSet<>(modelCache.getViewsByBusModelIncludeBase(id).values());

                // A business model is kept only when it has all the scheme's dimensions and all
                // the resolved base views. Example: a scheme on dimensions {1,2} with base view 9
                // keeps a business model with dimensions {1,2,3} and views containing 9, and drops
                // one missing dimension 2.
                if (!businessModelDims.containsAll(dims)) {
                    //维度不全无法建立关联
                    return false;
                }

                if (!businessModelViews.containsAll(views)) {
                    //方案不全无法建立关联
                    return false;
                }

                return true;
            }).map(e -> e.getLong("id")).collect(Collectors.toList());
        }

        return bizModelIds;
    }

    /**
     * Builds, per scheme dimension, the member ids the current user may read across the business
     * models the scheme affects. A missing or null entry means no limit, which addFilterByPerm
     * then skips.
     */
    public static Map<String, Set<Long>> getDimPermMembIdMap(IModelCacheHelper modelCache, DimRelation curRelation) {
        //所有可能受影响的业务模型
        List<Long> bizModelIds = getBizModelsByRelation(modelCache, curRelation);

        //影响范围
        String affectrange = curRelation.getAffectrange();

        //模型id
        Long modelId = modelCache.getModelobj().getId();
        //受各业务模型权限影响最终用户有权限的成员
        Map<String, Set<Long>> dimPermMembIdMap = new HashMap<>(16);
        // The dimension is looked up by id in the model cache and must exist, since its number is
        // read without a check.
        for (Map.Entry<String, DimRelationEntry> entry : curRelation.getDimMap().entrySet()) {
            DimRelationEntry relationEntry = entry.getValue();
            Dimension dimension = modelCache.getDimension(relationEntry.getDimensionId());

            if (DimRelationScope.BIZMODEL.getIndex().equals(affectrange)) {
                //受影响的业务模型权限取交集
                for (Long bizModelId : bizModelIds) {
                    // For business-model scope the permission sets are intersected, and models
                    // without a restriction (null) are ignored. If no model restricts the
                    // dimension, it gets no entry and stays unlimited.
                    Set<Long> permMembIds = DimMembPermHelper.getReadPermMembIds(dimension.getNumber(), modelId, bizModelId, true);
                    //有权限限制
                    if (permMembIds != null) {
                        // The first restricting business model gives the starting set of ids;
                        // each later restricting business model narrows it.
                        Set<Long> set = dimPermMembIdMap.get(dimension.getNumber());
                        if (set == null) {
                            set = new HashSet<>(permMembIds);
                        } else {
                            set.retainAll(permMembIds);
                        }
                        dimPermMembIdMap.put(dimension.getNumber(), set);
                    }
                }
            } else {
                //受影响的业务模型权限取并集，任一业务模型无权限限制则不限制
                for (Long bizModelId : bizModelIds) {
                    // Otherwise the sets are unioned. Example: business model 1 allows {1,2} and
                    // business model 2 allows {2,3}, giving {1,2,3}. An empty list of business
                    // models leaves the dimension without an entry.
                    Set<Long> permMembIds = DimMembPermHelper.getReadPermMembIds(dimension.getNumber(), modelId, bizModelId, true);
                    Set<Long> set = dimPermMembIdMap.getOrDefault(dimension.getNumber(), new HashSet<>(16));
                    if (permMembIds != null) {
                        set.addAll(permMembIds);
                    } else {
                        // A single business model with no restriction clears the limit for this
                        // dimension, and later business models are not asked, whatever their
                        // order in bizModelIds.
                        set = null;
                    }
                    // A null value is stored as well, so the dimension is present but unlimited,
                    // and the break below ends the loop for it.
                    dimPermMembIdMap.put(dimension.getNumber(), set);
                    if (set == null) {
                        break;
                    }
                }
            }
        }

        return dimPermMembIdMap;
    }

    /**
     * 是否有权限
     *
     * @param modelCache
     * @param permMembIds   有权限的成员id，为空时不限制
     * @param relationEntry 维度关联分录
     * @param memberNumber  判断的成员
     * @return
     */
    public static boolean memberHasPerm(IModelCacheHelper modelCache, Set<Long> permMembIds, DimRelationEntry relationEntry, String memberNumber) {

        // Checks one member number against a permission set for one scheme entry.
        Long propertyId = relationEntry.getPropertyId();
        Long viewId = relationEntry.getViewId();
        Dimension dimension = modelCache.getDimension(relationEntry.getDimensionId());

        if (propertyId == null || propertyId == 0L) {
            //不是属性的，可以判断是否有权限
            Member member;
            // The member is resolved inside the entry's view when one is set, otherwise in the
            // default view.
            if (viewId != null && viewId != 0L) {
                //指定方案
                member = modelCache.getMember(dimension.getNumber(), viewId, memberNumber);
            } else {
                //默认方案
                member = modelCache.getMember(dimension.getNumber(), memberNumber);
            }
            // A member is rejected only when it exists, a permission set is given, and its id is
            // not in the set. An unknown member or a null set passes.
            if (member != null && permMembIds != null && !permMembIds.contains(member.getId())) {
                return false;
            }

            return true;
        } else {
            //属性关联不校验权限
            return true;
        }
    }

    public static Map<Long, PropertyInfo> getPropertyInfoMap(DynamicObjectCollection docs, DimRelation curRelation) {
        // Collects, from the rows, the values in every property-linked field; these are property
        // value ids. Plain member fields are skipped.
        Set<Long> ids = new HashSet<>(docs.size());
        for (DynamicObject doc : docs) {
            Map<String, DimRelationEntry> dimMap = curRelation.getDimMap();
            for (Map.Entry<String, DimRelationEntry> entry : dimMap.entrySet()) {
                DimRelationEntry relationEntry = entry.getValue();
                Long propertyId = relationEntry.getPropertyId();
                // The field is read before the property check, so every field named by the scheme
                // must exist on each row.
                long memberId = doc.getLong(entry.getKey());
                if (propertyId == null || propertyId == 0L) {
                    continue;
                }
                ids.add(memberId);
            }
        }

        QFilter qFilter = new QFilter("id", "in", ids);

        // Property values are loaded through the cache by id; ids that are not found are simply
        // missing from the returned map.
        Map<Object, DynamicObject> objs = BusinessDataServiceHelper.loadFromCache("eb_custompropertyvalue", "id, name, number", qFilter.toArray());
        Map<Long, PropertyInfo> propertyInfoMap = new HashMap<>(objs.size());

        for (DynamicObject object : objs.values()) {
            long id = object.getLong("id");
            String number = object.getString("number");
            String name = object.getString("name");

            // Keyed by property value id, holding its number and name for display.
            propertyInfoMap.put(id, new PropertyInfo(id, number, name));
        }

        return propertyInfoMap;
    }

    public static int getMaxSeq(Long relationId) {
        // Starts at 0, so a scheme with no member-relation rows reports 0.
        int maxSeq = 0;
        QFilter qFilter = new QFilter("relationid", "=", relationId);
        ORM orm = ORM.create();
        // Runs max(dseq) over all member-relation rows of the scheme, whatever their status.
        DataSet ds = orm.queryDataSet("epm_dimmemberrelation", "epm_dimmemberrelation",
                "max(dseq) as dseq", new QFilter[]{qFilter});
        if (ds == null) {
            return maxSeq;
        }
        // The aggregate returns one row; a null max (no rows) leaves the sequence at 0.
        try {
            while (ds.hasNext()) {
                Row row = ds.next();
                Integer dseq = row.getInteger("dseq");
                if (dseq != null) {
                    maxSeq = dseq;
                }
            }
        } finally {
            // Closed in finally so the DataSet is released even when reading a row fails.
            ds.close();
        }

        return maxSeq;
    }

    /**
     * 获取所有有效维度关联方案
     * 维度关联：f7才使用到构造树和接口里
     */
    private static DynamicObject[] getRelationSchemesByEbShareDimTreef7(Long modelId, Long bizModelId) {
        // Loads every enabled scheme of the model with the standard field list, with no id or
        // business-model condition.
        QFilter qFilter = new QFilter("model", "=", modelId);
        qFilter.and(new QFilter("enable", "=", "1"));

        String select = "id,affectrange,entryentity,entryentity.dimension,entryentity.dimview,entryentity.dimproperty,entryentity.seq";
        return BusinessDataServiceHelper.load("epm_dimensionrelation", select, qFilter.toArray());
    }

    /**
     * 维度关联：f7才使用到构造树和接口里
     * 获取所有有效维度关联方案的成员关联map
     * map<被关联维度，map<被关联维度成员，与之关联的成员（其他所有成员）set>>
     */
    public static Map<String, Map<RelationMember, Set<RelationMember>>> getRelationMemberMapByEbShareDimTreef7(Long modelId) {
        // Period 0 keeps every active relation row of every enabled scheme.
        return getRelationMemberMapByEbShareDimTreef7(modelId, 0L);
    }

    /**
     * 维度关联：f7才使用到构造树和接口里
     *
     * @param modelId
     * @param periodId 0: 默认所有启用成员
     * @return
     */
    public static Map<String, Map<RelationMember, Set<RelationMember>>> getRelationMemberMapByEbShareDimTreef7(Long modelId, Long periodId) {
        //map<维度, map<成员实体, 关联成员实体set>>
        Map<String, Map<RelationMember, Set<RelationMember>>> relationMemberMap = new HashMap<>(16);
        //查询所有有效的维度关联方案
        DynamicObject[] relationInfos = getRelationSchemesByEbShareDimTreef7(modelId);

        // With no enabled schemes the empty map is returned at once.
        if (relationInfos.length <= 0) {
            return relationMemberMap;
        }

        // The schemes go straight to the core map builder, so every enabled scheme in the model is
        // used, whatever its business-model scope.
        return getRelationMemberMap(modelId, relationInfos, periodId);
    }

    /**
     * Every enabled scheme of the model, with the fields DimRelation needs; the result does not
     * depend on any business model or id selection.
     */
    public static DynamicObject[] getRelationSchemesByEbShareDimTreef7(Long modelId) {
        QFilter qFilter = new QFilter("model", "=", modelId);
        qFilter.and(new QFilter("enable", "=", "1"));

        String select = "id,affectrange,entryentity,entryentity.dimension,entryentity.dimview,entryentity.dimproperty,entryentity.seq";
        return BusinessDataServiceHelper.load("epm_dimensionrelation", select, qFilter.toArray());
    }
}
