// Stand-in for the host platform: event about one node (row) of a tree control.
package kd.bos.form.control.events;

public class TreeNodeEvent {

    private final Object source;

    private final Object nodeId;

    private final int rowKey;

    public TreeNodeEvent(Object source, Object nodeId, int rowKey) {
        this.source = source;
        this.nodeId = nodeId;
        this.rowKey = rowKey;
    }

    public Object getSource() {
        return source;
    }

    public Object getNodeId() {
        return nodeId;
    }

    public int getRowKey() {
        return rowKey;
    }
}
