/*
 * Validates the basic inputs of a member-permission save: a model must be chosen, the dimension
 * number must resolve in that model's cache, and a user or user group must be chosen and still
 * exist. Each failure appends one localized message to the args' error list and returns false. The
 * resolved dimension id is written back to the args, where LevelBreakCheck and ModifiedCheck read
 * it through getDimensionId.
 */
package kd.epm.eb.common.permission.policyUtils;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Dimension;
import kd.epm.eb.common.permission.pojo.PermSaveArgs;

/**
 * @Description: 基础条件检查
 */
public class BaseConditionCheck implements IMembPermSaveCheck {

    /**
     * @return 是否检查成功，成员权限是否可保存
     */
    @Override
    public boolean check(PermSaveArgs args, IFormView formView, IDataModel dataModel) {
        String currentDimNum = args.getDimNum();
        Long modelId = args.getModelId();
        Long targetPersonId = args.getTargetUserId();
        if (modelId == 0) {
            args.getCheckErrorMsg().add(ResManager.loadKDString("请先选择体系", "BaseConditionCheck_1", "epm-eb-common", new Object[0]));
            return false;
        }
        IModelCacheHelper iModelCacheHelper = ModelCacheContext.getOrCreate(modelId);
        Dimension dimension = iModelCacheHelper.getDimension(currentDimNum);
        if (dimension == null) {
            args.getCheckErrorMsg().add(ResManager.loadKDString("请先选择维度", "BaseConditionCheck_2", "epm-eb-common", new Object[0]));
            return false;
        }
        // This is stored before the user checks, so the id is set even when a later step in this
        // method fails.
        args.setDimensionId(dimension.getId());
        if (targetPersonId == 0) {
            args.getCheckErrorMsg().add(ResManager.loadKDString("请先选择用户/用户组", "BaseConditionCheck_3", "epm-eb-common", new Object[0]));
            return false;
        }
        // The id passes if it exists either as a user or as a user group.
        if (!QueryServiceHelper.exists("bos_user", targetPersonId) && !QueryServiceHelper.exists("bos_usergroup", targetPersonId)) {
            args.getCheckErrorMsg().add(ResManager.loadKDString("当前选择的用户/用户组信息已过时，请检查是否已被删除。", "BaseConditionCheck_4", "epm-eb-common", new Object[0]));
            return false;
        }
        return true;
    }


}
