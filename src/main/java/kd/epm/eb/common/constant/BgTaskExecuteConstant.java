/*
 * Holds the shared string constants for the task execution pages: task status codes, form and
 * table names, page and cache keys, control and toolbar keys, callback ids and two colour codes.
 * Because this is an interface, each field is implicitly public static final. Each value is a
 * compile-time constant, so it is copied into every class that reads it, and a changed value
 * reaches that class only after it is recompiled. Many values match keys in
 * ReportBySchemeConstant, ReportQueryConstant or PluginConstant, so code that mixes these classes
 * relies on the strings staying equal.
 */
package kd.epm.eb.common.constant;

public interface BgTaskExecuteConstant {

	/**
	 * Status codes are single-digit strings with gaps (1, 3, 5, 6, 8), and all uses 9, which
	 * differs from each of them. They are text, so compare them with equals, not numerically.
	 */
	String uncomplete = "1";
	String underway = "3";
	String complete = "5";
	String overdueing = "6";
	String overdue = "8";
	String all = "9";

	String tasktree = "tasktree";
    String DESCRIPTION_TAB = "descriptiontab";


	String TreeCache_KEY = "TaskTreeCache";

	String TaskProcessForm = "eb_taskprocess";
	String TaskListForm = "eb_tasklist";
	String TaskForm = "eb_task";


	/**
	 * These are table names, separate from the form names above, so SQL and entity lookups must
	 * each use their own set.
	 */
	String TaskTable = "t_eb_task";
	String PreTaskTable = "t_eb_taskrely";

	String filterCache = "filterCache";

	/**
	 * Default member codes for the period, currency and scenario, held as codes, not ids.
	 */
	String defaultPeriodNum = "M_M01";
	String defaultCurrencyNum = "EC";
	String defaultScenario = "NoScenario";


	/**
	 * CURRENT_ORG, CURRENT_RPT, CURRENT_RPT_TYPE and CURRENT_PROCESSID have the same values as in
	 * ReportBySchemeConstant, so a value stored under either constant is found under the other.
	 */
	String CURRENT_TASKP = "current_taskp";
	String CURRENT_ORG = "current_org";
	String CURRENT_TASK = "current_task";
	String CURRENT_RPT = "current_rpt";
	String CURRENT_VERSION_ID = "current_version_id";
	String CURRENT_RPT_TYPE = "current_rpt_type";

	String CURRENT_NODE_ID = "current_node_id";
	String CURRENT_PROCESSID = "current_processid";
	String EXTRA_FILTERS = "extraFilters";

	String LASTSELECT = "lastselect_";


	String TASKNUMS = "tasknums";

	String REPORTNUMS = "reportnums";

	String treeNodeClickCallback= "treeNodeClickCallback";

	String btncloseCallback = "btncloseCallback";

	/**
	 * Each count key here has a panel key below with the same stem, ending in panel instead of
	 * num: submitted, not submitted, all, overdueing and overdue.
	 */
	String SUBMITTEDNUM = "submittednum";
	String NOTSUBMITTEDNUM = "notsubmittednum";
	String ALLNUM = "allnum";
	String OVERDUEINGNUM = "overdueingnum";
	String OVERDUENUM = "overduenum";

	String SUBMITTEDPANEL = "submittedpanel";
	String NOTSUBMITTEDPANEL= "notsubmittedpanel";
	String ALLPANEL= "allpanel";
	String OVERDUEINGPANEL= "overdueingpanel";
	String OVERDUEPANEL= "overduepanel";

	String MODELSWITCH = "modelswitch";

	String TREEPANELSWITCHRPT = "treepanelswitchrpt";
	String TREEPANELSWITCH = "treepanelswitch";

	String LOCKICON = "lockicon";
	String UNLOCKICON = "unlockicon";


	String TASKPROCESSIDS = "taskprocessids";

	/**
	 * Unlike the lower-case keys around it, this value is upper case and equals the constant name.
	 */
	String CURRENT_RPT_TEMPLATE_TYPE = "CURRENT_RPT_TEMPLATE_TYPE";
	String CURRENT_REPORT_ID = "current_report_id";
	String TEMPLATE_MODEL = "TemplateModel";

