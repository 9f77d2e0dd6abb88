/*
 * Lists the items of a rule-editing toolbox as a tree. Groups for compute symbols, logic symbols
 * and functions have no parent, function categories hang off the function group, and concrete
 * symbols or functions hang off a group or category. Each constant carries a lookup key, a
 * multi-language display name, an optional parent and an optional show string. getToolEnumByKey
 * finds one constant by key, and getToolsByParentKey lists the children of a key, or the roots
 * when the key is empty. Both scan values() in declaration order.
 */
package kd.epm.eb.common.rule.edit;

import java.util.ArrayList;
import java.util.List;

import kd.epm.eb.common.enums.MultiLangEnumBridge;
import kd.epm.eb.common.enums.ruleFunctionEnums.RuleFunctionEnum;
import kd.epm.eb.common.enums.ruleFunctionEnums.RuleFunctionTypeEnum;
import kd.epm.eb.common.utils.StringUtils;

public enum ToolEnum {
	//计算符号
	COMPUTE("comppute", new MultiLangEnumBridge("计算符号", "ToolEnum_0", "epm-eb-formplugin")),
	/**
	 * Leaf symbols use the four-argument constructor, and the last argument becomes the showStr
	 * returned by getShowStr.
	 */
	ADD("add", new MultiLangEnumBridge("+", "", ""), COMPUTE, "+"),
	SUB("sub", new MultiLangEnumBridge("-", "", ""), COMPUTE, "-"),
	MUL("mul", new MultiLangEnumBridge("*", "", ""), COMPUTE, "*"),
	DIV("div", new MultiLangEnumBridge("/", "", ""), COMPUTE, "/"),


	LBRA("lbra", new MultiLangEnumBridge("(", "", ""), COMPUTE, "("),
	RBRA("rbra", new MultiLangEnumBridge(")", "", ""), COMPUTE, ")"),

	//逻辑符号
	LOGIC("logic", new MultiLangEnumBridge("逻辑符号", "ToolEnum_1", "epm-eb-formplugin")),
	/**
	 * For function-style logic items, showStr includes the argument slots; for example, IF( , , )
	 * leaves three comma-separated blanks.
	 */
	IF("if", new MultiLangEnumBridge("IF", "", ""), LOGIC, "IF( , , )"),
	AND("and", new MultiLangEnumBridge("AND", "", ""), LOGIC, "AND( , )"),
	OR("or", new MultiLangEnumBridge("OR", "", ""), LOGIC, "OR( , )"),
	BIG("big", new MultiLangEnumBridge(">", "", ""), LOGIC, ">"),
	SMALL("small", new MultiLangEnumBridge("<", "", ""), LOGIC, "<"),
	EQUAL("equal", new MultiLangEnumBridge("=", "", ""), LOGIC, "="),
	BEQUAL("bequal", new MultiLangEnumBridge(">=", "", ""), LOGIC, ">="),
	SEQUAL("sequal", new MultiLangEnumBridge("<=", "", ""), LOGIC, "<="),
	NEQUAL("nequal", new MultiLangEnumBridge("<>", "", ""), LOGIC, "<>"),
	
	//函数
	ALL(RuleFunctionTypeEnum.All.getKey(), new MultiLangEnumBridge("函数", "ToolEnum_2", "epm-eb-formplugin")),
	/**
	 * Category entries use the three-argument constructor, so they have ALL as parent but a null
	 * showStr.
	 */
	Relation(RuleFunctionTypeEnum.Relation.getKey(), new MultiLangEnumBridge("关系函数", "RuleFunctionTypeEnum_2", "epm-eb-common"),ALL),
	BOOL(RuleFunctionTypeEnum.Bool.getKey(), new MultiLangEnumBridge("布尔函数", "RuleFunctionTypeEnum_2", "epm-eb-common"),ALL),
	MATH(RuleFunctionTypeEnum.Meth.getKey(), new MultiLangEnumBridge("数学函数", "RuleFunctionTypeEnum_3", "epm-eb-common"),ALL),
	FINANCE(RuleFunctionTypeEnum.Finance.getKey(), new MultiLangEnumBridge("财务函数", "RuleFunctionTypeEnum_1", "epm-eb-common"),ALL),


	//截面
	Attribute(RuleFunctionEnum.Attribute.getName(), new MultiLangEnumBridge(RuleFunctionEnum.Attribute.getName(),"",""), Relation),

