/*
 * Catalogues the kinds of business objects that can reference dimension members. Each constant
 * carries a localized display name, a string number, an integer type code and the entity number of
 * the form or table that stores that object. Callers turn a stored integer code back into a
 * constant with getEnumByIndex, which throws when no code matches, or with getEnum, which returns
 * null instead. A static block checks at class initialization that no two constants share a type
 * code, so a clash makes the first use of the enum fail.
 */
package kd.epm.eb.common.enums.memberQuote;

import java.util.HashSet;
import java.util.Set;

import kd.epm.eb.common.enums.MultiLangEnumBridge;
import kd.epm.eb.common.enums.SysDimensionEnum;

public enum MemberQuoteResourceEnum {

    /**
     * Arguments are the name bridge (default text, resource key, resource project), the number,
     * the type code and the entity number. Type codes follow no declaration order and have gaps,
     * such as 46 and 99, so lookups go by code, never by ordinal.
     */
    Template(new MultiLangEnumBridge("模板", "MemberQuoteResourceEnum_0", "epm-eb-common"), "Template", 1, "eb_templateentity"),
    BizRule(new MultiLangEnumBridge("业务规则", "MemberQuoteResourceEnum_1", "epm-eb-common"), "BizRule", 2, "eb_bizruleset"),
    /**
     * Shares its display text, resource key and entity with BizRule; only the type code, 46
     * against 2, tells the two apart.
     */
    BizRuleList(new MultiLangEnumBridge("业务规则", "MemberQuoteResourceEnum_1", "epm-eb-common"), "BizRuleList", 46, "eb_bizruleset"),
    Examine(new MultiLangEnumBridge("勾稽关系", "MemberQuoteResourceEnum_2", "epm-eb-common"), "Examine", 3, "eb_examine"),
    OffsetRule(new MultiLangEnumBridge("抵销规则", "MemberQuoteResourceEnum_4", "epm-eb-common"), "OffsetRule", 4, "eb_offsetrule"),
    TaskRelease(new MultiLangEnumBridge("任务下达", "MemberQuoteResourceEnum_5", "epm-eb-common"), "TaskRelease", 5, "eb_taskdispatchsave"),
    TaskList(new MultiLangEnumBridge("任务列表", "MemberQuoteResourceEnum_16", "epm-eb-common"), "TaskList", 16, "eb_tasklist"),
    Task(new MultiLangEnumBridge("任务", "MemberQuoteResourceEnum_6", "epm-eb-common"), "Task", 6, "eb_task"),
    RollBudget(new MultiLangEnumBridge("滚动预算", "MemberQuoteResourceEnum_7", "epm-eb-common"), "RollBudget", 7, "eb_rollinitrecord"),
    RollInit(new MultiLangEnumBridge("滚动预算初始化", "MemberQuoteResourceEnum_8", "epm-eb-common"), "RollInit", 8, "eb_rollconfig"),
    Var(new MultiLangEnumBridge("变量", "MemberQuoteResourceEnum_9", "epm-eb-common"), "Var", 9, "eb_periodvariable"),
    VarDimension(new MultiLangEnumBridge("变量维度", "MemberQuoteResourceEnum_50", "epm-eb-common"), "VarDimension", 50, "eb_dimensionvariable"),
    Convert(new MultiLangEnumBridge("币别折算", "MemberQuoteResourceEnum_10", "epm-eb-common"), "Convert", 10, "eb_currencyconvertschem"),
    Scheme(new MultiLangEnumBridge("编制方案", "MemberQuoteResourceEnum_11", "epm-eb-common"), "Scheme", 11, "eb_rptscheme"),
    ControlVersion(new MultiLangEnumBridge("预算控制版本", "MemberQuoteResourceEnum_12", "epm-eb-common"), "ControlVersion", 12, "eb_controlversion"),
    ControlRule(new MultiLangEnumBridge("预算控制维度匹配规则", "MemberQuoteResourceEnum_13", "epm-eb-common"), "ControlRule", 13, "eb_dimmaterule"),
    ControlSet(new MultiLangEnumBridge("预算控制方式", "MemberQuoteResourceEnum_14", "epm-eb-common"), "ControlSet", 14, "eb_bgcontrolrulemain"),
    ControlMapping(new MultiLangEnumBridge("预算控制维度成员映射", "MemberQuoteResourceEnum_15", "epm-eb-common"), "ControlMapping", 15, "eb_dimmembermapping"),
    Report(new MultiLangEnumBridge("报表", "MemberQuoteResourceEnum_17", "epm-eb-common"), "Report", 17, "eb_reportprocess"),
    BusinessModel(new MultiLangEnumBridge("业务模型", "MemberQuoteResourceEnum_18", "epm-eb-common"), "BusinessModel", 18, "eb_businessmodel"),
    DimView(new MultiLangEnumBridge("维度视图", "MemberQuoteResourceEnum_19", "epm-eb-common"), "DimView", 19, "eb_dimensionview"),
    ApplySchemeList(new MultiLangEnumBridge("申报方案列表", "MemberQuoteResourceEnum_20", "epm-eb-common"), "ApplySchemeList", 20, "eb_bgapplyscheme"),
    ApplyBill(new MultiLangEnumBridge("单据", "MemberQuoteResourceEnum_21", "epm-eb-common"), "ApplyBill", 21, "eb_bgapplybill"),
    /**
     * The entity number comes from the system Account dimension's member tree model, evaluated
     * while this enum initializes, so SysDimensionEnum is loaded first.
     */
    Account(new MultiLangEnumBridge("科目", "MemberQuoteResourceEnum_22", "epm-eb-common"), "Account", 22, SysDimensionEnum.Account.getMemberTreemodel()),
    RptScheme(new MultiLangEnumBridge("编制方案", "MemberQuoteResourceEnum_30", "epm-eb-common"), "RptScheme", 30, "eb_rptscheme"),
    SchemeAssign(new MultiLangEnumBridge("方案下达", "MemberQuoteResourceEnum_31", "epm-eb-common"), "SchemeAssign", 31, "eb_schemeassign"),
    TemplateAssignOrg(new MultiLangEnumBridge("编制方案分配组织", "MemberQuoteResourceEnum_32", "epm-eb-common"), "TemplateAssignOrg", 32, "eb_templateorg"),
    Integration_Mapping(new MultiLangEnumBridge("数据集成成员映射", "MemberQuoteResourceEnum_33", "epm-eb-common"), "Integration_Mapping", 33, "eb_integration_map"),

