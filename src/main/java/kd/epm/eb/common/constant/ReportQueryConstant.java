/*
 * Names the entities, record fields, controls, parameters and cache keys used by report query
 * pages, along with a few int settings. The strings are entity numbers, report query field keys,
 * tab, panel, button and icon keys, operation codes and parameter keys. The ints are a level
 * limit, a default size and four check modes. Every field is a compile-time constant inlined where
 * it is used, and several values repeat here or in other constant classes, so code that matches by
 * value treats them as one key.
 */
package kd.epm.eb.common.constant;

/**
 * 报表查询常量
 * 
 *
 */
public class ReportQueryConstant {

	/**
	 * ENTITYNAME_EB_REPORTSHARE and ENTITYNAME_RPT_SHARE both hold eb_reportshare, so they name
	 * the same entity.
	 */
	public static final String ENTITYNAME_EB_REPORTQUERYPROCESS = "eb_reportqueryprocess";
	public static final String ENTITYNAME_EB_TEMPLATEENTITY = "eb_templateentity";
	public static final String ENTITYNAME_EB_REPORTQUERY = "eb_reportquery";
	public static final String ENTITYNAME_EB_REPORTCATALOG = "eb_reportcatalog";
	public static final String ENTITYNAME_EB_DATASETCATALOG = "eb_datasetcatalog";
	public static final String ENTITYNAME_EB_REPORTSHARE = "eb_reportshare";
	public final static String ENTITYNAME_EPM_MODEL = "epm_model";
	public final static String ENTITYNAME_EB_DATASET = "eb_dataset";
	public final static String ENTITYNAME_RPT_SHARE = "eb_reportshare";//报表共享

	public final static String ENTITY_NAME_RPT_SCHEME = "eb_reportscheme";//报表方案
	/**
	 * These tree action keys expand or shrink either all nodes or the current one.
	 */
	public final static String ENTRYENTITY = "entryentity";
	public final static String EXPAND_ALL = "expand_all";
	public final static String SHRINK_ALL = "shrink_all";
	public final static String EXPAND_CURRENT = "expand_current";
	public final static String SHRINK_CURRENT = "shrink_current";
	public final static String MODELSWITCH = "modelswitch";

	public static final int MAXLEVEL = 20;

	public static final String TEMPLATE_MODEL = "TemplateModel";
	public static final String BGTEMPLATE_INFO = "bgtemplate_info";

	/**
	 * These are field keys of the report query record. RPT_QUERY_MODELID is model, not modelid;
	 * modelid is the value of PARAM_MODEL_ID.
	 */
	public final static String RPT_QUERY_NUMBER = "number";
	public final static String RPT_QUERY_NAME = "name";
	public final static String RPT_QUERY_DESC = "description";
	public final static String RPT_QUERY_REPORTCATALOG = "reportcatalog";
	public final static String RPT_QUERY_TEMPLATETYPE = "templatetype";
	public final static String RPT_QUERY_TEMPLATE = "template";
	public final static String RPT_QUERY_MODELID = "model";
	public final static String RPT_QUERY_DATA = "data";

	/**
	 * Audit field keys for the creator, creation time, creating org, modifier and modify time.
	 */
	public static final String RPT_QUERY_CREATOR = "creator";
	public static final String RPT_QUERY_CREATETIME = "createtime";
	public static final String RPT_QUERY_CREATEORG = "createorg";
	public static final String RPT_QUERY_MODIFIER = "modifier";
	public static final String RPT_QUERY_MODIFYTIME = "modifytime";

	public static final String RPT_QUERY_DATASET = "dataset";

	/**
	 * TAB_REPORTTAB and TABAP are the only tab keys without the tab_ prefix.
	 */
	public final static String TAB_REPORTTAB = "reporttab"; // 报表页签
	public static final String TABAP = "tabap";
	public final static String TAB_RPTQUERY = "tab_rptquery"; // 报表查询
	public final static String TAB_DIMSET = "tab_dimset";// 数据集维度设置
	public final static String TAB_MYINTEREST = "tab_myinterest";//我的关注
	public final static String TAB_MYREPORT = "tab_myreport";//我的报表