	//位移
	Relative(RuleFunctionEnum.Relative.getName(), new MultiLangEnumBridge(RuleFunctionEnum.Relative.getName(),"",""),  Relation),

	//同辈
	Sibling(RuleFunctionEnum.Sibling.getName(), new MultiLangEnumBridge(RuleFunctionEnum.Sibling.getName(),"",""), Relation),

	//父成员
	Parent(RuleFunctionEnum.Parent.getName(), new MultiLangEnumBridge(RuleFunctionEnum.Parent.getName(),"",""), Relation),

	//当前成员
	CurrMBR(RuleFunctionEnum.CurrMBR.getName(), new MultiLangEnumBridge(RuleFunctionEnum.CurrMBR.getName(),"",""), Relation),

	//是否为子
	IsChild(RuleFunctionEnum.IsChild.getName(), new MultiLangEnumBridge(RuleFunctionEnum.IsChild.getName(),"",""),  BOOL),
	//个数
	Count(RuleFunctionEnum.Count.getName(),new MultiLangEnumBridge(RuleFunctionEnum.Count.getName(),"",""), MATH),

	
	
	
	
	
	/**
	 * Unlike the relation, bool and Count leaves above, which have a null showStr, these two carry
	 * an insertion template prefixed with @.
	 */
	ROUND("round", new MultiLangEnumBridge("Round", "", ""), MATH, "@Round( , )"),
	SumRange("SumRange", new MultiLangEnumBridge("SumRange", "", ""), MATH, "@SumRange( , )"),




	
	;

	private String key;

	private MultiLangEnumBridge name;

	/**
	 * Null only for COMPUTE, LOGIC and ALL; getToolsByParentKey relies on this to pick the roots.
	 */
	private ToolEnum parent;

	private String showStr;

	ToolEnum(String key, MultiLangEnumBridge name) {
		this.key = key;
		this.name = name;
	}

	ToolEnum(String key, MultiLangEnumBridge name, ToolEnum parent) {
		this.key = key;
		this.name = name;
		this.parent = parent;
	}

	ToolEnum(String key, MultiLangEnumBridge name, ToolEnum parent, String showStr) {
		this.key = key;
		this.name = name;
		this.parent = parent;
		this.showStr = showStr;
	}

	/**
	 * Returns the first constant in declaration order whose key equals the argument, or null when
	 * none matches. A null argument also gives null, because equals(null) is false. Example: "add"
	 * returns ADD. Keys must stay unique, or later duplicates can never be found.
	 */
	public static ToolEnum getToolEnumByKey(String key) {
		ToolEnum toolEnum = null;
		for (ToolEnum tool : ToolEnum.values()) {
			if (tool.key.equals(key)) {
				toolEnum = tool;
				break;
			}
		}
		return toolEnum;
	}

	/**
	 * An empty parentKey returns the roots COMPUTE, LOGIC and ALL. Any other key returns only the
	 * direct children whose parent key equals it; for example, "logic" gives IF through NEQUAL.
	 * Grandchildren are not included, and an unknown key yields an empty list.
	 */
	public static List<ToolEnum> getToolsByParentKey(String parentKey) {
		List<ToolEnum> tools = new ArrayList<>(16);
		for (ToolEnum tool : ToolEnum.values()) {
			if (StringUtils.isEmpty(parentKey)) {
				if (tool.parent == null) {
					tools.add(tool);
				}
			} else {
				if (tool.parent != null && tool.parent.getKey().equals(parentKey)) {
					tools.add(tool);
				}
			}
		}
		return tools;
	}


	public String getKey() {
		return key;
	}

	/**
	 * Resolves the display text through the bridge on every call; the result is not cached.
	 */
	public String getName() {
		String tempname = this.name.loadKDString();
		return tempname;
	}

	public ToolEnum getParent() {
		return parent;
	}

	/**
	 * Enum constants are shared singletons, so this changes the parent for every user of the
	 * constant in the JVM and alters what getToolsByParentKey returns.
	 */
	public void setParent(ToolEnum parent) {
		this.parent = parent;
	}

	/**
	 * Also global, so getToolEnumByKey finds the constant only by the new key afterwards.
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * Replaces the localized name with a bridge built from the plain string and empty resource
	 * keys.
	 */
	public void setName(String name) {
		this.name = new MultiLangEnumBridge(name, "", "");
	}

	public String getShowStr() {
		return showStr;
	}

	public void setShowStr(String showStr) {
		this.showStr = showStr;
	}
}