    TargetScheme(new MultiLangEnumBridge("目标下达方案", "MemberQuoteResourceEnum_34", "epm-eb-common"), "TargetScheme", 34, "bgm_targetscheme"),
    AdjustBill(new MultiLangEnumBridge("调整，调剂单", "MemberQuoteResourceEnum_35", "epm-eb-common"), "AdjustBill", 35, "bgm_adjustbill"),
    ExecAnalyseScheme(new MultiLangEnumBridge("执行分析方案", "MemberQuoteResourceEnum_36", "epm-eb-common"), "ExecAnalyseScheme", 36, "eb_execschemeentity"),
    DiffAnalyseScheme(new MultiLangEnumBridge("多维分析方案", "MemberQuoteResourceEnum_37", "epm-eb-common"), "DiffAnalyseScheme", 37, "eb_diffanalyzescheme"),
    VersionCopy(new MultiLangEnumBridge("版本复制方案", "MemberQuoteResourceEnum_38", "epm-eb-common"), "VersionCopy", 38, "eb_versioncopyscheme"),
    ApplyTemplate(new MultiLangEnumBridge("申报模板", "MemberQuoteResourceEnum_39", "epm-eb-common"), "ApplyTemplate", 39, "eb_applytemplate"),
    ReceiveParam(new MultiLangEnumBridge("接收参数", "MemberQuoteResourceEnum_40", "epm-eb-common"), "ReceiveParam", 40, "eb_receiveparameter"),
    DecomposeScheme(new MultiLangEnumBridge("分解方案", "MemberQuoteResourceEnum_41", "epm-eb-common"), "DecomposeScheme", 41, "eb_decompose_scheme"),
    IntegrationScheme(new MultiLangEnumBridge("数据集成采集", "MemberQuoteResourceEnum_42", "epm-eb-common"), "IntegrationScheme", 42, "eb_integration"),
    IntegrationOut(new MultiLangEnumBridge("数据集成输出", "MemberQuoteResourceEnum_42", "epm-eb-common"), "IntegrationOut", 43, "eb_integration_out"),
    AnalysisCanvas(new MultiLangEnumBridge("沙盘模拟", "MemberQuoteResourceEnum_44", "epm-eb-common"), "AnalysisCanvas", 44, "eb_analysiscanvas"),
    ViewMember(new MultiLangEnumBridge("视图成员", "MemberQuoteResourceEnum_99", "epm-eb-common"), "ViewMember", 99, "eb_viewmember"),
    CentralScheme(new MultiLangEnumBridge("归口方案", "MemberQuoteResourceEnum_23", "epm-eb-common"), "CentralScheme", 23, "eb_centralscheme"),
    ExecuteRuleCase(new MultiLangEnumBridge("规则执行方案", "MemberQuoteResourceEnum_24", "epm-eb-common"), "ExecuteRuleCase", 24, "eb_bizruledimfilter"),
    PermControlDim(new MultiLangEnumBridge("权限控制维度", "MemberQuoteResourceEnum_22", "epm-eb-common"), "PermControlDim", 25, "eb_permcontroldim"),
    CustomProperty(new MultiLangEnumBridge("自定义属性", "MemberQuoteResourceEnum_44", "epm-eb-common"), "CustomProperty", 45, "eb_customproperty"),
    MobReportConfig(new MultiLangEnumBridge("移动报表设置", "MemberQuoteResourceEnum_25", "epm-eb-common"), "MobReportConfig", 26, "eb_mobreportconfig");

