package kd.epm.eb.common.utils.cache;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeSessionlessCache;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * Keeps whole objects in the shared cache, stored as serialized (Base64) text under one key each.
 * Readers get their own copy.
 */
public abstract class AbstractCacheServiceHelper {

    protected static final Log log = LogFactory.getLog(AbstractCacheServiceHelper.class);

    /**
     * Every user of this helper shares one region, so keys must be unique across all of them.
     */
    private static final String REGION = "budget-object-cache";

    private static DistributeSessionlessCache getCache() {
        return CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache(REGION);
    }

    /**
     * The object under the key, or null when there is none or it is not of the given type.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, Class<T> clazz) {
        String value = getCache().get(key);
        if (value == null) {
            return null;
        }
        Object object = SerializationUtils.deSerializeFromBase64(value);
        // A value of another type gives null rather than a ClassCastException; callers can't tell
        // it from a missing key.
        return clazz.isInstance(object) ? (T) object : null;
    }

    public static void put(String key, Object value) {
        // Null is never stored: putting null removes the key, so get then returns null.
        if (value == null) {
            remove(key);
            return;
        }
        // A serialized copy is stored, so later changes to value reach readers only through
        // another put.
        getCache().put(key, SerializationUtils.serializeToBase64(value));
        log.info("put redis key: " + key);
    }

    public static void remove(String key) {
        getCache().remove(key);
    }
}
