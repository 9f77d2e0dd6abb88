/*
 * Provides two cache layers. The first is one process-wide Guava LoadingCache, reached by every
 * caller through static holder classes. The second is the per-page IPageCache, which stores only
 * strings. On the in-memory side a sentinel object marks keys that were never put, and
 * loadingCacheGet turns it back into null; loadingCacheComputeIfAbsent fills a missing key under a
 * striped lock with a second check. On the page side strings and numbers are written as text,
 * other objects as JSON read back through JsonUtils, and boolean flags are modelled as whether a
 * key is present.
 */
package kd.epm.eb.common.utils.base;

import com.fasterxml.jackson.core.type.TypeReference;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.util.concurrent.Striped;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.function.Supplier;

import kd.bos.form.IPageCache;

import org.apache.commons.lang3.StringUtils;

/**
 * 多级缓存辅助类
 */
public class CacheUtils {
    /**
     * 缓存空值POJO
     */
    private static class NullPojo {

    }

    /**
     * Holds the single sentinel that the loader returns for keys never put; loadingCacheGet
     * compares against it with equals.
     */
    private static class NullPojoSingleton {
        public static final NullPojo instance = new NullPojo();
    }

    /**
     * 单例化LoadingCache
     */
    private static class LoadingCacheSingleton {
        /**
         * Built once, on first use of this holder class, and shared by the whole JVM. With room
         * for only 16 entries, an entry can be evicted before its 15-minute idle expiry, so
         * callers must treat a miss as possible at any time.
         */
        public static final LoadingCache<String, Object> instance = CacheBuilder.newBuilder()
                // 最大16条记录
                .maximumSize(16)
                // 最后一次读或写操作后15分钟过期
                .expireAfterAccess(15, TimeUnit.MINUTES)
                // 加载
                .build(
                        new CacheLoader<String, Object>() {
                            @Override
                            public Object load(String keyString) {
                                // Reading an absent key caches the sentinel under that key, using
                                // one of the 16 slots until the key is overwritten, invalidated or
                                // expires.
                                return CacheUtils.NullPojoSingleton.instance;
                            }
                        });
    }

    /**
     * 将键值对存入LoadingCache
     *
     * @param keyString 键
     * @param t         值
     */
    public static <T> void loadingCachePut(String keyString, T t) {
        // Guava caches reject null keys and values, so passing a null value here throws
        // NullPointerException.
        LoadingCacheSingleton.instance.put(keyString, t);
    }

    /**
     * 获取LoadingCache中指定键的值
     *
     * @param keyString 键
     * @return LoadingCache中的键对应值
     */
    @SuppressWarnings("unchecked")
    public static <T> T loadingCacheGet(String keyString) {
        try {
            Object object = LoadingCacheSingleton.instance.get(keyString);
            // The sentinel means nothing was ever put for this key, and it is reported to the
            // caller as null.
            if (object == null || object.equals(NullPojoSingleton.instance)) {
                return null;
            }
            return (T) object;
        } catch (Throwable e) {
            // Any failure of the cache load, checked or not, surfaces as IllegalArgumentException.
            // A wrong T is not caught here and only fails later, as a ClassCastException at the
            // caller's assignment.
            throw new IllegalArgumentException(e);
        }
    }

    public static class StripedSingleton {
        /**
         * Sixteen locks are shared by all keys, so two different keys that hash to the same stripe
         * wait on each other.
         */
        public static final Striped<Lock> instance = Striped.lock(16);
    }

    /**
     * 获取缓存
     *
     * @param loadingCacheKeyStriped   条带并发锁控制
     * @param keyString                键
     * @param supplier                 缓存不存在时的回调函数
     * @return 缓存
     */
    public static <T> T computeIfAbsent(Striped<Lock> loadingCacheKeyStriped, String keyString, Supplier<T> supplier) {
        // Fast path that reads without taking any lock.
        T t = loadingCacheGet(keyString);
        if (t == null) {
            // 取锁
            Lock lock = loadingCacheKeyStriped.get(keyString);
            // 上锁
            lock.lock();
            try {
                // 双层判断
                t = loadingCacheGet(keyString);
                // The re-read under the lock is the second check. When two threads miss key "a"
                // together, only the first runs the supplier and the second finds the value it
                // stored.
                if (t == null) {
                    // The supplier runs while the stripe lock is held and must not return null,
                    // because the following put rejects null values.
                    t = supplier.get();
                    loadingCachePut(keyString, t);
                }
            } finally {
                // 释放锁
                lock.unlock();
            }
        }
        return t;
    }

