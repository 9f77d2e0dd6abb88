package kd.epm.eb.common.enums;

/**
 * Preset application scenarios of a model; the number is the scenario record's number.
 */
public enum ApplicationScenarioEnum {
    /**
     * The number is compared with the scenario record's number; the name is display text only.
     */
    YEARBUDGET(new MultiLangEnumBridge("年度预算", "ApplicationScenarioEnum_0", "epm-eb-common"), "YearBudget");

    private final MultiLangEnumBridge name;
    private final String number;

    ApplicationScenarioEnum(MultiLangEnumBridge name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name.loadKDString();
    }

    public String getNumber() {
        return number;
    }
}
