/*
 * Exercises custom member properties end to end on the TestHost store. A SmallModel gets a
 * "Region" property on its Entity dimension with the values North and South. Those values are
 * assigned to members, and CustomPropertyUtils then reads the definitions and assignments, reports
 * which members use a value, and removes assignments. All steps share one store, so order matters:
 * the orphan assignment on 999 must exist before clearErrorPropertyByRef runs, and E1's deletion
 * is checked only after that cleanup left E1 and E2 in place.
 */
package kd.epm.eb.common.entity.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

import kd.epm.eb.common.SmallModel;
import kd.epm.eb.common.TestHost;

/** Custom member properties: read, check references, clean up. */
public class CustomPropertyUtilsTest {

    @Before
    public void setUp() {
        TestHost.reset(1L);
    }

    @Test
    public void readCheckAndCleanUp() {
        SmallModel m = new SmallModel();
        Map<String, Long> values = m.property(m.entityDim, "Region", "North", "South");
        long north = values.get("North");
        long south = values.get("South");
        SmallModel.propertyValue(m.id("E1"), north);
        SmallModel.propertyValue(m.id("E2"), north);
        // 999 is not the id of any member in a tree, so this assignment is orphaned; the cleanup
        // below must drop it while keeping the assignments of E1 and E2.
        SmallModel.propertyValue(999L, south); // a member no tree holds any more

        assertEquals("Region", CustomPropertyUtils.getCustomProperty(m.modelId, m.entityDim).values().iterator().next().getString("number"));
        Map<Long, Set<Long>> expected = new HashMap<>();
        expected.put(m.id("E1"), Collections.singleton(north));
        // Only E1 is queried, so the map holds E1 alone even though E2 also carries North.
        assertEquals(expected, CustomPropertyUtils.queryPropertyValue(Arrays.asList((Object) m.id("E1"))));
        assertEquals("Region", CustomPropertyUtils.getCustomPropertyValue(Collections.singleton(north), null).get(north).getString("property.number"));

        String message = CustomPropertyUtils.checkRefCustomPropertyValue(Collections.singleton(north));
        assertTrue(message, message.contains("E1 name-E1") && message.contains("E2 name-E2"));
        // South is held only by the orphan 999, which has no number or name to report, so the
        // check returns null rather than a message.
        assertNull(CustomPropertyUtils.checkRefCustomPropertyValue(Collections.singleton(south)));

        CustomPropertyUtils.clearErrorPropertyByRef();
        assertTrue(CustomPropertyUtils.queryAllPropertyValue(Arrays.asList((Object) 999L)).isEmpty());
        assertEquals(new HashSet<>(Arrays.asList(m.id("E1"), m.id("E2"))), CustomPropertyUtils.queryPropertyValue(
                Arrays.asList((Object) m.id("E1"), m.id("E2"))).keySet());

        // Deleting by member id removes E1's assignment only; E2 keeps North.
        CustomPropertyUtils.deletePropertyByRef(Collections.singleton(m.id("E1")));
        assertEquals(Collections.singleton(m.id("E2")), CustomPropertyUtils.queryPropertyValue(
                Arrays.asList((Object) m.id("E1"), m.id("E2"))).keySet());
    }
}