	/**
	 * A panel value cannot always be derived from its constant name: PANEL_EB_DATASETLIST is
	 * accountpanel, and PANEL_EB_TEMPLATELIST is templatelistpanelap.
	 */
	public final static String TREEVIEWAP = "treeviewap";
	public final static String PANEL_TREEOP = "panel_treeop";
	public final static String PANEL_TREEBTN = "panel_treebtn";
	public final static String PANEL_TREESEARCH = "panel_treesearch";
	public final static String PANEL_EB_PAGETITLEPANEL = "pagetitlepanel";
	public final static String PANEL_EB_PAGEDIMPANEL = "pagedimpanel";
	public final static String PANEL_EB_ROWCOLDIMPANEL = "eb_rowcoldimpanel";
	public final static String PANEL_EB_ROWDIMPANEL = "rowdimpanel";
	public final static String PANEL_EB_COLDIMPANEL = "coldimpanel";
	public final static String PANEL_EB_DOPANEL = "eb_dopanel";
	public final static String PANEL_EB_OPPANEL = "eb_oppanel";
	public final static String PANEL_BILLLIST = "billlistpanel";
	public final static String PANEL_REPORT = "reportpanel";
	public final static String PANEL_EB_ADVCONAP = "advconap";
	public final static String PANEL_EB_TEMPLATELIST = "templatelistpanelap";
	public final static String PANEL_EB_DATASETLIST = "accountpanel"; 
	public final static String PANEL_EB_DIMCONTENTPANEL = "eb_dimcontentpanel";
	public final static String PANEL_EB_MYINTEREST = "myinterestpanel";
	public final static String PANEL_EB_MYREPORTLIST = "myreportlistpanel";

	/**
	 * MODEL and RPT_QUERY_MODELID both hold model, so the two constants name the same key.
	 */
	public final static String MODEL = "model"; // 模型下拉
	public final static String MODELLABEL = "modellabel"; // 模型Label
	public final static String MODELLABELRPT = "modellabelrpt"; // 模型Label

	public final static String REPORT = "report";

	/**
	 * These have the same values as PluginConstant's BTN_ADDNEW, BTN_DELETE, BTN_UP and BTN_DOWN,
	 * and BTN_REFRESH below matches as well.
	 */
	public final static String BTN_ADDNEW = "btn_addnew"; // 新增
	public final static String BTN_DELETE = "btn_delete"; // 删除
	public final static String BTN_MODIFY = "btn_modify"; // 修改
	public final static String BTN_UP = "btn_up";
	public final static String BTN_DOWN = "btn_down";

	public final static String TB_MAIN = "tbmain";
	public final static String BTN_INTEREST = "btn_interest";//关注
	public final static String BTN_UNINTEREST = "btn_uninterest";//取消关注
	public final static String BTN_SAVEASINTEREST = "btn_saveasinterest";//另存引用
	public final static String BTN_SHARE = "btn_share";//分享
	public final static String BTN_SHARERECORD = "btn_sharerecord";//分享记录
	public final static String BTN_BASEINFO = "btn_baseinfo";
	public final static String BTN_DATAUNIT = "btn_dataunit";
	public final static String BTN_HIDEEMPTYROW = "btn_hideemptyrow";
	public final static String BTN_HIDEEMPTYCOL = "btn_hideemptycol";
	public final static String BTN_SHOWEMPTYROW = "btn_showemptyrow";
	public final static String BTN_SHOWEMPTYCOL = "btn_showemptycol";
	public final static String BTN_REFRESH = "btn_refresh";

	/**
	 * BTN_OK is btn_ok here but btnok in PluginConstant. BTN_EXIT and BTN_EXIT1 are two distinct
	 * keys.
	 */
	public final static String BTN_OK = "btn_ok";
	public final static String BTN_CANCEL = "btn_cancel";
	public final static String BTN_SHOW = "btn_show";
	public final static String BTN_CLOSE = "btn_close";
	public final static String BTN_EXIT= "btn_exit";
	public final static String BTN_EXIT1= "btn_exit1";

	public final static String BTN_SCHEME_SAVE_AS = "btn_schemesaveas";//方案另存

	public final static String SELECT_SCHEME = "selectscheme";

