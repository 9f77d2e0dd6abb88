// Stand-in for the host platform: new ids from one in-process sequence.
package kd.bos.servicehelper;

import java.util.concurrent.atomic.AtomicLong;

public class DBServiceHelper {

    private static final AtomicLong SEQUENCE = new AtomicLong(100000L);

    public static long genGlobalLongId() {
        return SEQUENCE.incrementAndGet();
    }

    public static String genStringId() {
        return String.valueOf(genGlobalLongId());
    }
}
