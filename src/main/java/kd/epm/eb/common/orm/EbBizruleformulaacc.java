/*
 * Pairs each private field with a column-name string. Every field carries OrmColumnAnnotation with
 * a public constant of this class, and the class carries OrmTableAnnotation with the table-name
 * constant. Values go in and out only through the matching getters and setters, which copy
 * references with no checks or conversion, so the eight fields are the whole state. Ids are boxed
 * Long and the rest String, so each field stays null until it is set.
 */
package kd.epm.eb.common.orm;

import kd.epm.eb.common.utils.base.OrmColumnAnnotation;
import kd.epm.eb.common.utils.base.OrmTableAnnotation;

/**
 * The table name is passed as the constant rather than a second literal, so editing that
 * constant's string changes the name the annotation carries.
 */
@OrmTableAnnotation(EbBizruleformulaacc.t_eb_bizruleformulaacc)
public class EbBizruleformulaacc {
    public final static String t_eb_bizruleformulaacc = "t_eb_bizruleformulaacc";
    //主键ID
    public final static String fpkid = "fpkid";
    /**
     * Each field's annotation takes the constant declared just above it, so the Java field name
     * and the column string can differ without breaking the pairing; here pkidLong maps to fpkid.
     */
    @OrmColumnAnnotation(EbBizruleformulaacc.fpkid)
    private Long pkidLong;
    //业务单元成员
    public final static String fmemberkey = "fmemberkey";
    @OrmColumnAnnotation(EbBizruleformulaacc.fmemberkey)
    private String memberkeyString;
    //科目ID
    public final static String faccountid = "faccountid";
    @OrmColumnAnnotation(EbBizruleformulaacc.faccountid)
    private Long accountidLong;
    //规则ID
    public final static String fruleid = "fruleid";
    @OrmColumnAnnotation(EbBizruleformulaacc.fruleid)
    private Long ruleidLong;
    //固定维度JSON
    public final static String fdimenstionjsonfix = "fdimenstionjsonfix";
    @OrmColumnAnnotation(EbBizruleformulaacc.fdimenstionjsonfix)
    private String dimenstionjsonfixString;
    //变化维度JSON
    public final static String fdimenstionjsonvar = "fdimenstionjsonvar";
    @OrmColumnAnnotation(EbBizruleformulaacc.fdimenstionjsonvar)
    private String dimenstionjsonvarString;
    //触发方
    public final static String fisleft = "fisleft";
    /**
     * This value is kept as a String, not a boolean, so the setter accepts any text and nothing
     * here checks it.
     */
    @OrmColumnAnnotation(EbBizruleformulaacc.fisleft)
    private String isleftString;
    //业务单元成员ID
    public final static String fmemberid = "fmemberid";
    @OrmColumnAnnotation(EbBizruleformulaacc.fmemberid)
    private Long memberidLong;

    
    public Long getPkidLong() {
        return pkidLong;
    }

    public void setPkidLong(Long value) {
        this.pkidLong = value;    
    }

    
    public String getMemberkeyString() {
        return memberkeyString;
    }

    public void setMemberkeyString(String value) {
        this.memberkeyString = value;    
    }

    
    public Long getAccountidLong() {
        return accountidLong;
    }

    public void setAccountidLong(Long value) {
        this.accountidLong = value;    
    }

    
    public Long getRuleidLong() {
        return ruleidLong;
    }

    public void setRuleidLong(Long value) {
        this.ruleidLong = value;    
    }

    
    public String getDimenstionjsonfixString() {
        return dimenstionjsonfixString;
    }

    public void setDimenstionjsonfixString(String value) {
        this.dimenstionjsonfixString = value;    
    }

    
    public String getDimenstionjsonvarString() {
        return dimenstionjsonvarString;
    }

    public void setDimenstionjsonvarString(String value) {
        this.dimenstionjsonvarString = value;    
    }

    
    public String getIsleftString() {
        return isleftString;
    }

    public void setIsleftString(String value) {
        this.isleftString = value;    
    }

    
    /**
     * Returns null if the value was never set; unboxing that into a primitive long throws
     * NullPointerException.
     */
    public Long getMemberidLong() {
        return memberidLong;
    }

    public void setMemberidLong(Long value) {
        this.memberidLong = value;    
    }

    
}
