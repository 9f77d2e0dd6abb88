package kd.epm.eb.common.permission.policyUtils;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.epm.eb.common.permission.pojo.PermSaveArgs;

/**
 * One check run on the member permission form before it saves; a failing check adds its message
 * or confirmation to the arguments.
 */
public interface IMembPermSaveCheck {

    /**
     * @return whether the permissions may be saved
     */
    boolean check(PermSaveArgs args, IFormView formView, IDataModel dataModel);
}
