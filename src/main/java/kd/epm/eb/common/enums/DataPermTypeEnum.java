package kd.epm.eb.common.enums;

/**
 * Old member data-permission types. A right and its "NO" twin share one number with opposite
 * signs: a positive number grants, a negative one denies (see DimMembPermUtil.setRootNodePermInfo).
 */
public enum DataPermTypeEnum {

    NEW(1),
    /**
     * Each deny constant is the negation of its grant (NoNEW is -1, NEW is 1), so add new rights
     * in pairs that keep this rule.
     */
    NoNEW(-1),
    EDIT(2),
    NOEDIT(-2),
    DELETE(3),
    NODELETE(-3),
    READ(4),
    NOREAD(-4),
    WRITE(5),
    NOWRITE(-5),
    MANAGER(6),
    NOMANAGER(-6);

    private final int permNum;

    DataPermTypeEnum(int permNum) {
        this.permNum = permNum;
    }

    public int getPermNum() {
        return permNum;
    }
}
