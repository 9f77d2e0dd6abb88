/*
 * Collects the single characters and short tokens used in expression text. Most come as a String
 * for concatenation and many also as a char for scanning one character at a time. The marker words
 * MBR, GVF, VAR, FX, IF and ELSE tag members, value expressions, variables, function rules and
 * condition branches. TAB, ENTER, LINE_FEED and WHITE are the ASCII codes 9, 13, 10 and 32, so
 * LINE_BREAK_MARK is ENTER followed by LINE_FEED.
 */
package kd.epm.eb.common.constant;

/**
 * @description mdx表达式常量
 */
public class ExprConstants {

	// 引号
	public static final String QUOTATION_MARK = "\"";
	// 冒号
	public static final String COLON_MARK = ":";
	// 逗号
	public static final String COMMA_MARK = ",";
	// 负号
	public static final String MINUS_MARK = "-";
	// 分号
	public static final String SEMICOLON_MARK = ";";
	// 换行
	public static final String LINE_BREAK_MARK = "\r\n";
	// 空字符串
	public static final String NULL_MARK = "";

	// 下划线
	public static final String UNDERLINE_MARK = "_";
	// 函数
	public static final String FUNCTION_MARK = "@";
	/**
	 * This is the same @ as FUNCTION_MARK, held as a char so a scanner can compare single
	 * characters without building a String.
	 */
	public static final char FUNCTION_OPERATOR = '@';
	// 左圆括号
	public static final String LEFT_PARENTHESIS_MARK = "(";
	// 右圆括号
	public static final String RIGHT_PARENTHESIS_MARK = ")";
	// 左方括号
	public static final String LEFT_BRACKET_MARK = "[";
	// 右方括号
	public static final String RIGHT_BRACKET_MARK = "]";
	// 左花括号
	public static final String LEFT_BRACE_MARK = "{";
	// 右花括号
	public static final String RIGHT_BRACE_MARK = "}";
	// 成员
	public static final String MDX_MEMBER_MARK = "MBR";

	// 取值表达式
	public static final String FORMULA_MARK = "GVF";
	// 变量
	public static final String VARIATE_MARK = "VAR";
	// 函数规则配置
	public static final String FUNCTION_RULE_MARK = "FX";
	// 条件表达式规则
	public static final String CONDITION_MARK = "IF";
	// 条件表达式否则分支
	public static final String CONDITION_ELSE_MARK = "ELSE";

	// 问号
	public static final char CONDITION_QUEST_MARK = '?';
	// 堆栈操作判断
	public static final char STACK_OPERATOR = (char) 0;

	// 制表符
	public static final char TAB = 9;
	// 回车符
	public static final char ENTER = 13;
	// 换行符
	public static final char LINE_FEED = 10;
	// 空格符
	public static final char WHITE = 32;
	// 分号
	public static final char SEMICOLON = ';';
	// 逗号
	public static final char COMMA = ',';
	// 冒号
	public static final char COLON = ':';
	// 左圆括号
	public static final char LEFT_PARENTHESIS = '(';
	// 右圆括号
	public static final char RIGHT_PARENTHESIS = ')';
	// 左方括号
	public static final char LEFT_BRACKET = '[';
	// 右方括号
	public static final char RIGHT_BRACKET = ']';
	// 左花括号
	public static final char LEFT_BRACE = '{';
	// 右花括号
	public static final char RIGHT_BRACE = '}';
	// 引号
	public static final char QUOTATION = '\"';

	/**
	 * Returns the OPERATIONS array itself, not a copy, so every caller shares the ten operator
	 * characters, and writing into the array changes them for all callers. The field is declared
	 * below this method but is set during class initialisation, before any call can run.
	 */
	public static char[] getOperations() {
		return OPERATIONS;
	}

	// 封装操作符
	private static final char[] OPERATIONS = new char[] { '+', '-', '*', '/', '%', '=', '<', '>', '&', '|' };

}
