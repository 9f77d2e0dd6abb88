/*
 * Holds one model's loaded property data and answers lookups on it. Lookups by id scan the lists,
 * lookups by "dimension!property!value" key use the two maps built by MemberPropCacheService, and
 * member lookups go through the relation list and the model cache. The model cache is fetched on
 * first need and reused. The static methods obtain the snapshot through
 * MemberPropCacheService.getOrCreate, so a version change triggers a reload before they read.
 */
package kd.epm.eb.common.cache.propertycache.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Dimension;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.cache.propertycache.MemberPropCacheService;
import kd.epm.eb.common.entity.property.CustomPropRelation;
import kd.epm.eb.common.entity.property.CustomProperty;
import kd.epm.eb.common.entity.property.CustomPropertyValue;

import org.apache.commons.collections4.MapUtils;

public class MemberPropCache {

    // 模型id
    private Long modelId;

    /**
     * Set after construction by the loader, and compared with the shared version key to decide
     * whether to reload.
     */
    private String versionId;

    private IModelCacheHelper modelCache;

    /**
     * Properties in dseq order, already filtered to dimensions present in the model cache.
     */
    private List<CustomProperty> properties;
    private List<CustomPropertyValue> propertyValues;
    private List<CustomPropRelation> propRelations;

    // 属性值map key 维度编码!属性编码!属性值编码
    private Map<String, CustomPropertyValue> propertyValueMap;

    // 成员相关属性值引用 key = 维度编码!属性编码!属性值编码 value为 成员s
    private Map<String, Set<String>> propertyValueRefMemberMap;

    /**
     * Leaves every field null, so lookups other than the getters need the full constructor.
     */
    public MemberPropCache() {
    }

    /**
     * versionId is not part of the constructor and must be set separately with setVersionId.
     */
    public MemberPropCache(Long modelId, List<CustomProperty> properties, List<CustomPropertyValue> propertyValues,
                           List<CustomPropRelation> propRelations, Map<String, CustomPropertyValue> propertyValueMap,
                           Map<String, Set<String>> propertyValueRefMemberMap) {
        this.properties = properties;
        this.propertyValues = propertyValues;
        this.modelId = modelId;
        this.propRelations = propRelations;
        this.propertyValueMap = propertyValueMap;
        this.propertyValueRefMemberMap = propertyValueRefMemberMap;
    }

    private IModelCacheHelper getModelCache() {
        if (this.modelCache == null) {
            this.modelCache = ModelCacheContext.getOrCreate(this.modelId);
        }
        return this.modelCache;
    }

    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public Long getModelId() {
        return modelId;
    }

    public List<CustomProperty> getProperties() {
        return properties;
    }

    public Map<String, CustomPropertyValue> getPropertyValueMap() {
        return propertyValueMap;
    }

    public Map<String, Set<String>> getPropertyValueRefMemberMap() {
        return propertyValueRefMemberMap;
    }

    /**
     * Linear scan that returns the first property with this id, or null. The id itself must not be
     * null, since equals is called on it.
     */
    public CustomProperty getProperty(Long props) {

        for (CustomProperty property : properties) {
            if (props.equals(property.getId())) {
                return property;
            }
        }

        return null;
    }

    /**
     * Resolves the dimension number to its id through the model cache, then scans for a property
     * in that dimension with the given number. Returns null if none matches.
     */
    public CustomProperty getProperty(String dimNumber, String propNum) {

        IModelCacheHelper modelCache = getModelCache();
        Dimension dimension = modelCache.getDimension(dimNumber);

        for (CustomProperty property : properties) {

            if (dimension.getId().equals(property.getDimId()) && propNum.equals(property.getNumber())) {
                return property;
            }
        }

        return null;
    }

    public CustomPropertyValue getPropertyValue(Long propValueId) {

        for (CustomPropertyValue propValue : propertyValues) {
            if (propValueId.equals(propValue.getId())) {
                return propValue;
            }
        }

        return null;
    }


