/*
 * Produces the field list for a member query by starting from the common fields and appending the
 * extra fields of the tree whose key matches, each suffix beginning with a comma. Unlike
 * EbMemberSelectFields, modifier and currency are selected as plain fields without an alias, and
 * there are constants for budget period, audit trail and metric trees. For "epm_metricmembertree"
 * the result is the common fields followed by ",datatype,isagg".
 */
package kd.epm.eb.common.enums.dimensionEnums;

/**
 * 引用属性或对象，方便查看后台查询的字段
 */
public enum MemberSelectFields {
    common("", "id,name,number,dseq,parent,modifier,modifyTime,isleaf,description"),
    Entity("epm_entitymembertree", ",aggoprt,currency,isinnerorg,isouterorg"),
    Account("epm_accountmembertree", ",aggoprt,storagetype,accounttype,drcrdirect"),
    Version("epm_versionmembertree", ",vtype"),
    ChangeType("epm_changetypemembertree", ",aggoprt"),
    BgPeriod("epm_bperiodmembertree", ",aggoprt,effdate,expdate" ),
    AuditTrail("epm_audittrialmembertree",",aggoprt"),
    Define("epm_userdefinedmembertree", ",aggoprt"),
    Metric("epm_metricmembertree",",datatype,isagg")
    ;

    private String memberKey;

    private String selectFields;

    MemberSelectFields(String memberKey, String selectFields) {
        this.memberKey = memberKey;
        this.selectFields = selectFields;
    }

    /**
     * An unknown key returns only the common fields; null throws NullPointerException because
     * equals is called on it.
     */
    public static String getSelectFields(String memberKey) {
        final StringBuilder sb = new StringBuilder(MemberSelectFields.common.selectFields);
        for (MemberSelectFields value : MemberSelectFields.values()) {
            if(memberKey.equals(value.memberKey)) {
                sb.append(value.selectFields);
                // The break keeps the result to one suffix at most.
                break;
            }
        }
        return sb.toString();
    }
}
