package kd.epm.eb.common.utils.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.bos.algo.DataSet;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.epm.eb.common.TestHost;

/** Work under a named lock and a row lock of t_eb_transaction in a new transaction. */
public class LockTest {

    @Before
    public void setUp() {
        TestHost.reset(1L);
    }

    /** A handler as a caller writes one: the work gets what beforeLock prepared. */
    private static LockHandler handler(long key, Runnable work) {
        return new LockHandler() {
            @Override
            public String getLockType() {
                // The lock type is one of the constants on Lock.
                return Lock.LOCK_TYPE_CONTROL;
            }

            @Override
            public Long getLockKey() {
                return key;
            }

            @Override
            public void handler() {
            }

            @Override
            public Object beforeLock() {
                // This return value is what lockDo receives.
                return work;
            }

            @Override
            public void lockDo(Object beforeLockResult) {
                ((Runnable) beforeLockResult).run();
            }
        };
    }

    @Test
    public void workRunsUnderTheLockRowAndFailuresRollBack() {
        // Each call keeps a lock row for its key in t_eb_transaction. fcount counts the calls: two
        // calls on key 7 give 2.
        Lock.doLock(handler(7L, () -> insert(107L)));
        Lock.doLock(handler(7L, () -> { }));
        assertEquals(Integer.valueOf(2), count(7L));
        // The work's own row starts at fcount 0, which tells it apart from a lock row.
        assertEquals(Integer.valueOf(0), count(107L));
        try {
            // The work's exception reaches the caller as it is, not wrapped.
            Lock.doLock(handler(8L, () -> {
                insert(108L);
                throw new IllegalStateException("broken");
            }));
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("broken", expected.getMessage());
        }
        // the lock row of key 8 and the work's row are rolled back together
        assertNull(count(8L));
        assertNull(count(108L));

        List<String> done = new ArrayList<>();
        // Key "k" with a 1000 ms wait; the call returns true once the work has run.
        assertTrue(Lock.lock(() -> done.add("work"), "k", 1000L));
        assertEquals(1, done.size());
    }

    private static void insert(long id) {
        // fcount 0 marks rows written by the work, not by the lock.
        DB.execute(DBRoute.of("epm"), "insert into t_eb_transaction (fid, fcount) values (?, 0)", new Object[]{id});
    }

    /** fcount of the t_eb_transaction row, null when there is none. */
    private static Integer count(long id) {
        try (DataSet ds = DB.queryDataSet("count", DBRoute.of("epm"), "select fcount from t_eb_transaction where fid = ?", new Object[]{id})) {
            return ds.hasNext() ? ds.next().getInteger("fcount") : null;
        }
    }
}
