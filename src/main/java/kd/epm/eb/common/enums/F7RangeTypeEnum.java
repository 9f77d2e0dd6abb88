package kd.epm.eb.common.enums;

/**
 * Range type of a range F7 (RangeF7Param.rangeType). No code reads a constant yet, so none is
 * declared.
 */
public enum F7RangeTypeEnum {
}