	//选区组件中锁图标
	public final static String ICON_UNLOCK = "unlockicon";
	/**
	 * The lock icon keys share lockicon and unlockicon with BgTaskExecuteConstant, and so do the
	 * two tree panel switch keys below.
	 */
	public final static String ICON_LOCK = "lockicon";

	public final static String TREEPANELSWITCHRPT = "treepanelswitchrpt";
	public final static String TREEPANELSWITCH = "treepanelswitch";

	/**
	 * PARAM_TEMPLATE_TYPE holds templatetype, the same value as RPT_QUERY_TEMPLATETYPE.
	 */
	public final static String PARAM_RPT_ID = "rptid";
	public final static String PARAM_MODEL_ID = "modelid";
	public final static String PARAM_TAB_KEY = "tabkey";
	public final static String PARAM_REPORTQUERY_ID = "reportquery_id";
	public final static String PARAM_USER = "user";
	public final static String PARAM_PARENT = "parent";
	public final static String PARAM_OPERATE = "operate";
	public final static String PARAM_TEMPLATE_ID = "templateid";
	public final static String PARAM_TEMPLATE_TYPE = "templatetype";

	/**
	 * These icon paths start with a slash and differ only in right versus left.
	 */
	public final static String IMG_RIGHT_HOVER_URL = "/icons/pc/other/right_hover.png";
	public final static String IMG_LEFT_HOVER_URL = "/icons/pc/other/left_hover.png";

	/**
	 * The KEY_OPERATE values edit, add, saveas, shareread and shareadd are operation codes
	 * compared as strings. KEY_DEFNUM is the two-character string 01, so its leading zero is kept.
	 */
	public final static String KEY_SHARE = "share";
	public final static String KEY_ROOT = "root";
	public final static String KEY_DEFNUM = "01";
	public final static String KEY_OPERATE_EDIT = "edit";  // 编辑
	public final static String KEY_OPERATE_ADD = "add";  // 新增
	public final static String KEY_OPERATE_SAVEAS = "saveas";//另存
	public final static String KEY_OPERATE_SHAREREAD = "shareread";//分享编辑
	public final static String KEY_OPERATE_SHAREADD = "shareadd";//分享新增

	/**
	 * KEY_FLOATMENUAP is floatmenuap, the same value as FLOATMENU_HIDESHOWPAGEDIMS in
	 * BgTaskExecuteConstant and ReportBySchemeConstant. CUSTOM_DIM_FIELTER must be used with the
	 * spelling fielter.
	 */
	public final static String KEY_FLOATMENUAP = "floatmenuap";//维度层高级菜单，右键弹出
	public final static String KEY_FLOATMENUITEMAP = "floatmenuitemap";
	public final static String CUSTOM_DIM_FIELTER = "customdimfielter";

	/**
	 * KEY_TAR_PK_ID is the camel-case tarPkId, while TARGET_ID is targetid, so they are separate
	 * keys.
	 */
	public final static String KEY_TAR_PK_ID = "tarPkId";
	public final static String TARGET_ID = "targetid";

	public final static int DEFSIZE = 16;
	/**
	 * The four check modes are the distinct ints 1 to 4, so an equality test or switch picks
	 * exactly one. A new mode needs an int outside 1 to 4.
	 */
	public final static int NUMBER_CHECK = 1; // 编码校验
	public final static int NAME_CHECK = 2; // 名称校验
	public final static int NUMBER_OR_NAME_CHECK = 3; // 编码或者名称校验
	public final static int NUMBER_AND_NAME_CHECK = 4; // 编码和名称校验

    /**
     * These cache keys hold the data unit, the member display type and the hidden state of empty
     * rows and columns. They are separate from the BTN_HIDEEMPTY and BTN_SHOWEMPTY button keys.
     */
    public static final String CACHE_DATA_UNIT = "cache_data_unit";
    public static final String CACHE_MEMBER_SHOWTYPE = "cache_member_showtype";
    public static final String CACHE_HIDE_EMPTY_ROW = "cache_hide_empty_row";
    public static final String CACHE_HIDE_EMPTY_COL = "cache_hide_empty_col";

}
