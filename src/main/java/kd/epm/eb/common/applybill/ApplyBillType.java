package kd.epm.eb.common.applybill;

/**
 * Data adjust type of an apply bill (RecordSearchEntry.applyBillType). No code reads a constant
 * yet, so none is declared.
 */
public enum ApplyBillType {
}
