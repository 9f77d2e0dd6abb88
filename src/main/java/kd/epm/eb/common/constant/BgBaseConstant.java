/*
 * Shared separator characters, field-name suffixes, small string and number constants, and two
 * DBRoute handles used across the budget modules.
 */
package kd.epm.eb.common.constant;

import java.math.BigDecimal;

import kd.bos.db.DBRoute;

/**
 * 基础设施的常量
 */
public class BgBaseConstant {

	// 以下为各种分隔符常用字符常量
	public static final char SEP_EXCLAMATION_MARK = '!'; // 叹号
	public static final char SEP_DECIMAL_MARK = '.'; // 点
	public static final char SEP_UNDERLINE_MARK = '_'; // 下划线
	public static final char SEP_ABSTRACT_MARK = '-'; // 减号
	public static final char SEP_COMMA_MARK = ','; // 逗号
	/**
	 * The full-width comma is a different character from SEP_COMMA_MARK, so text typed with either
	 * comma needs both checked.
	 */
	public static final char SEP_COMMA_MARK_CHS = '，';// 逗号中文版
	public static final char SEP_PERCENT_MARK = '%'; // 百分号
	public static final char SEP_AT_MARK = '@'; // at
	public static final char SEP_POUND_MARK = '#'; // 井号
	public static final char SEP_SINGLE_QUOTATION_MARK = '\''; // 单引号
	public static final char SEP_OLAP_MARK = '`'; // 反引号
	public static final char SEP_SPACE_MARK = ' '; // 空格
	public static final char SEP_SEMICOLON_MARK = ';';
	public static final char LEFT_PARENTHESIS = '('; // 左括号
	public static final char RIGHT_PARENTHESIS = ')'; // 右括号
	public static final char LEFT_BRACKET = '['; // 左中括号
	public static final char RIGHT_BRACKET = ']'; // 右中括号
	public static final char LEFT_BRACE = '{'; // 左大括号
	public static final char RIGHT_BRACE = '}'; // 右大括号
	/**
	 * Both routes are built once when the class is initialized and then shared by every user of
	 * these constants.
	 */
	public static final DBRoute epm = DBRoute.of("epm"); // 财务云数据路由
	public static final DBRoute bcm = DBRoute.of("bcm"); // 管报数据路由
	/** 空字符串 */
	public static final String NULL_STR = "";
	/** 通用性的后缀.id */
	public static final String FIELD_ID = ".id";
	/** 通用性的后缀.number */
	public static final String FIELD_NUMBER = ".number";
	/** 通用性的后缀.name */
	public static final String FIELD_NAME = ".name";
	/** 逗号字符串 */
	public static final String COMMA_STR = ",";
	/** 负一 */
	public static final BigDecimal NEG_ONE = new BigDecimal("-1");
	/**
	 * ZERO_STR and ONE_STR are strings, for comparison with text values rather than for
	 * arithmetic.
	 */
	public static final String ZERO_STR = "0";
	/** 字符串1 */
	public static final String ONE_STR = "1";

	/**
	 * Same character as SEP_EXCLAMATION_MARK but as a String, for joining and splitting inner
	 * codes.
	 */
	public static final String LONGNUM_SPLIT_SIGN = "!";//模型内内码拼接标识

}
