package kd.epm.eb.common.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * Model (epm_model) lookups.
 */
public class ModelUtils {

    public static final String MODEL_FIELDS = "id,number,name,shownumber,reporttype,datasource";

    /**
     * The model by id, read through the cache; throws when no model has the id.
     */
    public static DynamicObject getModel(Long modelId) {
        // A null id skips the lookup and throws the same "not found" error.
        DynamicObject model = modelId == null ? null
                : BusinessDataServiceHelper.loadSingleFromCache(modelId, "epm_model", MODEL_FIELDS);
        if (model == null) {
            throw new KDBizException(ResManager.loadResFormat("体系%1不存在。", "ModelUtils_0", "epm-eb-common",
                    new Object[]{modelId}));
        }
        return model;
    }
}
