/*
 * Runs a caller's work under two locks at once: a named distributed lock and a counter row in the
 * t_eb_transaction table, inside a new database transaction. doLock takes the work from a
 * LockHandler. It calls beforeLock, waits up to MAX_LOCK_TIME for the distributed lock, then
 * updates the key's row and runs lockDo in the same transaction. Failures roll that transaction
 * back, and the distributed lock is released afterwards. The simpler lock method runs a
 * LockConsumer under a distributed lock only, with no database step.
 */
package kd.epm.eb.common.utils.lock;

import kd.bos.db.DB;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.dlock.DLock;
import kd.bos.exception.KDBizException;
import kd.epm.eb.common.constant.BgBaseConstant;
import kd.epm.eb.common.resource.ResourceUtils;
import kd.epm.eb.common.utils.StringUtils;

import org.jetbrains.annotations.NotNull;

public class Lock {
    /**
     * 锁类型
     */
    public static final String LOCK_TYPE_CONTROL = "budget/control";
    public static final String LOCK_TYPE_AUDIT = "audit/control";
    public static final String LOCK_TYPE_ADJUSTEXTERNAL = "AdjustExternalInvokeServiceImpl/control";

    /**
     * 默认锁
     */
    public static final long DEFAULT_LOCK_KEY = 0L;

    /**
     * 预算控制
     */
    public static final long CONTROL_LOCK_KEY = 9009L;

    /**
     * 审批流 默认锁
     */
    public static final long AUDIT_DEFAULT_LOCK_KEY = 8888l;

    /**审批流控制*/
    public static final long AUDIT_LOCK_KEY = 9999L;

    /**锁超时时间*/
    public static final long MAX_LOCK_TIME = 30L * 1000;

    /**分布式锁最大锁失败时间*/
    public static final long AUDIT_MAX_LOCK_TIME = 5L * 1000;

    /**
     * <pre>
     *     获取lockType对应的全局唯一锁id,需要注意该返回值为String
     * </pre>
     *
     */
    public static String getLockKey(String lockType) {

        // Every type except the literal control type, null included, maps to the default key,
        // which gives the string "0".
        String lockKey = String.valueOf(DEFAULT_LOCK_KEY);
        if("budget/control".equals(lockType)) {
            lockKey = String.valueOf(Lock.CONTROL_LOCK_KEY);
        }

        return lockKey;
    }

    /**
     * The message is chosen by the same literal comparison, so only the control type gets its own
     * text.
     */
    public static String getLockErrorMessage(String lockType) {

        String message = ResourceUtils.errorLock();
        if("budget/control".equals(lockType)) {
            message = ResourceUtils.errorControlLock();
        }

        return message;
    }

    /**
     * <pre>
     *     带锁执行方法
     * </pre>
     *
     * @param handler 锁函数执行处理器
     * @return 使用过的分布式锁
     */
    public static DLock doLock(LockHandler handler) {

        if (handler == null) {
            throw new KDBizException("error lock parameter. LockHandler is null.");
        }

        String _lockType = handler.getLockType();
        Long _lockKey = handler.getLockKey();

        // Only the type is checked, so a null key still goes on and appears as "null" in the lock
        // and transaction names.
        if (StringUtils.isEmpty(_lockType)) {
            throw new KDBizException("error lock key.");
        }

        // beforeLock runs before the lock is requested, so its work is not serialized; its result
        // is passed unchanged to lockDo.
        Object obj = handler.beforeLock();
        if(handler.getStats() != null){
            handler.getStats().addInfo("begin-try-Dlock.");
        }
        // 分布式锁
        try (DLock lock = DLock.create("eb/" + _lockType + "/" + _lockKey)) {
            // 锁定分布式锁
            if (lock.tryLock(MAX_LOCK_TIME)) {

                if(handler.getStats() != null){
                    handler.getStats().add("end-try-Dlock.");
                }
                // A new transaction holds both the counter-row update and the handler's work, so
                // they commit or roll back together. For example, type "budget/control" with key
                // 9009 gives the name "eb/budget/control/9009".
                try (TXHandle tx = TX.requiresNew("eb/" + _lockType + "/" + _lockKey)){
                    try {
                        if(handler.getStats() != null){
                            handler.getStats().addInfo("begin-try-Dblock.");
                        }
                        // The row update keeps a database row lock until the transaction ends,
                        // which also serializes work on the same key at the database level.
                        Lock.dbLock(_lockKey);
                        if(handler.getStats() != null){
                            handler.getStats().add("end-try-Dblock.");
                        }
                        handler.lockDo(obj);
                    } catch (Throwable e) {
                        // Any Throwable, errors included, marks the transaction for rollback
                        // before being rethrown, so the counter change and the handler's writes
                        // are undone.
                        tx.markRollback();
                        throw e;
                    }
                } finally {
                    // The transaction resource closes before this finally runs, so the distributed
                    // lock stays held until the commit or rollback has been attempted.
                    lock.unlock();
                }
            } else {
                // 获取锁失败
                throw new KDBizException(getLockErrorMessage(_lockType));
            }
            return lock;
        }
    }

    /**
     * <pre>
     *     尝试加锁执行方法
     * </pre>
     *
     * @param handler 锁函数执行处理器
     * @param lockKey 自定义分布式锁的键
     * @param outTime  超时时间
     * @return 是否获取到锁
     */
    public static boolean lock(@NotNull LockConsumer handler, @NotNull String lockKey, long outTime){
        // These flags tell a failure in the handler apart from a failure to create or acquire the
        // lock.
        boolean consumerError = false;
        boolean getLock = true;
        try (DLock lock = DLock.create("eb/" + lockKey);) {
            // 锁定分布式锁
            if (lock.tryLock(outTime)) {
                try{
                    handler.handler();
                } catch (Throwable e) {
                    consumerError = true;
                    throw e;
                }
                finally {
                    lock.unlock();
                }
            } else{
                getLock = false;
            }
        } catch (Throwable e) {
            // Handler failures are rethrown. Failures while creating or acquiring the lock are
            // swallowed and reported as false, the same result as a timeout.
            if(consumerError){
                throw e;
            }else {
                getLock = false;
            }
        }
        return getLock;
    }

    /** 数据库锁功能 实现*/
    public static void dbLock(@NotNull Long lockKeys) {
        // The row is inserted only if the key is absent, with the count of existing rows as its
        // starting fcount. For example, 3 rows plus new key 42 gives (42, 3). Existing rows that
        // the UNION brings back are dropped by the NOT IN condition.
        String sql = "insert into t_eb_transaction (fid, fcount)  select a.fid, a.fcount FROM  (select fid, fcount from t_eb_transaction UNION select ?, count(fid) from t_eb_transaction) as a  where a.fid not in (select fid from t_eb_transaction)";
        DB.execute(BgBaseConstant.epm, sql, new Object[] {lockKeys});
        // The increment runs on every call and takes the row lock that makes concurrent callers
        // with the same key wait.
        String lockSql = "update t_eb_transaction set fcount = fcount + 1 where fid = ?";
        DB.execute(BgBaseConstant.epm, lockSql, new Object[] {lockKeys});
    }
}
