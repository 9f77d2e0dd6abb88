/*
 * Checks that the cube helper turns a fixture model into a cube on the OLAP server, then adds a
 * member to it and drops one of its dimensions. setUp resets the test host and clears every cube
 * on the server, so no cube is left over from an earlier test.
 */
package kd.epm.eb.common.shrek.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.bos.olap.metadata.MemberStorageTypes;
import kd.bos.olap.server.Cube;
import kd.bos.olap.server.OlapServer;
import kd.epm.eb.common.TestHost;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.cache.impl.Model;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.olapdao.OlapModel;

public class EbShrekOlapServiceHelperTest {

    @Before
    public void setUp() {
        TestHost.reset(1L);
        OlapServer.getInstance().clear();
    }

    /** The model's cube is built from the saved model, then takes a new member and loses a dimension. */
    @Test
    public void createCubeAddMemberDropDimension() {
        OlapModel fixture = new OlapModel(false);
        Model model = fixture.model();
        EbShrekOlapServiceHelper.createCube(model);

        // The cube is looked up by the name "CUBE" followed by the model id, so the test depends
        // on that naming rule.
        Cube cube = OlapServer.getInstance().getCube("CUBE" + fixture.modelId);
        List<String> dims = new ArrayList<>();
        for (Cube.Dimension dim : cube.getDimensions()) {
            dims.add(dim.getName());
        }
        assertEquals(Arrays.asList("Entity", "Account", "Metric"), dims);
        Cube.Member root = cube.getDimension("Entity").getMember("Entity");
        // The Entity root is expected to be computed rather than stored and to carry two factors,
        // while the Account member A2 is stored.
        assertEquals(MemberStorageTypes.DynamicCalc, root.getStorageType());
        assertEquals(2, root.getFactors().size());
        assertEquals(MemberStorageTypes.Stored, cube.getDimension("Account").getMember("A2").getStorageType());

        // E3 is saved under the Entity root. Removing the model from the cache makes the next
        // getOrCreate rebuild it, so E3 can then be read as a Member.
        long rootId = ModelCacheContext.getOrCreate(fixture.modelId).getMember("Entity", "Entity").getId();
        fixture.member(SysDimensionEnum.Entity, "E3", rootId, true);
        ModelCacheContext.removeModel(fixture.modelId);
        Member e3 = ModelCacheContext.getOrCreate(fixture.modelId).getMember("Entity", "E3");
        EbShrekOlapServiceHelper.addCubeMembers(fixture.model(), "Entity", Collections.singletonList(e3));
        // The check uses the lower-case "e3", so getAllMembers is expected to return member names
        // in lower case.
        assertTrue(EbShrekOlapServiceHelper.getAllMembers(model, "Entity").contains("e3"));

        // The same cube object is checked after the drop, so the drop is expected to change the
        // live cube.
        EbShrekOlapServiceHelper.dropCubeDimension(model, "Metric");
        assertNull(cube.getDimension("Metric"));
        assertFalse(EbShrekOlapServiceHelper.existCubeDimension(model, "Metric"));
    }
}
