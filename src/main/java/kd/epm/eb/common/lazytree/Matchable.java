package kd.epm.eb.common.lazytree;

/**
 * Tells whether a tree node matches a search text.
 */
public interface Matchable {

    /**
     * Returns true when the node counts as a hit for the text.
     */
    boolean match(ITreeNode tree, String text);
}
