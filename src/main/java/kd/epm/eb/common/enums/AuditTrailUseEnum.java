package kd.epm.eb.common.enums;

/**
 * Uses of an audit-trail member (field "use" of the member); decomposition members have "40".
 */
public enum AuditTrailUseEnum {
    /**
     * The code is a string, so compare it with the stored use value as text, not as a number.
     */
    DECOMPOSE(new MultiLangEnumBridge("分解", "AuditTrailUseEnum_0", "epm-eb-common"), "40");

    private MultiLangEnumBridge bridge;
    private String code;

    AuditTrailUseEnum(MultiLangEnumBridge bridge, String code) {
        this.bridge = bridge;
        this.code = code;
    }

    public String getName() {
        return bridge.loadKDString();
    }

    public String getCode() {
        return code;
    }
}
