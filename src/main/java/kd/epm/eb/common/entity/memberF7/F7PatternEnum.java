package kd.epm.eb.common.entity.memberF7;

/**
 * Mode of a range F7; NORMAL is the default of RangeF7Param.
 */
public enum F7PatternEnum {
    /**
     * Renaming the constant changes name() and what valueOf accepts.
     */
    NORMAL
}
