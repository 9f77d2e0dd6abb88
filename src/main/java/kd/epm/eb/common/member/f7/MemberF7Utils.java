/*
 * Turns a member and a range code into a QFilter that selects related members: the member itself,
 * its direct children, all its descendants, its siblings, or its descendants limited to leaves or
 * non-leaves. The member is looked up in the supplied map, and the descendant ranges match on its
 * longnumber path.
 */
package kd.epm.eb.common.member.f7;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.epm.eb.common.enums.RangeEnum;
import kd.epm.eb.common.utils.LogStats;

import org.jetbrains.annotations.NotNull;

public class MemberF7Utils {


    /**
     * 根据成员 和 范围值 获取范围过滤条件
     * @param memberId
     * @param rangeValue
     * @param members 全部的成员信息
     * @param stats
     * @return
     */
    public static QFilter getMemberRangeFilter(Long memberId, int rangeValue , Map<Object, DynamicObject> members , boolean isView, @NotNull LogStats stats){
        // Returns null, with no filter, when the id or the map is null or when the id is not a key
        // of the map; callers must handle a null result.
        if(memberId == null || members == null) {
            return null;
        }
        DynamicObject member = members.get(memberId);
        if(member == null) { // 不存在成员
            stats.addInfo("no member. memberId =" + memberId);
            return null;
        }
        RangeEnum range = RangeEnum.getRangeByVal(rangeValue);
        // An unknown range code falls back to ONLY, so the filter selects just the member itself.
        if(range == null) {
            stats.addInfo("range is null. rangeValue =" + rangeValue);
            range = RangeEnum.ONLY;
        }

        QFilter filter = null;
        if(range == RangeEnum.ONLY) { // 仅本级
            filter = new QFilter(F7Constant.DEFAULT_FIELD_ID,"=",member.getLong(F7Constant.DEFAULT_FIELD_ID));
        } else if(range == RangeEnum.DIRECTSUB_EXCLUDE || range == RangeEnum.DIRECTSUB) { // 直接下级
            filter = new QFilter("parent","=",member.getLong(F7Constant.DEFAULT_FIELD_ID));
            if(range == RangeEnum.DIRECTSUB) {  // 加入本级
                filter.or(F7Constant.DEFAULT_FIELD_ID,"=",member.getLong(F7Constant.DEFAULT_FIELD_ID));
            }
        } else if(range == RangeEnum.ALL_EXCLUDE || range == RangeEnum.ALL) { // 全部下级
            // Matches longnumber values that begin with the member's path plus "!". For "A!B", the
            // pattern "A!B!%" matches "A!B!C" but not "A!B" or "A!BC", which is why ALL adds the
            // member itself separately.
            filter = new QFilter("longnumber","like",member.getString("longnumber") + "!%");
            if(range == RangeEnum.ALL) { // 不排除本级 加入本级
                filter.or(F7Constant.DEFAULT_FIELD_ID,"=",member.getLong(F7Constant.DEFAULT_FIELD_ID));
            }
        } else if(range == RangeEnum.PEERS_EXCLUDE || range == RangeEnum.PEERS) { // 同级
            // Siblings share the member's parent id, so this filter includes the member itself
            // unless PEERS_EXCLUDE adds the id check.
            filter = new QFilter("parent", "=", member.getLong("parent.id"));
            if(range == RangeEnum.PEERS_EXCLUDE) { // 排除本级
                filter.and(F7Constant.DEFAULT_FIELD_ID,"!=",member.getLong(F7Constant.DEFAULT_FIELD_ID));
            }
        } else if(range == RangeEnum.ALL_DETAIL || range == RangeEnum.ALL_DETAIL_INCLUDE) { // 只获取明细
            filter = new QFilter("longnumber","like",member.getString("longnumber") + "!%");
            filter.and("isleaf","=", "1");
            if(range == RangeEnum.ALL_DETAIL_INCLUDE) {
                filter.or(F7Constant.DEFAULT_FIELD_ID,"=",member.getLong(F7Constant.DEFAULT_FIELD_ID));
            }
        } else if(range == RangeEnum.ALL_NOTDETAIL) { // 所有的非明细
            filter = new QFilter("longnumber","like",member.getString("longnumber") + "!%");
            filter.and("isleaf","=", "0");
        }
        return filter;
    }

}
