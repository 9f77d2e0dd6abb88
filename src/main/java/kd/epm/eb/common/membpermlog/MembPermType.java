package kd.epm.eb.common.membpermlog;

/**
 * Kind of permission recorded in the member permission log (column fpermtype).
 */
public enum MembPermType {

    /**
     * "1" and "2" are the strings stored in fpermtype.
     */
    DATA("1"),
    MANAGER("2");

    private final String value;

    MembPermType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
