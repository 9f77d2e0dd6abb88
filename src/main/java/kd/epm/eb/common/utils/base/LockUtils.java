/*
 * Runs a caller's task while holding a distributed lock and inside a new transaction, both named
 * by this class's name plus a caller key. Each full lock method creates the lock, waits up to a
 * timeout for it, opens a requires-new transaction, runs the task, marks the transaction for
 * rollback on failure, and releases the lock in a finally block. The Supplier form also rolls back
 * when the task returns true. The two-argument overloads pass a null timeout, which falls back to
 * the 30-second default. forceUnlock targets the same prefixed key.
 */
package kd.epm.eb.common.utils.base;

import java.util.function.Supplier;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.dlock.DLock;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

import org.apache.commons.lang3.StringUtils;

/**
 * 分布式锁与事务工具类
 *
 */
public class LockUtils {

    private static final Log log = LogFactory.getLog(LockUtils.class);

    /**
     * 获取分布式锁最大查询时长
     */
    public static final long MAX_TRY_LOCK_TIME_LONG = 30 * 1_000L;

    /**
     * 分布式锁与事物对应的前缀
     */
    public static final String PREFIX_STRING = LockUtils.class.getName();

    /**
     * 执行锁与事务
     *
     * @param keyString         锁的关键字
     * @param maxWaitTimeLong   等待锁的超时时间
     * @param runnable          需要执行的业务
     */
    public static void lock(String keyString, Long maxWaitTimeLong, Runnable runnable) {

        // The lock key and the transaction name are both the class name followed by keyString, so
        // the same key always targets the same lock.
        DLock lock = DLock.create(PREFIX_STRING + keyString);

        try {

            // 设置锁的超时时间
            maxWaitTimeLong = (maxWaitTimeLong == null || maxWaitTimeLong <= 0) ? MAX_TRY_LOCK_TIME_LONG : maxWaitTimeLong;

            // Waits at most maxWaitTimeLong; for example, a null or -5 wait becomes 30 * 1000.
            // Failing to get the lock aborts with a business exception before any transaction is
            // opened.
            if (!lock.tryLock(maxWaitTimeLong)) {
                throw new KDBizException(ResManager.loadKDString("获取分布式锁失败,请稍后重试", "LockUtils_1", "epm-eb-common", new Object[0]));
            }

            //使用新事务,设置事务名称
            try(TXHandle txHandle = TX.requiresNew(PREFIX_STRING + keyString)) {

                // Any failure from the task, errors included, is logged and the transaction is
                // marked for rollback before it is rethrown. It becomes a business exception with
                // the original message when that message is not blank, and is otherwise wrapped in
                // a RuntimeException. Try-with-resources then closes the transaction handle.
                try {
                    runnable.run();
                } catch (Throwable throwable) {
                    log.error(throwable);
                    // 添加回滚标识
                    txHandle.markRollback();
                    String messageString = throwable.getMessage();
                    if (StringUtils.isNotBlank(messageString)) {
                        throw new KDBizException(messageString);
                    }
                    throw new RuntimeException(throwable);
                }
            }

        } finally {

            // 释放锁
            lock.unlock();
        }

    }

    /**
     * 执行锁与事务
     *
     * @param keyString         锁的关键字
     * @param maxWaitTimeLong   等待锁的超时时间
     * @param supplier          需要执行的业务,返回true可进行回滚
     */
    public static void lock(String keyString,
                            Long maxWaitTimeLong,
                            Supplier<Boolean> supplier) {

        DLock lock = DLock.create(PREFIX_STRING + keyString);

        try {

            // 设置锁的超时时间
            maxWaitTimeLong = (maxWaitTimeLong == null || maxWaitTimeLong <= 0) ? MAX_TRY_LOCK_TIME_LONG : maxWaitTimeLong;

            if (!lock.tryLock(maxWaitTimeLong)) {
                throw new KDBizException(ResManager.loadKDString("获取分布式锁失败,请稍后重试", "LockUtils_1", "epm-eb-common", new Object[0]));
            }

            //使用新事务,设置事务名称
            try(TXHandle txHandle = TX.requiresNew(PREFIX_STRING + keyString)) {

                // Stays false when the supplier throws, so the finally block adds no second
                // rollback mark in that case. A returned true marks the transaction for rollback
                // without throwing, so the work is undone quietly.
                boolean rolllBackBoolean = false;

                try {
                    rolllBackBoolean = supplier.get();
                } catch (Throwable throwable) {
                    log.error(throwable);
                    // 添加回滚标识
                    txHandle.markRollback();
                    String messageString = throwable.getMessage();
                    if (StringUtils.isNotBlank(messageString)) {
                        throw new KDBizException(messageString);
                    }

                    throw new RuntimeException(throwable);

                } finally {
                    if (rolllBackBoolean) {
                        txHandle.markRollback();
                    }
                }
            }

        } finally {

            // 释放锁
           lock.unlock();
        }

    }

    /**
     * 执行锁与事务
     *
     * @param keyString         锁的关键字
     * @param runnable          需要执行的业务
     */
    public static void lock(String keyString, Runnable runnable) {

        // A null wait time selects the 30-second default in the main overload.
        LockUtils.lock(keyString, null, runnable);
    }

    /**
     * 执行锁与事务
     *
     * @param keyString         锁的关键字
     * @param supplier          需要执行的业务
     */
    public static void lock(String keyString, Supplier<Boolean> supplier) {

        LockUtils.lock(keyString, null, supplier);
    }

    /**
     * 强制释放锁
     *
     * @param keyString         锁的关键字
     */
    public static void forceUnlock(String keyString) {

        // Adds the same prefix that lock() uses, so callers pass only the plain key.
        DLock.forceUnlock(new String[]{PREFIX_STRING + keyString});

    }

}
