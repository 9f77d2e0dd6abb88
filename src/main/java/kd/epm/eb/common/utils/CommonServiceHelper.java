/*
 * Static helpers shared by plugins and services: app lookup from a view, DataSet-to-map
 * conversion, opening modal error or confirm forms, base-data lookups, and tree-sibling upkeep
 * through the dseq and isleaf fields. Tree search keeps its state in the page cache under keys
 * derived from a caller-chosen root key. searchTreeNode stores the match list, the current index
 * and the search text there, and nextOrBeforeMatchNode steps through that list. The serialized
 * TreeNode root must already be cached under the root key itself before either method is called.
 * Log output can be split into numbered parts of a fixed length.
 */
package kd.epm.eb.common.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowType;
import kd.bos.form.control.TreeView;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.StringUtils;
import kd.epm.eb.common.enums.ApplicationTypeEnum;

/**
 * 常用工具
 *
 */
public class CommonServiceHelper {


    /**
     * Falls back to EB when the form was opened without an app id; otherwise resolution is
     * delegated to ApplicationTypeEnum with the view.
     */
    public static ApplicationTypeEnum queryApp(IFormView view) {
        ApplicationTypeEnum app = ApplicationTypeEnum.EB;
        String appNumber = view.getFormShowParameter().getAppId();

        if (StringUtils.isEmpty(appNumber)) {
            // 未找到应用
            return app;
        }
        app = ApplicationTypeEnum.getEnumByNumber(appNumber, view);
        return app;

    }

    /**
     * 查询当前应用
     */
    public static ApplicationTypeEnum queryEBApp(IFormView view) {
        /** app参数 */
        String appNumber = view.getFormShowParameter().getAppId();

        // Same fallback as queryApp: an empty app id yields EB without consulting the enum.
        if (StringUtils.isEmpty(appNumber)) {
            // 未找到应用
            return ApplicationTypeEnum.EB;
        }

        return ApplicationTypeEnum.getEnumByNumber(appNumber, view);
    }

    /**
     * 报表中的DataSet转换为List<Map<String, Object>>格式(EPM通用)
     *
     * @param ds
     * @return
     */
    public static List<Map<String, Object>> transDataSet(DataSet ds) {
        // Returns an empty list for a null or empty DataSet, so callers never receive null here.
        List<Map<String, Object>> rst = new LinkedList<>();
        if (ds == null || ds.isEmpty()) {
            return rst;
        }
        int count = ds.getRowMeta().getFieldCount();
        while (ds.hasNext()) {
            Row row = ds.next();
            // LinkedHashMap keeps column order; keys are lower-cased, so two columns differing
            // only in case collapse into one entry.
            Map<String, Object> rowObjs = new LinkedHashMap<>(count);
            for (int index = 0; index < count; index++) {
                rowObjs.put(ds.getRowMeta().getFieldName(index).toLowerCase(), row.get(index));
            }
            rst.add(rowObjs);
        }
        return rst;
    }


    /**
     * 取DataSet中的第一行数据,
     * 转换为Map<String, Object>格式(EPM通用)
     *
     * @param ds
     * @return
     */
    public static Map<String, Object> transDataMap(DataSet ds) {
        // Returns null both for a null DataSet and for one with no rows; only the first row is
        // read, and any further rows are left unconsumed.
        if (ds == null) {
            return null;
        }
        Row row = null; // 只取第一行
        Map<String, Object> rst = null;
        int count = ds.getRowMeta().getFieldCount();
        if (ds.hasNext()) {
            row = ds.next();
            rst = new HashMap<String, Object>(count);
            for (int index = 0; index < count; index++) {
                rst.put(ds.getRowMeta().getFieldName(index).toLowerCase(), row.get(index));
            }
        }
        return rst;

    }

    /**
     * A null or empty caption is replaced by the localized "错误列表" resource; the list is passed to
     * the "eb_errorinfo" form under "errorInfo".
     */
    public static void showErrorInfoForm(IFormView view, List<String> errorInfo, String caption) {
        FormShowParameter showParam = new FormShowParameter();
        showParam.setFormId("eb_errorinfo");
        showParam.setCustomParam("errorInfo", errorInfo);
        if (caption == null || caption.equals("")) {
            caption = ResManager.loadKDString("错误列表", "CommonServiceHelper_0", "epm-eb-common",
                    new Object[0]);
        }
        showParam.setCaption(caption);
        showParam.getOpenStyle().setShowType(ShowType.Modal);
        view.showForm(showParam);
    }

