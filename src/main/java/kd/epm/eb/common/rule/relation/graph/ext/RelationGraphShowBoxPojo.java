package kd.epm.eb.common.rule.relation.graph.ext;

/**
 * One relation show box of a graph (listed by RelationGraphShowBoxParent).
 */
public class RelationGraphShowBoxPojo {
}
