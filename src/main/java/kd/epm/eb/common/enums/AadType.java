/*
 * Pairs each AadType constant with an integer code, 1 or 2, and a localized label, and getCnByNum
 * turns a code back into its label.
 */
package kd.epm.eb.common.enums;

public enum AadType {
    ADJUST(1, new MultiLangEnumBridge("审批调整","AadType_0","epm-eb-common")),
    DECOMPOSE(2, new MultiLangEnumBridge("分解下达","AadType_1","epm-eb-common"))
    ;
    private Integer number;
    private MultiLangEnumBridge bridge;

    AadType(Integer number, MultiLangEnumBridge bridge) {
        this.number = number;
        this.bridge = bridge;
    }

    public Integer getNumber() {
        return number;
    }

    public String getCn() {
        return bridge.loadKDString();
    }

    /**
     * Compares with intValue, so equal codes match even when they are distinct Integer objects;
     * number must be non-null because it is unboxed, and an unknown code returns "".
     */
    public static String getCnByNum(Integer number){
        AadType[] values = AadType.values();
        for (AadType aadType : values) {
            if (aadType.getNumber().intValue() == number.intValue()) {
                return aadType.getCn();
            }
        }
        return "";
    }

}
