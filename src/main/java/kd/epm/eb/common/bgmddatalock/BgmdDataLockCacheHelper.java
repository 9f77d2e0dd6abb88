package kd.epm.eb.common.bgmddatalock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the lock map of each model and business model in process until the locks change.
 */
public class BgmdDataLockCacheHelper {

    private static final Map<String, Map<String, Map<String, Integer>>> CACHE = new ConcurrentHashMap<>();

    private static String key(Long modelId, Long bizModelId) {
        // A null id prints as "null", so a missing business model still forms its own key.
        return modelId + "@" + bizModelId;
    }

    /**
     * Lock key (year!version!datatype!audittrail numbers) to entity number to lock value.
     */
    public static Map<String, Map<String, Integer>> getDataLock(Long modelId, Long bizModelId) {
        // The lock map is built once per key and kept until clearDataLock. With ConcurrentHashMap,
        // buildCache must not update CACHE itself.
        return CACHE.computeIfAbsent(key(modelId, bizModelId), k -> BgmdDataLockService.getInstance().buildCache(modelId, bizModelId));
    }

    public static void clearDataLock(Long modelId, Long bizModelId) {
        CACHE.remove(key(modelId, bizModelId));
    }
}
