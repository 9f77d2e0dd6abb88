/*
 * Callbacks a lazy tree container relies on: the grid's entry key, per-row filling, text matching,
 * ancestor lookup and the page-cache key for search state.
 */
package kd.epm.eb.common.lazytree;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 懒加载树处理器
 */
public interface ILazyTreeHandler extends Matchable {

    public String getEntryKey();

    /**
     * 根节点是否可见 默认true
     */
    default boolean isRootVisable(){
        return true;
    };

    /**
     * Runs doFillEntryRow first and afterFillEntryRow second, so by default pid and isGroupNode
     * overwrite any value doFillEntryRow put in them.
     */
    public default void fillEntryRow(int index, DynamicObject row, ITreeNode tree) {
        doFillEntryRow(row,tree);
        afterFillEntryRow(index,row,tree);
    };

    /**
     * 给每行的分录赋值
     * @param row
     * @param tree
     */
    public void doFillEntryRow(DynamicObject row, ITreeNode tree);

    /**
     * 数据加载完成后的动作(可对数据进行一些处理)
     */
    default void afterFillEntryRow(int index, DynamicObject row, ITreeNode tree){
        // isGroupNode is the inverse of isLeaf.
        row.set("pid", tree.getParentId());
        boolean leaf = tree.isLeaf();
        row.set("isGroupNode", !leaf);
    };

    default boolean collapseAll() {
        return false;
    }

    @Override
    boolean match(ITreeNode tree, String text);

    /**
     * 递归的查找所有的上级节点
     * @param nodeId
     * @param rootNode
     */
    public List<ITreeNode> findNodeCascadeSuper(Long nodeId, ITreeNode rootNode);

    /**
     * 存储查询信息的缓存key
     */
    default String getSearchCacheKey(){
        return "searchInfo";
    }
}
