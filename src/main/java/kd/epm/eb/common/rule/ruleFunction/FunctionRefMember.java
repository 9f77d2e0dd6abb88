package kd.epm.eb.common.rule.ruleFunction;

import java.util.Set;

/**
 * The members a rule function refers to in one dimension: members is the range the function reads,
 * filterMembers the part of it the function keeps (when it filters), refProp the custom property it
 * reads.
 */
public class FunctionRefMember {

    private String dimNumber;
    /**
     * Null and empty mean different things here: only null marks the result as skipped (see
     * isSkip).
     */
    private Set<String> members;
    private Set<String> filterMembers;
    private String refProp;

    public String getDimNumber() {
        return dimNumber;
    }

    public void setDimNumber(String dimNumber) {
        this.dimNumber = dimNumber;
    }

    public Set<String> getMembers() {
        return members;
    }

    public void setMembers(Set<String> members) {
        this.members = members;
    }

    public Set<String> getFilterMembers() {
        return filterMembers;
    }

    public void setFilterMembers(Set<String> filterMembers) {
        this.filterMembers = filterMembers;
    }

    public String getRefProp() {
        return refProp;
    }

    public void setRefProp(String refProp) {
        this.refProp = refProp;
    }

    /**
     * No members could be determined, so a function built on this result has nothing to resolve.
     */
    public boolean isSkip() {
        // An empty member set is not a skip. Only a set that was never given counts as one.
        return members == null;
    }
}
