/*
 * Maps each dimension member tree key to the property names shown for that tree's members, with
 * "all" holding the full set. getEnumBySign turns a tree key into its constant and getShowlist
 * hands back the names, so callers use them in that order. Unlike the button lookup in
 * DimOperationEnum, an unknown key here throws instead of returning an empty result.
 */
package kd.epm.eb.common.enums.dimensionEnums;

public enum DimShowPropertyEnum {
    /** 全部属性标签 */
    ALL("all",new String[]{
                        "number","name","aggoprt","storagetype","accounttype",
                        "drcrdirect","datatype","type","currency","isinnerorg",
                        "effdate","expdate","formulaname","vtype",
                        "isagg","modifier","modifytime","modifydate","description",
                        "bizchangetype","bizeffdate",
                        "orgcata"
    }),
    /** 实体显示参数 */
    ENTITY("epm_entitymembertree",new String[]{
                        "number","name","orgcata","currency","modifier","modifytime","description",
                        "aggoprt"
            }),
    /** 科目显示参数 */
    ACCOUNT("epm_accountmembertree",new String[]{
                        "number","name","aggoprt","storagetype","accounttype",
                        "drcrdirect","modifier","modifytime","description"
            }),
    /** 货币显示参数*/
    CURRENCY("epm_currencymembertree",new String[]{
                        "number","name","modifier","modifytime","description"
            }),
    /** 审计追踪 */
    AUDITTRIAL("epm_audittrialmembertree",new String[]{
                        "number","name","modifier","modifytime","description",
                        "aggoprt"
            }),
    /** 预算业务（变更类型）*/
    CHANGETYPE("epm_changetypemembertree",new String[]{
                        "number","name",
                        "aggoprt","formulaname",
                        "modifier","modifytime","description"
            }),
    /** 版本显示参数*/
    VERSION("epm_versionmembertree",new String[]{
                        "number","name","vtype","modifier","modifytime","description"
            }),

    /** 数据类型显示参数*/
    DATATYPE("epm_datatypemembertree",new String[]{
                        "number","name","modifier","modifytime","description","description"
            }),
    /** 自定义显示参数*/
    USERDEFINED("epm_userdefinedmembertree",new String[]{
                        "number","name","modifier","modifytime","description",
                        "aggoprt"
            }),
    /** 预算期间 */
    BUDGETPERIOD("epm_bperiodmembertree", new String[]{
                        "number","name",
                        "effdate", "expdate",
                        "modifier","modifytime", "description",
                        "aggoprt"
    }),

    /**
     * Internal company members show only the five common columns: number, name, modifier,
     * modifytime and description.
     */
    INTERNALCOMPANY( "epm_icmembertree", new String[]{
                        "number","name","modifier","modifytime","description",
    }),
    /** 度量 */
    METRIC("epm_metricmembertree",new String[]{
                        "number","name","type","isagg",
                        "modifier","modifytime","description"
            });



    /**
     * Tree key compared by getEnumBySign; each constant has a different one.
     */
    private String sign;
    private String[] showlist;

    private DimShowPropertyEnum(String sign,String[] showlist){
        this.sign=sign;
        this.showlist=showlist;
    }

    public String getSign() {
        return sign;
    }

    public String[] getShowlist() {
        return showlist;
    }

    /**
     * Walks the constants in declaration order and returns the first whose sign equals the
     * argument, so getEnumBySign("epm_versionmembertree") returns VERSION, whose list is number,
     * name, vtype, modifier, modifytime and description. A null argument throws
     * NullPointerException.
     */
    public static DimShowPropertyEnum getEnumBySign(String sign) {
        for (DimShowPropertyEnum value : values()) {
            if (sign.equals(value.sign))
                return value;
        }
        // Any key without a constant, such as "analyseView", ends here with a RuntimeException
        // carrying the key, so callers must pass a known tree key or catch it.
        throw new RuntimeException(String.format("not found DimTypesEnum by number:%s", sign));
    }

}
