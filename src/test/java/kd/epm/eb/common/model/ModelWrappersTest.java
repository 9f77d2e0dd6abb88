package kd.epm.eb.common.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.eb.common.SmallModel;
import kd.epm.eb.common.TestHost;
import kd.epm.eb.common.cache.IModelCacheHelper;

/** J12: the model wrappers over saved objects and cached members, and DynamicInfoCollection. */
public class ModelWrappersTest {

    @Before
    public void setUp() {
        TestHost.reset(1L);
    }

    @Test
    public void bizModelAndMembers() {
        SmallModel m = new SmallModel();
        BizModel bizModel = new BizModel(BusinessDataServiceHelper.loadSingle(m.modelId, "epm_model"));
        List<Dimension> dimensions = new ArrayList<>();
        for (DynamicObject dim : BusinessDataServiceHelper.load("epm_dimension", "id, number, name, membermodel",
                new QFilter[]{new QFilter("model", "=", m.modelId)})) {
            dimensions.add(Dimension.loadFromDynamicobject(dim));
        }
        bizModel.setDimension(dimensions);

        assertEquals("M1", bizModel.getNumber());
        assertTrue(bizModel.isEBByModel());
        assertEquals(Long.valueOf(m.accountDim), bizModel.getDimension("Account").getId());
        assertEquals("Entity", bizModel.getDimension(m.entityDim).getNumber());
        IModelCacheHelper cache = bizModel.getModelCache();
        assertSame(cache.getDimension("Entity"), bizModel.getDimensionMap(cache).get("Entity"));
        assertTrue(bizModel.getUserDefinedDimensions().isEmpty());

        Member e1 = Member.loadFromDynamicObject(BusinessDataServiceHelper.loadSingle(m.id("E1"), "epm_entitymembertree"));
        assertEquals("Entity!E1", e1.getLongNumber());
        assertTrue(e1.isLeaf());
        assertEquals("`Entity`.`E1`", e1.mdxNumber());
        Member root = Member.loadFormCache(cache.getMember("Entity", "Entity"));
        assertEquals("Entity name", root.getName());
        assertFalse(root.isLeaf());
        assertEquals(1, root.getLevel());
    }

    @Test
    public void infoCollectionMatchesByPropertyValueAndType() {
        DynamicInfoCollection infos = new DynamicInfoCollection("operation", "operator", "member");
        infos.addInfo(7L, "A");
        infos.addInfo(8L, "B", "dropped");
        infos.addInfo(7L, "C");

        assertEquals("B", infos.getValOfOnePropByAnotherProp("member", "operator", 8L));
        assertNull(infos.getInfoByOneProp("operator", 8));
        assertEquals(2, infos.getInfoByOneProp("operator", 8L).getValues().size());
        assertEquals(2, infos.getAllInfoByOneProp("operator", 7L).size());
        assertTrue(infos.removeInfoByOneProp("member", "A"));
        assertEquals(2, infos.getAllValOfOneProp("operator").size());
        assertEquals("C", infos.getValOfOnePropByAnotherProp("member", "operator", 7L));
    }
}
