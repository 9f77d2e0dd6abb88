package kd.epm.eb.common.enums;

/**
 * State of a record; the code is the value stored in its state field.
 */
public enum StateEnum {
    /**
     * The code is the string "1" and is compared with the state field as text.
     */
    USING(new MultiLangEnumBridge("使用中", "StateEnum_0", "epm-eb-common"), "1");

    private final MultiLangEnumBridge name;
    private final String code;

    StateEnum(MultiLangEnumBridge name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name.loadKDString();
    }

    public String getCode() {
        return code;
    }
}
