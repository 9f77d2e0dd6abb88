package kd.epm.eb.common.rule.relation.graph.data;

/**
 * The data area of one graph node (RelationGraphNodeDataPojo.relationGraphNodeDataAreaPojo).
 */
public class RelationGraphNodeDataAreaPojo {
}