    public static void showConfirmForm(String text, AbstractFormPlugin plugin, String caption, String callBackId) {
        FormShowParameter showParam = new FormShowParameter();
        showParam.setFormId("eb_confirmform");
        showParam.setCustomParam("text", text);
        // The close callback routes the form's close event back to the plugin with callBackId, so
        // the plugin can tell which confirmation returned.
        showParam.setCloseCallBack(new CloseCallBack(plugin, callBackId));
        // Without a non-empty caption, whatever caption the "eb_confirmform" form defines is kept.
        if (caption != null && !caption.equals("")) {
            showParam.setCaption(caption);
        }
        showParam.getOpenStyle().setShowType(ShowType.Modal);
        plugin.getView().showForm(showParam);
    }

    /**
     * 展示错误信息窗体,title为对话框标题信息
     *
     * @param view
     * @param errorInfo
     * @param caption
     * @param title
     */
    public static void showErrorInfoFormWithTitle(IFormView view, List<String> errorInfo, String caption, String title) {
        // Same as showErrorInfoForm, plus a "title" parameter for the dialog header.
        FormShowParameter showParam = new FormShowParameter();
        showParam.setFormId("eb_errorinfo");
        showParam.setCustomParam("errorInfo", errorInfo);
        showParam.setCustomParam("title", title); // 标题信息
        if (caption == null || caption.equals("")) {
            caption = ResManager.loadKDString("错误列表", "CommonServiceHelper_0", "epm-eb-common",
                    new Object[0]);
        }
        showParam.setCaption(caption);
        showParam.getOpenStyle().setShowType(ShowType.Modal);
        view.showForm(showParam);
    }

    /**
     * 搜索树节点
     *
     * @param pageCache
     * @param treeView
     * @param treeNodeRootCacheKey pageCache中TreeNode根对象的标识
     * @param searchInfo
     * @return 1 无查询条件 2 无满足条件的结果 3 查询成功
     */
    public static int searchTreeNode(IPageCache pageCache, TreeView treeView, String treeNodeRootCacheKey,
                                     String searchInfo) {
        // Any previous search state is cleared first, so an empty query or a search with no match
        // leaves no state, and nextOrBeforeMatchNode then returns 1.
        cleanSearchCache(treeNodeRootCacheKey, pageCache);
        if (searchInfo == null || searchInfo.toLowerCase().trim().equals("")) {
            return 1;
        }
        searchInfo = searchInfo.toLowerCase().trim();
        // The root is deserialized fresh from the cache on each call and the coloured copy is
        // never written back, so only the current match is shown blue.
        TreeNode treeRoot = SerializationUtils.fromJsonString(pageCache.get(treeNodeRootCacheKey), TreeNode.class);
        List<String> matchedNodeIds = new ArrayList<String>();
        // The root itself is never tested; matches are collected depth-first in pre-order, and the
        // comparison ignores case because both sides are lower-cased.
        searchTreeNodeIds(treeRoot, searchInfo, matchedNodeIds);
        if (matchedNodeIds.isEmpty()) {
            return 2;
        }
        int currentMatchedNodeIndex = 0;
        // The first match (index 0) is highlighted, and the tree control is rebuilt from the root
        // so the colour change is rendered.
        TreeNode node = treeRoot.getTreeNode(matchedNodeIds.get(currentMatchedNodeIndex), 20);
        node.setColor("blue");
        treeView.deleteAllNodes();
        treeView.addNode(treeRoot);
        treeView.showNode(node.getId());
        // 保存查询状态缓存
        pageCache.put(treeNodeRootCacheKey + "_currentMatchedIndex", String.valueOf(currentMatchedNodeIndex));
        pageCache.put(treeNodeRootCacheKey + "_matchedNodeIds", ObjectSerialUtil.toByteSerialized(matchedNodeIds));
        pageCache.put(treeNodeRootCacheKey + "_info", searchInfo);
        return 3;
    }

