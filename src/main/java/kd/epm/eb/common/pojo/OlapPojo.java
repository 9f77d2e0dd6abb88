/*
 * Mutable description of a cube query: a model id, members per dimension given either as one
 * number or as a set of numbers, and a leaf flag. Every field starts null and is filled only
 * through its setter.
 */
package kd.epm.eb.common.pojo;

import java.util.Map;
import java.util.Set;

/**
 * A cube query for OlapUtils.getCellPojoList: the model, the members per dimension (one number or a
 * set of numbers) and whether leaf members below them are read.
 */
public class OlapPojo {

    private Long modelIdLong;
    /**
     * Keyed by dimension, with one member number each: the single-member form of the query.
     */
    private Map<String, String> dimensionAndMemberNumberMap;
    /**
     * The multi-member form: keyed by dimension, with a set of member numbers each.
     */
    private Map<String, Set<String>> dimensionAndMemberNumberSetMap;
    /**
     * Boxed, so it stays null until set, and a reader has to handle null apart from true and
     * false.
     */
    private Boolean leafMemberBoolean;

    public Long getModelIdLong() {
        return modelIdLong;
    }

    public void setModelIdLong(Long modelIdLong) {
        this.modelIdLong = modelIdLong;
    }

    public Map<String, String> getDimensionAndMemberNumberMap() {
        return dimensionAndMemberNumberMap;
    }

    public void setDimensionAndMemberNumberMap(Map<String, String> dimensionAndMemberNumberMap) {
        this.dimensionAndMemberNumberMap = dimensionAndMemberNumberMap;
    }

    public Map<String, Set<String>> getDimensionAndMemberNumberSetMap() {
        return dimensionAndMemberNumberSetMap;
    }

    public void setDimensionAndMemberNumberSetMap(Map<String, Set<String>> dimensionAndMemberNumberSetMap) {
        this.dimensionAndMemberNumberSetMap = dimensionAndMemberNumberSetMap;
    }

    public Boolean getLeafMemberBoolean() {
        return leafMemberBoolean;
    }

    public void setLeafMemberBoolean(Boolean leafMemberBoolean) {
        this.leafMemberBoolean = leafMemberBoolean;
    }
}
