/*
 * Builds a Region property with values North and South on the Entity dimension and assigns them to
 * E1 and E3. It then reads the assignments through MemberPropCacheService.getOrCreate, both from
 * member to value and from value to member. It also shows that updateVersion, given the changed
 * property's id, makes the next getOrCreate see an assignment added after the first read.
 */
package kd.epm.eb.common.cache.propertycache;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.epm.eb.common.SmallModel;
import kd.epm.eb.common.TestHost;
import kd.epm.eb.common.cache.propertycache.entity.MemberPropCache;

/** The member custom-property cache of a model. */
public class MemberPropCacheServiceTest {

    @Before
    public void setUp() {
        TestHost.reset(1L);
    }

    @Test
    public void propertiesValuesAndMembersFromTheCache() {
        SmallModel m = new SmallModel();
        // Returns each value's id keyed by value number; these ids are then bound to members.
        Map<String, Long> values = m.property(m.entityDim, "Region", "North", "South");
        SmallModel.propertyValue(m.id("E1"), values.get("North"));
        SmallModel.propertyValue(m.id("E3"), values.get("South"));

        MemberPropCache cache = MemberPropCacheService.getOrCreate(m.modelId);
        assertEquals(Collections.singleton("E1"), cache.getRefMembers("Entity", "Region", "North"));
        assertEquals("South", cache.getPropValuesByMember(m.id("E3")).get(0).getNumber());
        // South was created second, so its global order is 2.
        assertEquals(2, cache.getPropertyValue("Entity", "Region", "South").getGlobalOrder());
        assertEquals("E1", cache.getMembersByPropValues(m.entityDim, values.get("North")).get(0).getNumber());
        assertEquals("North", cache.getPropertyValueByMemNumber("Entity", "Region", "E1").getNumber());

        // a change announced through updateVersion is read again on the next call
        SmallModel.propertyValue(m.id("E2"), values.get("North"));
        // The version is raised by property id, taken from the cached property itself.
        MemberPropCacheService.updateVersion(m.modelId, Arrays.asList(cache.getProperty("Entity", "Region").getId()));
        assertEquals(new HashSet<>(Arrays.asList("E1", "E2")),
                MemberPropCacheService.getOrCreate(m.modelId).getRefMembers("Entity", "Region", "North"));
    }
}
