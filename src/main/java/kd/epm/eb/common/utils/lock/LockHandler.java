/*
 * Base for work run through Lock.doLock. A subclass supplies the lock type and key, optional
 * statistics, the beforeLock step that runs outside the lock, and the lockDo step that runs inside
 * it. tryLock does nothing unless setNeedLock(true) was called first. unLock releases whatever
 * tryLock stored.
 */
package kd.epm.eb.common.utils.lock;

import kd.bos.dlock.DLock;
import kd.epm.eb.common.utils.LogStats;

public abstract class LockHandler {

    private DLock lock = null;

    /** 是否需要加锁*/
    private boolean isNeedLock = false;

    /**
     * <pre>
     *      初始化是否需要加锁变量
     * </pre>
     *
     * @param isNeedLock
     */
    public void setNeedLock(boolean isNeedLock) {
        this.isNeedLock = isNeedLock;
    }

    public LockHandler() {
    }

    /**
     * <pre>
     *     锁类型，该type是Lock类定义的type
     * </pre>
     *
     */
    public abstract String getLockType();

    /**
     * <pre>
     *     全局唯一锁id
     * </pre>
     *
     */
    public abstract Long getLockKey();

    public void tryLock() {
        if(isNeedLock) {
            lock = Lock.doLock(this);
        }
    }

    public void unLock() {
        if (lock != null) {
            lock.unlock();
            lock = null;
        }
    }

    /**
     * doLock checks for null before every statistics call, so this default turns recording off.
     */
    public LogStats getStats(){
        return null;
    }
    /**
     * <pre>
     *     方法使用锁业务逻辑
     * </pre>
     *
     */
    public abstract void handler();

    /**
     * <pre>
     *     开锁前处理逻辑
     * </pre>
     *
     */
    public abstract Object beforeLock();

    /**
     * <pre>
     *     抽象执行方法
     * </pre>
     *
     * @param beforeLockResult
     */
    public abstract void lockDo(Object beforeLockResult);
}
