/*
 * String constants shared by the rule editor's server code and its front-end script. They cover
 * JSON keys in the event argument payload, formula node kinds, method names called in both
 * directions, toolbar and button keys, and parameter keys. Every constant's value equals its field
 * name except FUNCTION_NEW_CALLBACK and FUNCTION_EDIT_CALLBACK. The class declares only static
 * final String fields and no constructor.
 */
package kd.epm.eb.common.rule.edit;

/**
 * Each field is a compile-time constant, so Java inlines its value into every class that
 * references it. After changing a value, those referencing classes must be recompiled too, or they
 * keep the old string.
 */
public class RuleJsConstant {

    // eventArgsString返回的json对应的KEY值
    public static final String modelPojo = "modelPojo";
    /**
     * The receiving side matches these values character for character, case included. A value that
     * differs by one letter makes the lookup find nothing.
     */
    public static final String ruleManageRowPojo = "ruleManageRowPojo";
    public static final String formulaPojo = "formulaPojo";
    public static final String subFormulaPojo = "subFormulaPojo";
    /**
     * The constants from text to member are each commented as a kind of formulaPojo. They are the
     * values carried under this type key.
     */
    public static final String type = "type";   //formulaPojo的类型
    /**
     * This constant and FUNCTION_EDIT_CALLBACK break the name-equals-value pattern. The strings
     * actually sent are "functionNew" and "functionEdit", not the field names.
     */
    public static final String FUNCTION_NEW_CALLBACK = "functionNew";   //新增函数
    public static final String FUNCTION_EDIT_CALLBACK = "functionEdit"; //修改函数
    public static final String text = "text";   //非数值无法处理
    public static final String logic = "logic";   //逻辑参数无法处理
    public static final String function = "function";   //函数类型
    public static final String indivisible = "indivisible";   //不可分割为最小单元
    public static final String other = "other";   //其他类型
    public static final String member = "member";   //成员类型
    public static final String eventArgsString = "eventArgsString"; //前台事件参数
    public static final String showDimForRuleRow = "showDimForRuleRow"; //前台点击范围编辑，触发后台发起打开范围选择界面的请求
    public static final String showRangeDimMembForm = "showRangeDimMembForm";   //后台打开范围选择界面的跳转方法
    public static final String rangeDimForRuleRow = "rangeDimForRuleRow";   //打开维度选择界面的维度ID
    public static final String backRangeDimMember = "backRangeDimMember";   //范围选择后返回的维度成员参数
    /**
     * The frontCallEnd constants are method names the server calls on the front end. Constants
     * such as entryEntityRowChangeUpdate name server methods called from the front end. Both
     * directions depend on exact spelling.
     */
    public static final String frontCallEndDealDimMemberClick = "frontCallEndDealDimMemberClick";   //后台调用前台的text位置修改方法
    public static final String frontCallEndUpdateFormulaOrFunction = "frontCallEndUpdateFormulaOrFunction";   //后台调用前台的替换numberString方法
    public static final String showFunctionNewPage = "showFunctionNewPage";   //后台调用前台打开函数新增界面
    public static final String entryEntityRowChangeUpdate = "entryEntityRowChangeUpdate"; //前台调用后台判断Row变化后方法
    public static final String functionChangeUpdate = "functionChangeUpdate"; //函数变化时调用
    public static final String saveModelPojo = "saveModelPojo"; //保存ModelPojoJson
    public static final String updateModelPojo = "updateModelPojo"; //更新ModelPojoJson
    public static final String newrule = "newrule"; //新增规则
    public static final String delrule = "delrule"; //删除规则
    public static final String copyrule = "copyrule"; //复制规则
    public static final String formulaPojoJsonString = "formulaPojoJsonString"; //formulaPojoJson
    public static final String formulaMembPojoJsonString = "formulaMembPojoJsonString"; //formulaMembPojoJson
    public static final String formulaPojoListJsonString = "formulaPojoListJsonString"; //formulaPojoListJson
    /**
     * Spellings here, such as changeDimenson and deleteRuleRangMember, must stay identical to
     * those used on the receiving side. Changing only one side breaks the match.
     */
    public static final String changeDimenson = "changeDimenson";   //维度变更
    public static final String deleteRuleRangMember = "deleteRuleRangMember";   //删除规则范围成员
    public static final String deleteRuleRangPojo = "deleteRuleRangPojo";   //删除规则范围
    /**
     * The keys from barsave through btn_shownumname use lowercase and underscores, unlike the
     * camel-case keys above. They are still matched exactly as written.
     */
    public static final String barsave = "barsave";   //保存
    public static final String barcontinuenew = "barcontinuenew";   //保存并新增
    public static final String barexit = "barexit";   //退出
    public static final String btn_shownumber = "btn_shownumber";   //显示编码
    public static final String btn_showname = "btn_showname";   //显示名称
    public static final String btn_shownumname = "btn_shownumname";   //显示编码名称
    public static final String showtype = "showtype";   //显示类型
    public static final String showMembRange = "showMembRange"; //前台点击成员范围，触发后台发起打开成员范围的请求
    public static final String showFunctionEditPage = "showFunctionEditPage"; //前台点击函数，触发后台发起打开函数的请求
    public static final String showtypeFunction = "showtypeFunction"; //函数显示类型
    public static final String changeFormulaLeft = "changeFormulaLeft"; //公式左侧内容变化
    public static final String existLeftFormulaPojoRuleBoolean = "existLeftFormulaPojoRuleBoolean"; //公式左侧是否已经存在
    public static final String parentPageIdString = "parentPageIdString"; //父界面的ID
    public static final String savedBoolean = "savedBoolean"; //是否保存过
    public static final String number = "number"; //编号
    public static final String name = "name"; //名称
    public static final String fuzzyMatching = "fuzzyMatching"; //成员输入后或者修改事件
    public static final String fuzzyMatchingMemberPojo = "fuzzyMatchingMemberPojo"; //成员输入后的参数
    public static final String selectFuzzyMatchingMember = "selectFuzzyMatchingMember"; //获取成员对话框调用的方法
    public static final String clearMemberRange = "clearMemberRange"; //清空规则范围
    public static final String childIsFun = "childIsFun"; //子节点为函数
    public static final String clickRuleRangMemberPojo = "clickRuleRangMemberPojo"; //点击范围的节点
    public static final String currentFormulaPojo = "currentFormulaPojo"; //当前规则
    public static final String ruleRangePojo = "ruleRangePojo"; //点击的规则范围
    public static final String ruleRangMemberPojo = "ruleRangMemberPojo"; //当前规则范围节点
    /**
     * previous_page and next_page use underscores, while most multi-word keys here use camel case.
     * The exact form matters for matching.
     */
    public static final String previous_page = "previous_page"; //上一条
    public static final String next_page = "next_page"; //下一条
    /**
     * Same name as the ignoreCheckResultBoolean properties of OpenRulePojo and RuleAuditPojo, so
     * the parameter key and the bean property read alike.
     */
    public static final String ignoreCheckResultBoolean = "ignoreCheckResultBoolean"; //是否忽略检测结果

}
