/*
 * Holds the string keys shared by plugin code. They cover edit data for the model, dimension,
 * business model, dataset and task pack; cache keys for tasks, trees, dimensions and the user; and
 * keys of list, toolbar, search, button and date controls. All are compile-time constants that are
 * inlined into the classes using them. Some values equal keys in BgTaskExecuteConstant and
 * ReportQueryConstant, while some constants with the same name differ, so match by value, not by
 * name.
 */
package kd.epm.eb.common.constant;

/**
 * 插件常量
 */
public class PluginConstant {
    public static final String EDITDATA_MODEL      = "model";
    public static final String EDITDATA_DIMENSION  = "dimension";
    public static final String EDITDATA_BUSMODEL   = "busmodel";
    public static final String EDITDATA_DATASET   = "dataset";

    public static final String EDITDATA_TASKPACK   = "taskpack";


    public static final String ENTRY_DIMENSIONS    = "dimensions";
    public static final String EDITDATA_MEMBERS    = "members";
    public static final String CLOSE_BACK_MEMBERS  = "close_back_selectmembers";

    /**
     * Tasks, their reliance links and their references are cached under three distinct keys, so
     * each is a separate entry.
     */
    public static final String CACHE_TASKS  = "cache_tasks";
    public static final String CACHE_TASKS_RELYS  = "cache_tasks_relys";
    public static final String CACHE_TASKS_REFS  = "cache_tasks_refs";


    /**
     * TREE_TASK has the value tasktree, the same as BgTaskExecuteConstant.tasktree.
     */
    public static final String TREE_TASKPACK = "taskpacktree";
    public static final String TREE_TASK = "tasktree";
    public static final String ORG_TREE = "orgtree";

    public static final String CACHE_TREE_ROOT     = "CACHE_TREE_ROOT";
    public static final String CACHE_TREE_NODE     = "CACHE_TREE_NODE";
    public static final String CACHE_TREE_SEARCH_NODE        = "CACHE_TREE_SEARCH_NODE";
    public static final String CACHE_TREE_SEARCH_HISTORY     = "CACHE_TREE_SEARCH_HISTORY";
    public static final String CACHE_DIMENSION     = "CACHE_DIMENSION";

    /**
     * The dimension id and dimension number keys are separate entries from CACHE_DIMENSION.
     */
    public static final String CACHE_DIMENSION_ID     = "CACHE_DIMENSION_ID";
    public static final String CACHE_DIMENSION_NUMBER = "CACHE_DIMENSION_NUMBER";

    public static final String USER_ID          = "USER_ID";
    public static final String USER_NAME        = "USER_NAME";

    public static final String TREENODE_NODEID  ="TREENODE_NODEID";
    public static final String TREENODE_DATA    ="TREENODE_DATA";

    // 查询列表相关
    public static final String TOOLBAR     = "toolbar";
    public static final String TOOLBARAP   = "toolbarap";
    public static final String BILLLIST    = "billlist";
    /**
     * LIST_TASK is billlistap, not billlist. The start and end keys extend daterange with
     * _startdate and _enddate.
     */
    public static final String LIST_TASK   = "billlistap";
    public static final String DATERANGE   = "daterange";
    public static final String DATERANGE_STARTDATE  = "daterange_startdate";
    public static final String DATERANGE_ENDDATE    = "daterange_enddate";
    /**
     * ENTRY is entryentity, the same as ReportQueryConstant.ENTRYENTITY. ENTRY_ID and ENTRY_SUB_ID
     * are upper case and equal their names.
     */
    public static final String ENTRY               = "entryentity";
    public static final String ENTRY_ID            = "ENTRY_ID";
    public static final String ENTRY_SUB_ID        = "ENTRY_SUB_ID";
    
    public static final String SEARCH              = "searchap";
    public static final String  SEARCH_CACHE_DATA         = "SEARCH_CACHE_DATA";
    
    public static final String PREVIOUS  = "previous";
    public static final String NEXT      = "next";
    
    
    // 按钮名称
    public static final String BTN_REFRESH      = "btn_refresh";
    public static final String BTN_ADDNEW       = "btn_addnew";
    public static final String BTN_DELETE       = "btn_delete";
    public static final String BTN_UP           = "btn_up";
    public static final String BTN_DOWN         = "btn_down";
    public static final String BTN_DIST_ROLE    = "btn_dist_role";
    public static final String BTN_DIST_USER    = "btn_dist_user";
    /**
     * BTN_CLOSE is close, without the btn_ prefix. BTN_IMPORT, BTN_EXPORT and BTN_OK have no
     * underscore (btnimport, btnexport, btnok), unlike the btn_ keys above and the constants with
     * the same names in BgTaskExecuteConstant and ReportQueryConstant.
     */
    public static final String BTN_CLOSE        = "close";
    public static final String BTN_IMPORT       = "btnimport";
    public static final String BTN_EXPORT       = "btnexport";
    public static final String BTN_OK     = "btnok";
    
    /**
     * Each date and integer component key ends in _key.
     */
    public static final String COMPONENT_DATE_BEGIN = "begin_key";
    public static final String COMPONENT_DATE_DEAD  = "dead_key";
    public static final String COMPONENT_INTEGER_TIME    = "time_key";

    /**
     * IMPORT_KEY and EXPORT_KEY are the plain words import and export, distinct from the button
     * keys btnimport and btnexport.
     */
    public static final String DROP  = "drop";
    public static final String IMPORT_KEY  = "import";
    public static final String EXPORT_KEY  = "export";


}
