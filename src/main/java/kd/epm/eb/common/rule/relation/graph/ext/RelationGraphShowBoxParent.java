/*
 * Pairs an on/off switch with a list of show-box entries as a plain holder; the setter stores the
 * caller's list reference itself, so later changes to that list show through the getter.
 */
package kd.epm.eb.common.rule.relation.graph.ext;

import java.util.List;

public class RelationGraphShowBoxParent {

    private Boolean enableMourceBoxBoolean;

    private List<RelationGraphShowBoxPojo> relationGraphShowBoxPojoList;

    public Boolean getEnableMourceBoxBoolean() {
        return enableMourceBoxBoolean;
    }

    public void setEnableMourceBoxBoolean(Boolean enableMourceBoxBoolean) {
        this.enableMourceBoxBoolean = enableMourceBoxBoolean;
    }

    public List<RelationGraphShowBoxPojo> getRelationGraphShowBoxPojoList() {
        return relationGraphShowBoxPojoList;
    }

    public void setRelationGraphShowBoxPojoList(List<RelationGraphShowBoxPojo> relationGraphShowBoxPojoList) {
        this.relationGraphShowBoxPojoList = relationGraphShowBoxPojoList;
    }
}
