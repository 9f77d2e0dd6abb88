/*
 * Shared string keys for the report query designer: form and entity identifiers, names of custom
 * actions, page-cache keys, control and button keys, and prefixes for control keys. As interface
 * fields they are implicitly public, static and final, so any class implementing or referencing
 * the interface reads them as compile-time constants.
 */
package kd.epm.eb.common.constant;

public interface ReportQueryDesignerConstant {

    String EB_RPT_QUERY_DESIGNER = "eb_rptquerydesigner";

    String EB_RPT_QUERY_DESIGNER_LIST = "eb_rptquerydesigner_list";

    String EB_QUERY_SETTING = "eb_querysetting";

    String EB_REPORT_QUERY_PROCESS = "eb_reportqueryprocess";

    String DIM_DESIGNER = "dimdesigner";


    /**
     * Only the string values matter to code that compares keys, so changing one value changes the
     * key everywhere this constant is used.
     */
    String CLOSE_DESIGNER = "close_designer";

    String SHOW_DESIGNER = "show_designer";

    String DO_REFRESH_REPORT = "refreshReport";

    String DO_OPEN_FLOAT_DESIGNER = "openFloatDesigner";

    String DO_OPEN_FLOAT_DESIGNER_SHARE = "openFloatDesignerShare";

    String DO_CHECK_EXIST_RPT_TAR_SCHEME = "checkExistRptTarScheme";

    String DO_CHECK_BEFORE_INTEREST = "checkBeforeInterst";

    String DO_CHECK_BEFORE_SAVE_INTEREST = "checkBeforeSaveInterest";

    String DO_CHECK_BEFORE_SHARE = "checkBeforeShare";

    String DO_OPEN_DESIGNER_LIST_PAGE = "openDesignerListPage";

    String DO_LOAD_REPORT = "loadReport";

    String DO_LOAD_FIX_REPORT = "loadFixReport";

    String DO_UPDATE_DIM_PANEL_VISIBLE = "updateDimPanelVisible";

    String CACHE_F7KEY_DIM_MAP = "cache_f7key_dim_map";

    //缓存业务模型可切换维度
    String CACHE_BIZMODLE_DIMS = "cache_BizModel_dims";

    String CACHE_TAB = "cache_tab";

    /**
     * Unlike most cache keys here, the value ends in an underscore, so it reads as the front of a
     * longer key.
     */
    String CACHE_TAR_ = "cache_tar_";

    String CACHE_TEMPLATE_MODEL = "TemplateModel";

    String CACHE_VARBASE = "varbaseforeb";

    /**
     * Same value as QUERY_SETTING below, while EB_QUERY_SETTING is eb_querysetting, so these two
     * constants name the same key.
     */
    String CACHE_QUERY_SETTING = "querysetting";

    String CACHE_ALL_ROW_PART_KEYS = "all_row_part_keys";

    String CACHE_ALL_COL_PART_KEYS = "all_col_part_keys";

    String CACHE_ALLDIMS = "cache_alldims";

    String CACHE_PAGE_POOL = "pagePool";

    String CACHE_CUR_NODE_ID = "cur_node_id";

    String CACHE_REPORTQUERY = "reportqueryid";

    String CACHE_TREE_NODE = "cache_tree_node";

    String CACHE_DESIGNER_NODE_ID = "cache_designer_node_id";

    /**
     * Each parent key is the matching panel key below with 1 appended, e.g. rowdimpanel1 for
     * rowdimpanel.
     */
    String ROWPANEL_PARENT = "rowdimpanel1";

    String COLPANEL_PARENT = "coldimpanel1";

    String PAGEPANEL_PARENT = "pagedimpanel1";

    String ROWPANEL = "rowdimpanel";

    String COLPANEL = "coldimpanel";

    String PAGEPANEL = "pagedimpanel";

    String DESIGENR_PANEL = "designer";

    String BTN_QUERY_SETTING = "btn_querysetting";

    String BTN_OK = "btn_ok";
    
    String BTN_CANCEL = "btn_cancel";

    String DESIGNER_OK = "designer_ok";

    String DESIGNER_CANCEL = "designer_cancel";

    String BTN_FLOAT = "designer_float";

    String BTN_SWITCH_LIST = "designer_switchlist";

    String BTN_ADD_ROW_PART = "btn_addrowpart";

    String BTN_ADD_COL_PART = "btn_addcolpart";

    String DESIGNER_ROW_TAB = "rowtabap";

    String DESIGNER_COL_TAB = "coltabap";

    /**
     * These values are also the front of the ROW_PART_KEY and COL_PART_KEY values, so a startsWith
     * test on rowpart also matches rowpartkey.
     */
    String PRE_ROWPART = "rowpart";

    String PRE_COLPART = "colpart";

    String KEY_EBF7_ = "ebf7_";

    String KEY_METRIGROUPFIELD = "metrigroupfield";

    /**
     * Each prefix is the start of the matching panel key, e.g. rowdim begins rowdimpanel and
     * rowdimpanel1, so a startsWith test on the prefix also matches those panel keys.
     */
    String ROWPANEL_PREFIX = "rowdim";

    String COLPANEL_PREFIX = "coldim";

    String PAGEPANEL_PREFIX = "pagedim";

    String METRICPANEL_PREFIX = "metricdim";

    String ALL = "allPoint";

    String SCHEME = "scheme";

    String RECORD = "record";

    String KEY_METRIC = "metric";

    String KEY_USERDEFINED_F7_PREFIX = "customize";

    String MODEL = "model";

    String DATASET = "dataset";
    
    String IS_MY_SHARE_NODE = "isMyShareNode";

    String QUERY_SETTING = "querysetting";

    String ROW_ENTRYENTITY = "rowentryentity";

    String COL_ENTRYENTITY = "colentryentity";

    /**
     * Each value names a source area and then a target area among row, column and page.
     */
    String ROW_TO_PAGE = "rowtopage";

    String ROW_TO_COL = "rowtocol";

    String COL_TO_PAGE = "coltopage";

    String COL_TO_ROW = "coltorow";

    String ROW_PART_KEY = "rowpartkey";

    String COL_PART_KEY = "colpartkey";

    String CUSTOM_DROP = "drop";

    String CUSTOM_CLOSE_TAB = "closeTab";

    String CUSTOM_CLOSE_TABS = "closeTabs";
}