	String BGTEMPLATE_INFO = "bgtemplate_info";

	String CACHE_VARBASE = "varbaseforeb";

	String CACHE_DIMMAP = "replaceDimMap";

    String SUBTASKID = "subtaskid";

    String ISREADONLY = "isreadonly";

	String TMPL_PAGEVIEW_ORGS = "tmplPageviewOrgs";

	String EXAM_CHECK   = "exam_check";
	String EXAM_REPORT   = "exam_report";

	String EXAMINE_CHECK   = "examine_check";
	String EXAMINE_REPORT   = "examine_report";
	String EXAMINE_PERM   = "examine_perm";

	String CURRENCY_CONVERT   = "currency_convert";

	String DIM_FORM_CLOSE = "DIM_FORM_CLOSE";

	/**
	 * Hex RGB colour strings for foreground text: darkForeColor is a grey, and blueForeColor is a
	 * blue.
	 */
	String darkForeColor = "#999999";

	String blueForeColor = "#5e80eb";

	/**
	 * ENTRYENTITY_ORGLIST has the value entryentity, like PluginConstant.ENTRY and
	 * ReportQueryConstant.ENTRYENTITY. FLOATMENU_HIDESHOWPAGEDIMS has the value floatmenuap, like
	 * ReportQueryConstant.KEY_FLOATMENUAP.
	 */
	String ENTRYENTITY_ORGLIST = "entryentity";
	String FLEXPANEL_REPORTLIST = "flexpanelap21";
	String FLEXPANEL_TASKLIST = "flexpanelap2";
	String FLEXPANEL_ORGLIST = "flexpanelap1";
	String FLEXPANEL_RPT = "multrptpanel";
	String FLOATMENU_HIDESHOWPAGEDIMS = "floatmenuap";
	String TOOLBAR_RPT = "toolbaraprpt";
	String TOOLBAR_TASK = "toolbaraptask1";
	String TOOLBAR_TEMPLATE = "toolbaraptemplate";
	String NAMEOFTASK = "nameoftask";
	String TASKORG = "taskorg";
	String TASKTAB_MANAGER_CACHEKEY = "TASKTAB_MANAGER_CACHEKEY";

	String CHECK_PRETASK_RESULT = "CHECK_PRETASK_RESULT";

	String IS_HAS_ROOTPERM = "isHasRootPerm";

	String NOPERM_ORGS = "noPermOrgs";

	//导入、导出按钮
	String BTN_IMPORT = "btn_import";
	/**
	 * The import and export keys here contain an underscore (btn_import, btn_export).
	 * PluginConstant's keys with the same names are btnimport and btnexport, so the two sets
	 * cannot stand in for each other.
	 */
	String BTN_EXPORT = "btn_export";

	/**
	 * These attachment keys use the spellings attachement and attchement, and lookups must match
	 * them exactly. ReportBySchemeConstant repeats five of these keys with the same values.
	 */
	String CALLBACK_DELETE_CELL_ATTACHEMENT = "callback_delete_cell_attachement";
	String CALLBACK_DELETE_ATTACHEMENT = "callback_delete_attachement";
	String CONTEXTMENUITEMS_DEL_CELLATTACHEMENT = "ContextMenuItems_Del_CellAttachement";
	String CALLBACK_UPLOAD_ATTCHEMENT = "callback_upload_attchement";
	String CALLBACK_UPLOAD_CELL_ATTCHEMENT = "callback_upload_cell_attchement";
	String CONTEXTMENUITEMS_DEL_CELLATTACHEMENT_RANGE = "ContextMenuItems_Del_CellAttachement_Range";
	String BTN_ATTACHEMENT = "btn_attachement";
	String ATTACHEMENTICON = "attachementicon";
	String HASATTACHEMENTPANEL = "hasattachementpanel";
	String HASATTACHEMENTICON = "hasattachementicon";
	String NOATTACHEMENTPANEL = "noattachementpanel";

	//报表source来源参数标识
	String SOURCE = "source";


}
