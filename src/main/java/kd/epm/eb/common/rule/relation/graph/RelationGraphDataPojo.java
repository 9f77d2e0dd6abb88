package kd.epm.eb.common.rule.relation.graph;

/**
 * The nodes and relations of a relation graph, either the part shown on the client or the full
 * data loaded on the server (see RelationGraphModelPojo).
 */
public class RelationGraphDataPojo {
}
