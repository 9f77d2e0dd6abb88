/*
 * Rejects a save when a permission type is broken across levels, meaning a member lacks the type
 * while one of its ancestors in the same pending record has it. It reads the pending record's
 * detail records, keyed by member id, and resolves the view from the args' control range and from
 * the dimension id set by BaseConditionCheck. It then walks each member's parent chain. The first
 * conflict adds one message and returns false.
 */
package kd.epm.eb.common.permission.policyUtils;

import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Dimension;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.permission.enums.DimMembPermType;
import kd.epm.eb.common.permission.pojo.DimMembPermDetailRecord;
import kd.epm.eb.common.permission.pojo.DimMembPermRecord;
import kd.epm.eb.common.permission.pojo.PermSaveArgs;

public class LevelBreakCheck implements IMembPermSaveCheck {

    /**
     * This is the permission type that must not skip levels. Its hasPerm decides both which
     * members are checked and which ancestors conflict with them.
     */
    private DimMembPermType checkPermType;

    public LevelBreakCheck(DimMembPermType checkPermType) {
        this.checkPermType = checkPermType;
    }

    /**
     * @return 是否检查成功，成员权限是否可保存
     */
    @Override
    public boolean check(PermSaveArgs args, IFormView formView, IDataModel dataModel) {
        DimMembPermRecord toSavePermRecrod = args.getToSavePermRecrod();
        if (toSavePermRecrod == null) {
            return true;
        }
        IModelCacheHelper modelCacheHelper = ModelCacheContext.getOrCreate(args.getModelId());
        Dimension dimension = modelCacheHelper.getDimension(args.getDimensionId());
        if (dimension == null) {
            return true;
        }
        Map<Long, DimMembPermDetailRecord> detailRecords = toSavePermRecrod.getDetailRecords();
        Long viewId = modelCacheHelper.getViewByBusModelAndDimNumber(args.getBizCtrlRangeId(), dimension.getNumber());
        for (DimMembPermDetailRecord detailRecord : detailRecords.values()) {
            byte permVal = detailRecord.getPermVal();
            // 如果维度成员已有此次不允许断层的权限，直接跳过
            if (checkPermType.hasPerm(permVal)) {
                continue;
            }
            // 走到这里，说明需要检查维度成员权限值与需要检查的权限值是否冲突
            Long memberId = detailRecord.getMemberId();
            Member member = dimension.getMember(viewId, memberId);
            if (member == null) {
                continue;
            }
            Long pId = member.getParentId();
            // Ancestors with no detail record are passed over and the climb continues. For
            // example, if parent P has the type and child C does not, the walk from C reaches P,
            // finds P's record with the type, and reports C and P.
            while (pId != null && !pId.equals(0L)) {
                DimMembPermDetailRecord pMembPermRecord = detailRecords.get(pId);
                Member pMemb = dimension.getMember(viewId, pId);
                // A parent missing from the view ends this member's climb without an error.
                if (pMemb == null) {
                    pId = null;
                    continue;
                }
                if (pMembPermRecord != null) {
                    byte pPermVal = pMembPermRecord.getPermVal();
                    if (checkPermType.hasPerm(pPermVal)) {
                        // 产生冲突
                        args.getCheckErrorMsg().add(ResManager.loadResFormat("%1不允许断层，成员【%2】与【%3】的设置有冲突。", "LevelBreakCheck_1", "epm-eb-common", new Object[]{checkPermType.getName(), member.getName(), pMemb.getName()}));
                        return false;
                    }
                }
                pId = pMemb.getParentId();
            }
        }
        return true;
    }
}
