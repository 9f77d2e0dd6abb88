/*
 * Builds the comma-separated field list for querying members of a dimension tree. The common
 * fields always come first, then the extra fields of the one constant whose key matches. Each
 * extra string starts with a comma so it can be appended directly; "epm_versionmembertree" gives
 * the common list followed by ",vtype".
 */
package kd.epm.eb.common.enums.dimensionEnums;

public enum EbMemberSelectFields {
    /**
     * modifier.name as modifier reads the name of the referenced modifier under the column name
     * modifier; the Entity suffix does the same for currency.
     */
    common("", "id,name,number,dseq,parent,modifier.name as modifier,modifyTime,isleaf,level,description"),
    Entity("epm_entitymembertree", ",currency.name as currency,isinnerorg,isouterorg,storagetype,aggoprt"),
    Version("epm_versionmembertree", ",vtype"),
    Account("epm_accountmembertree", ",accounttype,storagetype,aggoprt,drcrdirect"),
    ChangeType("epm_changetypemembertree", ",aggoprt"),
    Period("epm_periodmembertree", ",effdate,expdate" ),
    DEFINE("epm_userdefinedmembertree", ",storagetype"),
    ;

    private String memberKey;

    private String selectFileds;

    EbMemberSelectFields(String memberKey, String selectFileds) {
        this.memberKey = memberKey;
        this.selectFileds = selectFileds;
    }

    /**
     * A key with no constant, such as "epm_metricmembertree", returns just the common fields; a
     * null key throws NullPointerException.
     */
    public static String getSelectFields(String memberKey) {
        final StringBuilder sb = new StringBuilder(EbMemberSelectFields.common.selectFileds);
        for (EbMemberSelectFields value : EbMemberSelectFields.values()) {
            // Stopping at the first match keeps the result to one suffix.
            if(memberKey.equals(value.memberKey)) {
                sb.append(value.selectFileds);
                break;
            }
        }
        return sb.toString();
    }
}
