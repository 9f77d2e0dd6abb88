/*
 * Lists the budget task states, each with a localized label and a text code. The codes are sparse
 * and out of order: in declaration order they read 0, 1, 7, 3, 5, 9. Neither ordinal() nor the
 * position of a constant gives its code.
 */
package kd.epm.eb.common.enums;

public enum BgTaskStateEnum {
    UNPREPARED(getUNPREPARED(), "0"),
    UNSTARTED(getUNSTARTED(), "1"),
    TEMPSAVE(getTEMPSAVE(), "7"),
    UNDERWAY(getUNDERWAY(), "3"),
    COMPLETED(getCOMPLETED(), "5"),
    READONLY(getREADONLY(), "9");

    /**
     * getName resolves this label bridge with loadKDString on each call.
     */
    private MultiLangEnumBridge name;
    private String number;

    BgTaskStateEnum(MultiLangEnumBridge name, String number) {
        this.name = name;
        this.number = number;
    }

    /**
     * Resource key suffixes do not follow the codes: UNPREPARED, with code "0", uses key _4, and
     * TEMPSAVE, with code "7", uses key _3.
     */
    private static MultiLangEnumBridge getUNPREPARED() {
        return new MultiLangEnumBridge("未编制","BgTaskStateEnum_4","epm-eb-common");
    }

    private static MultiLangEnumBridge getUNSTARTED() {
        return new MultiLangEnumBridge("未提交","BgTaskStateEnum_0","epm-eb-common");
    }
    private static MultiLangEnumBridge getUNDERWAY() {

        return new MultiLangEnumBridge("已提交","BgTaskStateEnum_1","epm-eb-common");
    }
    private static MultiLangEnumBridge getCOMPLETED() {
        return new MultiLangEnumBridge("已审核","BgTaskStateEnum_2","epm-eb-common");
    }
    private static MultiLangEnumBridge getTEMPSAVE() {
        return new MultiLangEnumBridge("编制中","BgTaskStateEnum_3","epm-eb-common");
    }
    private static MultiLangEnumBridge getREADONLY() {
        return new MultiLangEnumBridge("只读","BgTaskStateEnum_9","epm-eb-common");
    }

    public String getName() {
        return this.name.loadKDString();
    }

    public String getNumber() {
        return this.number;
    }


}
