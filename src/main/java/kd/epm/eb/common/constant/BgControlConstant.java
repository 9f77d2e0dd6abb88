/*
 * Budget control constants. isCheckRecord is read once from the system property
 * budget_control_check_record when the class is initialized; Boolean.parseBoolean makes it true
 * only for "true" in any case, and later changes to the property are not seen. The rest are
 * separator strings, field names and registered field suffixes, fixed member numbers for scenario,
 * version and change types, table, key and index names, business entity numbers, and a JSON map of
 * display flags. SEP_OLAP_MARK and SEP_OLAP_MARKCHAR hold the same backtick as a String and as a
 * char. SPL_DECIMAL_MARK is escaped because String.split takes a regular expression, in which a
 * bare "." matches any character. The "\n" inside CUSTOM_SHOW_PARAM_JSON sits between entries,
 * where JSON allows whitespace.
 */
package kd.epm.eb.common.constant;

/**
 * 预算管控的常量
 */
public class BgControlConstant {

	/** 是否检查记录点记录，取自系统参数budget_control_check_record */
	public static final boolean isCheckRecord = Boolean
			.parseBoolean(System.getProperty("budget_control_check_record", "false"));
	/** 叹号字符常量 */
	public static final String SEP_EXCLAMATION_MARK = "!";
	/** 点字符常量 */
	public static final String SEP_DECIMAL_MARK = ".";
	/** 下划线字符常量 */
	public static final String SEP_UNDERLINE_MARK = "_";
	/** 逗号字符常量 */
	public static final String SEP_COMMA_MARK = ",";
	/** 逗号中文版字符常量 */
	public static final String SEP_COMMA_MARK_CHS = "，";
	/** 百分号字符常量 */
	public static final String SEP_PERCENT_MARK = "%";
	/** at字符常量 */
	public static final String SEP_AT_MARK = "@";
	/** 井号字符常量 */
	public static final String SEP_POUND_MARK = "#";
	/** 单引号字符常量 */
	public static final String SEP_SINGLE_QUOTATION_MARK = "'";
	/** OLAP单引字符常量 */
	public static final String SEP_OLAP_MARK = "`";
	/** 与符号字符常量 */
	public static final String SEP_AND_MARK = "&";
	/** 单引号OLAP字符常量 */
	public static final char SEP_OLAP_MARKCHAR = '`';
	/** 列字段的名称的起始字符常量 */
	public static final char COLUMN_FIELD_STR = 'f';
	/** 分隔符点字符常量 - 用于正则表达式 */
	public static final String SPL_DECIMAL_MARK = "\\.";
	/** 换行字符常量 */
	public static final String NEW_LINE_MARK = "\r\n";
	/** 区分多实体的字段 */
	public static final String EAS_BILLTYPE = "bostype";
	/** 唯一键字段id */
	public static final String FIELD_ID = "id";
	/** 编码字段number */
	public static final String FIELD_NUMBER = "number";
	/** 唯一键字段number */
	public static final String FIELD_NUMBER1 = "billno";
	/** 上层来源id字段 */
	public static final String FIELD_SOURCE_ID = "sourceid";
	/** 下发单据id字段 */
	public static final String FIELD_LOWER_ID = "lowerid";

	/** 注册字段的名称id后缀.id */
	public static final String REGISTER_FIELD_ID = ".id";
	/** 注册字段的名称编码后缀.number */
	public static final String REGISTER_FIELD_NUMBER = ".number";
	/** 注册字段的名称编码后缀number */
	public static final String REGISTER_FIELD_NUMBER1 = "number";
	/** 注册字段的名称名称后缀.name */
	public static final String REGISTER_FIELD_NAME = ".name";
	/** 注册字段的名称名称后缀name */
	public static final String REGISTER_FIELD_NAME1 = "name";
	/** 注册字段的名称长编码后缀.longnumber */
	public static final String REGISTER_FIELD_LONGNUMBER = ".longnumber";
	/** 注册字段的名称长编码后缀longnumber */
	public static final String REGISTER_FIELD_LONGNUMBER1 = "longnumber";

	/** 无场景 */
	public static final String SCENARIO_NOSCENARIO = "NoScenario";
	/** 固定实际值版本 */
	public static final String V_ACTUAL = "ACTUAL";
	/** 固定实际变动类型 */
	public static final String CT_ACTUAL = "EBChanges";
	/** 固定预算占用类型 */
	public static final String CT_OCCUPATION = "Occupation";
	/** 固定预算执行类型 */
	public static final String CT_EXECUTE = "Execute";

	/** 固定预算实际发生类型 */
	public static final String CT_ACTUAL_CHANGES = "ActualChanges";
	/** 固定集成余额类型 */
	public static final String CT_DATAINTEGRATION = "DataIntegration";

	/** 自定义维度id */
	public static final String USERDEFINED_DIMENSION = "dim";
	/** 自定义客体 */
	public static final String USERDEFINED_RECORD = "userdefined";
	/** 自定义客体记录ID */
	public static final String USERDEFINED_RECORDID = "userdefinedid";
	/** 自定义客体维度ID */
	public static final String USERDEFINED_DIMENSION_ID = "userdefineddimid";
	/** 预算申请 */
	public static final String OPRULE_REQUEST = "requestBudget";
	/** 预算归还 */
	public static final String OPRULE_RETURN = "returnBudget";
	/** 预算解除*/
	public static final String OPRULE_CLOSE = "closeBudget";

	//------------------    数据表全称    ---------------------------

