package kd.epm.eb.common.approveBill;

import java.util.Collections;
import java.util.List;

import kd.epm.eb.common.approveBill.Entity.ApproveBillSubMitDim;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.enums.RangeEnum;
import kd.epm.eb.common.reportprocess.helper.MemberHelper;
import kd.epm.eb.common.utils.IDUtils;

/**
 * The organizations above or below the organization of a submit dimension, in the dimension's view
 * of its model's entity dimension.
 */
public class ApproveBillCommon {

    /** All ancestors of the organization, the organization itself first when includeSelf. */
    public static List<Member> getOrgParents(ApproveBillSubMitDim subMitDim, boolean includeSelf) {
        return getOrgs(subMitDim, includeSelf ? RangeEnum.ANCESTOR : RangeEnum.ANCESTOR_EXCLUDE);
    }

    /** All descendants of the organization, the organization itself first when includeSelf. */
    public static List<Member> getOrgSubs(ApproveBillSubMitDim subMitDim, boolean includeSelf) {
        return getOrgs(subMitDim, includeSelf ? RangeEnum.ALL : RangeEnum.ALL_EXCLUDE);
    }

    private static List<Member> getOrgs(ApproveBillSubMitDim subMitDim, RangeEnum range) {
        // A missing submit dimension, model id or org id gives an immutable empty list without
        // touching the model cache.
        if (subMitDim == null || IDUtils.isNull(subMitDim.getModelId()) || IDUtils.isNull(subMitDim.getOrgId())) {
            return Collections.emptyList();
        }
        // The view id is passed on as is; a null view is left for the member helper to resolve.
        // The range index alone decides whether the organization itself is included.
        return MemberHelper.getEntityMemberByView(ModelCacheContext.getOrCreate(subMitDim.getModelId()),
                subMitDim.getViewId(), subMitDim.getOrgId(), range.getIndex());
    }
}
