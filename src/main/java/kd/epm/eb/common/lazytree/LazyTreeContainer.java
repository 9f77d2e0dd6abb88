/*
 * Shows an in-memory node tree in a TreeEntryGrid entry, creating rows only for the levels the
 * user has opened. initTree rebuilds the first level and re-expands nodes that were open before;
 * the two query methods insert a node's children as rows when it is expanded. search caches a
 * SearchInfo of match ids and the current position under the handler's key, and searchBefore and
 * searchNext step through it. insertRow creates every row and the handler fills it; because
 * inserts shift row indexes, positions are re-read after each load.
 */
package kd.epm.eb.common.lazytree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.control.TreeEntryGrid;
import kd.bos.form.control.events.SearchEnterEvent;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.orm.query.QFilter;
import kd.epm.eb.common.lazytree.datalock.DataLockUtils;
import kd.epm.eb.common.lazytree.datalock.EntityTree;

/**
 * 懒加载树容器
 */

public class LazyTreeContainer {

    private IDataModel dataModel;

    private IFormView view;

    private ILazyTreeHandler handler;

    /**
     * Full node tree; rows are resolved against it by id, and initTree caches it, serialised,
     * under cacheRoot.
     */
    private ITreeNode rootNode;

    public LazyTreeContainer(IDataModel dataModel,  IFormView view, ILazyTreeHandler handler, ITreeNode rootNode) {
        this.dataModel = dataModel;
        this.view = view;
        this.handler = handler;
        this.rootNode = rootNode;
    }


    /**
     * 树初始化加载  只加载一级节点
     */
    public void initTree() {
        //树 DataModel层清除数据
        dataModel.deleteEntryData(handler.getEntryKey());
        // The entry is cleared before this check, so a null root leaves an empty grid.
        if (rootNode == null) {
            return;
        }
        // The grid's expanded ids and current row index are read here and used after the rebuild
        // to restore the open branches and the selection.
        TreeEntryGrid entryGrid = (TreeEntryGrid) view.getControl(handler.getEntryKey());

        //展开节点
        List<String> expandIds = (List) entryGrid.getExpandNodes();

        //聚焦
        int focusRowIndex = view.getModel().getEntryCurrentRowIndex(handler.getEntryKey());

        // Null means nothing to restore; otherwise the root's id is dropped, so only nodes below
        // it are re-expanded.
        if(expandIds == null) {
            expandIds = new ArrayList<>();
        }
        else{
            //去除根节点
            expandIds = expandIds.stream().filter(x -> !x.equals(String.valueOf((rootNode.getId())))).collect(Collectors.toList());
        }

        boolean rootVisable = handler.isRootVisable();

        List<ITreeNode> needInsertNode = new ArrayList<>(16);
        //把根刷出来
        if(rootVisable) {
            needInsertNode.add(rootNode);
        }
        List<ITreeNode> children = rootNode.getChildren();
        if(children != null) {
            needInsertNode.addAll(children);
        }
        //插入第一行
        insertRow(0,entryGrid,needInsertNode,true);
        //刷新树
        view.updateView(handler.getEntryKey());
        //缓存根节点
        view.getPageCache().put("cacheRoot", SerializationUtils.serializeToBase64(rootNode));

        List<Integer> rowIndexs = new ArrayList<>();
        DynamicObjectCollection objs = null;

        // Each pass loads the children of the first row, in row order, whose id was expanded and
        // that is not yet handled. This can bring deeper expanded nodes into view for later
        // passes: with B a child of A, pass one loads A's children and pass two finds B among
        // them.
        for(int i =0;i<expandIds.size();i++){
            //根据行Index展开
            //树一级后展开
            //展开的节点行号
            int row = -1;
            if(objs == null) {
                objs = view.getModel().getEntryEntity(handler.getEntryKey());
            }
            for(int j=0; j<objs.size();j++) {
                if(expandIds.contains(((DynamicObject) objs.get(j)).getString("id"))) {
                    row = j;
                    // A row that is already handled is passed over, so no node is loaded twice.
                    if(!rowIndexs.contains(row)) {
                        rowIndexs.add(row);
                        break;
                    }
                    else row = -1;
                }
            }
            // row stays -1 when no unhandled row matches, and that pass then does nothing.
            if(row>=0) {
                Map<String,Object> map = new HashMap<>();
                map.put("rowkey",row);
                map.put("id",objs.get(row).get("id"));
                //如果某个节点仍旧存在上次展开的状态时触发加载子节点事件
                entryGrid.loadChildrenData(map);
                objs = null;
                //这里加载后objs会被改变，需要重新获取，不然row会不准
            }
        }
        // The rows handled above are expanded together, and the row index read before the rows
        // were re-inserted is selected again.
        if(!rowIndexs.isEmpty()){
            //list转array
            entryGrid.expandOne(rowIndexs.stream().mapToInt(Integer::intValue).toArray());
            entryGrid.selectRows(focusRowIndex);
        } else if(children != null) {
            // With nothing restored, the grid is collapsed and only row 0 is expanded and
            // selected.
            entryGrid.setCollapse(true);

            entryGrid.expandOne(0);
            entryGrid.selectRows(0);
        }
    }

