package kd.epm.eb.common.enums.ruleFunctionEnums;

/**
 * The functions of business rules, by the name written in a formula (@Name[key](...)).
 */
public enum RuleFunctionEnum {
    Attribute("Attribute"),
    Relative("Relative"),
    Sibling("Sibling"),
    Parent("Parent"),
    CurrMBR("CurrMBR"),
    IsChild("IsChild"),
    Count("Count");

    private String name;

    RuleFunctionEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The function of this name, or null.
     */
    public static RuleFunctionEnum getByName(String name) {
        for (RuleFunctionEnum value : values()) {
            // The match is exact and case-sensitive, so "parent" is not Parent; a null name finds
            // nothing and gives null.
            if (value.name.equals(name)) {
                return value;
            }
        }
        return null;
    }
}
