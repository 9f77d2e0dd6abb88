/*
 * Fixed names and settings for reaching the Shrek OLAP server and naming its cubes; the datasource
 * URL is a template whose {0} and {1} slots take the host and port, and the timeout is in
 * milliseconds.
 */
package kd.epm.eb.common.shrek.constant;

/**
 * Shrek Olap 常量
 *
 */
public class ShrekConstant {

	//连接名称
	public final static String SHREK_CONN_NAME = "kingdee.olap.Shrek";

	//访问地址
	public final static String SHREK_CONN_DATASOURCE= "http://{0}:{1}/bos-olap-webserver/services/httpolap";

	//默认的超时时间 10s
	public final static int SHREK_CONN_TIMEOUT = 10000;
	public final static String SHREK_CONN_TEST_NAME = "olapTestCube";
	
	//立方体标识
	public final static String SHREK_CUBE_TAG = "CUBE";
	//分析立方体后缀
	public final static String SHREK_ANALYSIS_CUBE_TAG = "_ANA";

	//度量名称
	public final static String SHREK_CUBE_MEASURE = "FMONEY";

	public final static String SHREK_CUBE_MODIFY = "FMODIFY";
	public final static String SHREK_CUBE_MODIFY_TIME = "FMODIFYTIME";

	//Olap 数据分隔符
	public final static String OLAPDATASEPARATION = "!!";
}