    /**
     * 清空树
     */
    public void clearTree() {
        dataModel.deleteEntryData(handler.getEntryKey());
    }

    /**
     * 树节点点击加载事件
     * @param treeNodeEvent
     */
    public void queryTreeNodeChildren(TreeNodeEvent treeNodeEvent) {
        String entryKey = ((TreeEntryGrid) treeNodeEvent.getSource()).getEntryKey();
        int rowIndex = treeNodeEvent.getRowKey();
        DynamicObject row = dataModel.getEntryRowEntity(entryKey, rowIndex);
        long nodeId = row.getLong("id");
        TreeEntryGrid entryGrid = (TreeEntryGrid) view.getControl(handler.getEntryKey());
        ITreeNode currentNode = LazyTreeUtils.getChildNodeByNodeId(nodeId, rootNode);
        //当前节点下所有子节点（直接儿子）
        List<ITreeNode> needInsertNode = new ArrayList<>(16);//需要插入的节点
        // A leaf adds nothing, so no rows are inserted, yet the row is still refreshed and
        // selected.
        if(!currentNode.isLeaf()) {
            needInsertNode.addAll(currentNode.getChildren());
        }
        if(!needInsertNode.isEmpty()) {
            insertRow(rowIndex,entryGrid,needInsertNode,false);
        }
        view.updateView(handler.getEntryKey(),rowIndex);
        entryGrid.selectRows(rowIndex,false);
    }

    public void queryPageTreeNodeChildren(ITreeNode parentNode, int rowIndex,
                                          Map<String, Set<String>> dataLockData, String modelId, QFilter qFilter, Boolean isSearch) {
        TreeEntryGrid entryGrid = (TreeEntryGrid) view.getControl(handler.getEntryKey());
        //当前节点下所有子节点（直接儿子）
        List<ITreeNode> needInsertNode = new ArrayList<>(16);//需要插入的节点
        if(!parentNode.isLeaf()) {
            // Children are paged by 1000: off counts the full pages present before buildPageTree
            // runs, and only children past 1000 * off become rows. With 2,000 children loaded, off
            // is 2, and only children beyond the first 2,000 after buildPageTree runs are
            // inserted. The cast needs parentNode to be an EntityTree.
            int off = parentNode.getChildren().size() / 1000;
            DataLockUtils.buildPageTree((EntityTree) parentNode, Long.parseLong(modelId), dataLockData, qFilter, off, isSearch);
            needInsertNode.addAll((Collection) parentNode.getChildren().stream().skip(1000 * off).collect(Collectors.toList()));
        }
        if(!needInsertNode.isEmpty()) {
            // If rowIndex is at or past the end, rows are appended instead of inserted.
            int count = dataModel.getEntryRowCount(handler.getEntryKey());
            if(rowIndex >= count) {
                insertRow(rowIndex,entryGrid,needInsertNode,true);
            } else{
                insertRow(rowIndex,entryGrid,needInsertNode,false);
            }
        }
        view.updateView(handler.getEntryKey(),rowIndex);
    }

