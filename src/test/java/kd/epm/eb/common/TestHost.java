package kd.epm.eb.common;

import kd.bos.cache.CacheFactory;
import kd.bos.context.RequestContext;
import kd.bos.db.DB;
import kd.epm.eb.common.cache.ModelCacheContext;

/** Puts the stand-in host into a known state before a test: empty tables and caches (the model cache too), one current user. */
public final class TestHost {

    private TestHost() {
    }

    public static void reset(long userId) {
        // Tables first, then both caches, so no cached object from an earlier test outlives its
        // rows.
        DB.reset();
        CacheFactory.getCommonCacheFactory().clear();
        ModelCacheContext.removeAllModel();
        RequestContext context = new RequestContext();
        // The id is stored as text; user 7 is named "user7".
        context.setUserId(String.valueOf(userId));
        context.setUserName("user" + userId);
        context.setAccountId("1001");
        // Set last, on the current thread, so later calls in the test run as this user.
        RequestContext.set(context);
    }
}
