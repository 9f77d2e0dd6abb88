/*
 * Names the data types a metric member can have, each with a display alias read through
 * MultiLangEnumBridge and a string code from "1" to "7". The static helpers go from a code to its
 * constant or alias and return null when nothing matches. isNumber sorts a code into numeric or
 * not.
 */
package kd.epm.eb.common.enums.dimensionEnums;

import java.util.Arrays;
import java.util.List;

import kd.epm.eb.common.enums.MultiLangEnumBridge;

/**
 * 度量成员的数据类型枚举类
 */
public enum MetricDataTypeEnum {
    CURRENCY(new MultiLangEnumBridge("货币","MetricDataTypeEnum_0","epm-eb-common"),"1"),
    NONMONETARY(new MultiLangEnumBridge("数值","MetricDataTypeEnum_1","epm-eb-common"),"2"),
    TEXT(new MultiLangEnumBridge("文本","MetricDataTypeEnum_2","epm-eb-common"),"3"),
    DATE(new MultiLangEnumBridge("日期","MetricDataTypeEnum_3","epm-eb-common"),"4"),
    RATE(new MultiLangEnumBridge("百分比","MetricDataTypeEnum_4","epm-eb-common"),"5"),
    ENUM(new MultiLangEnumBridge("枚举","MetricDataTypeEnum_5","epm-eb-common"),"6"),
    DIFF(new MultiLangEnumBridge("同比差额","MetricDataTypeEnum_6","epm-eb-common"),"7");


    /**
     * Source of the alias text returned by getAlias.
     */
    private MultiLangEnumBridge bridge;
    private String index;

    MetricDataTypeEnum(MultiLangEnumBridge bridge, String index) {
        this.bridge = bridge;
        this.index = index;
    }

    public String getAlias() {
        return bridge.loadKDString();
    }

    public String getIndex() {
        return index;
    }

    //判断是否是数字类型（文本、日期、枚举以外）
    public static boolean isNumber(String dataType){
        // Only the codes of TEXT, DATE and ENUM, "3", "4" and "6", count as non-numeric.
        // Everything else returns true, including null and codes with no constant such as "99", so
        // isNumber("7") for DIFF is true.
        List<String> notNumber = Arrays.asList(TEXT.getIndex(),DATE.getIndex(),ENUM.getIndex());
        if (notNumber.contains(dataType)) return false;
        return true;
    }

    /**
     * A linear scan; an unknown or null code returns null rather than throwing.
     */
    public static MetricDataTypeEnum getByIndex(String index){
        MetricDataTypeEnum[] values = MetricDataTypeEnum.values();
        for (MetricDataTypeEnum val : values) {
            if (val.getIndex().equals(index)) return val;
        }
        return null;
    }

    /**
     * Same scan as getByIndex but returns the alias, and null when no constant has the code, so
     * callers must check the result before using it as text.
     */
    public static String getAliasByIndex(String index){
        MetricDataTypeEnum[] values = MetricDataTypeEnum.values();
        for (MetricDataTypeEnum val : values) {
            if (val.getIndex().equals(index)) return val.getAlias();
        }
        return null;
    }


}
