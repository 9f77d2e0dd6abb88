package kd.epm.eb.common.DynamicCreate;

/**
 * Kinds of field CreateItemApHelper.getField builds: number, date, text, combo, base data and
 * check box.
 */
public enum FieldItemType {
    /**
     * Reordering changes ordinal(); renaming changes name() and valueOf().
     */
    NUMBER,
    DATE,
    TEXT,
    COMBO,
    BASEDATA,
    CHECKBO
}
