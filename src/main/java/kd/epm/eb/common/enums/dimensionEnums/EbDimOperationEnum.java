/*
 * Maps dimension member tree keys to toolbar button keys in the same way as DimOperationEnum, but
 * with its own sets. Entity, Account and Define also get btn_addshare, ChangeType gets no buttons,
 * and the period and year trees have constants of their own. The static getOperateKeys finds a
 * constant by tree key and returns its array, or a new empty array when none matches.
 */
package kd.epm.eb.common.enums.dimensionEnums;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public enum EbDimOperationEnum {

    /**
     * The all entry adds btn_addshare and btn_addperiod to the general set, so asking for "all"
     * returns fourteen keys.
     */
    ALL("all", new String[]{"btn_addmember", "btn_delmember", "btn_upmove", "btn_downmove",
                            "btn_cut", "btn_paste", "btn_more", "btn_sysimport", "btn_fileimport",
                            "btn_fileexport", "btn_batchmodify", "btn_customproperty", "btn_addshare", "btn_addperiod" }),

    /**
     * 实体
     */
    Entity("epm_entitymembertree", new String[]{"btn_addmember", "btn_delmember", "btn_upmove", "btn_downmove",
                                                 "btn_cut", "btn_paste", "btn_more", "btn_sysimport", "btn_fileimport",
                                                "btn_fileexport", "btn_addshare"}),
    /**
     * 科目
     */
    Account("epm_accountmembertree",  new String[]{"btn_addmember", "btn_delmember",
                                                   "btn_upmove", "btn_downmove", "btn_cut", "btn_paste", "btn_more",
                                                   "btn_sysimport", "btn_fileimport", "btn_fileexport", "btn_addshare"
    }),
    /**
     * 数据类型
     */
    DataType("epm_datatypemembertree",    new String[]{"btn_addmember", "btn_delmember", "btn_upmove",
                                                       "btn_downmove", "btn_cut", "btn_paste",}),
    /**
     * 版本
     */
    Version("epm_versionmembertree",   new String[]{"btn_addmember", "btn_delmember", "btn_upmove",
                                                    "btn_downmove", "btn_cut", "btn_paste" }),
    /**
     * 货币
     */
    Currency("epm_currencymembertree",   new String[]{
            "btn_delmember", "btn_upmove", "btn_downmove", "btn_more", "btn_sysimport"} ),

    /** 审计追踪 */
    AuditTrial( "epm_audittrialmembertree", new String[]{
                    "btn_addmember", "btn_delmember", "btn_upmove", "btn_downmove", "btn_cut", "btn_paste"}
    ),
    /** 预算业务*/
    ChangeType("epm_changetypemembertree", new String[]{
    }),
    /**
     * Metric trees get add, delete and the two move buttons only.
     */
    Metric( "epm_metricmembertree", new String[]{ "btn_addmember", "btn_delmember", "btn_upmove", "btn_downmove" }),

    /**
     * The user defined tree is the only tree constant here with btn_customproperty, and it also
     * has btn_addshare.
     */
    Define( "epm_userdefinedmembertree", new String[]{
                    "btn_addmember", "btn_delmember", "btn_upmove", "btn_downmove", "btn_cut",
                    "btn_paste", "btn_more", "btn_sysimport", "btn_fileimport",
                    "btn_fileexport", "btn_customproperty", "btn_addshare"
    }),

    /**
     * Internal company trees get add, delete, more, file import and file export, with no move, cut
     * or paste.
     */
    InternalCompany( "epm_icmembertree", new String[]{
                    "btn_addmember", "btn_delmember",
                    "btn_more",
                    "btn_fileimport", "btn_fileexport"
    }),


    /** 预算期间 */
    Period("epm_periodmembertree", new String[]{ "btn_addperiod" }),
    /** 年度 */
    Year("epm_yearmembertree", new String[]{ "btn_addmember", "btn_delmember" }),
    /**
     * The list closes after Period, keyed by epm_periodmembertree with btn_addperiod as its only
     * button, and Year, with add and delete; neither key has a constant in DimOperationEnum.
     */
    ;

    /**
     * Tree key; all thirteen constants use distinct keys.
     */
    private String memberKey;

    private String[] operateKeys;

    private EbDimOperationEnum(String memberKey, String[] operateKeys){
        this.memberKey = memberKey;
        this.operateKeys = operateKeys;
    }

    /**
     * Returns the array of the first constant whose key equals the argument, and since keys are
     * distinct that is the only match. For "epm_changetypemembertree" the match exists but its
     * array is empty, so the caller gets no buttons, as with an unknown key. A null argument
     * throws NullPointerException.
     */
    public static String[] getOperateKeys(String memberKey){
        List<EbDimOperationEnum> collect = Arrays.stream(EbDimOperationEnum.values())
                .filter(v -> memberKey.equals(v.memberKey))
                .collect(Collectors.toList());
        // No constant matched, so a new empty array is returned rather than null.
        if(collect.size() == 0){
            return new String[]{};
        }
        return collect.get(0).operateKeys;
    }

    public String[] getOperateKeys(){
        return this.operateKeys;
    }


}