	/** 预算管控记录注册表 */
	public static final String EB_CONTROL_RECORD_TABLE = "t_eb_bgcontrolrecord";
	/** 预算管控索引主表，管控数据-Member表 */
	public static final String CONTROL_INDEX_TABLE = "t_eb_bgcontrolindex";

	/** 预算管控索引主表，管控数据-Member表-索引名称 */
	public static final String CONTROL_INDEX_TABLE_INDEX = "ix_eb_bgcontrolindex";


	//------------------    表key    ---------------------------

	/** 预算管控记录表 key */
	public static final String CONTROL_RECORD_TABLE_KEY = "t_eb_cr";

	/** 预算管控记录表 key */
	public static final String CONTROL_RECORD_TABLE_KEY_new = "t_eb_";

	//------------------    索引名key    ---------------------------

	/** 预算管控记录表 register index 索引名key */
	public static final String CONTROL_RECORD_INDEX_KEY = "ix_eb_cr";

	/** 预算管控记录表 index 索引名key */
	public static final String CONTROL_RECORD_INDEX_REF_KEY = "ix_eb_crr";

	/** 预算管控记录表 index 索引名key */
	public static final String CONTROL_RECORD_INDEX_ENTITY_KEY = "ix_eb_cre";

	/** 预算管控记录表 index 索引名key */
	public static final String CONTROL_RECORD_INDEX_OA_KEY = "ix_eb_croa";

	/** 预算管控记录表 register index 索引名key */
	public static final String CONTROL_RECORD_INDEX_KEY_NEW = "ix_eb_cn";

	/** 预算管控记录表 index 索引名key */
	public static final String CONTROL_RECORD_INDEX_ENTITY_KEY_NEW = "ix_eb_cne";

	/** 预算管控记录表 index 索引名key */
	public static final String CONTROL_RECORD_INDEX_OA_KEY_NEW = "ix_eb_cnoa";

	//------------------    实体名    ---------------------------

	/** 费控业务标识 */
	public static final String EXPENSE = "er_";
	/** 日常费用申请单 */
	public static final String ER_DAILYAPPLYBILL = "er_dailyapplybill";
	/** 日常费用报销单 */
	public static final String ER_DAILYREIMBURSEBILL = "er_dailyreimbursebill";
	/** 差旅费用报销单 */
	public static final String ER_TRIPREIMBURSEBILL = "er_tripreimbursebill";
	/** 日常借款单 */
	public static final String ER_DAILYOANBILL = "er_dailyloanbill";
	/** 差旅费用申请单 */
	public static final String ER_TRIPREQBILL = "er_tripreqbill";
	/** 对公费用报销单 */
	public static final String ER_PUBLICREIMBURSEBILL = "er_publicreimbursebill";
	/** 费控单据特殊实体 */
	public static final String EAS_BILL = "EAS_BILL";
	/** 领用单 */
	public static final String WRITE_OFF_MONEY = "writeoffmoney";
	/** 核销申请单 */
	public static final String WRITE_OFF_APPLY = "writeoffapply";
	/** 清借款 */
	public static final String CLEAR_LOAN_ENTRY = "clearloanentry";
	/** 科研项目启动报告 */
	public static final String PMAS_APPROVAL = "pmas_pro_approval";
	/** 项目启动报告经费来源 */
	public static final String PMAS_PROJFUNDSOURCE = "pmas_projfundsource";
	/** 预算经费源表添加字段的标识 */
	public static final int MEMBER_BUDGET = 0;
	/** 实际经费源表添加字段的标识 */
	public static final int MEMBER_ACTUAL = 1;

	/**GL_凭证*/
	public static final String GL_VOUCHER = "gl_voucher";
	/**
	 * Each path begins at the voucher's entries collection, so its value is read per entry row;
	 * GL_ACCOUNT_DC reaches one level further through the account reference.
	 */
	public static final String GL_ASSGRP = "entries.assgrp";
	public static final String GL_ENTRY_DC = "entries.entrydc";
	public static final String GL_ACCOUNT_DC = "entries.account.dc";
	/**
	 * BORROW pairs with the debit fields and LEND with the credit fields; the LOCAL pair and the
	 * plain pair differ only in the local versus ori suffix.
	 */
	public static final String GL_BORROW_LOCAL = "entries.debitlocal";
	public static final String GL_LEND_LOCAL = "entries.creditlocal";
	public static final String GL_BORROW = "entries.debitori";
	public static final String GL_LEND = "entries.creditori";

	/**
	 * BD_ASSIST and GL_ASSIST are separate entity numbers with bd_ and gl_ prefixes and are not
	 * interchangeable.
	 */
	public static final String BD_ASSIST = "bd_asstacttype";

	public static final String GL_ASSIST = "gl_assist";
	/**
	 * GL_DAP holds an ai_ entity number despite its GL_ prefix.
	 */
	public static final String GL_DAP = "ai_daptracker";
	/**
	 * 集团自定义显示字段，1为显示，0为不显示
	 */

	public static final String CUSTOM_SHOW_PARAM_JSON = "{\"modelname\":1,\"rorgunit\":0,\"account\":0,\"version\":1,\"currency\":1,\"period\":0,\"changetype\":1,\"auditTrail\":1,\"allmember\":0,\"controltype\":0,\"isgroup\":1,\"coefficient\":1,\"isbeyond\":0,\"budget\":0,\"realbudget\":1\n" +
			",\"actual\":1,\"acturechanges\":0,\"budgetoccupation\":0,\"occupation\":0,\"execute\":0,\"balane\":0}";

	/**
	 * 最大用户定义field长度
	 */
	public static final int MAX_CONTROL_TYPE_USER_DINED_DIM = 7;

}
