/*
 * Lists parameter tree types, each pairing a localized name with a code string, such as
 * "bgm_adjust", that getCode exposes.
 */
package kd.epm.eb.common.enums;

public enum ParamTreeTypeEnum {

    BGM_ADJUST(getBgmAdjust(), "bgm_adjust"),
    BGM_REDISTRIBUTE(getBgmRedistribute(), "bgm_redistribute"),
    EB_ADJUST(getEbAdjust(), "eb_adjust"),
    EB_REDISTRIBUTE(getEbRedistribute(), "eb_redistribute"),
    BUDGET_CONTROL(getBudgetControl(), "budget_control"),
    /**
     * This code, "bgm_report_datalock_param", does not follow the constant name, so callers that
     * match on codes must use this exact string.
     */
    BGM_REPORT_CONTROL(getReportControl(), "bgm_report_datalock_param"),
    BGMD_RULE(getRule(), "bgmd_rule");



    private MultiLangEnumBridge name;
    private String code;

    ParamTreeTypeEnum(MultiLangEnumBridge name, String code) {
        this.name = name;
        this.code = code;
    }

    /**
     * Returns the fixed code; there is no reverse lookup, so callers compare against getCode() or
     * use the constant directly.
     */
    public String getCode() {
        return this.code;
    }


    /**
     * Each getter builds a new bridge from a default label, a resource key and the project name.
     */
    private static MultiLangEnumBridge getBgmAdjust() {
        return new MultiLangEnumBridge("全面预算调整","ParamTreeTypeEnum_1","epm-eb-common");
    }

    private static MultiLangEnumBridge getBgmRedistribute() {
        return new MultiLangEnumBridge("全面预算调剂","ParamTreeTypeEnum_2","epm-eb-common");
    }

    private static MultiLangEnumBridge getEbAdjust() {
        return new MultiLangEnumBridge("费用预算调整","ParamTreeTypeEnum_3","epm-eb-common");
    }

    private static MultiLangEnumBridge getEbRedistribute() {
        return new MultiLangEnumBridge("费用预算调剂","ParamTreeTypeEnum_4","epm-eb-common");
    }

    private static MultiLangEnumBridge getBudgetControl() {
        return new MultiLangEnumBridge("预算控制","ParamTreeTypeEnum_5","epm-eb-common");
    }
    private static MultiLangEnumBridge getReportControl() {
        return new MultiLangEnumBridge("报表编制","ParamTreeTypeEnum_6","epm-eb-common");
    }
    private static MultiLangEnumBridge getRule() {
        return new MultiLangEnumBridge("业务规则","ParamTreeTypeEnum_6","epm-eb-common");
    }
}
