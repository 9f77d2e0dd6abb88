package kd.epm.eb.common.enums;

/**
 * Log parameters of a model, kept in t_eb_param_setting under their node id (fnodeid).
 */
public enum LogParamEnum {

    /** the data log: "opendatalog" in its params switches the audit of cube data on */
    DataLogParam(13);

    private final int nodeId;

    LogParamEnum(int nodeId) {
        // The node id is the fnodeid under which the parameter row is stored.
        this.nodeId = nodeId;
    }

    public int getNodeId() {
        return nodeId;
    }
}