    /**
     * 清楚保存查询状态缓存
     *
     * @param treeNodeRootCacheKey
     * @param pageCache
     */
    public static void cleanSearchCache(String treeNodeRootCacheKey, IPageCache pageCache) {
        pageCache.remove(treeNodeRootCacheKey + "_currentMatchedIndex");
        pageCache.remove(treeNodeRootCacheKey + "_matchedNodeIds");
        pageCache.remove(treeNodeRootCacheKey + "_info");
    }

    /**
     * 上下查询
     *
     * @param pageCache
     * @param treeView
     * @param treeNodeRootCacheKey pageCache中TreeNode根对象的标识
     * @param beforeOrNext         before 为 true，跳转到上一个匹配项；before 为 false，跳转到下一个匹配项
     * @return
     */
    public static int nextOrBeforeMatchNode(IPageCache pageCache, TreeView treeView, String treeNodeRootCacheKey,
                                            boolean beforeOrNext) {
        // Returns 1 when no successful search has stored its text.
        if ((pageCache.get(treeNodeRootCacheKey + "_info")) == null) {
            return 1;
        }
        String idsStr = (pageCache.get(treeNodeRootCacheKey + "_matchedNodeIds"));
        if (idsStr != null) {
            TreeNode treeRoot = SerializationUtils.fromJsonString(pageCache.get(treeNodeRootCacheKey), TreeNode.class);
            List<String> matchedNodeIds = (List<String>) ObjectSerialUtil.deSerializedBytes(idsStr);
            int currentMatchedNodeIndex = 0;
            if (beforeOrNext) {//上一项
                // Example: with three matches and a stored index of 0, "before" gives -1 and
                // "next" gives 1; -1 returns 2 and leaves the index unchanged.
                currentMatchedNodeIndex = Integer.parseInt(pageCache.get(treeNodeRootCacheKey + "_currentMatchedIndex")) - 1;
            } else {//下一项
                currentMatchedNodeIndex = Integer.parseInt(pageCache.get(treeNodeRootCacheKey + "_currentMatchedIndex")) + 1;
            }
            if (currentMatchedNodeIndex >= matchedNodeIds.size() || currentMatchedNodeIndex < 0) {
                return 2;
            }
            String nextNodeId = matchedNodeIds.get(currentMatchedNodeIndex);
            TreeNode node = treeRoot.getTreeNode(nextNodeId, 20);
            node.setColor("blue");
            treeView.deleteAllNodes();
            treeView.addNode(treeRoot);
            treeView.showNode(node.getId());
            // Only the index is updated; the id list and query stay as searchTreeNode stored them.
            pageCache.put(treeNodeRootCacheKey + "_currentMatchedIndex", String.valueOf(currentMatchedNodeIndex));
        }
        // Also returns 3 when the text exists but the id list does not, without touching the tree.
        return 3;
    }


    /**
     * 获取符合条件的子节点的Id
     *
     * @param node
     * @param searchInfo
     * @param matchedNodeIds 结果：子节点Id结合
     */
    public static void searchTreeNodeIds(TreeNode node, String searchInfo, List<String> matchedNodeIds) {
        List<TreeNode> childs = node.getChildren();
        if (childs == null) {
            return;
        }
        childs.forEach(childNode -> {
            // Every node's text is lower-cased, so the search string passed in must already be
            // lower-case for a case-insensitive match, which searchTreeNode ensures.
            String text = childNode.getText().toLowerCase();
            if (text.contains(searchInfo)) {
                matchedNodeIds.add(childNode.getId());
            }
            searchTreeNodeIds(childNode, searchInfo, matchedNodeIds);
        });
    }

    /**
     * 获取 组织etc对象
     *
     * @param etc
     * @return
     */
    public static DynamicObject getDynamicObject(String etc, String prop, Object propVal, String selectProps) {
        // Never returns null: when no row matches, a fresh empty object of the entity type is
        // returned.
        QFBuilder qb = new QFBuilder();
        qb.add(prop, QCP.equals, propVal);
        DynamicObject obj = BusinessDataServiceHelper.loadSingle(etc, selectProps, qb.toArrays());
        ORM orm = ORM.create();
        DynamicObject modelDy = orm.newDynamicObject(etc);
        String[] props = selectProps.split(",");
        if (obj == null) {
            return modelDy;
        }
        // Only the comma-separated fields in selectProps are copied into the new object, so other
        // properties stay at their defaults.
        for (String propKey : props) {
            modelDy.set(propKey, obj.get(propKey));
        }

        return modelDy;
    }

