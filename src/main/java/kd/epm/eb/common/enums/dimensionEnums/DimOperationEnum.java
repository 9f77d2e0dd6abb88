/*
 * Maps each dimension member tree key to the toolbar button keys that tree may show, so a caller
 * can pass a tree key and get back the buttons to offer. Each constant pairs one tree key with one
 * array of button keys. The static getOperateKeys finds a constant by that key, and the instance
 * getOperateKeys returns the array of a constant already in hand. A key with no constant yields an
 * empty array rather than an error, so an unknown tree gets no buttons.
 */
package kd.epm.eb.common.enums.dimensionEnums;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public enum DimOperationEnum {

    /**
     * The all entry is the only one carrying btn_batchmodify and btn_analyseview, so those two
     * keys come back only when "all" is asked for.
     */
    ALL("all", new String[]{"btn_addmember",
                            "btn_delmember",
                            "btn_upmove",
                            "btn_downmove",
                            "btn_cut",
                            "btn_paste",
                            "btn_more",
                            "btn_downmove",
                            "btn_sysimport",
                            "btn_fileimport",
                            "btn_fileexport",
                            "btn_batchmodify",
                            "btn_customproperty",
                            "btn_analyseview"}),

    /**
     * 实体
     */
    Entity("epm_entitymembertree", new String[]{"btn_addmember",
                                                "btn_delmember",
                                                "btn_upmove",
                                                "btn_downmove",
                                                "btn_cut",
                                                "btn_paste",
                                                "btn_more",
                                                "btn_sysimport",
                                                "btn_fileimport",
                                                "btn_fileexport",
                                                "btn_customproperty"} ),
    /**
     * 科目
     */
    Account("epm_accountmembertree",  new String[]{"btn_addmember",
                                                   "btn_delmember",
                                                   "btn_upmove",
                                                   "btn_downmove",
                                                   "btn_cut",
                                                   "btn_paste",
                                                   "btn_more",
                                                   "btn_sysimport",
                                                   "btn_fileimport",
                                                   "btn_fileexport"} ),
    /**
     * 数据类型
     */
    DataType("epm_datatypemembertree",    new String[]{"btn_addmember",
                                                       "btn_delmember",
                                                       "btn_upmove",
                                                       "btn_downmove",
                                                       "btn_cut",
                                                       "btn_paste"} ),
    /**
     * 版本
     */
    Version("epm_versionmembertree",   new String[]{"btn_addmember",
                                                    "btn_delmember",
                                                    "btn_upmove",
                                                    "btn_downmove",
                                                    "btn_cut",
                                                    "btn_paste" }),
    /**
     * 货币
     */
    Currency("epm_currencymembertree",   new String[]{
                                                      "btn_delmember",
                                                      "btn_upmove",
                                                      "btn_downmove",
                                                      "btn_more",
                                                      "btn_sysimport"} ),

    /** 预算期间 */
    BudgetPeriod("epm_bperiodmembertree", new String[]{
                                                      "btn_addmember"}
    ),

    /** 审计追踪 */
    AuditTrial( "epm_audittrialmembertree", new String[]{
                                                      "btn_addmember",
                                                      "btn_delmember",
                                                      "btn_upmove",
                                                      "btn_downmove",
                                                      "btn_cut",
                                                      "btn_paste"}
    ),
    /** 预算业务*/
    ChangeType("epm_changetypemembertree", new String[]{
                                                      "btn_addmember",
                                                      "btn_delmember",
                                                      "btn_cut",
                                                      "btn_paste"}),
    /**
     * Metric trees get only add, delete and the two move buttons;
     * getOperateKeys("epm_metricmembertree") returns exactly these four keys in this order.
     */
    Metric( "epm_metricmembertree", new String[]{
                                                    "btn_addmember",
                                                    "btn_delmember",
                                                    "btn_upmove",
                                                    "btn_downmove"
    }),

    /**
     * The user defined tree carries the same eleven keys as Entity in the same order, custom
     * property button included.
     */
    Define( "epm_userdefinedmembertree", new String[]{
                                                    "btn_addmember",
                                                    "btn_delmember",
                                                    "btn_upmove",
                                                    "btn_downmove",
                                                    "btn_cut",
                                                    "btn_paste",
                                                    "btn_more",
                                                    "btn_sysimport",
                                                    "btn_fileimport",
                                                    "btn_fileexport",
                                                    "btn_customproperty"
    }),

    /**
     * The internal company tree offers file import and export but no system import and no move,
     * cut or paste buttons.
     */
    InternalCompany( "epm_icmembertree", new String[]{
                                                    "btn_addmember",
                                                    "btn_delmember",
                                                    "btn_more",
                                                    "btn_fileimport",
                                                    "btn_fileexport"
    }),
    // 分析视图右侧字段按钮-结构
    AnalyseView("analyseView", new String[]{
                                            "btn_addviewmember",
                                            "btn_delviewmember"
    }),
    //不需要
    noButton("noButton", new String[]{}),
    /**
     * The semicolon ends the constant list; noButton above holds an empty array, so its key
     * returns no buttons, the same result as an unknown key.
     */
    ;

    /**
     * Tree key matched by the static lookup; each constant uses a different key, so at most one
     * constant can match.
     */
    private String memberKey;

    /**
     * Button keys as declared, set once by the constructor and not reassigned in this enum.
     */
    private String[] operateKeys;

    private DimOperationEnum(String memberKey, String[] operateKeys){
        this.memberKey = memberKey;
        this.operateKeys = operateKeys;
    }

    /**
     * Scans every constant, keeps those whose key equals the argument and returns the first kept
     * one's array; for "analyseView" that is the two view member buttons. A null argument throws
     * NullPointerException because equals is called on it.
     */
    public static String[] getOperateKeys(String memberKey){
        List<DimOperationEnum> collect = Arrays.stream(DimOperationEnum.values())
                .filter(v -> memberKey.equals(v.memberKey))
                .collect(Collectors.toList());
        // No match, as for "epm_periodmembertree", which has no constant here, gives a new empty
        // array instead of null, so callers can loop over the result without a null check.
        if(collect.size() == 0){
            return new String[]{};
        }
        return collect.get(0).operateKeys;
    }

    public String[] getOperateKeys(){
        return this.operateKeys;
    }


}
