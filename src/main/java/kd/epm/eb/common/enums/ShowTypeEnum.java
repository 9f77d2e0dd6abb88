package kd.epm.eb.common.enums;

/**
 * How a member is shown in a tree: by number or by name (anything else: number and name).
 */
public enum ShowTypeEnum {
    /**
     * There are only two constants; the combined number-and-name display has no constant of its
     * own.
     */
    NUMBER,
    NAME
}
