/*
 * Lists the two examine check types, absolute and relative value, coded "A" and "B", each with a
 * localized alias that getAlias loads on every call; no lookup from a code to a constant is
 * defined.
 */
package kd.epm.eb.common.enums;

public enum ExamineCheckTypeEnum {
    ABSOLUTE_VALUE(getABSOLUTE_VALUE(), "A"),
    RELATIVE_VALUE(getRELATIVE_VALUE(), "B");

    private static MultiLangEnumBridge getRELATIVE_VALUE() {
        return new MultiLangEnumBridge("相对值","ExamineCheckTypeEnum_1","epm-eb-common");
    }

    private static MultiLangEnumBridge getABSOLUTE_VALUE() {
        return new MultiLangEnumBridge("绝对值","ExamineCheckTypeEnum_0","epm-eb-common");
    }

    private MultiLangEnumBridge alias = null;
    private String value = null;

    ExamineCheckTypeEnum(MultiLangEnumBridge alias, String value) {
        this.alias = alias;
        this.value = value;
    }

    public String getAlias() {
        return alias.loadKDString();
    }

    public String getValue() {
        return this.value;
    }
}
