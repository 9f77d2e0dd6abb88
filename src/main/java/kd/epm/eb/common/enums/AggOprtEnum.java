package kd.epm.eb.common.enums;

/**
 * How a member rolls up into its parent; the sign is the value stored in the members' aggoprt field.
 */
public enum AggOprtEnum {
    ADD(new MultiLangEnumBridge("加", "AggOprtEnum_0", "epm-eb-common"), "+"),
    SUBSTRACT(new MultiLangEnumBridge("减", "AggOprtEnum_1", "epm-eb-common"), "-"),
    /**
     * The sign is what is stored, so changing it no longer matches existing members.
     */
    SKIP(new MultiLangEnumBridge("忽略", "AggOprtEnum_2", "epm-eb-common"), "~");

    private final MultiLangEnumBridge name;
    private final String sign;

    AggOprtEnum(MultiLangEnumBridge name, String sign) {
        this.name = name;
        this.sign = sign;
    }

    /**
     * Loaded in the current language on each call.
     */
    public String getName() {
        return name.loadKDString();
    }

    public String getSign() {
        return sign;
    }
}
