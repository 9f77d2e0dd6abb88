/*
 * Shared cache keys, field names, control names, index positions and fixed ids for the member F7
 * selector, plus a set of dimension numbers filled once when the class loads.
 */
package kd.epm.eb.common.member.f7;

import java.util.HashSet;
import java.util.Set;

import kd.epm.eb.common.enums.SysDimensionEnum;

public class F7Constant {
    /*****-------------------------------------------F7选择器初始化参数---------------------------------------------*****/
    public static final String F7_PARAMETER = "Member_F7_Param";
    /**
     * f7缓存 缓存结构数据cacheKey
     */
    public static final String F7_CACHE = "Member_F7_Cache";
    /**
     * lrucacheversion
     */
    public static final String F7_CACHE_VERSION = "Member_F7_Cache_Version";
    /**非叶子查询节点数据 缓存*/
    public static final String NODE_CACHE_SELECT = "NODE_MEMBER_CACHE_SELECT";
    /**普通查询结果缓存*/
    public static final String LIST_CACHE_SELECT = "LIST_MEMBER_CACHE_SELECT";
    /**树形查询结果缓存*/
    public static final String TREE_CACHE_SEARCH = "TREE_CACHE_SEARCH";

    /*****-------------------------------------------F7选择器页面控件名称---------------------------------------------*****/
    /** 视图 */
    public static final String F7_VIEW = "view";
    /** 树形结构 */
    public static final String LEAF_TREE = "lefttree";
    /** 多选是否显示不可选择 */
    public static final String CHECKBOX_SHOW_DISABLE = "cbshowdisable";
    /** 多选是否追选下级成员 */
    public static final String CHECKBOX_CHILDREN = "cbchildren";
    /** 成员显示方式 */
    public static final String COMBO_SHOW_TYPE = "showtype";
    /** 普通查询结果列表 */
    public static final String SEARCH_LIST = "searchlist";
    /**左侧树 维度、成员集，表体结构*/
    public static final String ENTRY_LIST = "billlistap";
    /**右侧树 成员查看列表*/
    public static final String ENTRY_VIEW_LIST = "viewmembers";
    /**右侧树 变量列表*/
    public static final String VAR_LIST = "entryentity";
    /**右侧树-已选择 成员树结构树*/
    public static final String RIGHT_F7SELECT = "rightselect";
    /** 树结构查询 */
    public static final String SEARCH_TREE = "treesearch";
    /** 树结构查询向上 */
    public static final String BTN_TREE_SEARCH_UP = "treeup";
    /** 树结构查询向下 */
    public static final String BTN_TREE_SEARCH_DOWN = "treedown";
    /** 确定按钮 */
    public static final String BTN_SUBMIT = "btn_sure";
    /** 取消按钮 */
    public static final String BTN_CANCEL = "btncancel";


    /**
     * Page-cache keys for serialized tree data; F7TreeUtils uses CACHE_TREE_MEMBER_NODE_DATA as
     * its default key when no key is passed.
     */
    public static final String CACHE_TREE_MEMBER_NODE_DATA = "CACHE_F7_TREE_MEMBER_NODE_DATA";
    public static final String CACHE_TREE_VAR_NODE_DATA = "CACHE_F7_TREE_VAR_NODE_DATA";
    public static final String CACHE_TREE_ALL = "CACHE_TREE_ALL";
    public static final String CACHE_TREE_SELECTED = "CACHE_TREE_SELECTED";


    /**
     * A comma-separated select list held in a single string, not an array.
     */
    public static final String DIMENSION_FIELDS="id,name,number,membermodel";


    /**
     * Column names used by queries and row maps. NewF7FuzzySearchListener and F7TreeUtils read
     * rows through these keys, so renaming one changes which column they fetch.
     */
    public static final String DEFAULT_FIELD_ID="id";
    public static final String DEFAULT_FIELD_NUMBER="number";
    public static final String DEFAULT_FIELD_NAME="name";
    /* 成员ID字段*/
    public static final String DEFAULT_FIELD_MEMBER_ID="memberid";
    public static final String DEFAULT_FIELD_PARENT_ID="pid";
    public static final String DEFAULT_FIELD_SCOPE="scope";
    public static final String DEFAULT_FIELD_VIEW_ID="viewid";
    /**
     * Field lists for a node's display text. F7TreeUtils.nodeShowType joins the values in array
     * order, so the default shows number before name.
     */
    public static final String[] DEFAULT_SHOW_FIELDS = {F7Constant.DEFAULT_FIELD_NUMBER,F7Constant.DEFAULT_FIELD_NAME};
    public static final String[] SHOW_NUMBER = {F7Constant.DEFAULT_FIELD_NUMBER};
    public static final String[] SHOW_NAME = {F7Constant.DEFAULT_FIELD_NAME};

    /**
     * These are boxed Long ids, so compare them with equals rather than ==. Long caching only
     * promises shared instances for -128 to 127.
     */
    public static final Long VAR_TYPE_ID=1111222233334444555L;
    public static final Long MULTI_VAR_ID=1111222233334444666L;
    public static final Long SINGLE_VAR_ID=1111222233334444777L;


    public static final String PROPERTY_KEY="property_";

    /** 下标位置 */
    public static final int ID_INDEX = 0;
    /**
     * Positions in a row list, matching the order id, number, name in which
     * NewF7FuzzySearchListener adds values.
     */
    public static final int NUMBER_INDEX = 1;
    public static final int NAME_INDEX = 2;
    /** 多视图扩展数据权限*/
    public static final int SCOPE_INDEX = 3;
    /** 多视图类型*/
    public static final int TYPE_INDEX = 4;
    /** 多视图属性 普通*/
    public static final String TYPE_INDEX_MEMBER = "A";
    /** 多视图属性 变量*/
    public static final String TYPE_INDEX_VAR = "B";

    /**
     * After class init this holds exactly the Entity and Account dimension numbers. It is a public
     * static HashSet, so any change to it is seen by every caller.
     */
    public static final Set<String> SIMPLENAMES = new HashSet<>();

    static {
        SIMPLENAMES.add(SysDimensionEnum.Entity.getNumber());
        SIMPLENAMES.add(SysDimensionEnum.Account.getNumber());

    }


}
