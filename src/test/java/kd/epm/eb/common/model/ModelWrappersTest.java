/*
 * Checks the BizModel and Member wrappers against a SmallModel in the TestHost store, and the
 * lookups of DynamicInfoCollection. The first test changes the saved model's creator and E1's
 * simple name, saves them, and only then builds the wrappers, so the assertions show the wrappers
 * reading stored values and the model cache. The second test builds a collection in memory and
 * shows that lookups match both the value and its Java type.
 */
package kd.epm.eb.common.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.eb.common.SmallModel;
import kd.epm.eb.common.TestHost;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.utils.BgDimensionServiceHelper;

/** The model wrappers over saved objects and cached members, and DynamicInfoCollection. */
public class ModelWrappersTest {

    @Before
    public void setUp() {
        TestHost.reset(1L);
    }

    @Test
    public void bizModelAndMembers() {
        SmallModel m = new SmallModel();
        DynamicObject saved = BusinessDataServiceHelper.loadSingle(m.modelId, "epm_model");
        // The creator is set to the id of a new bos_user, and getCreator returns that user's name
        // ("Reviewer One"), not its number.
        saved.set("creator", SmallModel.save("bos_user", "number", "u9", "name", "Reviewer One"));
        DynamicObject e1 = BusinessDataServiceHelper.loadSingle(m.id("E1"), "epm_entitymembertree");
        e1.set("simplename", "North");
        SaveServiceHelper.save(new DynamicObject[]{saved, e1});
        // The model is reloaded after the save so that the wrapper sees the new creator.
        BizModel bizModel = new BizModel(BusinessDataServiceHelper.loadSingle(m.modelId, "epm_model"));
        bizModel.setDimension(BgDimensionServiceHelper.getDimensionByModel(m.modelId));

        assertEquals("Reviewer One", bizModel.getCreator());
        assertTrue(bizModel.isEBByModel());
        assertEquals("Account", bizModel.getDimension(m.accountDim).getNumber());
        IModelCacheHelper cache = bizModel.getModelCache();
        // The dimension map built from the cache hands out the same instance the cache returns.
        assertSame(cache.getDimension("Entity"), bizModel.getDimensionMap(cache).get("Entity"));
        assertTrue(bizModel.getUserDefinedDimensions().isEmpty());

        Member member = Member.loadFromDynamicObject(BusinessDataServiceHelper.loadSingle(m.id("E1"), "epm_entitymembertree"));
        assertEquals("North", member.getSimpleName());
        assertTrue(member.isLeaf());
        // Loaded from the cache, the Entity root is level 1 and not a leaf, since E1 and the other
        // members sit under it.
        Member root = Member.loadFormCache(cache.getMember("Entity", "Entity"));
        assertFalse(root.isLeaf());
        assertEquals(1, root.getLevel());
    }

    @Test
    public void infoCollectionMatchesByPropertyValueAndType() {
        DynamicInfoCollection infos = new DynamicInfoCollection("operation", "operator", "member");
        infos.addInfo(7L, "A");
        // A third value beyond the two properties is not kept: the info for 8L still has two
        // values below.
        infos.addInfo(8L, "B", "dropped");
        infos.addInfo(7L, "C");

        assertEquals("B", infos.getValOfOnePropByAnotherProp("member", "operator", 8L));
        // Matching uses equals, so the Integer 8 does not match the Long 8L and the lookup returns
        // null.
        assertNull(infos.getInfoByOneProp("operator", 8));
        assertEquals(2, infos.getInfoByOneProp("operator", 8L).getValues().size());
        assertEquals(2, infos.getAllInfoByOneProp("operator", 7L).size());
        // Removing the info with member A leaves B and C, so two operator values remain and 7L now
        // leads to C.
        assertTrue(infos.removeInfoByOneProp("member", "A"));
        assertEquals(2, infos.getAllValOfOneProp("operator").size());
        assertEquals("C", infos.getValOfOnePropByAnotherProp("member", "operator", 7L));
    }
}
