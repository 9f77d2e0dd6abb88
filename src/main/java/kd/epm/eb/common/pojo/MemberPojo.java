package kd.epm.eb.common.pojo;

/**
 * A dimension member described in a data-tracking item (RelationGraphDataTrackingItemPojo).
 */
public class MemberPojo {
}
