// Stand-in for the host platform: cache key parts and the page-cache timeout.
package kd.bos.entity.cache;

import kd.bos.context.RequestContext;

public class CacheKeyUtil {

    /** Page-cache timeout, in seconds (two hours). */
    public static int getPageCacheKeyTimeout() {
        return 7200;
    }

    public static String getAcctId() {
        return RequestContext.get().getAccountId();
    }
}