    /**
     * Holds the localizable name; getName asks it for the text on every call rather than storing a
     * resolved string.
     */
    private MultiLangEnumBridge bridge;

    public String getName() {
        return bridge.loadKDString();
    }

    private final String number;
    /**
     * Integer code used to store and look up the resource kind; kept unique across constants by
     * the static block.
     */
    private final int type;
    /**
     * Not unique across constants: Scheme and RptScheme both use eb_rptscheme, so it cannot
     * identify a constant on its own.
     */
    private final String entityNumber;


    public String getNumber() {
        return number;
    }

    public int getType() {
        return type;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    MemberQuoteResourceEnum(MultiLangEnumBridge bridge, String number, int type, String entityNumber) {
        this.bridge = bridge;
        this.number = number;
        this.type = type;
        this.entityNumber = entityNumber;
    }

    //检查是否存在重复
    static {
        // An initial capacity of 100 covers the codes in use, which run from 1 to 99.
        Set<Integer> numbers = new HashSet<>(100);
        for (MemberQuoteResourceEnum resource : MemberQuoteResourceEnum.values()) {
            // Set.add returns false for a code already seen, so a clash reports the later-declared
            // constant of the pair. Throwing here aborts class initialization, and any later
            // access to the enum then fails.
            if (!numbers.add(resource.getType())) {
                throw new IllegalArgumentException(resource.getNumber() + " is already used!");
            }
        }
    }

    /**
     * Scans values() and compares type codes; for example, 46 yields BizRuleList. An unknown code
     * such as 0 throws a RuntimeException naming the index.
     */
    public static MemberQuoteResourceEnum getEnumByIndex(int index) {
        for (MemberQuoteResourceEnum e : MemberQuoteResourceEnum.values()) {
            if (e.getType() == index) {
                return e;
            }
        }
        throw new RuntimeException("MemberQuoteResourceEnum error index:" + index);
    }

    /**
     * Same scan as getEnumByIndex, but an unknown code returns null, so callers must handle null
     * themselves.
     */
    public static MemberQuoteResourceEnum getEnum(int index) {
        for (MemberQuoteResourceEnum e : MemberQuoteResourceEnum.values()) {
            if (e.getType() == index) {
                return e;
            }
        }
        return null;
    }
}
