package kd.epm.eb.common.constant;

/**
 * 预算异常错误码
 */
public final class EBExceptionCode {

	/**
	 * 超预算
	 */
	public static final String BEYOND_BUDGET = "EB090001";

	/**
	 *  数据校验失败
	 */
	public static final String DATA_CHECK = "EB030001";


	/**
	 * olap 服务错误
	 */
	public static final String OLAP_SERVICE_CODE                = "EB04";

	/**
	 * olap 服务错误
	 */
	public static final String OLAP_SERVICE_TOP                 = "EB040001";

	/**
	 * olap 服务错误，检查
	 */
	public static final String OLAP_SERVICE_CHECK               = "EB040002";

	/**
	 * olap 服务错误，非常规异常处理
	 */
	public static final String OLAP_SERVICE_ERROR               = "EB040003";

	/**
	 * MDX表达式语法解析错误，检查MDX
	 */
	public static final String OLAP_EXPRESSION_PARSE_ERROR      = "EB040050";

	/**
	 * MDX表达式执行，检查MDX
	 */
	public static final String OLAP_EXPRESSION_EXECUTE_ERROR    = "EB040100";

	/**
	 * sherk 数据库cube操作报错
	 */
	public static final String SHREK_SERVICE_CUBE_ERROR            = "EB040501";

	/**
	 * sherk 数据库dimension操作报错
	 */
	public static final String SHREK_SERVICE_DIMENSION_ERROR       = "EB040511";

	/**
	 * sherk 数据库member操作报错
	 */
	public static final String SHREK_SERVICE_MEMBER_ERROR          = "EB040521";

	/**
	 * sherk 查询操作报错
	 */
	public static final String SHREK_SERVICE_QUERY_ERROR           = "EB040551";

	/**
	 * sherk 数据保存操作报错
	 */
	public static final String SHREK_SERVICE_SAVE_ERROR           = "EB040561";


	/**
	 * 审核检查类型为空
	 */
	public static final String EXAMINE_CHECKTYPE_NULL       = "EB050001";
	/**
	 * 审核检查偏差为空
	 */
	public static final String EXAMINE_DEVIATION_NULL       = "EB050002";
	/**
	 * 审核检查行为为空
	 */
	public static final String EXAMINE_CHECKBEHAVIOR_NULL  = "EB050003";
	/**
	 * 审核计算异常
	 */
	public static final String EXAMINE_CALCULA_ERROR        = "EB050004";

	/**
	 * 数据范围为空
	 */
	public static final String EXAMINE_DATA_RANGE_NULL        = "EB050005";

	/**
	 * 数据范围过大
	 */
	public static final String EXAMINE_DATA_RANGE_TOO_LARGE        = "EB050006";
}
