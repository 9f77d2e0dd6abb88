/*
 * Carries display state for one relation graph node: a presence flag and an expand flag for the
 * preceding side, the same pair for the following side, and a nested area object. It has no logic;
 * callers set and read each value through its getter and setter.
 */
package kd.epm.eb.common.rule.relation.graph.data;

public class RelationGraphNodeDataPojo {

    /**
     * All four flags are Boolean wrappers, so each stays null until it is set, and unboxing an
     * unset one into boolean throws a NullPointerException.
     */
    private Boolean previousBoolean;

    private Boolean previousExpandBoolean;

    private Boolean laterBoolean;

    private Boolean laterExpandBoolean;

    private RelationGraphNodeDataAreaPojo relationGraphNodeDataAreaPojo;






    public Boolean getPreviousBoolean() {
        return previousBoolean;
    }

    public void setPreviousBoolean(Boolean previousBoolean) {
        this.previousBoolean = previousBoolean;
    }

    public Boolean getPreviousExpandBoolean() {
        return previousExpandBoolean;
    }

    public void setPreviousExpandBoolean(Boolean previousExpandBoolean) {
        this.previousExpandBoolean = previousExpandBoolean;
    }

    public Boolean getLaterBoolean() {
        return laterBoolean;
    }

    public void setLaterBoolean(Boolean laterBoolean) {
        this.laterBoolean = laterBoolean;
    }

    public Boolean getLaterExpandBoolean() {
        return laterExpandBoolean;
    }

    public void setLaterExpandBoolean(Boolean laterExpandBoolean) {
        this.laterExpandBoolean = laterExpandBoolean;
    }

    public RelationGraphNodeDataAreaPojo getRelationGraphNodeDataAreaPojo() {
        return relationGraphNodeDataAreaPojo;
    }

    public void setRelationGraphNodeDataAreaPojo(RelationGraphNodeDataAreaPojo relationGraphNodeDataAreaPojo) {
        this.relationGraphNodeDataAreaPojo = relationGraphNodeDataAreaPojo;
    }
}
