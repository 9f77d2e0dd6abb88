package kd.epm.eb.common.membpermlog;

/**
 * Operation recorded in the member permission log (column foptype).
 */
public enum MembPermOpType {

    /**
     * Values are strings stored in foptype; only "1" is defined here.
     */
    SET("1");

    private final String value;

    MembPermOpType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
