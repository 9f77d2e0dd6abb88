/*
 * Lists the budget control setting types, each with a localized label, a text number equal to its
 * constant name and an integer index, and checks which period detail classes a control type
 * allows. Lookups by index scan values() in declaration order. validateRelation reads a lazily
 * filled table of index to allowed indexes. On a mismatch it builds a message from this enum's
 * label and the allowed period class labels from BgControlPeriodTypeEnum.
 */
package kd.epm.eb.common.enums;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import kd.bos.orm.util.CollectionUtils;

public enum BgControlSettingTypeEnum {

    /**
     * Indexes are unique but neither contiguous nor in declaration order: HALFYEAR is 12,
     * HALFYEAR_ADDUP is 13, the last three are 15 to 17 and 14 is unused, so constants must be
     * found by index, not by ordinal().
     */
    MONTH(getMONTH(), "MONTH", 1),
    QUARTER(getQUARTER(), "QUARTER", 2),
    HALFYEAR(getHALFYEAR(), "HALFYEAR", 12),
    YEAR(getYEAR(), "YEAR", 3),
    MONTH_ADDUP(getMONTH_ADDUP(), "MONTH_ADDUP", 4),
    QUARTER_ADDUP(getQUARTER_ADDUP(), "QUARTER_ADDUP", 5),
    HALFYEAR_ADDUP(getHALFYEAR_ADDUP(), "HALFYEAR_ADDUP", 13),
    MONTH_HALFYEAR_ADDUP(getMONTH_HALFYEAR_ADDUP(), "MONTH_HALFYEAR_ADDUP", 6),
    QUARTER_HALFYEAR_ADDUP(getQUARTER_HALFYEAR_ADDUP(), "QUARTER_HALFYEAR_ADDUP", 7),
    MONTH_QUARTER_ADDUP(getMONTH_QUARTER_ADDUP(), "MONTH_QUARTER_ADDUP", 8),
    YEAR_MODEL_ADDIP(getYEAR_MODEL_ADDIP(), "YEAR_MODEL_ADDIP", 9),
    QUARTER_MODEL_ADDUP(getQUARTER_MODEL_ADDUP(), "QUARTER_MODEL_ADDUP", 10),
    MONTH_MODEL_ADDUP(getMONTH_MODEL_ADDUP(), "MONTH_MODEL_ADDUP", 11),
    MONTH_BY_YEAR_CURR_GROSS(getMONTH_BY_YEAR_CURR_GROSS(), "MONTH_BY_YEAR_CURR_GROSS", 15),
    QUARTER_BY_YEAR_CURR_GROSS(getQUARTER_BY_YEAR_CURR_GROSS(), "QUARTER_BY_YEAR_CURR_GROSS", 16),
    HALFYEAR_BY_YEAR_CURR_GROSS(getHALFYEAR_BY_YEAR_CURR_GROSS(), "HALFYEAR_BY_YEAR_CURR_GROSS", 17);

    private MultiLangEnumBridge name = null;
    private String number = null;
    private int index = 0;


    BgControlSettingTypeEnum(MultiLangEnumBridge name, String number, int index) {
        this.name = name;
        this.number = number;
        this.index = index;
    }

    /**
     * Each getter builds a new bridge from a default label, a resource key and the project name;
     * the key suffixes do not follow the indexes, as YEAR, index 3, uses key _17.
     */
    private static MultiLangEnumBridge getMONTH() {
        return new MultiLangEnumBridge("按月控制","BgControlSettingTypeEnum_0","epm-eb-common");
    }

    private static MultiLangEnumBridge getQUARTER() {
        return new MultiLangEnumBridge("按季控制","BgControlSettingTypeEnum_1","epm-eb-common");
    }

    private static MultiLangEnumBridge getHALFYEAR() {
        return new MultiLangEnumBridge("按半年控制","BgControlSettingTypeEnum_2","epm-eb-common");
    }

    private static MultiLangEnumBridge getYEAR() {
        return new MultiLangEnumBridge("年度总量","BgControlSettingTypeEnum_17","epm-eb-common");
    }

    private static MultiLangEnumBridge getMONTH_ADDUP() {
        return new MultiLangEnumBridge("按月累计","BgControlSettingTypeEnum_4","epm-eb-common");
    }

    private static MultiLangEnumBridge getQUARTER_ADDUP() {
        return new MultiLangEnumBridge("按季累计","BgControlSettingTypeEnum_5","epm-eb-common");
    }
    private static MultiLangEnumBridge getHALFYEAR_ADDUP() {
        return new MultiLangEnumBridge("按半年累计","BgControlSettingTypeEnum_16","epm-eb-common");
    }

    private static MultiLangEnumBridge getMONTH_HALFYEAR_ADDUP() {
        return new MultiLangEnumBridge("半年内月累计","BgControlSettingTypeEnum_6","epm-eb-common");
    }

    private static MultiLangEnumBridge getQUARTER_HALFYEAR_ADDUP() {
        return new MultiLangEnumBridge("半年内季累计","BgControlSettingTypeEnum_7","epm-eb-common");
    }

