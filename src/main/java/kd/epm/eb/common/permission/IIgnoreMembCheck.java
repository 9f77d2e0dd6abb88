package kd.epm.eb.common.permission;

import kd.epm.eb.common.cache.impl.Member;

/**
 * Decides which members a permission tree leaves out.
 */
public interface IIgnoreMembCheck {

    /**
     * True leaves the member out of the tree; false keeps it.
     */
    boolean ignore(Member member);
}
