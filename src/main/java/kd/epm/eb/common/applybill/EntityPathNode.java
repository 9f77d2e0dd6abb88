package kd.epm.eb.common.applybill;

import java.io.Serializable;

/**
 * One node of an apply bill's drill path: its key, the index of its data in the node data list and
 * the key of the dimension column it was opened from.
 */
public class EntityPathNode implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String nodeKey;
    /**
     * This is a position in the node data list, not an id. It points at the wrong entry if that
     * list is reordered or shrunk.
     */
    private final int nodeDataIndex;
    private final String refDimColumnKey;

    public EntityPathNode(String nodeKey, int nodeDataIndex, String refDimColumnKey) {
        this.nodeKey = nodeKey;
        this.nodeDataIndex = nodeDataIndex;
        this.refDimColumnKey = refDimColumnKey;
    }

    public String getNodeKey() {
        return nodeKey;
    }

    public int getNodeDataIndex() {
        return nodeDataIndex;
    }

    public String getRefDimColumnKey() {
        return refDimColumnKey;
    }
}
