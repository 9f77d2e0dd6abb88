package kd.epm.eb.common.permission;

/**
 * 成员授权记录相关常量
 */
public class PermConstants {

    /**
     * 复制表单时带入参数名称
     * */
    public static final String COPYFORMPARAMKEY = "sourceInfo";
    /**
     * 模型
     * */
    public static final String MODELPARAMKEY = "modelId";
    /**
     * 授权记录主表标识
     */
    public static final String mainTable = "t_eb_membpermrecord";
    /***
     *  授权记录子表标识
     */
    public static final String detailTable = "t_eb_membpermrecorddetail";


    /** 以下为授权记录主表字段*/
    /**
     * 授权记录记录表-主键
     */
    public static final String m_fid = "fid";
    /**
     * 逻辑id
     */
    public static final String m_fuid = "fuid";
    /**
     * 修改人
     */
    public static final String m_fmodifier = "fmodifier";
    /**
     * 修改时间
     */
    public static final String m_fmodifytime = "fmodifytime";
    /**
     * 模型id
     */
    public static final String m_fmodelid = "fmodelid";
    /**
     * 业务模型/视图id
     */
    public static final String m_fbizctrlrangeid = "fbizctrlrangeid";
    /**
     * 维度id
     */
    public static final String m_fdimensionid = "fdimensionid";
    /**
     * 维度成员授权组
     */
    public static final String m_fpermgroup = "fpermgroup";

    /** 以下为授权记录子表字段*/
    /**
     * 授权记录记录表-主键
     */
    public static final String d_fid = "fid";
    /**
     * 授权记录子表-分录主键
     */
    public static final String d_fentryid = "fentryid";
    /**
     * 成员ID
     */
    public static final String d_fmemberid = "fmemberid";
    /**
     * 授权信息
     */
    public static final String d_fpermval = "fpermval";
    /**
     * 排序号
     */
    public static final String d_fseq = "fseq";

}
