/*
 * Checks member-permission lookups on an Entity tree of root, A (with A1 and A2) and B. Permission
 * records are saved through MembPermRecordUtil.saveRecordAll, then read back through
 * DimMembPermHelper by permission type, and through the per-member flags of an IMemberPermCache.
 * The user is also added as a member of a user group, to show that a record on the group counts
 * for the user. setUp builds the fixture user, model, dimension and tree afresh for each test.
 */
package kd.epm.eb.common.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;

import kd.epm.eb.common.SmallModel;
import kd.epm.eb.common.TestHost;
import kd.epm.eb.common.permission.IMemberPermCache;
import kd.epm.eb.common.permission.MemberPermCacheServiceHelper;
import kd.epm.eb.common.permission.MembPermRecordUtil;
import kd.epm.eb.common.permission.PermFixture;
import kd.epm.eb.common.permission.enums.DimMembPermType;

public class DimMembPermHelperTest {

    /**
     * The same id is passed to TestHost.reset, to the fixture user and as the holder of the
     * records.
     */
    private static final long USER = 9101L;

    private long model;
    private long dim;
    private long root;
    private long a;
    private long a1;
    private long a2;
    private long b;

    @Before
    public void setUp() {
        TestHost.reset(USER);
        PermFixture.user(USER);
        model = PermFixture.model("4");
        dim = PermFixture.entityDim(model);
        // PermFixture.member takes the model, dimension, number, parent id, long number, level and
        // sequence; the root has parent 0.
        root = PermFixture.member(model, dim, "Entity", 0L, "Entity", 1, 1);
        a = PermFixture.member(model, dim, "A", root, "Entity!A", 2, 1);
        a1 = PermFixture.member(model, dim, "A1", a, "Entity!A!A1", 3, 1);
        a2 = PermFixture.member(model, dim, "A2", a, "Entity!A!A2", 3, 2);
        b = PermFixture.member(model, dim, "B", root, "Entity!B", 2, 2);
    }

    @Test
    public void permittedMembersFollowTheSavedRecords() {
        // read, write and extends on A; A2 narrowed to read only
        MembPermRecordUtil.saveRecordAll(PermFixture.record(model, dim, USER, a, 28, a2, 4));

        // READ reaches A's children through the extends bit. WRITE leaves out A2, whose own detail
        // narrows it.
        assertEquals(new HashSet<>(Arrays.asList(a, a1, a2)), DimMembPermHelper.getPermMembIds(USER, "Entity", model, 0L, DimMembPermType.READ, true));
        assertEquals(new HashSet<>(Arrays.asList(a, a1)), DimMembPermHelper.getPermMembIds(USER, "Entity", model, 0L, DimMembPermType.WRITE, true));
        // With false, the call returns root and B: the members outside the readable set of A, A1
        // and A2.
        assertEquals(new HashSet<>(Arrays.asList(root, b)), DimMembPermHelper.getReadPermMembIds("Entity", model, 0L, false));

        // The cache is built for the Entity dimension only and is then queried by member number,
        // not by id.
        IMemberPermCache cache = MemberPermCacheServiceHelper.build(USER, model, 0L, new String[]{"Entity"});
        assertTrue(cache.isNoperm("Entity", "B"));
        assertTrue(cache.isOnlyReadperm("Entity", "A2"));
        assertTrue(cache.hasWritePerm("Entity", "A1"));

        // a later save bumps the version, so the cached bits are rebuilt
        MembPermRecordUtil.saveRecordAll(PermFixture.record(model, dim, USER, b, 28));
        // After a record that names only B, READ returns just B, so A's earlier grants no longer
        // count. A newly built cache also reflects the change.
        assertEquals(new HashSet<>(Arrays.asList(b)), DimMembPermHelper.getPermMembIds(USER, "Entity", model, 0L, DimMembPermType.READ, true));
        assertFalse(MemberPermCacheServiceHelper.build(USER, model, 0L, new String[]{"Entity"}).isNoperm("Entity", "B"));
    }

    @Test
    public void giveMembersComeFromTheDataRecord() {
        // give and extends on A, in the DATA record
        MembPermRecordUtil.saveRecordAll(PermFixture.record(model, dim, USER, a, 17));
        // Value 17 on A gives GIVE over A and both of its children.
        assertEquals(new HashSet<>(Arrays.asList(a, a1, a2)), DimMembPermHelper.getPermMembIds(USER, "Entity", model, 0L, DimMembPermType.GIVE, true));
    }

    @Test
    public void recordOfAGroupReachesItsUsers() {
        // Before any record exists, the user's group membership grants nothing: the READ set is
        // empty.
        long group = SmallModel.save("bos_usergroup", "number", "G", "name", "G");
        SmallModel.save("bos_usergroupstaff", "user", USER, "usergroup", group);
        assertEquals(new HashSet<>(), DimMembPermHelper.getPermMembIds(USER, "Entity", model, 0L, DimMembPermType.READ, true));

        // The record is saved with the group's id as holder, and the user's READ set covers A's
        // subtree.
        MembPermRecordUtil.saveRecordAll(PermFixture.record(model, dim, group, a, 28));
        assertEquals(new HashSet<>(Arrays.asList(a, a1, a2)), DimMembPermHelper.getPermMembIds(USER, "Entity", model, 0L, DimMembPermType.READ, true));
    }
}
