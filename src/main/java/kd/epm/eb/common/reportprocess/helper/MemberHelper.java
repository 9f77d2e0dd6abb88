/*
 * Resolves entity ids to members of the entity dimension in one view through the model cache,
 * widening each entity by a range index. The single-id lookup is the base: the set variant
 * concatenates its results per id, and the id-set variant reduces its members to ids.
 */
package kd.epm.eb.common.reportprocess.helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.enums.RangeEnum;
import kd.epm.eb.common.enums.SysDimensionEnum;

/**
 * Entity members of a view taken with a range (a RangeEnum value) around given entities. A range
 * of null means the entity alone; an entity missing from the view gives no member.
 */
public class MemberHelper {

    /**
     * The member is looked up by id first only to get its number, because the ranged lookup is
     * keyed by number.
     */
    public static List<Member> getEntityMemberByView(IModelCacheHelper modelCacheHelper, Long viewId, Long entityId, Integer range) {
        Member member = entityId == null ? null : modelCacheHelper.getMember(SysDimensionEnum.Entity.getNumber(), viewId, entityId);
        if (member == null) {
            // A null id, or an id with no member in the view, ends here with an immutable empty
            // list, so callers must not add to it.
            return Collections.emptyList();
        }
        // A null range falls back to the ONLY index, giving just the entity itself.
        return modelCacheHelper.getMember(SysDimensionEnum.Entity.getNumber(), viewId, member.getNumber(),
                range == null ? RangeEnum.ONLY.getIndex() : range);
    }

    /**
     * Results are appended in the set's iteration order without de-duplication, so entities whose
     * ranges overlap give the same member more than once; a null set gives an empty, mutable list.
     */
    public static List<Member> getEntityMemberByView(IModelCacheHelper modelCacheHelper, Long viewId, Set<Long> entityIds, Integer range) {
        List<Member> result = new ArrayList<>(16);
        if (entityIds != null) {
            for (Long entityId : entityIds) {
                result.addAll(getEntityMemberByView(modelCacheHelper, viewId, entityId, range));
            }
        }
        return result;
    }

    public static Set<Long> getEntityIdSetByView(IModelCacheHelper modelCacheHelper, Long viewId, Long entityId, Integer range) {
        // The LinkedHashSet keeps the cache's member order and drops repeated ids.
        Set<Long> result = new LinkedHashSet<>(16);
        for (Member member : getEntityMemberByView(modelCacheHelper, viewId, entityId, range)) {
            result.add(member.getId());
        }
        return result;
    }
}
