/*
 * Enumerates the kinds of referenced member, each with a small integer code, and maps a code back
 * to its constant through getEnum, which returns null for an unknown code.
 */
package kd.epm.eb.common.enums.memberQuote;

/**
 * 成员类型枚举
 *
 */
public enum MemberTypeEnum {

    /**
     * 成员
     */
    MEMBER(0),
    /**
     * 变量
     */
    VARIABLE(1),
    /**
     * 维度
     */
    DIMENSION(2),
    /**
     * 视图
     */
    VIEW(3),
    /**
     * 业务模型
     */
    BUSINESS_MODEL(4),
    /**
     * 数据集
     */
    DATASET(5),

    /**
     * 规则
     */
    RULE(6),
    /**
     * 属性值
     */
    ATTRIBUTEVALUE(7);

    private final int type;

    public int getType() {
        return type;
    }
    /**
     * Character.forDigit in radix 10 gives '0' to '7' for these codes; a code of 10 or more would
     * yield the null character.
     */
    public char getChar() {
        return Character.forDigit(type, 10);
    }

    MemberTypeEnum(int type) {
        this.type = type;
    }

    public static MemberTypeEnum getEnum(int memberType) {
        for (MemberTypeEnum type : MemberTypeEnum.values()) {
            if (memberType == type.getType()) {
                return type;
            }
        }
        return null;
    }
}
