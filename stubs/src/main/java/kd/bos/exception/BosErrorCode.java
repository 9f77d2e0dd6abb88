// Stand-in for the host platform: the platform's common error codes.
package kd.bos.exception;

public class BosErrorCode {

    public static final ErrorCode systemError = new ErrorCode("bos.systemError", "System error: %s");

    public static final ErrorCode conversionFailed = new ErrorCode("bos.conversionFailed", "Data conversion failed.");
}