    /**
     * 获取 etc对象
     *
     * @param etc
     * @param selectProp 查询字段
     * @param propStr    propVals对应字段名 逗号分隔
     * @param propVals   字段值
     * @return
     */
    public static DynamicObject getDynamicObject(String etc, String selectProp, String propStr, Object... propVals) {
        // Field names pair with values by position; a count mismatch returns null before any query
        // is run.
        String[] props = propStr.trim().split(",");
        if (props.length != propVals.length) {
            return null;
        }

        QFBuilder qfBuilder = new QFBuilder();
        for (int index = 0; index < props.length; index++) {
            // All conditions are equality tests joined by AND.
            qfBuilder.add(props[index], QCP.equals, propVals[index]);
        }
        DynamicObject obj = QueryServiceHelper.queryOne(etc, selectProp, qfBuilder.toArrays());

        return obj;
    }

    public static <T> T getValueFromDB(String etc, String selectProp, String propStr, Object... propVals) {
        T val = null;
        // Passing the Object[] through selects the varargs overload, because an array cannot match
        // the String last parameter of the other getDynamicObject.
        DynamicObject obj = getDynamicObject(etc, selectProp, propStr, propVals);
        if (obj != null) {
            val = (T) obj.get(selectProp);
        }
        return val;
    }

    /**
     * 获取同层级中最大的序列号
     *
     * @param etc
     * @param parentId
     * @param qfBuilder 筛选条件
     * @return
     */
    public static int getMaxDseqOfSameLevel(String etc, Long parentId, QFBuilder qfBuilder) {

        // Siblings are rows sharing the parent id, narrowed further by any extra conditions the
        // caller passes.
        QFBuilder qb = new QFBuilder();
        qb.add("parent", QCP.equals, parentId);
        if (qfBuilder != null) {
            qb.add(qfBuilder.toList());
        }

        // Returns 0 when the parent has no children, so a caller adding 1 gets 1 for the first
        // child.
        int maxDseq = 0;
        try (DataSet dataSet = QueryServiceHelper.queryDataSet("getMaxDseqOfSameLevel", etc, "dseq",
                qb.toArrays(), null)) {
            for (Row row : dataSet) {
                int dseq = row.getInteger("dseq");
                if (dseq > maxDseq) {
                    maxDseq = dseq;
                }
            }
        }
        return maxDseq;
    }

    /**
     * 更新父节点的是否子节点字段
     *
     * @param etc
     * @param parentId
     */
    public static void updateParentIsLeaf(String etc, Long parentId) {

        // Must run after children are saved or deleted: isleaf becomes true exactly when no row
        // still points at this parent.
        boolean hasChild = QueryServiceHelper.exists(etc, new QFilter[]{new QFilter("parent", QCP.equals, parentId)});

        DynamicObject parentObj = BusinessDataServiceHelper.loadSingle(parentId, etc, "isleaf");
        if (parentObj != null) {
            parentObj.set("isleaf", !hasChild);
            SaveServiceHelper.update(parentObj);
        }
    }

    /**
     * 有管理视角的管理组织
     *
     * @return
     */
    public static QFBuilder getAdminOrgQfilter() {
        // The three conditions are ANDed; a null isfreeze counts as not frozen through the OR in
        // the last filter.
        QFBuilder qfBuilder = new QFBuilder("view.treetype", "=", "01");
        qfBuilder.add("org.enable", QCP.equals, "1");
        QFilter freezeFilter = new QFilter("isfreeze", QCP.equals, "0");
        freezeFilter.or("isfreeze", QCP.is_null, null);
        qfBuilder.add(freezeFilter);
        return qfBuilder;
    }

    /**
     * 展示错误信息窗体,title为对话框标题信息
     *
     * @param errorInfo
     * @param plugin
     * @param caption
     * @param title
     * @param callBackId        回调ID
     */
    public static void showConfirmForm(List<String> errorInfo, AbstractFormPlugin plugin, String caption,
                                       String title, String callBackId) {
        // Shares eb_confirmform with the text overload, but passes an error list and title instead
        // of plain text.
        FormShowParameter showParam = new FormShowParameter();
        showParam.setFormId("eb_confirmform");
        showParam.setCustomParam("errorInfo", errorInfo);
        showParam.setCustomParam("title", title); // 标题信息
        showParam.setCloseCallBack(new CloseCallBack(plugin, callBackId));
        if (caption != null && !caption.equals("")) {
            showParam.setCaption(caption);
        }
        showParam.getOpenStyle().setShowType(ShowType.Modal);
         plugin.getView().showForm(showParam);
    }

