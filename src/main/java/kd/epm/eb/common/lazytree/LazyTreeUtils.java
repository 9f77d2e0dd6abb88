package kd.epm.eb.common.lazytree;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks the loaded part of a lazy tree.
 */
public class LazyTreeUtils {

    /**
     * The node with the id at or below the given node, or null.
     */
    public static ITreeNode getChildNodeByNodeId(long nodeId, ITreeNode node) {
        if (node == null) {
            return null;
        }
        // getId is a Long and may be null; testing it first avoids an unboxing exception.
        if (node.getId() != null && node.getId() == nodeId) {
            return node;
        }
        // Only loaded children are searched; null children count as none.
        if (!node.isLeaf() && node.getChildren() != null) {
            // The search is depth-first in list order, and the first match found is returned.
            for (Object child : node.getChildren()) {
                ITreeNode found = getChildNodeByNodeId(nodeId, (ITreeNode) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Ids of the nodes the handler matches with the text, parents before children.
     */
    public static List<Long> searchMember(ITreeNode root, String text, ILazyTreeHandler handler) {
        List<Long> ids = new ArrayList<>();
        search(root, text, handler, ids);
        return ids;
    }

    private static void search(ITreeNode node, String text, ILazyTreeHandler handler, List<Long> ids) {
        if (node == null) {
            return;
        }
        // A node is tested before its children, which gives the parent-before-child order of the
        // result.
        if (handler.match(node, text)) {
            ids.add(node.getId());
        }
        if (!node.isLeaf() && node.getChildren() != null) {
            for (Object child : node.getChildren()) {
                search((ITreeNode) child, text, handler, ids);
            }
        }
    }
}
