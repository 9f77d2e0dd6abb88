/*
 * Guards against overwriting permission changes that someone else made after the form loaded, then
 * prepares the main record to save. It finds the control ranges that refer to the current range's
 * B views for this dimension and loads their main records for the target user, without details. It
 * compares each record's modification time with the time passed to the constructor. On a newer
 * change it queues a confirmation and stops. Otherwise it reuses or creates the current range's
 * main record and places it on the args, together with the referring range ids and their main
 * record ids, for later checks and the save.
 */
package kd.epm.eb.common.permission.policyUtils;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.permission.MembPermRecordUtil;
import kd.epm.eb.common.permission.enums.PermGroupEnum;
import kd.epm.eb.common.permission.pojo.DimMembPermRecord;
import kd.epm.eb.common.permission.pojo.PermSaveArgs;
import kd.epm.eb.common.permission.pojo.ShowConfirmInfo;
import kd.epm.eb.common.permission.pojo.UserInfo;
import kd.epm.eb.common.utils.BusinessModelServiceHelper;
import kd.epm.eb.common.utils.UserUtils;

/**
 * @Description: 用于校验用户权限是否在打开时被修改
 */
public class ModifiedCheck implements IMembPermSaveCheck {

    /**
     * This is the time the form loaded the permissions; it must be non-null, since after is called
     * with it.
     */
    private Date permInitTime;

    public ModifiedCheck(Date permInitTime) {
        this.permInitTime = permInitTime;
    }

    /**
     * @return 是否检查成功，成员权限是否可保存
     */
    @Override
    public boolean check(PermSaveArgs args, IFormView formView, IDataModel dataModel) {
        PermGroupEnum permGroupEnum = args.isManagerForm() ? PermGroupEnum.MANAGER : PermGroupEnum.DATA;
        Long modelId = args.getModelId();
        Long bizCtrlRangeId = args.getBizCtrlRangeId();
        String currentDimNum = args.getDimNum();
        Long dimId = args.getDimensionId();
        Long targetPersonId = args.getTargetUserId();
        // 获取BCR上所有指定维度，关联BCR的B视图
        IModelCacheHelper iModelCacheHelper = ModelCacheContext.getOrCreate(modelId);
        // 获取BCR共用视图
        // key:维度编码，value:视图id
        Map<String, Long> dimViewInfo = iModelCacheHelper.getViewsByBusModel(bizCtrlRangeId);
        // 获取关联过BCR上B视图的BCR
        Set<Long> refBCRIds = BusinessModelServiceHelper.getInstance().getBViewRefBizCtrlRange(currentDimNum, bizCtrlRangeId, modelId, dimViewInfo);

        Map<Long, DimMembPermRecord> refPermMainRecords = MembPermRecordUtil.getBRCsPermRecordNoDetail(modelId, refBCRIds,
                dimId, targetPersonId, permGroupEnum);
        if (refPermMainRecords.size() > 0) {
            for (DimMembPermRecord permRecord : refPermMainRecords.values()) {
                // Only strictly later times count, and the first such record ends the check, so at
                // most one confirmation is added.
                if (permRecord.getModifytime().after(permInitTime)) {
                    UserInfo userInfo = UserUtils.getUserInfo(permRecord.getModifierId());
                    ShowConfirmInfo showConfirmInfo = new ShowConfirmInfo();
                    showConfirmInfo.setMessage(ResManager.loadResFormat("%1在%2更改了该用户的权限记录，是否进行覆盖并保存？", "ModifiedCheck_1", "epm-eb-common", new Object[]{userInfo.getName(), permRecord.getModifytime()}));
                    // The prefix marks this confirmation; for a callback key of abc the key
                    // becomes overwriteToSave_abc.
                    showConfirmInfo.setCallBackKey("overwriteToSave_" + args.getCallBackKey());
                    args.getConfirmMsg().add(showConfirmInfo);
                    // 需要回滚选中记录
                    args.setRollbackCondition(true);
                    return false;
                }
            }
        }
        Long currentUserId = args.getCurrentUserId();
        // 取出当前BCR的主表
        DimMembPermRecord currentBRCRecord = refPermMainRecords.get(bizCtrlRangeId);
        // The returned map is keyed by control range id. A range with no record gets a new one
        // with id 0, stamped with the current user and the current time.
        if (currentBRCRecord == null) {
            currentBRCRecord = new DimMembPermRecord(0L, modelId, dimId, targetPersonId, bizCtrlRangeId, permGroupEnum, currentUserId, new Timestamp(System.currentTimeMillis()));
        } else {
            // 沿用已有主表，只更新修改人和修改时间
            currentBRCRecord.setModifierId(currentUserId);
            currentBRCRecord.setModifytime(new Timestamp(System.currentTimeMillis()));
        }
        Set<Long> refMainRecordIds = refPermMainRecords.values().stream().map(DimMembPermRecord::getId).collect(Collectors.toSet());
        args.setToSavePermRecrod(currentBRCRecord);
        args.setRefBizCtrlRangeIds(refBCRIds);
        args.setRefMainRecordIds(refMainRecordIds);

        return true;
    }


}