    /**
     * 集合中的数据转int[]顺序数组
     *
     * @param collection Result
     * @return
     */
    public static int[] changeIntArrays(Collection<Integer> collection) {
        // Null input yields null; element order follows the collection's iterator.
        if (null != collection) {
            int[] newArrays = new int[collection.size()];

            int c = 0;
            for (int i : collection) {
                newArrays[c++] = i;
            }

            return newArrays;
        }
        return null;
    }

    /**
     * 构造0到rowCount-1的下标列表
     *
     * @param rowCount
     * @return
     */
    public static List<Integer> buildIntArrays(int rowCount) {
        // A negative count makes the ArrayList constructor throw IllegalArgumentException.
        List<Integer> rowIndexs = new ArrayList<>(rowCount);
        for (int i = 0; i < rowCount; i++) {
            rowIndexs.add(i);
        }
        return rowIndexs;
    }

    /**
     * 打印日志
     *
     * @param log
     * @param key
     * @param logStr
     */
    public static void handleLog(Log log, String key, String logStr) {
        handleLog(log, key, logStr, -1);
    }

    /**
     * 打印日志
     *
     * @param log
     * @param key
     * @param logStr
     */
    public static void handleLog(Log log, String key, String logStr, int cutLength) {
        if (logStr == null) {
            return;
        }
        // Negative lengths select 8000 characters per part.
        if (cutLength < 0) {
            cutLength = 8000;
        }
        int i = 0;
        int beginIndex = 0;
        int endIndex = cutLength;
        int allLength = logStr.length();
        // Example with cut 8000: a 20000-character string logs part0 and part1 in the loop, then
        // part2 with the last 4000 characters; a 16000-character string ends with an empty part2.
        while (endIndex <= allLength) {
            String substring = logStr.substring(beginIndex, endIndex);
            log.info(key + ":part" + i + ":" + substring);
            beginIndex = endIndex;
            endIndex += cutLength;
            i++;
        }
        endIndex = allLength;
        log.info(key + ":part" + i + ":" + logStr.substring(beginIndex, endIndex));
    }


    public static String getStackTraceStr(Throwable e) {
        // Only this throwable's message and its own frames are written, each followed by CRLF;
        // causes are not walked.
        StackTraceElement[] arr = e.getStackTrace();
        StringBuilder sb = new StringBuilder();
        sb.append(e.getMessage()).append("\r\n");
        for (StackTraceElement ele : arr) {
            sb.append(ele.toString()).append("\r\n");
        }
        return sb.toString();
    }

    /**
     * 集合中的数据转String[] - 顺序数组
     *
     * @param collection Result
     * @return
     */
    public static String[] changeStringArrays(Collection<String> collection) {
        if (null != collection) {
            String[] newStringArrays = new String[collection.size()];
            int c = 0;
            for (String str : collection) {
                newStringArrays[c++] = str;
            }
            return newStringArrays;
        }
        return null;
    }

    /**
     * 将 longNumber拆分出来，统一格式
     *
     * @param longNumber
     * @return
     */
    public static Set<String> changeLongNumToSet(String longNumber) {
        // Segments are split on "!" and deduplicated without order; String.split drops trailing
        // empties, so "A!B!A!" gives {A, B} while "!A" keeps an empty string.
        Set<String> result = new HashSet<>(16);
        if (StringUtils.isNotEmpty(longNumber)) {
            String[] numbers = longNumber.split("!");
            result.addAll(Arrays.asList(numbers));
        }
        return result;
    }

    public static List<String> changeLongNumToList(String longNumber) {
        // Unlike the set version, order and duplicates are kept: "A!B!A" gives [A, B, A].
        List<String> result = new ArrayList<>(16);
        if (StringUtils.isNotEmpty(longNumber)) {
            String[] numbers = longNumber.split("!");
            for (String num : numbers) {
                result.add(num);
            }
        }
        return result;
    }

}