    private static MultiLangEnumBridge getMONTH_QUARTER_ADDUP() {
        return new MultiLangEnumBridge("季度内月累计","BgControlSettingTypeEnum_8","epm-eb-common");
    }

    private static MultiLangEnumBridge getYEAR_MODEL_ADDIP() {
        return new MultiLangEnumBridge("体系内年累计","BgControlSettingTypeEnum_9","epm-eb-common");
    }

    private static MultiLangEnumBridge getQUARTER_MODEL_ADDUP() {
        return new MultiLangEnumBridge("体系内季累计","BgControlSettingTypeEnum_10","epm-eb-common");
    }

    private static MultiLangEnumBridge getMONTH_MODEL_ADDUP() {
        return new MultiLangEnumBridge("体系内月累计","BgControlSettingTypeEnum_11","epm-eb-common");
    }

    private static MultiLangEnumBridge getMONTH_BY_YEAR_CURR_GROSS() {
        return new MultiLangEnumBridge("当前年按月总量到当前","BgControlSettingTypeEnum_12","epm-eb-common");
    }

    private static MultiLangEnumBridge getQUARTER_BY_YEAR_CURR_GROSS() {
        return new MultiLangEnumBridge("当前年按季度总量到当前","BgControlSettingTypeEnum_15","epm-eb-common");
    }

    private static MultiLangEnumBridge getHALFYEAR_BY_YEAR_CURR_GROSS() {
        return new MultiLangEnumBridge("当前年按半年总量到当前","BgControlSettingTypeEnum_18","epm-eb-common");
    }

    /**
     * The label is resolved through loadKDString on every call rather than stored as text.
     */
    public String getName() {
        return this.name.loadKDString();
    }

    public String getNumber() {
        return this.number;
    }

    public int getIndex() {
        return this.index;
    }


    /**
     * Overloads the built-in valueOf(String) with a lookup by index, returning null for an index
     * no constant has, such as 14, so callers must check the result.
     */
    public static BgControlSettingTypeEnum valueOf(int value) {

        for (BgControlSettingTypeEnum _enum : values()) {
            if (_enum.getIndex() == value) {
                return _enum;
            }
        }
        return null;
    }



    /**
     * Uses the same index scan as valueOf(int) but returns the label, or "" when no constant
     * matches.
     */
    public static String getNameByValue(int value) {

        for (BgControlSettingTypeEnum bgControlSettingTypeEnum : values()) {
            if (bgControlSettingTypeEnum.getIndex() == value) {
                return bgControlSettingTypeEnum.getName();
            }
        }
        return "";
    }

    /**
     * Keys are control type indexes and values are the period class indexes that type accepts;
     * this shared static table is filled on first use by getRelationMap.
     */
    private static final Map<Integer,List<Integer>> relationMap = Maps.newHashMap();

    private static Map<Integer,List<Integer>> getRelationMap(){
        // Fills the table only while it is empty; control type indexes 6 and above get no entry
        // and so are unrestricted.
        if(relationMap.size() < 1) {
            relationMap.put(1, Lists.newArrayList(1));
            relationMap.put(2, Lists.newArrayList(1, 2));
            relationMap.put(3, Lists.newArrayList(1, 2, 3));
            relationMap.put(4, Lists.newArrayList(1));
            relationMap.put(5, Lists.newArrayList(1, 2));
        }
        return relationMap;
    }
    //判断控制方式和区间明细分类的关系是否匹配，返回提示语，不匹配返回非空提示语
    public static String validateRelation(int controlTypeValue,int periodClassifyValue){
        // Example: controlTypeValue 2 (QUARTER) gives [1, 2], so periodClassifyValue 3 produces a
        // message while 1 or 2 gives "". A control type such as 6 has no entry, the list is null,
        // and the method returns "" for any period class.
        List<Integer> periodClassifyList = getRelationMap().get(controlTypeValue);
        if(!CollectionUtils.isEmpty(periodClassifyList) && !periodClassifyList.contains(periodClassifyValue)){
            // 控制方式：'
            String controlTypeName = getNameByValue(controlTypeValue);
            StringBuilder periodClassifyName  = new StringBuilder();
            // Collects the label of each allowed period class, each followed by a comma.
            for(Integer s: periodClassifyList){
                periodClassifyName.append(BgControlPeriodTypeEnum.getNameByValue(s)).append(',');
            }
            //去除最后一个逗号
            if(periodClassifyName.length() > 0){
                periodClassifyName.deleteCharAt(periodClassifyName.length()-1);
            }
            // The message puts the control type label and the joined period labels in single
            // quotes, with two localized fragments around them.
            return new MultiLangEnumBridge("控制方式：'","BgControlSettingTypeEnum_13","epm-eb-common")
                    //'只能选择的区间明细分类为：'
                    + controlTypeName + new MultiLangEnumBridge("',只能选择的区间明细分类为：'","BgControlSettingTypeEnum_14","epm-eb-common") + periodClassifyName + "'";
        }
        // An empty string means the pairing is valid, and it covers control types with no entry in
        // the table.
        return "";
    }

}
