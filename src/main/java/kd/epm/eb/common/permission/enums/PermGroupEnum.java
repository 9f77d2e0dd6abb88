package kd.epm.eb.common.permission.enums;

/**
 * Group of a member permission record (column fpermgroup): data rights (give, read, write,
 * extends) or manager rights.
 */
public enum PermGroupEnum {

    DATA('1'),
    MANAGER('2');

    private final char value;

    PermGroupEnum(char value) {
        this.value = value;
    }

    public char getValue() {
        return value;
    }

    /**
     * Whether a value read back from the database as text is this group's value.
     */
    public boolean sameByValue(String val) {
        // Surrounding blanks are trimmed, so " 1 " matches DATA; null matches no group.
        return String.valueOf(value).equals(val == null ? null : val.trim());
    }

    /**
     * The group of a stored value, or null when no group has it.
     */
    public static PermGroupEnum getPermGropByVal(char val) {
        // Any char other than '1' or '2' falls through the loop, and the method returns null.
        for (PermGroupEnum group : values()) {
            if (group.value == val) {
                return group;
            }
        }
        return null;
    }
}
