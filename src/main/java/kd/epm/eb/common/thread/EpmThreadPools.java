/*
 * Static thread pools for budgeting work, each created once when the class loads and all tagged
 * "bgmd". The fixed pools are built with 10 threads, and the cached pools with two size bounds.
 */
package kd.epm.eb.common.thread;

import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;

public class EpmThreadPools {
    /**
     * General-purpose pool built with bounds 1 and 16.
     */
    public static final ThreadPool CommPools =
            ThreadPools.newCachedThreadPool("budget-comm",1,16, "bgmd");

    /**
     * 规则执行线程池
     */
    public static final ThreadPool RULE_EXECUTION_POOL = ThreadPools.newFixedThreadPool("epm_ruleExecution", 10, "bgmd");

    /**
     * 币别转换线程池
     */
    public static final ThreadPool CURRENCY_CONVERT_POOL = ThreadPools.newCachedThreadPool("epm_currencyConvert",2, 8, "bgmd");

    /**
     * 规则库-成员
     */
    public static final ThreadPool RULE_POOL_MEMBER = ThreadPools.newFixedThreadPool("rule_pool_member", 10, "bgmd");
    /**
     * 规则库-规则表达式
     */
    public static final ThreadPool RULE_CONVERT_POOL = ThreadPools.newFixedThreadPool("epm_rule_convert", 10, "bgmd");
}
