/*
 * Reads a SmallModel through ModelCacheContext.getOrCreate and checks how it serves the model. It
 * covers dimension order, walks of the base member tree, lookups that go through a dimension view
 * or a dataset, a member whose parent is absent, a reload once the stored versions change, and a
 * re-read of one business model's views. Within one request, getOrCreate keeps the model it
 * already read; only after ModelCacheContext.remove() does the next call load the data again.
 */
package kd.epm.eb.common.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.epm.eb.common.SmallModel;
import kd.epm.eb.common.TestHost;
import kd.epm.eb.common.cache.impl.Member;

/** A model read through the model cache: dimensions, member tree, views and datasets. */
public class ModelCacheContextTest {

    private SmallModel m;

    @Before
    public void setUp() {
        TestHost.reset(1L);
        m = new SmallModel();
    }

    @Test
    public void dimensionsMembersViewsAndDatasets() {
        // an edit view of Entity that puts E1 under E3, used by the business model; a dataset of Account
        long view = SmallModel.save("eb_dimensionview", "number", "EV", "model", m.modelId, "dimension", m.entityDim,
                "source", "0", "usage", "0", "version", 1L);
        // The view root has parent 0; each seq is used both as level and as dseq.
        long vRoot = viewMember(view, 0L, "Entity", 1);
        long vE3 = viewMember(view, vRoot, "E3", 2);
        viewMember(view, vE3, "E1", 3);
        m.useView(m.entityDim, view);
        long dataset = m.dataset(m.accountDim);

        IModelCacheHelper cache = ModelCacheContext.getOrCreate(m.modelId);

        // The dimensions come in the order SmallModel creates them, Entity first.
        assertArrayEquals(new String[]{"Entity", "Account"}, cache.getDimensionNums());
        Member root = cache.getMember("Entity", "Entity");
        Member e2 = cache.getMember("Entity", m.id("E2"));
        // In the base tree all three entities sit directly under the root, whatever the view says.
        assertEquals(Arrays.asList("E1", "E2", "E3"), numbers(cache.getDirect(root)));
        assertSame(root, cache.getParent(e2));
        assertEquals(Arrays.asList("E2", "Entity"), numbers(cache.getParents(e2, true)));
        // getLeafOfNumbers gives numbers rather than Member objects. getNoLeaf returns only the
        // root, because E1 to E3 have no children.
        assertEquals(Arrays.asList("E1", "E2", "E3"), cache.getLeafOfNumbers(root));
        assertEquals(Arrays.asList("Entity"), numbers(cache.getNoLeaf(root)));
        assertEquals(2, e2.getLevel());

        assertEquals(Long.valueOf(view), cache.getViewByBusModelAndDimNumber(m.bizModelId, "Entity"));
        // Inside the view the order follows its tree, Entity then E3 then E1, and E1's parent
        // there is E3.
        assertEquals(Arrays.asList("Entity", "E3", "E1"), numbers(cache.getMembers(view, "Entity")));
        assertEquals("E3", cache.getParent(view, cache.getMember("Entity", "E1")).getNumber());
        // E2 was never added to the view, so the view lookup finds nothing.
        assertNull(cache.getMember("Entity", view, "E2"));

        // The dataset covers only Account, yet its business model still maps Entity to the view.
        assertArrayEquals(new String[]{"Account"}, cache.getDimensionNums(dataset));
        assertEquals(Long.valueOf(m.bizModelId), cache.getBusModelByDataSet(dataset));
        assertEquals(Long.valueOf(view), cache.getViewByDataSetAndDimNumber(dataset, "Entity"));
    }

    @Test
    public void anAccountWithoutItsParentGetsItsOwnGlobalSeq() {
        // X points to a parent that is not loaded, so it becomes a further root after Account
        SmallModel.save("epm_accountmembertree", "model", m.modelId, "dimension", m.accountDim, "number", "X", "name", "X",
                "longnumber", "Account!X", "parent", 999999L, "level", 2, "dseq", 9);
        IModelCacheHelper cache = ModelCacheContext.getOrCreate(m.modelId);
        assertNotEquals(cache.getMember("Account", "Account").getGlobalSeq(), cache.getMember("Account", "X").getGlobalSeq());
    }

    @Test
    public void aNewVersionReloadsTheChangedDimension() {
        // Before the change the root has three direct children.
        assertEquals(3, ModelCacheContext.getOrCreate(m.modelId).getDirect(ModelCacheContext.getOrCreate(m.modelId).getMember("Entity", "Entity")).size());
        SmallModel.save("epm_entitymembertree", "model", m.modelId, "dimension", m.entityDim, "number", "E4", "name", "E4",
                "longnumber", "Entity!E4", "parent", m.id("Entity"), "level", 2, "dseq", 9);
        // Raising the stored version of both the dimension and the model is what lets a later load
        // see E4; the member row alone is not enough.
        DB.execute(DBRoute.of("epm"), "update t_eb_dimension set fversion = 1 where fid = ?", new Object[]{m.entityDim});
        DB.execute(DBRoute.of("epm"), "update t_eb_model set fversion = 1 where fid = ?", new Object[]{m.modelId});

        // same request: the model it already read
        assertNull(ModelCacheContext.getOrCreate(m.modelId).getMember("Entity", "E4"));
        // next request: the model is brought up to the new version
        ModelCacheContext.remove();
        // After ModelCacheContext.remove(), getOrCreate loads again: E4 appears under the root and
        // the model reports version 1.
        IModelCacheHelper cache = ModelCacheContext.getOrCreate(m.modelId);
        assertEquals("Entity", cache.getParent(cache.getMember("Entity", "E4")).getNumber());
        assertEquals(Long.valueOf(1L), cache.getModelobj().getVersion());
    }

    @Test
    public void aRebuiltBusinessModelReadsItsViewsAgain() {
        IModelCacheHelper cache = ModelCacheContext.getOrCreate(m.modelId);
        // At first the business model has no Entity view, so the map holds no entry for Entity.
        assertNull(cache.getViewsByBusModelIncludeBase(m.bizModelId).get("Entity"));
        long view = SmallModel.save("eb_dimensionview", "number", "EV", "model", m.modelId, "dimension", m.entityDim,
                "source", "0", "usage", "0", "version", 1L);
        m.useView(m.entityDim, view);
        // The same cache object is updated in place: rebuilding just this business model picks up
        // the view linked after the first read.
        cache.getModelobj().reBuilderByBusModel(m.bizModelId);
        assertEquals(Long.valueOf(view), cache.getViewsByBusModelIncludeBase(m.bizModelId).get("Entity"));
    }

    private long viewMember(long view, long parent, String number, int seq) {
        return SmallModel.save("eb_viewmember", "model", m.modelId, "dimension", m.entityDim, "view", view,
                "memberid", m.id(number), "number", number, "name", number, "longnumber", number, "level", seq,
                "dseq", seq, "parent", parent);
    }

    private static List<String> numbers(List<Member> members) {
        return members.stream().map(Member::getNumber).collect(Collectors.toList());
    }
}
