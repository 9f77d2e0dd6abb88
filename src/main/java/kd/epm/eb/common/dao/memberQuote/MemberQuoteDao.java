/*
 * Serializable record of a reference from a resource, identified by a MemberQuoteResourceEnum and
 * an id, to members of one dimension within a model and dataset. Each constructor first sets the
 * model, dataset, dimension and resource ids, then may add one member id or a collection of them,
 * a member type and a per-member integer map. getQuoteKey joins the scope fields into one cached
 * string, so quotes sharing model, dataset, dimension, member type and resource get the same key
 * whatever their member ids.
 */
package kd.epm.eb.common.dao.memberQuote;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import kd.epm.eb.common.enums.memberQuote.MemberQuoteResourceEnum;
import kd.epm.eb.common.enums.memberQuote.MemberTypeEnum;
import kd.epm.eb.common.utils.IDUtils;

import org.jetbrains.annotations.NotNull;

public class MemberQuoteDao implements Serializable {

    private static final long serialVersionUID = -6806226553016918208L;

    private Long modelId;

    private Long datasetId;

    private Long dimensionId;

    /**
     * LinkedHashSet keeps member ids in insertion order and drops duplicates, so adding id 5 twice
     * leaves one entry.
     */
    private Set<Long> memberIds = new LinkedHashSet<>();

    /**
     * Keyed by member id with one integer per member; it starts empty and is replaced or filled by
     * the constructors and the setter.
     */
    private Map<Long,Integer> memberRangeMap  = new LinkedHashMap<>(16);


    /**
     * 成员类型，默认为成员
     */
    private MemberTypeEnum memberType = MemberTypeEnum.MEMBER;

    private MemberQuoteResourceEnum resource;

    private Long resourceId;

    public MemberQuoteDao(@NotNull Long modelId, @NotNull Long datasetId, @NotNull Long dimensionId,
                          @NotNull MemberQuoteResourceEnum resource, @NotNull Long resourceId) {
        this.modelId = modelId;
        this.datasetId = datasetId;
        this.dimensionId = dimensionId;
        this.resource = resource;
        this.resourceId = resourceId;
    }

    /**
     * Keeps the caller's map itself rather than a copy, so later changes to that map show here;
     * the member set stays empty and the type stays MEMBER.
     */
    public MemberQuoteDao(@NotNull Long modelId, @NotNull Long datasetId, @NotNull Long dimensionId,
                          @NotNull MemberQuoteResourceEnum resource, @NotNull Long resourceId,@NotNull Map<Long,Integer> memberRangeMap) {
        this.modelId = modelId;
        this.datasetId = datasetId;
        this.dimensionId = dimensionId;
        this.resource = resource;
        this.resourceId = resourceId;
        this.memberRangeMap = memberRangeMap;
    }


    /**
     * The member id is added only when IDUtils.isNotNull accepts it, otherwise the set stays
     * empty; sourceId is stored as resourceId.
     */
    public MemberQuoteDao(@NotNull Long modelId, @NotNull Long datasetId, @NotNull Long dimensionId,
                          @NotNull Long memberId, @NotNull MemberQuoteResourceEnum resource, @NotNull Long sourceId) {
        this(modelId, datasetId, dimensionId, resource, sourceId);
        if (IDUtils.isNotNull(memberId))
            this.memberIds.add(memberId);
    }

    public MemberQuoteDao(@NotNull Long modelId, @NotNull Long datasetId, @NotNull Long dimensionId,
                          @NotNull Long memberId, @NotNull MemberTypeEnum memberType, @NotNull MemberQuoteResourceEnum resource, @NotNull Long sourceId) {
        this(modelId, datasetId, dimensionId, resource, sourceId);
        if (IDUtils.isNotNull(memberId))
            this.memberIds.add(memberId);
        this.memberType = memberType;
    }

    /**
     * A null or empty collection leaves the member set empty; otherwise every id is copied in
     * iteration order, with duplicates merged.
     */
    public MemberQuoteDao(@NotNull Long modelId, @NotNull Long datasetId, @NotNull Long dimensionId,
                          Collection<Long> memberIds, @NotNull MemberQuoteResourceEnum resource, @NotNull Long sourceId) {
        this(modelId, datasetId, dimensionId, resource, sourceId);
        if (memberIds != null && !memberIds.isEmpty())
            this.memberIds.addAll(memberIds);
    }

