package kd.epm.eb.common.utils;

import kd.bos.algo.DataSet;
import kd.bos.db.DB;
import kd.epm.eb.common.constant.BgBaseConstant;
import kd.epm.eb.common.utils.cache.Cache;

/**
 * Version stamp of a model's cube (t_eb_model.fversion). Cached models compare it to decide
 * whether to refresh.
 */
public class CubeUtils {

    public static final String CACHE_MODEL_ID = "CACHE_MODEL_ID";

    /**
     * Raises the model's version by one and publishes it in the shared cache. Returns the new version.
     */
    public static Long updateCubeVersion(Long modelId) {
        // A null or 0 id returns 0 without touching the database or the cache.
        if (IDUtils.isNull(modelId)) {
            return 0L;
        }
        // coalesce makes a null version start at 1.
        DB.execute(BgBaseConstant.epm, "update t_eb_model set fversion = coalesce(fversion, 0) + 1 where fid = ?", new Object[]{modelId});
        // Stays 0 when no model row has the id.
        Long version = 0L;
        try (DataSet ds = DB.queryDataSet("updateCubeVersion", BgBaseConstant.epm, "select fversion from t_eb_model where fid = ?", new Object[]{modelId})) {
            if (ds != null && ds.hasNext()) {
                version = ds.next().getLong("fversion");
            }
        }
        // For example, key "CACHE_MODEL_ID42" holds "3".
        Cache.get().set(CACHE_MODEL_ID + modelId, String.valueOf(version));
        return version;
    }
}
