package kd.epm.eb.common.lazytree;

import java.io.Serializable;
import java.util.List;

/**
 * The ids a tree search matched and which of them is focused, kept in the page cache between
 * "next" and "previous".
 */
public class SearchInfo implements Serializable {

    private static final long serialVersionUID = -1797343052738601234L;

    /**
     * The index points into matchNodes. It is stored as given, so the caller must keep it within 0
     * to size-1.
     */
    private int currentMatchIndex;
    /**
     * The list is held by reference, not copied.
     */
    private final List<Long> matchNodes;

    public SearchInfo(int currentMatchIndex, List<Long> matchNodes) {
        this.currentMatchIndex = currentMatchIndex;
        this.matchNodes = matchNodes;
    }

    public int getCurrentMatchIndex() {
        return currentMatchIndex;
    }

    public void setCurrentMatchIndex(int currentMatchIndex) {
        this.currentMatchIndex = currentMatchIndex;
    }

    public List<Long> getMatchNodes() {
        return matchNodes;
    }
}
