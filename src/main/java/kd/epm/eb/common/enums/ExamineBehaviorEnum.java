/*
 * Lists the behaviours of an examine check, each with a localized alias and a text value from "1"
 * to "3", and maps a value back to its alias.
 */
package kd.epm.eb.common.enums;

public enum ExamineBehaviorEnum {
    FORBID(getFORBID(), "1"),
    POSTIL(getPOSTIL(), "2"),
    HINT(getHINT(), "3");

    private static MultiLangEnumBridge getPOSTIL() {
        return new MultiLangEnumBridge("要求批注说明","ExamineBehaviorEnum_1","epm-eb-common");
    }

    private static MultiLangEnumBridge getHINT() {
        return new MultiLangEnumBridge("仅提示","ExamineBehaviorEnum_2","epm-eb-common");
    }

    private static MultiLangEnumBridge getFORBID() {
        return new MultiLangEnumBridge("禁止提交、上报","ExamineBehaviorEnum_0","epm-eb-common");
    }

    private MultiLangEnumBridge alias = null;
    private String value = null;

    ExamineBehaviorEnum(MultiLangEnumBridge alias, String value) {
        this.alias = alias;
        this.value = value;
    }

    public String getAlias() {
        return alias.loadKDString();
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Calls equals on each constant's value, so a null argument matches nothing and returns "", as
     * any unknown value such as "4" does.
     */
    public static String getAliasByValue(String value) {

        for (ExamineBehaviorEnum enums : values()) {
            if (enums.getValue().equals(value)) {
                return enums.getAlias();
            }
        }
        return "";
    }


}
