// Stand-in for the host platform: the dimension objects (e.g. models) a user holds rights on.
package kd.bos.permission.api;

import java.util.ArrayList;
import java.util.List;

public class HasPermDimObjResult {

    private final boolean allDimObjPerm;
    private final List<Long> hasPermDimObjs;

    public HasPermDimObjResult(boolean allDimObjPerm, List<Long> hasPermDimObjs) {
        this.allDimObjPerm = allDimObjPerm;
        this.hasPermDimObjs = new ArrayList<>(hasPermDimObjs);
    }

    /** True when the rights hold on every object, and the list does not matter. */
    public boolean hasAllDimObjPerm() {
        return allDimObjPerm;
    }

    public List<Long> getHasPermDimObjs() {
        return hasPermDimObjs;
    }
}