    /**
     * Joins the parts into the same key format buildMap uses, so ("Entity", "Region", "East")
     * looks up "Entity!Region!East".
     */
    public CustomPropertyValue getPropertyValue(String dimNumber, String propNum, String propValueNum) {

        return propertyValueMap.get(String.join("!", dimNumber, propNum, propValueNum));
    }

    /**
     * Expects the full joined key rather than its parts.
     */
    public CustomPropertyValue getPropertyValue(String customPropertyValueLongNumberString) {
        return propertyValueMap.get(customPropertyValueLongNumberString);
    }


    /**
     * Scans every key, returning the value whose member set contains memNumber and whose key
     * starts with "dimension!property!". The trailing "!" stops property "Reg" from matching
     * "Region" keys. If a member carries several values of the same property, the one returned
     * follows the map's iteration order.
     */
    public CustomPropertyValue getPropertyValueByMemNumber(String dimNumber, String propNum, String memNumber) {

        for (Map.Entry<String, Set<String>> entry : propertyValueRefMemberMap.entrySet()) {
            String key = entry.getKey();
            Set<String> value = entry.getValue();
            if (value.contains(memNumber) && key.startsWith(dimNumber + "!" + propNum + "!")) {

                return propertyValueMap.get(key);
            }
        }

        return null;
    }

    public List<CustomProperty> getPropertiesByDim(Long dimemsionId) {
        return getProperties().stream().filter(e -> e.getDimId().equals(dimemsionId)).collect(Collectors.toList());
    }

    public List<CustomProperty> getPropertiesByDim(String dimensionNumber) {

        IModelCacheHelper modelCache = getModelCache();
        Dimension dimension = modelCache.getDimension(dimensionNumber);

        return getPropertiesByDim(dimension.getId());
    }

    public List<CustomPropertyValue> getPropertyValues() {
        return propertyValues;
    }

    public List<CustomPropertyValue> getPropertyValuesByProp(Long props) {
        return getPropertyValues().stream().filter(e -> props.equals(e.getProp().getId())).collect(Collectors.toList());
    }

    /**
     * Collects the dimension's property ids first, then keeps the values pointing at them, in list
     * order.
     */
    public List<CustomPropertyValue> getPropertyValuesByDim(Long dimId) {

        Set<Long> collect = getProperties().stream().filter(e -> dimId.equals(e.getDimId())).map(CustomProperty::getId).collect(Collectors.toSet());

        return getPropertyValues().stream().filter(e -> collect.contains(e.getProp().getId())).collect(Collectors.toList());
    }

    public List<CustomPropertyValue> getPropertyValuesByDim(String dimNumber) {

        IModelCacheHelper modelCache = getModelCache();
        Dimension dimension = modelCache.getDimension(dimNumber);

        return getPropertyValuesByDim(dimension.getId());
    }

    /**
     * Finds the value ids linked to the member in the relations, then returns those values in list
     * order.
     */
    public List<CustomPropertyValue> getPropValuesByMember(Long memberId) {

        Set<Long> propvalueids = getPropRelations().stream().filter(p -> memberId.equals(p.getMemberId())).map(CustomPropRelation::getPropValueId)
                .collect(Collectors.toSet());

        return this.getPropertyValues().stream().filter(p -> propvalueids.contains(p.getId()))
                .collect(Collectors.toList());

    }

    /**
     * Resolves the member number within the dimension found by id, then delegates to the id-based
     * lookup.
     */
    public List<CustomPropertyValue> getPropValuesByMember(Long dimensionId, String memNumber) {

        IModelCacheHelper modelCache = getModelCache();
        Dimension dimension = modelCache.getDimension(dimensionId);

        Member member = dimension.getMember(memNumber);
        return getPropValuesByMember(member.getId());
    }

    /**
     * Results are concatenated per value id. A member linked to several of the values appears once
     * for each.
     */
    public List<Member> getMembersByPropValues(Long dimensionid, List<Long> propValueIds) {
        List<Member> members = new ArrayList<>(10);
        for (Long propValueId : propValueIds) {
            members.addAll(getMembersByPropValues(dimensionid, propValueId));
        }
        return members;
    }

