package kd.epm.eb.common.rule.relation.pojo;

/**
 * The action the server returns for an interaction on a relation graph
 * (RelationGraphModelPojo.relationGraphActionPojo).
 */
public class RelationGraphActionPojo {
}
