// Stand-in for the host platform: workflow service; the approvers of each business key are set by the caller.
package kd.bos.servicehelper.workflow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WorkflowServiceHelper {

    private static final Map<String, List<Long>> APPROVERS = new ConcurrentHashMap<>();

    /** The users the pending task of the business object waits on; empty when none. */
    public static List<Long> getApproverByBusinessKey(String businessKey) {
        List<Long> approvers = APPROVERS.get(businessKey);
        return approvers == null ? new ArrayList<Long>() : new ArrayList<>(approvers);
    }

    public static void setApprovers(String businessKey, List<Long> approvers) {
        if (approvers == null) {
            APPROVERS.remove(businessKey);
        } else {
            APPROVERS.put(businessKey, new ArrayList<>(approvers));
        }
    }
}
