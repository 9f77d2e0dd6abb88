/*
 * Lists process types, each with a text number equal to its constant name and an index from 1 to
 * 4. Each constant can be looked up by either value, and both lookups return null when nothing
 * matches.
 */
package kd.epm.eb.common.enums;

public enum ProcessTypeEnum {

    TASK("TASK", 1),
    REPORT("REPORT", 2),
    RULE("RULE", 3),
    EXAMINE("EXAMINE", 4);


    private String number;
    private int index;


    ProcessTypeEnum(String number, int index) {
        this.number = number;
        this.index = index;
    }


    /**
     * Calls equals on each constant's number, so a null argument returns null rather than
     * throwing; matching is case-sensitive, so "task" finds nothing.
     */
    public static ProcessTypeEnum getProcessTypeByNumber(String number) {

        for (ProcessTypeEnum processTypeEnum : values()) {
            if (processTypeEnum.number.equals(number)) {
                return processTypeEnum;
            }
        }
        return null;
    }

    public static ProcessTypeEnum getProcessTypeByIndex(int index) {

        for (ProcessTypeEnum processTypeEnum : values()) {
            if (processTypeEnum.index == index) {
                return processTypeEnum;
            }
        }
        return null;
    }


    public String getNumber() {
        return this.number;
    }

    public int getIndex() {
        return this.index;
    }
}
