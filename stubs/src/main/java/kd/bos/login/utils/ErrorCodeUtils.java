// Stand-in for the host platform: builds error codes for login and system failures.
package kd.bos.login.utils;

import kd.bos.exception.BosErrorCode;
import kd.bos.exception.ErrorCode;

public class ErrorCodeUtils {

    public static ErrorCode getSystemErrorCode(String message) {
        return new ErrorCode(BosErrorCode.systemError.getCode(), message);
    }
}
