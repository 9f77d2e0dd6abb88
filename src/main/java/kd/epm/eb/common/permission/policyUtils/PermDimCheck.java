/*
 * Blocks a save when the selected dimension is no longer one of the model's permission dimensions,
 * and adds a message naming that dimension.
 */
package kd.epm.eb.common.permission.policyUtils;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.epm.eb.common.permission.DimMembPermUtil;
import kd.epm.eb.common.permission.pojo.PermSaveArgs;
import kd.epm.eb.common.utils.StringUtils;

/**
 * @Description: 检查是否为权限维度
 */
public class PermDimCheck implements IMembPermSaveCheck {

    /**
     * @return 是否检查成功，成员权限是否可保存
     */
    @Override
    public boolean check(PermSaveArgs args, IFormView formView, IDataModel dataModel) {
        String dimNum = args.getDimNum();
        Long modelId = args.getModelId();
        // 判断当前切换的维度是否包含在体系的权限维度中
        if (StringUtils.isNotEmpty(dimNum) && !DimMembPermUtil.needCheckDataPerm(dimNum, modelId)) {
            args.getCheckErrorMsg().add(ResManager.loadResFormat("维度【%1】已不属于权限维度。", "PermDimCheck_1", "epm-eb-common", new Object[]{dimNum}));
            // This failure is marked with the key PermDimCheck for the caller.
            args.setCallBackActionKey("PermDimCheck");
            return false;
        }
        return true;
    }
}
