package kd.epm.eb.common.bgmddatalock;

/**
 * The periods a data lock applies to. The value is the bit position of the period in a lock value:
 * the year total holds the highest bit (18), December the lowest (0), as in
 * BgmdDataLockPeriodPolymer.
 */
public enum BgmdDataLockApplyEnum {

    YEAR_TOTAL("yeartotal"),
    HF1("hf1"),
    HF2("hf2"),
    Q1("q1"),
    Q2("q2"),
    Q3("q3"),
    Q4("q4"),
    M01("m01"),
    M02("m02"),
    M03("m03"),
    M04("m04"),
    M05("m05"),
    M06("m06"),
    M07("m07"),
    M08("m08"),
    M09("m09"),
    M10("m10"),
    M11("m11"),
    M12("m12");

    private final String number;

    BgmdDataLockApplyEnum(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }

    public Integer getValue() {
        // The value counts down from the last constant. With 19 constants, YEAR_TOTAL (ordinal 0)
        // gets 18 and M12 (ordinal 18) gets 0. Adding or reordering constants moves every bit, so
        // stored lock values would read differently.
        return values().length - 1 - ordinal();
    }

    /**
     * Null when the number (lower case) is no lock period.
     */
    public static BgmdDataLockApplyEnum getEnumByNumber(String number) {
        for (BgmdDataLockApplyEnum e : values()) {
            // The match is case sensitive, unlike BgmdDataLockUtils.getPeriodTreeNode, which
            // lower-cases first.
            if (e.number.equals(number)) {
                return e;
            }
        }
        return null;
    }

    public static BgmdDataLockApplyEnum getEnumByValue(Integer value) {
        for (BgmdDataLockApplyEnum e : values()) {
            // The match is by Integer value; a null value matches no constant.
            if (e.getValue().equals(value)) {
                return e;
            }
        }
        return null;
    }

    /**
     * Whether a period above the one at bit position value (half year, quarter or year total) is
     * locked in the lock value.
     */
    public static boolean checkParentIsLock(Integer value, int periodInteger) {
        BgmdDataLockApplyEnum e = getEnumByValue(value);
        if (e == null) {
            return false;
        }
        BgmdDataLockPeriodTreeNode node = BgmdDataLockPeriodPolymer.getTreeNodeMap().get(e.getNumber());
        // The node's own bits are masked off, so only periods above it count.
        int parents = node.getPeriodsCascadeParents() & ~node.getPeriods();
        return (periodInteger & parents) != 0;
    }
}
