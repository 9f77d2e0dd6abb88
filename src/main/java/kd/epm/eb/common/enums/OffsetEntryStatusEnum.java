/*
 * Lists the states of an offset entry, each with a localized name and an index stored as a string
 * from "1" to "3", and finds a constant from an int index.
 */
package kd.epm.eb.common.enums;

public enum OffsetEntryStatusEnum {
    SYSGEN(getSYSGEN(), "1"),
    INPUT(getINPUT(), "2"),
    MODIFIED(getMODIFIED(), "3");

    private MultiLangEnumBridge bridge;
    private String index;

    private static MultiLangEnumBridge getMODIFIED() {
        return new MultiLangEnumBridge("手工修改","OffsetEntryStatusEnum_2","epm-eb-common");
    }

    private static MultiLangEnumBridge getINPUT() {
        return new MultiLangEnumBridge("手工输入","OffsetEntryStatusEnum_1","epm-eb-common");
    }

    private static MultiLangEnumBridge getSYSGEN() {
        return new MultiLangEnumBridge("系统生成","OffsetEntryStatusEnum_0","epm-eb-common") ;
    }

    OffsetEntryStatusEnum(MultiLangEnumBridge bridge, String index) {
        this.bridge = bridge;
        this.index = index;
    }

    public String getName() {
        return bridge.loadKDString();
    }

    public String getIndex() {
        return this.index;
    }

    /**
     * Overloads the built-in valueOf(String): it converts the int with String.valueOf and compares
     * text, so 2 matches INPUT while 0 or 4 returns null.
     */
    public static OffsetEntryStatusEnum valueOf(int index) {
        for (OffsetEntryStatusEnum e : values()) {
            if(e.getIndex().equals(String.valueOf(index))) {
                return e;
            }
        }
        return null;
    }
}
