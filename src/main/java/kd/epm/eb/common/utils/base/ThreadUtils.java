package kd.epm.eb.common.utils.base;

/**
 * Thread helpers.
 */
public class ThreadUtils {

    /**
     * "class.method" of the stack frame at the given depth of the current thread (0 is
     * Thread.getStackTrace, 1 this method, 2 its caller...), used as the key of a query; the
     * deepest frame when the stack is shorter.
     */
    public static String getAlgoKeyString(int depth) {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // The depth is clamped into 0..length-1. A negative depth gives frame 0 and one past the
        // end gives the last frame, instead of throwing.
        StackTraceElement frame = stack[Math.max(0, Math.min(depth, stack.length - 1))];
        return frame.getClassName() + "." + frame.getMethodName();
    }
}
