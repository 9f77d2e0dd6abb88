/*
 * Gathers the cache, control and parameter keys for reports chosen through a scheme. Most values
 * repeat those in BgTaskExecuteConstant, so an entry written under one class's constant is read
 * under the other's. The upper-case keys from CURRENT_SCHEMEASSIGNID onward belong to this class
 * only and equal their names.
 */
package kd.epm.eb.common.constant;

/**
 * 选择方案样表常量
 * 
 *
 */
public interface ReportBySchemeConstant {

	String CURRENT_RPT_TYPE = "current_rpt_type";
	String CURRENT_PROCESSID = "current_processid";

	String FLOATMENU_HIDESHOWPAGEDIMS = "floatmenuap";
	String TOOLBAR_RPT = "toolbaraprpt";

	String CURRENT_ORG = "current_org";
	String CURRENT_RPT = "current_rpt";
	String CURRENT_REPORT_ID = "current_report_id";

	String CACHE_VARBASE = "varbaseforeb";

	String CACHE_DIMMAP = "replaceDimMap";

	String TEMPLATE_MODEL = "TemplateModel";

	String BGTEMPLATE_INFO = "bgtemplate_info";

	String EXAM_REPORT   = "exam_report";
	String EXAM_CHECK   = "exam_check";

	String EXAMINE_CHECK   = "examine_check";
	String EXAMINE_REPORT   = "examine_report";

	String CALLBACK_UPLOAD_ATTCHEMENT = "callback_upload_attchement";
	String CALLBACK_UPLOAD_CELL_ATTCHEMENT = "callback_upload_cell_attchement";
	String CALLBACK_DELETE_ATTACHEMENT = "callback_delete_attachement";
	String CALLBACK_DELETE_CELL_ATTACHEMENT = "callback_delete_cell_attachement";
	String CONTEXTMENUITEMS_DEL_CELLATTACHEMENT = "ContextMenuItems_Del_CellAttachement";

	String CURRENCY_CONVERT = "currency_convert";

	String CURRENT_SCHEMEASSIGNID = "CURRENT_SCHEMEASSIGNID";
	String BILL_PROCESSID = "BILL_PROCESSID";
	String BILL_ORGID = "BILL_ORGID";
	String CURRENT_VERSION = "CURRENT_VERSION";
	String CURRENT_DATATYPE = "CURRENT_DATATYPE";
	String CURRENT_PERIOD = "CURRENT_PERIOD";

	/**
	 * These are separate entries from the matching keys above. CURRENT_ORG is the lower-case
	 * current_org, while CURRENT_ORG_NUMBER and CURRENT_ORG_VIEW are upper case.
	 */
	String CURRENT_ORG_NUMBER = "CURRENT_ORG_NUMBER";
	String CURRENT_VERSION_NUMBER = "CURRENT_VERSION_NUMBER";
	String CURRENT_DATATYPE_NUMBER = "CURRENT_DATATYPE_NUMBER";
	String CURRENT_PERIOD_NUMBER = "CURRENT_PERIOD_NUMBER";

	String CURRENT_ORG_VIEW = "CURRENT_ORG_VIEW";

	/**
	 * SOURCE has the same value as BgTaskExecuteConstant.SOURCE.
	 */
	String SOURCE = "source";
}
