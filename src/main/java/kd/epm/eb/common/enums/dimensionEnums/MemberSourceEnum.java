/*
 * Lists where a dimension member came from, pairing each source with a display name read through
 * MultiLangEnumBridge and a stored string code. The lookups convert between constant, code and
 * name. getByIndex returns null for an unknown code, while getNameByIndex and getIndexByName
 * throw.
 */
package kd.epm.eb.common.enums.dimensionEnums;

import kd.epm.eb.common.enums.MultiLangEnumBridge;

/**
 * @Description 维度成员来源
 */
public enum MemberSourceEnum {
    /**
     * The codes do not follow declaration order: file import is "3", template paste "4", analyse
     * view "5", API add "8" and organisation add "9", and no constant uses "6" or "7".
     */
    ADD(new MultiLangEnumBridge("新增","MemberSourceEnum_0","epm-eb-common"),"0"),
    PRESET(new MultiLangEnumBridge("预置","MemberSourceEnum_1","epm-eb-common"),"1"),
    SYSTEM_IMPORT(new MultiLangEnumBridge("系统引入","MemberSourceEnum_2","epm-eb-common"),"2"),
    FILE_IMPORT(new MultiLangEnumBridge("文件导入","MemberSourceEnum_10","epm-eb-common"),"3"),
    ENTITY_ADD(new MultiLangEnumBridge("组织新增","MemberSourceEnum_9","epm-eb-common"),"9"),
    ANALYZE_VIEW(new MultiLangEnumBridge("分析视图","MemberSourceEnum_11","epm-eb-common"),"5"),
    TEMPLATE_PASTE(new MultiLangEnumBridge("模板粘贴新增","MemberSourceEnum_12","epm-eb-common"),"4"),
    API_ADD(new MultiLangEnumBridge("API.ADD","",""),"8");

    private MultiLangEnumBridge bridge;
    /**
     * Stored code as a string; getNameByIndex compares it with the text form of an int.
     */
    private String index;
    MemberSourceEnum(MultiLangEnumBridge bridge,String index){
        this.bridge=bridge;
        this.index=index;
    }

    public String getName(){
        return bridge.loadKDString();
    }

    public String getIndex(){
        return index;
    }

    /**
     * Returns null for a code with no constant, and also for null, since equals on a stored code
     * is false for null.
     */
    public static MemberSourceEnum getByIndex(String index){
        for (MemberSourceEnum e : values()) {
            if (e.getIndex().equals(index)) return e;
        }
        return null;
    }



    /**
     * The int is turned into text first, so getNameByIndex(3) matches "3" and returns the name of
     * FILE_IMPORT, while 6 finds nothing and throws.
     */
    public static String getNameByIndex(int index){
        for (MemberSourceEnum e : values()) {
            if (e.getIndex().equals(String.valueOf(index))) {
                return e.getName();
            }
        }
        throw new RuntimeException("MemberSourceEnum error index:" + index);
    }

    /**
     * Compares against whatever getName returns at call time, so the name passed must match that
     * display text exactly; no match throws with the name in the message.
     */
    public static String getIndexByName(String name){
        for (MemberSourceEnum e : values()) {
            if (e.getName().equals(name)) return e.getIndex();
        }
        throw new RuntimeException("MemberSourceEnum error name:" + name);
    }

}