    public void search(SearchEnterEvent searchEnterEvent) {
        String searchText = searchEnterEvent.getText();
        // Null or blank text shows a tip and keeps any earlier cached search.
        if(searchText == null || searchText.trim().equals("")) {
            view.showTipNotification(ResManager.loadKDString("请输入要搜索的内容","EbDataPermPlugin_26","epm-eb-formplugin"));
            return;
        }
        List<Long> matchedNodes = LazyTreeUtils.searchMember(rootNode, searchText, handler);
        if(matchedNodes.isEmpty()) {
            view.showTipNotification(ResManager.loadKDString("暂无相关数据","EbDataPermPlugin_28","epm-eb-formplugin"));
            return;
        }
        // The first match is focused at once and becomes position 0 of the cached SearchInfo.
        Long matchNodeId = matchedNodes.get(0);
        focusMatchNode(matchNodeId);
        //缓存查找的信息
        SearchInfo searchInfo = new SearchInfo(0,matchedNodes);
        view.getPageCache().put(handler.getSearchCacheKey(), SerializationUtils.serializeToBase64(searchInfo));
    }

    /**
     * 搜索到的节点聚焦到树中
     *
     * @param matchNodeId
     */
    private void focusMatchNode(Long matchNodeId) {
        //匹配的节点记载展开
        List<ITreeNode> superNodes = handler.findNodeCascadeSuper(matchNodeId, rootNode);
        // superNodes is walked in row order and ends with the matched node; a null or empty chain
        // leaves the grid untouched.
        if (superNodes == null || superNodes.size() <= 0) {
            return;
        }
        DynamicObjectCollection allRows = dataModel.getEntryEntity(handler.getEntryKey());
        int[] matchIndexs = new int[superNodes.size()];
        int index = 0;
        int beginIndex = 0;
        ITreeNode node = superNodes.get(index);
        // A single pass advances through superNodes each time the next node's id is met. This
        // leaves index as the count of chain nodes that have rows and matchIndexs holding their
        // positions.
        for (int i = 0; i < allRows.size(); i++) {
            //数据库内容
            DynamicObject doj = (DynamicObject) allRows.get(i);
            if (node.getId() == doj.getLong("id")) {
                matchIndexs[index] = i;
                beginIndex = i;
                index++;
                if (index >= superNodes.size()) {
                    node = null;
                    break;
                }
                node = superNodes.get(index);
            }
        }

        TreeEntryGrid entryGrid = (TreeEntryGrid) view.getControl(handler.getEntryKey());
        //数据库匹配到的最末级节点还没刷出来，整棵树一起延迟加载
        if (node != null && index > 0) {
            List<ITreeNode> needInsertNode = new ArrayList<>(16);
            getNeedInsertNode(superNodes, matchIndexs, index - 1, needInsertNode, beginIndex);
            if (!needInsertNode.isEmpty()) {
                insertRow(matchIndexs[index - 1], entryGrid, needInsertNode, false);
            }
            view.updateView(handler.getEntryKey());
        }
        // Selects the match's row and expands its ancestors' rows but not its own: with rows 0, 3
        // and 5 for root, parent and match, row 5 is selected and rows 0 and 3 are expanded.
        entryGrid.selectRows(matchIndexs[(matchIndexs.length - 1)]);
        //不需要展开到末级节点
        int[] copys = Arrays.copyOf(matchIndexs, matchIndexs.length - 1);
        entryGrid.expandOne(copys);
    }

    /**
     * 上一条
     */
    public void searchBefore() {
        searchSkip(-1);
    }

    /**
     * 下一条
     */
    public void searchNext() {
        searchSkip(1);
    }

