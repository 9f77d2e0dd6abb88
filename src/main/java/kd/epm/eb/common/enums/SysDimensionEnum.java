package kd.epm.eb.common.enums;

/**
 * The preset dimensions of a model: each has its dimension number, the entity of its member tree
 * and the table that entity is stored in. Project keeps its members in the user-defined member
 * tree.
 */
public enum SysDimensionEnum {

    Entity(new MultiLangEnumBridge("组织", "SysDimensionEnum_0", "epm-eb-common"), "Entity",
            "epm_entitymembertree", "t_eb_structofent"),
    Account(new MultiLangEnumBridge("科目", "SysDimensionEnum_1", "epm-eb-common"), "Account",
            "epm_accountmembertree", "t_eb_structofaccount"),
    Period(new MultiLangEnumBridge("期间", "SysDimensionEnum_2", "epm-eb-common"), "Period",
            "epm_periodmembertree", "t_eb_structofperiod"),
    BudgetPeriod(new MultiLangEnumBridge("预算期间", "SysDimensionEnum_3", "epm-eb-common"), "BudgetPeriod",
            "epm_bperiodmembertree", "t_eb_structofbperiod"),
    Version(new MultiLangEnumBridge("版本", "SysDimensionEnum_4", "epm-eb-common"), "Version",
            "epm_versionmembertree", "t_eb_structofversion"),
    DataType(new MultiLangEnumBridge("数据类型", "SysDimensionEnum_5", "epm-eb-common"), "DataType",
            "epm_datatypemembertree", "t_eb_structofdatatype"),
    ChangeType(new MultiLangEnumBridge("变动类型", "SysDimensionEnum_6", "epm-eb-common"), "ChangeType",
            "epm_changetypemembertree", "t_eb_structofchangetype"),
    AuditTrail(new MultiLangEnumBridge("审计线索", "SysDimensionEnum_7", "epm-eb-common"), "AuditTrail",
            "epm_audittrialmembertree", "t_eb_structofaudittrial"),
    Currency(new MultiLangEnumBridge("币种", "SysDimensionEnum_8", "epm-eb-common"), "Currency",
            "epm_currencymembertree", "t_eb_structofcurrency"),
    Metric(new MultiLangEnumBridge("度量", "SysDimensionEnum_9", "epm-eb-common"), "Metric",
            "epm_metricmembertree", "t_eb_structofmetric"),
    InternalCompany(new MultiLangEnumBridge("往来组织", "SysDimensionEnum_10", "epm-eb-common"), "InternalCompany",
            "epm_icmembertree", "t_eb_structofic"),
    /**
     * Project has no tree of its own: it shares the user-defined member tree and table, so tree or
     * table alone cannot tell it from a custom dimension.
     */
    Project(new MultiLangEnumBridge("项目", "SysDimensionEnum_11", "epm-eb-common"), "Project",
            "epm_userdefinedmembertree", "t_eb_structofdefine");

    /**
     * Member tree of every dimension that is not listed here.
     */
    public static final String USER_DEFINED_MEMBER_TREE = "epm_userdefinedmembertree";

    private final MultiLangEnumBridge name;
    private final String number;
    /**
     * memberTreemodel is the entity that members are queried from; memberTreetable is the table
     * that entity is stored in.
     */
    private final String memberTreemodel;
    private final String memberTreetable;

    SysDimensionEnum(MultiLangEnumBridge name, String number, String memberTreemodel, String memberTreetable) {
        this.name = name;
        this.number = number;
        this.memberTreemodel = memberTreemodel;
        this.memberTreetable = memberTreetable;
    }

    public String getNumber() {
        return number;
    }

    /**
     * The label in the current language (the default text is Chinese).
     */
    public String getChineseName() {
        return name.loadKDString();
    }

    public String getMemberTreemodel() {
        return memberTreemodel;
    }

    public String getMemberTreetable() {
        return memberTreetable;
    }

    /**
     * Null when the number is no preset dimension.
     */
    public static SysDimensionEnum getEnumByNumber(String number) {
        for (SysDimensionEnum e : values()) {
            // The match is exact and case-sensitive, so "entity" finds nothing; a null number
            // matches no constant and gives null.
            if (e.number.equals(number)) {
                return e;
            }
        }
        return null;
    }

    /**
     * The member tree of a dimension number; any other dimension uses the user-defined tree.
     */
    public static String getMemberTreemodelByNumber(String number) {
        SysDimensionEnum e = getEnumByNumber(number);
        // Unknown numbers, and null, map to the user-defined tree. For example, a custom
        // "Customer" dimension gets epm_userdefinedmembertree, the same tree that Project maps to
        // through its own entry.
        return e == null ? USER_DEFINED_MEMBER_TREE : e.memberTreemodel;
    }
}
