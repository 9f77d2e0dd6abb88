package kd.epm.eb.common.utils.control;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.model.BizModel;

/**
 * Budget control (start) versions, eb_controlversion: the period in which a model's control runs.
 */
public class StartVersionServiceHelper {

    private static final String ENTITY = "eb_controlversion";

    /**
     * Every control version as a map with the keys id, model (model id), effectivetime and
     * invalidtime.
     */
    public static Collection<Map<String, Object>> queryStartVersion() {
        Collection<Map<String, Object>> versions = new ArrayList<>();
        // A null filter reads every control version of every model.
        for (DynamicObject row : QueryServiceHelper.query(ENTITY, "id, model, effectivetime, invalidtime", null)) {
            Map<String, Object> version = new HashMap<>(4);
            version.put("id", row.getLong("id"));
            version.put("model", row.getLong("model"));
            version.put("effectivetime", row.getDate("effectivetime"));
            version.put("invalidtime", row.getDate("invalidtime"));
            versions.add(version);
        }
        return versions;
    }

    /**
     * The model of a control version (a map from queryStartVersion), carrying the version itself.
     */
    public static BizModel getBizModel(Map<String, Object> version) {
        // "model" must hold a Long, as queryStartVersion puts it; another number type throws
        // ClassCastException.
        Long modelId = (Long) version.get("model");
        // Both loads read through the cache, so the model and version may be cached copies.
        BizModel bizModel = new BizModel(BusinessDataServiceHelper.loadSingleFromCache(modelId, "epm_model"));
        // The id is passed as stored in the map, a Long from queryStartVersion.
        bizModel.setStartVersion(BusinessDataServiceHelper.loadSingleFromCache(version.get("id"), ENTITY));
        return bizModel;
    }
}
