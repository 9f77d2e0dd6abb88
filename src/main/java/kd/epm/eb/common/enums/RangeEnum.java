/*
 * Lists member ranges over a hierarchy, each with a localized label, a text number and an index
 * that steps by ten with gaps at 80, 120, 130 and 140. Three lookups find a constant by label,
 * index or number. The label lookup returns null when nothing matches, and the other two throw
 * RuntimeException.
 */
package kd.epm.eb.common.enums;

public enum RangeEnum {

    /**
     * Numbers do not always echo the constant names: ONLY is "This", ALL_EXCLUDE is "Children",
     * ALL_DETAIL is "Detail" and ALL_NOTDETAIL is "Item", so getRangeByNumber needs these exact
     * strings.
     */
    ONLY(new MultiLangEnumBridge("仅自己","RangeEnum_0","epm-eb-common"), "This", 10),
    DIRECTSUB_EXCLUDE(new MultiLangEnumBridge("直接下级_不含自己","RangeEnum_1","epm-eb-common"), "DirectsubExclude", 20),
    DIRECTSUB(new MultiLangEnumBridge("直接下级_含自己","RangeEnum_2","epm-eb-common"), "Directsub", 30),
    ALL_EXCLUDE(new MultiLangEnumBridge("所有下级_不含自己","RangeEnum_3","epm-eb-common"), "Children", 40),
    ALL(new MultiLangEnumBridge("所有下级_含自己","RangeEnum_4","epm-eb-common"), "All", 50),
    PEERS_EXCLUDE(new MultiLangEnumBridge( "所有平级_不含自己","RangeEnum_5","epm-eb-common"), "PeersExclude", 60),
    PEERS(new MultiLangEnumBridge("所有平级_含自己","RangeEnum_6","epm-eb-common"), "Peers", 70),
    ALL_DETAIL(new MultiLangEnumBridge("所有下级_仅明细成员","RangeEnum_7","epm-eb-common"), "Detail", 90),
    ALL_DETAIL_INCLUDE(new MultiLangEnumBridge("所有下级_仅明细成员_含自己","RangeEnum_16","epm-eb-common"), "AllDetailInclude", 100),
    ALL_NOTDETAIL(new MultiLangEnumBridge("所有下级_仅非明细成员","RangeEnum_8","epm-eb-common"), "Item", 110),
    ANCESTOR(new MultiLangEnumBridge("所有父_含自己","RangeEnum_9","epm-eb-common"), "Ancestor", 150),
    ANCESTOR_EXCLUDE(new MultiLangEnumBridge("所有父_不含自己","RangeEnum_10","epm-eb-common"), "AncestorExclude", 160)
    ;

    /** The same ranges under the names the report-process code uses. */
    public static final RangeEnum VALUE_10 = ONLY;
    public static final RangeEnum VALUE_50 = ALL;

    private MultiLangEnumBridge bridge;
    private String number;
    private int index;

    RangeEnum(MultiLangEnumBridge bridge, String number, int index) {
        this.bridge = bridge;
        this.number = number;
        this.index = index;
    }

    public String getName() {
        return this.bridge.loadKDString();
    }

    public int getIndex() {
        return this.index;
    }

    /**
     * Returns the same index as getIndex, for example 50 for ALL.
     */
    public int getValue() {
        return this.index;
    }


    /**
     * Compares name with each label as loadKDString returns it at call time, so whether it matches
     * depends on the label text then in effect; an unknown name returns null.
     */
    public static RangeEnum getRangeByName(String name) {
        for (RangeEnum r : values()) {
            if (r.bridge.loadKDString().equals(name)) {
                return r;
            }
        }
        return null;
    }


    /**
     * Example: 50 returns ALL, while 80 matches nothing and throws with the value in the message.
     */
    public static RangeEnum getRangeByVal(int val) {

        for (RangeEnum r : values()) {
            if (r.index == val) {
                return r;
            }
        }
        throw new RuntimeException("RangeEnum error value:" + val);
    }

    /**
     * number must equal the stored text exactly, and a null or unknown number throws.
     */
    public static RangeEnum getRangeByNumber(String number) {

        for (RangeEnum r : values()) {
            if (r.number.equals(number)) {
                return r;
            }
        }
        throw new RuntimeException("RangeEnum error value:" + number);
    }

    public String getNumber() {
        return this.number;
    }


}
