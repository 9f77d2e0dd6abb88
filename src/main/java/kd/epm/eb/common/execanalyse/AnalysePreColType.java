/*
 * Enumerates the column kinds of execution analysis, each pairing a multi-language description
 * with a lowercase code string. getColByNumber maps a code back to its constant. getDesc resolves
 * the description text on every call through the bridge instead of storing a string.
 */
package kd.epm.eb.common.execanalyse;

import kd.epm.eb.common.enums.MultiLangEnumBridge;

public enum AnalysePreColType {

    BUDGET(getBudget(), "budget"),
    /**
     * 占用数
     */
    OCCUPY(getOccupy(), "occupy"),
    /**
     * 执行数
     */
    EXECUTE(getExecute(), "execute"),
    /**
     * 初始化实际数
     */
    INIT_ACTUAL(getInitActual(), "initactual"),
    /**
     * 实际数
     */
    ACTUAL(getActual(), "actual"),
    /**
     * 预实比
     */
    BUD_ACT_RATE(getBudActRate(), "budactrate"),

    /**
     * 调整在途占用数
     */
    BUD_OCCUPY(getBudOccupy(), "budoccupy"),

    /**
     * 预算余额
     */
    BALANCE(getBalance(), "balance"),

    /**
     * 累计数
     */
    AMOUNT_RANGE(getAmountRange(), "amountrange");


    MultiLangEnumBridge desc;

    String number;

    private AnalysePreColType(MultiLangEnumBridge desc, String number) {
        this.desc = desc;
        this.number = number;
    }

    /**
     * Calls loadKDString on each call, so the text is whatever the bridge resolves at that moment.
     */
    public String getDesc() {
        return this.desc.loadKDString();
    }

    public String getNumber() {
        return number;
    }

    /**
     * Changes the code on the shared enum constant for the whole JVM, which also changes what
     * getColByNumber matches afterwards.
     */
    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * Linear, case-sensitive scan over values(): "actual" returns ACTUAL, while an unknown code or
     * null returns null.
     */
    public static AnalysePreColType getColByNumber(String number) {
        for (AnalysePreColType colType : values()) {
            if (colType.getNumber().equals(number)) {
                return colType;
            }
        }
        return null;
    }

    /**
     * Static helpers like this one build each description while the constants are initialised;
     * each passes only the first argument, with empty strings for the other two.
     */
    private static MultiLangEnumBridge getBudget() {
        return new MultiLangEnumBridge("预算数", "", "");
    }

    private static MultiLangEnumBridge getOccupy() {
        return new MultiLangEnumBridge("占用数", "", "");
    }

    private static MultiLangEnumBridge getExecute() {
        return new MultiLangEnumBridge("执行数", "", "");
    }

    private static MultiLangEnumBridge getInitActual() {
        return new MultiLangEnumBridge("初始化实际数", "", "");
    }

    private static MultiLangEnumBridge getActual() {
        return new MultiLangEnumBridge("实际数", "", "");
    }

    private static MultiLangEnumBridge getBudActRate() {
        return new MultiLangEnumBridge("预实比", "", "");
    }

    private static MultiLangEnumBridge getBudOccupy() {
        return new MultiLangEnumBridge("调整在途占用数", "", "");
    }

    private static MultiLangEnumBridge getBalance() {
        return new MultiLangEnumBridge("预算余额", "", "");
    }

    private static MultiLangEnumBridge getAmountRange() {
        return new MultiLangEnumBridge("累计数", "", "");
    }
}
