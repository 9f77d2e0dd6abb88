package kd.epm.eb.common.enums;

/**
 * Period detail classify of a control setting; BgControlSettingTypeEnum.validateRelation names the
 * values a control type allows (month 1, quarter 2, year 3).
 */
public enum BgControlPeriodTypeEnum {

    MONTH(new MultiLangEnumBridge("月", "BgControlPeriodTypeEnum_0", "epm-eb-common"), 1),
    QUARTER(new MultiLangEnumBridge("季", "BgControlPeriodTypeEnum_1", "epm-eb-common"), 2),
    YEAR(new MultiLangEnumBridge("年", "BgControlPeriodTypeEnum_2", "epm-eb-common"), 3);

    private final MultiLangEnumBridge name;
    private final int value;

    BgControlPeriodTypeEnum(MultiLangEnumBridge name, int value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name.loadKDString();
    }

    /**
     * "" when no constant has the value.
     */
    public static String getNameByValue(Integer value) {
        for (BgControlPeriodTypeEnum e : values()) {
            // A null value matches no constant; the null test comes first, so unboxing never
            // throws.
            if (value != null && e.value == value) {
                return e.getName();
            }
        }
        // An unknown or null value gives an empty label, never null.
        return "";
    }
}
