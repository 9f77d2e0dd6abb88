/*
 * Defines the fixed set of audit event kinds that can be attached to cube data writes. Each
 * constant pairs a short lowercase code with a multilingual display label. Each label comes from
 * its own private static factory, called while the constants are built. Consumers read the code
 * through getIndex and the label through getName. The audit service records the result of getIndex
 * as the operate type on each business event document.
 */
package kd.epm.eb.common.elasticsearch;

import kd.epm.eb.common.enums.MultiLangEnumBridge;

public enum OlapDataAuditEventEnum {


    /**
     * The first constructor argument is the code that ends up in stored audit documents, so
     * changing one of these strings breaks matching against records written earlier. Each code is
     * distinct and lowercase.
     */
    Adjust("adjust", getAdjust()),
    Report("report", getReport()),
    ReportImport("reportimport", getReportImport()),
    BizRule("bizrule", getBizRule()) ,
    BudgetControl("budgetcontrol", getBudgetControl()) ,
    DataUpload("dataupload", getDataUpload()),
    VersionCopy("versioncopy", getVersionCopy()),
    RollBudget("rollbudget", getRollBudget()),
    DataGather("datagather", getDataGather()),
    TargetDecompose("targetdecompose", getTargetDecompose()),
    AdjustDecompose("adjustdecompose", getAdjustDecompose()),
    DecomposeAdjust("decomposeadjust",getDecomposeAdjust()),
    DataDelete("datadelete",getDataDelete()),
    ExcelApi("excelapi",getExcelApi()),
    API("api",getApi()),
    OffsetExecute("offsetexecute", getOffsetExecute()),
    CurrencyConvert("currencyconvert", getCurrencyConvert())

    ;
    /**
     * These factories run during constant initialization, before the enum's static fields exist.
     * That works only because they are static methods that build a fresh bridge object and read no
     * static state. Their order here does not follow the constant order.
     */
    private static MultiLangEnumBridge getCurrencyConvert() {
        return new MultiLangEnumBridge("货币折算", "OlapDataAuditEventEnum_0", "epm-eb-common");
    }

    private static MultiLangEnumBridge getOffsetExecute() {
        return new MultiLangEnumBridge("合并抵消", "OlapDataAuditEventEnum_1", "epm-eb-common");
    }

    private static MultiLangEnumBridge getExcelApi() {
        return new MultiLangEnumBridge("Excel客户端", "OlapDataAuditEventEnum_2", "epm-eb-common");
    }

    private static MultiLangEnumBridge getDataDelete() {
        return new MultiLangEnumBridge("数据删除", "OlapDataAuditEventEnum_3", "epm-eb-common");
    }

    private static MultiLangEnumBridge getAdjustDecompose() {
        return new MultiLangEnumBridge("审批调整", "OlapDataAuditEventEnum_4", "epm-eb-common");
    }

    private static MultiLangEnumBridge getTargetDecompose() {
        return new MultiLangEnumBridge("目标分解", "OlapDataAuditEventEnum_5", "epm-eb-common");
    }

    private static MultiLangEnumBridge getDataGather() {
        return new MultiLangEnumBridge("数据集成", "OlapDataAuditEventEnum_6", "epm-eb-common");
    }

    private static MultiLangEnumBridge getBizRule(){
        return new MultiLangEnumBridge("业务规则","OlapDataAuditEventEnum_7","epm-eb-common");
    }

    private static MultiLangEnumBridge getBudgetControl(){
        // The resource keys run from _0 to _16 with no repeats across the seventeen constants.
        // This one takes _16 while its neighbours follow the older sequence, so a new constant
        // should take the next unused number rather than reuse one.
        return new MultiLangEnumBridge("预算控制","OlapDataAuditEventEnum_16","epm-eb-common");
    }

    private static MultiLangEnumBridge getRollBudget(){
        return new MultiLangEnumBridge("滚动预算初始化","OlapDataAuditEventEnum_8","epm-eb-common");
    }

    private static MultiLangEnumBridge getVersionCopy(){
        return new MultiLangEnumBridge("版本复制","OlapDataAuditEventEnum_9","epm-eb-common");
    }

    private static MultiLangEnumBridge getDataUpload(){
        return new MultiLangEnumBridge("数据上传","OlapDataAuditEventEnum_10","epm-eb-common");
    }

    private static MultiLangEnumBridge getReport(){
        return new MultiLangEnumBridge("预算编制/预算申报","OlapDataAuditEventEnum_11","epm-eb-common");
    }

    private static MultiLangEnumBridge getAdjust(){
        return new MultiLangEnumBridge("调整调剂","OlapDataAuditEventEnum_12","epm-eb-common");
    }

    private static MultiLangEnumBridge getReportImport(){
        return new MultiLangEnumBridge("报表导入","OlapDataAuditEventEnum_13","epm-eb-common");
    }

    private static MultiLangEnumBridge getApi(){
        return new MultiLangEnumBridge("API接口","OlapDataAuditEventEnum_14","epm-eb-common");
    }

    private static MultiLangEnumBridge getDecomposeAdjust(){
        return new MultiLangEnumBridge("调整分解","OlapDataAuditEventEnum_15","epm-eb-common");
    }

    /**
     * Enum constructors are implicitly private, so these two arguments are the only source of each
     * constant's code and label.
     */
    OlapDataAuditEventEnum(String index, MultiLangEnumBridge name) {
        this.index = index;
        this.name = name;
    }

    /**
     * Both fields are final and set once per constant, so every constant returns the same code and
     * label for its whole lifetime.
     */
    private final String index;
    private final MultiLangEnumBridge name;

    public String getIndex() {
        return index;
    }

    public MultiLangEnumBridge getName() {
        return name;
    }
}
