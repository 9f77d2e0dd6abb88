/*
 * Static entry points that forward to TreeNode.copy and TreeNode.to, plus the default data keys
 * that copy keeps when no property list is given.
 */
package kd.epm.eb.common.utils.tree;

import org.jetbrains.annotations.NotNull;

public class TreeNodeUtils {

    /**
     * 未指定属性时默认复制的节点数据属性
     */
    public static final String[] nodeProperties = {"id", "number", "name", "longnumber", "level", "isNew", "isType"};

    public static TreeNode copy (@NotNull kd.bos.entity.tree.TreeNode node) {
        return TreeNode.copy(node);
    }

    public static kd.bos.entity.tree.TreeNode to (@NotNull TreeNode node) {
        return TreeNode.to(node);
    }
}
