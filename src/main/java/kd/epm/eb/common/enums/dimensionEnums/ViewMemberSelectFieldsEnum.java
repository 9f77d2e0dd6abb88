/*
 * Builds the field list for members shown in a view: the common fields, plus
 * ",isinnerorg,isouterorg" when the key is the entity tree. Any other key gives only the common
 * fields.
 */
package kd.epm.eb.common.enums.dimensionEnums;

public enum ViewMemberSelectFieldsEnum {

    common("", "id,name,number,dseq,parent,aggoprt,modifier,modifydate,isleaf,level" ),
    Entity_V("epm_entitymembertree", ",isinnerorg,isouterorg"),
    ;

    private String memberKey;

    private String selectFileds;

    ViewMemberSelectFieldsEnum(String memberKey, String selectFileds) {
        this.memberKey = memberKey;
        this.selectFileds = selectFileds;
    }


    public static String getSelectFields(String memberKey) {
        final StringBuilder sb = new StringBuilder(ViewMemberSelectFieldsEnum.common.selectFileds);
        // equals is called on each constant's key, not on the argument, so a null key throws
        // nothing and just yields the common fields.
        for (ViewMemberSelectFieldsEnum value : ViewMemberSelectFieldsEnum.values())
            if(value.memberKey.equals(memberKey)){
                sb.append(value.selectFileds);
                // Returns at the first match, so only one suffix is appended.
                return sb.toString();
            }
        return sb.toString();
    }
}