    /**
     * 获取缓存，如果缓存不存在，则从回调函数中加载放入缓存
     *
     * @param keyString 键
     * @param supplier  回调，加载方法
     * @return 缓存
     */
    public static <T> T loadingCacheComputeIfAbsent(String keyString, Supplier<T> supplier) {
        // Uses the shared 16-stripe lock set. Callers who want separate locking can call
        // computeIfAbsent with their own Striped.
        return computeIfAbsent(StripedSingleton.instance, keyString, supplier);
    }

    public static void loadingCacheInvalidateAll() {
        LoadingCacheSingleton.instance.invalidateAll();
    }

    public static void loadingCacheInvalidate(String keyString) {
        LoadingCacheSingleton.instance.invalidate(keyString);
    }

    /**
     * 获取Json对象
     *
     * @param keyString 键
     * @param clazz     类对象
     * @return Json对象
     */
    public static <T> T get(IPageCache pageCache, String keyString, Class<T> clazz) {
        String valueString = pageCache.get(keyString);
        // A missing, empty or whitespace-only entry reads as null without calling the JSON parser.
        if (StringUtils.isBlank(valueString)) {
            return null;
        }
        return JsonUtils.readValue(valueString, clazz);
    }

    /**
     * 获取Json对象
     *
     * @param keyString     键
     * @param typeReference 类型引用
     * @return Json对象
     */
    public static <T> T get(IPageCache pageCache, String keyString, TypeReference<T> typeReference) {
        String valueString = pageCache.get(keyString);
        if (StringUtils.isBlank(valueString)) {
            return null;
        }
        // Same as the Class overload, but the TypeReference lets the parser keep generic element
        // types such as List<Foo>.
        return JsonUtils.readValue(valueString, typeReference);
    }

    /**
     * 存入Json对象
     *
     * @param keyString 键
     * @param t         值
     * @return 对象
     */
    public static <T> T put(IPageCache pageCache, String keyString, T t) {
        // A null value stores nothing and leaves any existing entry in place. Strings are stored
        // as they are and numbers via toString, so 12.5 is stored as "12.5"; anything else is
        // written as JSON. The argument is returned so the call can be chained.
        if (t == null) {
            return null;
        } else if (t instanceof String) {
            pageCache.put(keyString, (String) t);
        } else if (t instanceof Number) {
            Number number = (Number) t;
            pageCache.put(keyString, number.toString());
        } else {
            pageCache.put(keyString, JsonUtils.getJsonString(t));
        }
        return t;
    }

    /**
     * 获取字符串
     *
     * @param keyString 键
     * @return 字符串
     */
    public static String get(IPageCache pageCache, String keyString) {
        return pageCache.get(keyString);
    }

    /**
     * 获取字符串并移除指定键
     *
     * @param keyString 键
     * @return 字符串
     */
    public static String getAndRemove(IPageCache pageCache, String keyString) {
        try {
            // The finally block removes the key after its value has been read, and also removes it
            // when the read throws.
            return pageCache.get(keyString);
        } finally {
            pageCache.remove(keyString);
        }
    }

    /**
     * 移除指定键
     *
     * @param keyString 键
     */
    public static void remove(IPageCache pageCache, String keyString) {
        pageCache.remove(keyString);
    }

    /**
     * 设置和移除布尔值
     * 实现：如果为真，设置值本身key到缓存；如果为假，移除缓存
     *
     * @param keyString 键
     * @param cacheKeyBoolean  布尔值
     * @return 布尔值
     */
    public static boolean setBoolean(IPageCache pageCache, String keyString, boolean cacheKeyBoolean) {
        if (cacheKeyBoolean) {
            // True stores the key as its own value and false removes it; getBoolean then reads any
            // non-empty value as true.
            pageCache.put(keyString, keyString);
        } else {
            pageCache.remove(keyString);
        }
        return cacheKeyBoolean;
    }

    /**
     * 获取布尔值
     * 实现：如果缓存中有值，则为true，反之则为false
     *
     * @param keyString 键
     * @return 布尔值
     */
    public static boolean getBoolean(IPageCache pageCache, String keyString) {
        return StringUtils.isNotEmpty(pageCache.get(keyString));
    }
}
