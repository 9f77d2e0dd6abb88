package kd.epm.eb.common.permission;

import java.io.Serializable;
import java.util.Set;

/**
 * One user's member permissions on a model, by dimension number and member number. Built by
 * MemberPermCacheServiceHelper.build.
 */
public interface IMemberPermCache extends Serializable {

    /**
     * Each check comes in two forms, naming the dimension by number or by id.
     */
    boolean isNoperm(String dimnumber, String membernumber);

    boolean isNoperm(Long dimid, String membernumber);

    boolean isOnlyReadperm(String dimnumber, String membernumber);

    boolean isOnlyReadperm(Long dimid, String membernumber);

    Set<String> getNopermMems(String dimnumber);

    Set<String> getOnlyReadpermMems(String dimnumber);

    boolean hasWritePerm(String dimnumber, String memberNumber);

    boolean isHasRootPerm();
}
