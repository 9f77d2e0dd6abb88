/*
 * Walks the member hierarchy of a permission record that is about to be saved. It reads the
 * pending record that ModifiedCheck sets and resolves the dimension view from the args' control
 * range and dimension number. For each detail record it looks up the member and climbs its parent
 * chain through the model cache. It adds no messages and returns true whatever it finds.
 */
package kd.epm.eb.common.permission.policyUtils;

import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.permission.pojo.DimMembPermDetailRecord;
import kd.epm.eb.common.permission.pojo.DimMembPermRecord;
import kd.epm.eb.common.permission.pojo.PermSaveArgs;

public class DataPermRecordCheck implements IMembPermSaveCheck {

    /**
     * @return 是否检查成功，成员权限是否可保存
     */
    @Override
    public boolean check(PermSaveArgs args, IFormView formView, IDataModel dataModel) {
        DimMembPermRecord toSavePermRecrod = args.getToSavePermRecrod();
        if (toSavePermRecrod != null) {
            Map<Long, DimMembPermDetailRecord> detailRecords = toSavePermRecrod.getDetailRecords();
            IModelCacheHelper modelCacheHelper = ModelCacheContext.getOrCreate(args.getModelId());
            Long viewId = modelCacheHelper.getViewByBusModelAndDimNumber(args.getBizCtrlRangeId(), args.getDimNum());
            String dimNum = args.getDimNum();
            // Detail records are keyed by member id, as SamePermRecordCheck builds them; a member
            // absent from the view is skipped.
            for (Map.Entry<Long, DimMembPermDetailRecord> detailRecordEntry : detailRecords.entrySet()) {
                Long membId = detailRecordEntry.getKey();
                DimMembPermDetailRecord detailRecord = detailRecordEntry.getValue();
                byte permVal = detailRecord.getPermVal();
                Member member = modelCacheHelper.getMember(dimNum, viewId, membId);
                if (member == null) {
                    continue;
                }
                Long pId = member.getParentId();
                // 沿父级向上遍历
                while (pId != null && pId.longValue() != 0L) {
                    Member pMemb = modelCacheHelper.getMember(dimNum, viewId, pId);
                    // The climb ends at a null or zero parent id, or when a parent is missing from
                    // the cached view.
                    pId = pMemb == null ? null : pMemb.getParentId();
                }
            }
        }
        return true;
    }
}