    /**
     * Filters relations by value id only, then resolves the member ids within the given dimension.
     * A null result from the dimension becomes an empty list.
     */
    public List<Member> getMembersByPropValues(Long dimensionid, Long propValueId) {

        Set<Long> memberids = getPropRelations().stream().filter(p -> propValueId.equals(p.getPropValueId()))
                .map(CustomPropRelation::getMemberId).collect(Collectors.toSet());

        IModelCacheHelper modelCache = getModelCache();
        Dimension dimension = modelCache.getDimension(dimensionid);

        List<Member> members = dimension.getMemberByIds(memberids);

        if (members == null) {
            return Collections.emptyList();
        }
        return members;
    }

    public List<CustomPropRelation> getPropRelations() {
        return propRelations;
    }

    /**
     * Returns an empty set when the map is empty. Otherwise returns the member numbers stored
     * under the joined key.
     */
    public Set<String> getRefMembers(String dimNumber, String propNumber, String propValueNumber) {

        if (MapUtils.isEmpty(propertyValueRefMemberMap)) {
            return Collections.emptySet();
        }

        return propertyValueRefMemberMap.get(dimNumber + "!" + propNumber + "!" + propValueNumber);
    }

    /**
     * Works on the current snapshot, looks up member numbers under the joined key, and resolves
     * each one to a Member of the named dimension. Result order follows the set's iteration.
     */
    public static List<Member> getMembersByPropValues(Long modelIdLong, String dimensionNumberString,
                                                      String customPropertyNumberString, String customPropertyValueNumberString) {

        Map<String, Set<String>> propertyValueRefMemberMap =
                MemberPropCacheService.getOrCreate(modelIdLong).getPropertyValueRefMemberMap();

        String key = String.join("!", dimensionNumberString, customPropertyNumberString,
                customPropertyValueNumberString);

        Set<String> memberNumberStringSet = propertyValueRefMemberMap.get(key);

        IModelCacheHelper modelCacheHelper = ModelCacheContext.getOrCreate(modelIdLong);

        Dimension dimension = modelCacheHelper.getDimension(dimensionNumberString);

        return memberNumberStringSet.stream().map(item -> dimension.getMember(item)).collect(Collectors.toList());
    }

    /**
     * Rebuilds the key parts from the value's property and its dimension number, then delegates to
     * the number-based overload.
     */
    public static List<Member> getMembersByPropValues(Long modelIdLong, CustomPropertyValue customPropertyValue) {

        IModelCacheHelper modelCacheHelper = ModelCacheContext.getOrCreate(modelIdLong);

        Dimension dimension = modelCacheHelper.getDimension(customPropertyValue.getProp().getDimId());

        return getMembersByPropValues(modelIdLong, dimension.getNumber(), customPropertyValue.getProp().getNumber(), customPropertyValue.getNumber());
    }

    /**
     * The argument must already be the joined "dimension!property!value" key.
     */
    public static Set<String> getMembersByPropValues(Long modelIdLong, String customPropertyValueLongNumberString) {
        Map<String, Set<String>> propertyValueRefMemberMap =
                MemberPropCacheService.getOrCreate(modelIdLong).getPropertyValueRefMemberMap();

        if (MapUtils.isEmpty(propertyValueRefMemberMap)) {
            return Collections.emptySet();
        }

        return propertyValueRefMemberMap.get(customPropertyValueLongNumberString);
    }

    public static CustomPropertyValue getCustomPropertyValue(Long modelIdLong, String customPropertyValueLongNumberString) {

        return MemberPropCacheService.getOrCreate(modelIdLong).getPropertyValue(customPropertyValueLongNumberString);
    }

    /**
     * Lookup by value id is a linear scan of the current snapshot's value list.
     */
    public static CustomPropertyValue getCustomPropertyValue(Long modelIdLong, Long customPropertyValueId) {

        return MemberPropCacheService.getOrCreate(modelIdLong).getPropertyValue(customPropertyValueId);
    }
}
