/*
 * Checks how one user's member permission rows are carried over after an Entity member is cut from
 * one parent and pasted under another. Each test saves a DATA record for the user through
 * PermFixture and calls MembPermUpdate4CPHelper.updateAfterMembCP for A1 moving from A to B. It
 * then reads the user's detail rows back, keyed by member id, to see what A1 ended up with.
 */
package kd.epm.eb.common.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.epm.eb.common.TestHost;
import kd.epm.eb.common.permission.enums.PermGroupEnum;
import kd.epm.eb.common.permission.pojo.DimMembPermDetailRecord;

public class MembPermUpdate4CPHelperTest {

    private static final long USER = 9601L;

    private long model;
    private long dim;
    private long a;
    private long b;
    private long a1;

    @Before
    public void setUp() {
        TestHost.reset(USER);
        PermFixture.user(USER);
        model = PermFixture.model("4");
        dim = PermFixture.entityDim(model);
        long root = PermFixture.member(model, dim, "Entity", 0L, "Entity", 1, 1);
        a = PermFixture.member(model, dim, "A", root, "Entity!A", 2, 1);
        b = PermFixture.member(model, dim, "B", root, "Entity!B", 2, 2);
        // A1 has been cut from A and pasted under B
        a1 = PermFixture.member(model, dim, "A1", b, "Entity!B!A1", 3, 1);
    }

    @Test
    public void movedMemberKeepsTheRightsOfItsOldParent() {
        // A holds 28 and B holds nothing, so A1 needs its own row with A's value to keep what it
        // had under A.
        MembPermRecordUtil.saveRecordAll(PermFixture.record(model, dim, USER, a, 28));

        MembPermUpdate4CPHelper.updateAfterMembCP(model, dim, "Entity", a1, b, 0L, "Entity!A", "Entity!B");

        Map<Long, DimMembPermDetailRecord> details = MembPermRecordUtil.getPermDetailRecord(model, 0L, dim, USER, PermGroupEnum.DATA);
        assertEquals(28, details.get(a1).getPermVal());
        // Two rows remain: A's original row and the new one for A1; B gains none.
        assertEquals(2, details.size());
    }

    @Test
    public void movedMemberWithItsOwnRowGetsTheGiveRightOnThatRow() {
        // A gives with extends, A1 has its own read/write row: the give bit is set on that row
        MembPermRecordUtil.saveRecordAll(PermFixture.record(model, dim, USER, a, 17, a1, 12));

        MembPermUpdate4CPHelper.updateAfterMembCP(model, dim, "Entity", a1, b, 0L, "Entity!A", "Entity!B");

        // 13 is A1's own 12 with the bit 1 added, the value the loop below saves on A as give
        // alone.
        assertEquals(13, MembPermRecordUtil.getPermDetailRecord(model, 0L, dim, USER, PermGroupEnum.DATA).get(a1).getPermVal());
    }

    @Test
    public void rightsOfAParentWithoutExtendsAreNotCarried() {
        // read and write, then give, on A without extends: A1 held none of them before the move
        for (int perm : new int[]{12, 1}) {
            // Each pass saves a new record on A holding only that value before running the update
            // for A1.
            MembPermRecordUtil.saveRecordAll(PermFixture.record(model, dim, USER, a, perm));
            MembPermUpdate4CPHelper.updateAfterMembCP(model, dim, "Entity", a1, b, 0L, "Entity!A!A1", "Entity!B!A1");
            assertNull(MembPermRecordUtil.getPermDetailRecord(model, 0L, dim, USER, PermGroupEnum.DATA).get(a1));
        }
    }

    @Test
    public void moveBetweenParentsWithTheSameRightsWritesNothing() {
        MembPermRecordUtil.saveRecordAll(PermFixture.record(model, dim, USER, a, 28, b, 28));

        MembPermUpdate4CPHelper.updateAfterMembCP(model, dim, "Entity", a1, b, 0L, "Entity!A", "Entity!B");

        // A1 would hold 28 through B just as it did through A, so no row is written for it.
        assertNull(MembPermRecordUtil.getPermDetailRecord(model, 0L, dim, USER, PermGroupEnum.DATA).get(a1));
    }
}
