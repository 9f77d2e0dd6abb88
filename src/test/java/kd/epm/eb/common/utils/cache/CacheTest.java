/*
 * Checks the shared string cache returned by Cache.get, with its plain and hash values, and the
 * CacheUtils helpers. Those helpers are a memo that runs a supplier once per key and page-cache
 * access that stores values as JSON.
 */
package kd.epm.eb.common.utils.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.form.SimplePageCache;
import kd.epm.eb.common.TestHost;
import kd.epm.eb.common.utils.base.CacheUtils;

/** The shared string cache and the memo and page-cache helpers. */
public class CacheTest {

    @Before
    public void setUp() {
        TestHost.reset(1L);
    }

    @Test
    public void sharedCacheKeepsValuesForItsDefaultTimeout() throws InterruptedException {
        ICache cache = Cache.get();
        // A plain value and a hash entry under separate keys.
        cache.set("version", "3");
        Map<String, String> members = new HashMap<>();
        members.put("m1", "Sales");
        cache.hmSet("members", members);
        // The values must still be there after a short pause under the default timeout.
        Thread.sleep(30);
        assertEquals("3", cache.get("version"));
        assertEquals("Sales", cache.hGet("members").get("m1"));
        cache.remove("version");
        assertFalse(cache.contains("version"));
    }

    @Test
    public void memoRunsTheSupplierOnceAndPageCacheHoldsJson() {
        // The memo is cleared first so that an entry for "k" left by earlier work cannot hide the
        // supplier call.
        CacheUtils.loadingCacheInvalidateAll();
        // A one-element array serves as a counter the lambda can change.
        int[] calls = new int[1];
        for (int i = 0; i < 2; i++) {
            assertEquals("v", CacheUtils.loadingCacheComputeIfAbsent("k", () -> {
                calls[0]++;
                return "v";
            }));
        }
        assertEquals(1, calls[0]);

        SimplePageCache page = new SimplePageCache();
        // The list is stored as JSON, so reading it back gives the string "[5]". getAndRemove also
        // deletes the key, and the next get is null.
        CacheUtils.put(page, "ids", Collections.singletonList(5L));
        assertEquals("[5]", CacheUtils.getAndRemove(page, "ids"));
        assertNull(CacheUtils.get(page, "ids"));
        CacheUtils.setBoolean(page, "dirty", true);
        assertTrue(CacheUtils.getBoolean(page, "dirty"));
    }
}
