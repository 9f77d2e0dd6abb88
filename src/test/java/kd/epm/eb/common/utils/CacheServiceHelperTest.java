/*
 * Tests two caches kept by the cache helper: centralized-control items per model and business
 * model, and models with a control version valid on a given date. The first test shows the items
 * are served from cache until the version stored under modelId@bizModel changes. The second test
 * shows that both ends of a version's valid range count as valid.
 */
package kd.epm.eb.common.utils;

import static org.junit.Assert.assertEquals;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.eb.common.SmallModel;
import kd.epm.eb.common.TestHost;
import kd.epm.eb.common.model.BizModel;
import kd.epm.eb.common.utils.control.Centralized;

/** Centralized-control items and start versions kept in the shared cache. */
public class CacheServiceHelperTest {

    /**
     * This is the number of milliseconds in one day, used to build dates a whole number of days
     * after the epoch.
     */
    private static final long DAY = 24L * 3600 * 1000;

    private long modelId;

    @Before
    public void setUp() {
        TestHost.reset(1L);
        modelId = SmallModel.save("epm_model", "number", "M1", "name", "M1");
    }

    @Test
    public void centralizedItemsAreReloadedWhenTheirVersionChanges() {
        long bizModel = SmallModel.save("eb_businessmodel", "number", "B1", "model", modelId);
        long item = SmallModel.save("eb_centralized_entity", "number", "C1", "model", modelId, "bussmodel", bizModel,
                "status", true, "modifydate", new Date(1000L));
        // C0 has status false, so only C1 is expected in the list.
        SmallModel.save("eb_centralized_entity", "number", "C0", "model", modelId, "bussmodel", bizModel,
                "status", false, "modifydate", new Date(1000L));
        LogStats stats = new LogStats("test");

        assertEquals("C1", numbers(CacheServiceHelper.queryCacheByCentralized(modelId, bizModel, stats)));
        DynamicObject saved = BusinessDataServiceHelper.loadSingle(item, "eb_centralized_entity");
        saved.set("number", "C2");
        saved.set("modifydate", new Date(2000L));
        SaveServiceHelper.save(new DynamicObject[]{saved});
        // Saving the change alone does not refresh the list, so the cached C1 is still returned.
        assertEquals("C1", numbers(CacheServiceHelper.queryCacheByCentralized(modelId, bizModel, stats)));

        // The key joins the model id and business model id with '@', and the value 2000 is the
        // same as the new modify time. After this the list is reloaded and shows C2.
        CacheServiceHelper.setVersionCacheByCentralized(modelId + "@" + bizModel, 2000L);
        assertEquals("C2", numbers(CacheServiceHelper.queryCacheByCentralized(modelId, bizModel, stats)));
        CacheServiceHelper.clearVersionCacheByCentralized(modelId, stats);
        // Clearing by model id also removes the version entry for that model's business model.
        assertEquals(null, CacheServiceHelper.getVersionCacheByCentralized(modelId + "@" + bizModel));
    }

    @Test
    public void startVersionsValidAtADate() {
        Date start = new Date(100 * DAY);
        SmallModel.save("eb_controlversion", "number", "V1", "model", modelId, "effectivetime", start,
                "invalidtime", new Date(200 * DAY));

        // V1 is valid from day 100 to day 200, and the start day itself matches.
        assertEquals(1, CacheServiceHelper.queryCacheByScenVer(start).size());
        Collection<BizModel> models = CacheServiceHelper.queryCacheByScenVer(new Date(200 * DAY));
        // Day 200, the invalid time, still matches, and the model returned is the one saved in
        // setUp.
        assertEquals(Long.valueOf(modelId), models.iterator().next().getId());
        // One day past the invalid time, nothing matches.
        assertEquals(0, CacheServiceHelper.queryCacheByScenVer(new Date(201 * DAY)).size());
    }

    /**
     * Joins the item numbers with no separator, so [C1] gives "C1" and [C1, C2] would give "C1C2".
     */
    private static String numbers(List<Centralized> items) {
        StringBuilder numbers = new StringBuilder();
        for (Centralized item : items) {
            numbers.append(item.getNumber());
        }
        return numbers.toString();
    }
}
