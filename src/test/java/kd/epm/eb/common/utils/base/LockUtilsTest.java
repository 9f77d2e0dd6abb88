/*
 * Checks that LockUtils.lock runs work under a DLock named PREFIX_STRING plus the key, in a
 * transaction of its own. A failure inside the work reaches the caller as a KDBizException
 * carrying the work's message. The work's insert survives a rollback of the caller's transaction.
 * A key already held by another thread is refused once the wait runs out.
 */
package kd.epm.eb.common.utils.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;

import kd.bos.db.DB;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.dlock.DLock;
import kd.bos.exception.KDBizException;
import kd.epm.eb.common.TestHost;

/** Work under a named lock in a new transaction. */
public class LockUtilsTest {

    @Before
    public void setUp() {
        TestHost.reset(1L);
    }

    private static void insert(long id) {
        // Each row gets fcount 1. Only the number of rows is checked.
        DB.execute(DbUtils.EPM_DBROUTE, "insert into t_eb_transaction (fid, fcount) values (?, ?)", id, 1);
    }

    private static int count() {
        // Counts every row of the table, whatever the key.
        return DbUtils.getRowMapList("test", DbUtils.EPM_DBROUTE, "select fid from t_eb_transaction", null).size();
    }

    @Test
    public void workCommitsAndFailuresRollBack() {
        LockUtils.lock("model-1", () -> insert(1L));
        // The work may also be given as a lambda that returns a value.
        LockUtils.lock("model-1", () -> {
            insert(2L);
            return true;
        });
        try {
            // The IllegalStateException thrown inside the work is expected back as a
            // KDBizException with the same message.
            LockUtils.lock("model-1", () -> {
                insert(3L);
                throw new IllegalStateException("broken");
            });
            fail();
        } catch (KDBizException e) {
            assertEquals("broken", e.getMessage());
        }
        assertEquals(1, count());
    }

    @Test
    public void theWorkOutlivesTheCallersRollback() {
        // The caller's own insert of 5 is rolled back, while the insert of 6 made under the lock
        // is expected to remain.
        try (TXHandle caller = TX.required()) {
            insert(5L);
            LockUtils.lock("model-1", () -> insert(6L));
            caller.markRollback();
        }
        assertEquals(1, count());
    }

    @Test
    public void aKeyHeldElsewhereIsRefusedAfterTheWait() throws Exception {
        CountDownLatch held = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(1);
        // Holds the same lock name from another thread until done is counted down or 5 seconds
        // pass, then releases it.
        Thread holder = new Thread(() -> {
            DLock lock = DLock.create(LockUtils.PREFIX_STRING + "model-2");
            lock.tryLock(1000L);
            held.countDown();
            try {
                done.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            lock.unlock();
        });
        holder.start();
        // Waits until the other thread holds the lock before trying it here.
        held.await();
        try {
            // Waits 50 ms for a lock that stays held, so a KDBizException is expected and the
            // insert never runs.
            LockUtils.lock("model-2", 50L, () -> insert(4L));
            fail();
        } catch (KDBizException expected) {
            assertEquals(0, count());
        } finally {
            // Frees the holder thread and joins it, so the lock is released before the next test.
            done.countDown();
            holder.join();
        }
    }
}
