/*
 * Implements ICache as one lazily created shared instance over the platform's distributed
 * sessionless cache. Each operation fetches the cache again through getCache(), whose region name
 * joins the current account id with "budget-cache", so entries stay apart per account. Keys pass
 * through getCacheKey, which returns them unchanged here and which subclasses can override to add
 * a prefix. Both single values and hash-style entries (a type holding several keys) are supported,
 * with a default expiry taken from the page-cache key timeout in seconds.
 */
package kd.epm.eb.common.utils.cache;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeSessionlessCache;
import kd.bos.entity.cache.CacheKeyUtil;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

import org.jetbrains.annotations.NotNull;

public class Cache implements ICache {
    protected static final Log log = LogFactory.getLog(Cache.class);
    
    /**
     * 缓存region,细粒度key
     */
    public static final String CACHE_REGION = "budget-cache";
    
    public static final int defaultTimeOut = CacheKeyUtil.getPageCacheKeyTimeout();
    
    public static final TimeUnit defaultTimeUnit = TimeUnit.SECONDS;
    

    /**
     * Volatile together with the double-checked lock in get() creates exactly one instance even
     * under concurrent first calls, and other threads see it fully constructed.
     */
    private static volatile ICache cache = null;
    public static ICache get() {
        if (cache == null) {
            synchronized (Cache.class) {
                if (cache == null) {
                    cache = new Cache();
                }
            }
        }
        return cache;
    }

    /**
     * 获取缓存
     */
    protected DistributeSessionlessCache getCache() {
        // Without a group key the region name is just the account id followed by "budget-cache".
        return CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache(getBudgetCacheKey(null));
    }
    
    /**
     * 获取缓存
     *@param cacheGroupKey 键值对的大属性键值
     */
    protected DistributeSessionlessCache getCache(@NotNull String cacheGroupKey) {
        return CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache(getBudgetCacheKey(cacheGroupKey));
    }
    
    /**
     * 获取budgetCacheKey
     *@param cacheGroupKey 键值对的大属性键值
     */
    private String getBudgetCacheKey(String cacheGroupKey) {
        
        // 尽量使用一次市和构造,即通过StringBuilder而不是+构造
        StringBuilder _cacheKey = new StringBuilder();
        // 当前账套key
        _cacheKey.append(CacheKeyUtil.getAcctId()).append(CACHE_REGION);
        // 属性键值
        if (cacheGroupKey != null) {
            // The group key is trimmed, so " x " and "x" name the same region.
            _cacheKey.append(cacheGroupKey.trim());
        }
        return _cacheKey.toString();
    }
    
    /**
     * 获取实际缓存键,一般是前缀
     */
    protected String getCacheKey(String cacheKey) {
        return cacheKey;
    }
    
    @Override
    public boolean contains(String key) {
        return getCache().contains(getCacheKey(key));
    }

    @Override
    public boolean contains(String type, String key) {
        // The type names the hash and the key one field within it.
        return getCache().contains(getCacheKey(type), key);
    }

    @Override
    public String get(String key) {
        return (String) getCache().get(getCacheKey(key));
    }
    
    @Override
    public String get(String type, String key) {
        return (String) getCache().get(getCacheKey(type), key);
    }
    
    @Override
    public List<String> getAll(String type, String[] keys) {
        return getCache().get(getCacheKey(type), keys);
    }

    @Override
    public void set(String key, String value) {
        set(key, value, defaultTimeOut, defaultTimeUnit);
    }

    @Override
    public void set(String key, String value, int timeout, TimeUnit timeUnit) {
        // A null key is silently ignored and nothing is stored.
        if (key == null) {
            return ;
        }
        
        // 检查参数,有效才使用过期参数
        if (timeout > 0 && timeUnit != null) {
            // Expiry applies only when the timeout is positive and a unit is given; set(k, v, 0,
            // SECONDS) stores the value with no explicit timeout.
            getCache().put(getCacheKey(key), value, timeout, timeUnit);
        } else {
            getCache().put(getCacheKey(key), value);
        }
    }

    @Override
    public void set(String type, String key, String value) {
        set(type, key, value, defaultTimeOut, defaultTimeUnit);
    }

    @Override
    public void set(String type, String key, String value, int timeout, TimeUnit timeUnit) {
        if (type == null || key == null) {
            return ;
        }
        // Timeout and unit are passed straight through here, without the positive-value check used
        // for single keys.
        getCache().put(getCacheKey(type), key, value, timeout, timeUnit);
    }

    @Override
    public void hmSet(String type, Map<String, String> keyValues) {
        hmSet(type, keyValues, defaultTimeOut, defaultTimeUnit);
    }

    @Override
    public void hmSet(String type, Map<String, String> keyValues, int timeout, TimeUnit timeUnit) {
        if (type == null) {
            return ;
        }
        
        // 检查参数,有效才使用过期参数
        if (timeout > 0 && timeUnit != null) {
            // The whole map is written under one type in a single call.
            getCache().put(getCacheKey(type), keyValues, timeout, timeUnit);
        } else {
            getCache().put(getCacheKey(type), keyValues);
        }
    }

    @Override
    public Map<String, String> hGet(String type) {
        if (type == null) {
            // A null type gives null rather than an empty map.
            return null;
        }
        return getCache().getAll(getCacheKey(type));
    }
    
    @Override
    public void remove(String key) {
        if (key == null) {
            return;
        }
        getCache().remove(getCacheKey(key));
    }
}
