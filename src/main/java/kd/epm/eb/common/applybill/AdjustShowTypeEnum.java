package kd.epm.eb.common.applybill;

/**
 * How adjust bills are shown (RecordSearchEntry.type). No code reads a constant yet, so none is
 * declared.
 */
public enum AdjustShowTypeEnum {
}