    /**
     * Map entries are copied into this instance's own map, so unlike the constructor that takes
     * only a map, later changes to the caller's map do not show here.
     */
    public MemberQuoteDao(@NotNull Long modelId, @NotNull Long datasetId, @NotNull Long dimensionId,
                          Collection<Long> memberIds, @NotNull MemberQuoteResourceEnum resource, @NotNull Long sourceId,@NotNull Map<Long,Integer> memberRangeMap) {
        this(modelId, datasetId, dimensionId, resource, sourceId);
        if (memberIds != null && !memberIds.isEmpty())
            this.memberIds.addAll(memberIds);
        if(this.memberRangeMap!=null) {
            this.memberRangeMap.putAll(memberRangeMap);
        }
    }

    /**
     * Same as the collection constructor, with memberType replacing the MEMBER default.
     */
    public MemberQuoteDao(@NotNull Long modelId, @NotNull Long datasetId, @NotNull Long dimensionId,
                          Collection<Long> memberIds, @NotNull MemberTypeEnum memberType, @NotNull MemberQuoteResourceEnum resource, @NotNull Long sourceId) {
        this(modelId, datasetId, dimensionId, resource, sourceId);
        this.memberType = memberType;
        if (memberIds != null && !memberIds.isEmpty())
            this.memberIds.addAll(memberIds);
    }

    public Map<Long, Integer> getMemberRangeMap() {
        return memberRangeMap;
    }

    public void setMemberRangeMap(Map<Long, Integer> memberRangeMap) {
        this.memberRangeMap = memberRangeMap;
    }

    /**
     * set.
     *
     * @param modelId the modelId to set
     */
    public void setModelId(@NotNull Long modelId) {
        this.modelId = modelId;
    }

    public Long getModelId() {
        return modelId;
    }


    /**
     * set.
     *
     * @param datasetId the datasetId to set
     */
    public void setDatasetId(Long datasetId) {
        this.datasetId = datasetId;
    }

    /**
     * get.
     *
     * @return the datasetId
     */
    public Long getDatasetId() {
        return datasetId;
    }

    /**
     * set.
     *
     * @param dimensionId the dimensionId to set
     */
    public void setDimensionId(@NotNull Long dimensionId) {
        this.dimensionId = dimensionId;
    }

    public Long getDimensionId() {
        return dimensionId;
    }

    /**
     * Stores the caller's set itself, so ordering and duplicate handling then follow that set's
     * own type.
     */
    public void setMemberIds(Set<Long> memberIds) {
        this.memberIds = memberIds;
    }

    public Set<Long> getMemberIds() {
        return memberIds;
    }

    public void setMemberType(@NotNull MemberTypeEnum quoteType) {
        this.memberType = quoteType;
    }

    public MemberTypeEnum getMemberType() {
        return memberType;
    }


    /**
     * set.
     *
     * @param resource the resource to set
     */
    public void setResource(@NotNull MemberQuoteResourceEnum resource) {
        this.resource = resource;
    }

    public MemberQuoteResourceEnum getResource() {
        return resource;
    }

    /**
     * set.
     *
     * @param resourceId the resourceId to set
     */
    public void setResourceId(@NotNull Long resourceId) {
        this.resourceId = resourceId;
    }

    public Long getResourceId() {
        return resourceId;
    }

    /**
     * transient, so it is not serialized and is rebuilt on the first getQuoteKey call after
     * deserialization.
     */
    private transient String quoteKey = null;

    /**
     * Built once from six scope fields joined by @: model 1, dataset 2, dimension 3, member type
     * code T, resource code R and resource id 4 give 1@2@3@T@R@4. Member ids and the range map are
     * not part of the key, and once it is cached, later setter calls do not change the returned
     * value.
     */
    public String getQuoteKey() {
        if (quoteKey == null) {
            StringBuilder str = new StringBuilder();
            str.append(getModelId()).append('@').append(getDatasetId()).append('@');
            str.append(getDimensionId()).append('@').append(getMemberType().getType()).append('@');
            str.append(getResource().getType()).append('@').append(getResourceId());
            quoteKey = str.toString();
        }
        return quoteKey;
    }
}
