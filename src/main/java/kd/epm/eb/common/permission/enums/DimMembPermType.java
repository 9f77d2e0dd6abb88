/*
 * Defines the five member-permission types. Each has a bit value (divNum), a form check-box key, a
 * localized display name and the group it belongs to. Checking or changing a type inside a
 * combined permission byte is passed to DimMembPermUtil. The static lookups map a check-box key
 * back to its type or list the types of one group. DimMembPermTreeNode stores one such byte per
 * group and asks these constants whether a type is set.
 */
package kd.epm.eb.common.permission.enums;

import java.util.ArrayList;
import java.util.List;

import kd.epm.eb.common.enums.MultiLangEnumBridge;
import kd.epm.eb.common.permission.DimMembPermUtil;

/**
 *维度成员权限类型:授权、管理、数据读取、数据写入、继承
 */
public enum DimMembPermType {

    /**
     * index runs 1 to 5 while divNum doubles from 1 to 16, so every type has its own bit value;
     * GIVE, READ, WRITE and DATAPERMEXTENDS fall in the DATA group and only MANAGER is in the
     * MANAGER group.
     */
    GIVE(1, (byte) 1, "give_box", getGIVE(), PermGroupEnum.DATA),
    MANAGER(2, (byte) 2, "manager_box", getMANAGER(), PermGroupEnum.MANAGER),
    READ(3, (byte) 4, "read_box", getREAD(), PermGroupEnum.DATA),
    WRITE(4, (byte) 8, "write_box", getWRITE(), PermGroupEnum.DATA),
    DATAPERMEXTENDS(5, (byte) 16, "extends_box", getEXTENDS(), PermGroupEnum.DATA),
    ;


    private int index;
    private kd.epm.eb.common.enums.MultiLangEnumBridge name;
    private String boxKey;
    private PermGroupEnum permGroup;

    DimMembPermType(int index, byte divNum, String boxKey, kd.epm.eb.common.enums.MultiLangEnumBridge name, PermGroupEnum permGroup) {
        this.index = index;
        this.name = name;
        this.divNum = divNum;
        this.boxKey = boxKey;
        this.permGroup = permGroup;
    }

    public PermGroupEnum getPermGroup() {
        return permGroup;
    }

    public String getBoxKey() {
        return boxKey;
    }

    private byte divNum;

    public byte getDivNum() {
        return divNum;
    }

    private static kd.epm.eb.common.enums.MultiLangEnumBridge getGIVE() {
        return new kd.epm.eb.common.enums.MultiLangEnumBridge("授权权", "DimMembPermType_1", "epm-eb-common");
    }

    private static kd.epm.eb.common.enums.MultiLangEnumBridge getMANAGER() {
        return new kd.epm.eb.common.enums.MultiLangEnumBridge("管理权", "DimMembPermType_2", "epm-eb-common");
    }

    private static kd.epm.eb.common.enums.MultiLangEnumBridge getREAD() {
        return new kd.epm.eb.common.enums.MultiLangEnumBridge("数据读取", "DimMembPermType_3", "epm-eb-common");
    }

    private static kd.epm.eb.common.enums.MultiLangEnumBridge getWRITE() {
        return new kd.epm.eb.common.enums.MultiLangEnumBridge("数据写入", "DimMembPermType_4", "epm-eb-common");
    }

    private static kd.epm.eb.common.enums.MultiLangEnumBridge getEXTENDS() {
        return new MultiLangEnumBridge("继承权", "DimMembPermType_5", "epm-eb-common");
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        // The localized text is resolved through the bridge on every call, not stored as a string
        // in the constant.
        return name.loadKDString();
    }

    public boolean hasPerm(byte allPermNum) {
        return DimMembPermUtil.hasPerm(allPermNum, this);
    }

    public byte setPermValue(byte allPermNum, boolean hasPerm) {
        return DimMembPermUtil.setPermValue(allPermNum, this, hasPerm);
    }

    /**
     * The int is narrowed to a byte before use, so only its low eight bits count: 257 is treated
     * as 1.
     */
    public byte setPermValue(int allPermNum, boolean hasPerm) {
        return DimMembPermUtil.setPermValue((byte) allPermNum, this, hasPerm);
    }

    /**
     * Scans the constants in declaration order; an unknown or null key matches none and yields
     * null, so callers must check the result.
     */
    public static DimMembPermType getPermTypeByBoxKey(String boxKey) {
        for (DimMembPermType permType : DimMembPermType.values()) {
            if (permType.getBoxKey().equals(boxKey)) {
                return permType;
            }
        }
        return null;
    }

    /**
     * 根据权限类型分组得到权限集合
     */
    public static List<DimMembPermType> getPermTypeListByGroup(PermGroupEnum permGroup) {
        // Builds a new list on each call, in declaration order: DATA gives GIVE, READ, WRITE,
        // DATAPERMEXTENDS, MANAGER gives only MANAGER, and null gives an empty list.
        List<DimMembPermType> result = new ArrayList<>(16);
        for (DimMembPermType permType : DimMembPermType.values()) {
            if (permGroup == permType.getPermGroup()) {
                result.add(permType);
            }
        }
        return result;
    }
}
