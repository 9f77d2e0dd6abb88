/*
 * Holds two string keys, one for a special-member map and one for a replace-name map.
 */
package kd.epm.eb.common.constant;

public class ExecuteAnalyseConstant {
	public static final String Special_Member_Map = "specialMemberMap";
	public static final String Replace_Name_Map = "replaceNameMap";
}
