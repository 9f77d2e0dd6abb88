package kd.epm.eb.common.permission;

import java.util.HashSet;
import java.util.Set;

import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.utils.DatasetServiceHelper;

/**
 * Account members are copied under each data set; a business model sees only the copies of its
 * own data sets, the same ones DimMembPermHelper counts in its bit offsets.
 */
public class IgnoreMembCheck4Account implements IIgnoreMembCheck {

    private final Set<Long> dataSetIds;

    private IgnoreMembCheck4Account(Set<Long> dataSetIds) {
        this.dataSetIds = dataSetIds;
    }

    public static IgnoreMembCheck4Account getInstance(Long bizCtrlRangeId) {
        // The data set ids are read once per instance and kept in a hash set for the lookup per
        // member.
        return new IgnoreMembCheck4Account(new HashSet<>(DatasetServiceHelper.getInstance().getDataSetIdByBizModelId(bizCtrlRangeId)));
    }

    @Override
    public boolean ignore(Member member) {
        // True for any member whose data set is not one of the model's data sets.
        return !dataSetIds.contains(member.getDatasetId());
    }
}