    private void searchSkip(int skipStep) {
        String matchInfoStr = view.getPageCache().get(handler.getSearchCacheKey());
        // Without a prior search on this page there is nothing to step through.
        if (matchInfoStr == null) {
            view.showTipNotification(ResManager.loadKDString("请先输入内容并按回车键进行搜索", "EbDataPermPlugin_14", "epm-eb-formplugin")
            );
            return;
        }
        SearchInfo searchInfo = (SearchInfo) SerializationUtils.deSerializeFromBase64(matchInfoStr);
        // Steps the cached position by -1 or +1; position 0 with -1 gives -1, so a tip is shown
        // and the cached position is left unchanged.
        int matchIndex = searchInfo.getCurrentMatchIndex() + skipStep;
        List<Long> matchNodes = searchInfo.getMatchNodes();
        if (matchIndex < 0) {
            view.showTipNotification(ResManager.loadKDString("当前选中的是第一条内容","EbDataPermPlugin_16", "epm-eb-formplugin"));
            return;
        }
        if (matchIndex >= matchNodes.size()) {
            view.showTipNotification(ResManager.loadKDString("当前选中的是最后一条内容","EbDataPermPlugin_17", "epm-eb-formplugin"));
            return;
        }
        focusMatchNode(matchNodes.get(matchIndex));
        //缓存查找的下标
        searchInfo.setCurrentMatchIndex(matchIndex);
        view.getPageCache().put(handler.getSearchCacheKey(), SerializationUtils.serializeToBase64(searchInfo));
    }

    /**
     * 往树里面增加节点数据
     * @param rowIndex
     * @param entryGrid
     * @param needInsertNode
     * @param isCreate 是否是新建分录行
     */
    private void insertRow(int rowIndex, TreeEntryGrid entryGrid, List<ITreeNode> needInsertNode,boolean isCreate) {
        if(needInsertNode.isEmpty()) {
            return;
        }
        // Rows are created between beginInit and endInit and filled only after endInit, with one
        // handler call per row.
        dataModel.beginInit();
        int[] indexs;
        // isCreate appends rows at the end; otherwise they are inserted at rowIndex. The returned
        // indexes line up in order with needInsertNode, so the i-th row gets the i-th node.
        if(isCreate) {
            indexs = dataModel.batchCreateNewEntryRow(handler.getEntryKey(),needInsertNode.size());
        }else{
            indexs = dataModel.batchInsertEntryRow(handler.getEntryKey(), rowIndex, needInsertNode.size());
        }
        dataModel.endInit();
        for(int i=0;i<indexs.length;i++) {
            DynamicObject row = dataModel.getEntryRowEntity(handler.getEntryKey(), indexs[i]);
            handler.fillEntryRow(indexs[i],row, needInsertNode.get(i));
        }
        entryGrid.collapse(indexs);
    }

    /**
     * 获取需要插入树中的节点数据
     * @param superNodes 匹配到的节点的所有上级节点
     * @param matchIndexs 匹配到的节点所在的下标集合
     * @param index 正需要被插入树中的下标
     * @param needInsertNode
     */
    private void getNeedInsertNode(List<ITreeNode> superNodes, int[] matchIndexs,int index, List<ITreeNode> needInsertNode,int beginIndex) {
        // The post-increment leaves currNode as the chain node at index, while index now points at
        // the next chain node.
        ITreeNode currNode = superNodes.get(index++);
        ITreeNode nextNode = index < superNodes.size() ? superNodes.get(index) : null;
        List<ITreeNode> children =  currNode.getChildren();
        if(currNode.isLeaf()) {
            return ;
        }
        // Children are appended in order, and the next chain node's own children follow it at
        // once, so the list matches the row order below beginIndex; with beginIndex 3 and children
        // X then M, M is second and gets row 3 + 2 = 5.
        for(ITreeNode treeNode:children) {
            needInsertNode.add(treeNode);
            if(treeNode.equals(nextNode)) {
                matchIndexs[index] = beginIndex + needInsertNode.size();
                // Recursion stops at the last chain node, so the matched node's own children are
                // not added.
                if(index < (superNodes.size() - 1)) {
                    getNeedInsertNode(superNodes,matchIndexs,index,needInsertNode,beginIndex);
                }
            }
        }
    }
}
