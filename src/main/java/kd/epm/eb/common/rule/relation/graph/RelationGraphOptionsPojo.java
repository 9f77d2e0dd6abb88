package kd.epm.eb.common.rule.relation.graph;

/**
 * Options of a relation graph view (RelationGraphModelPojo.relationGraphOptionsPojo).
 */
public class RelationGraphOptionsPojo {
}
