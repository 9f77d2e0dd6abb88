/*
 * Turns a throwable into display text, preferring its message and falling back to toString, which
 * at least names the class.
 */
package kd.epm.eb.common.utils.base;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

import org.apache.commons.lang3.StringUtils;

/**
 * 异常工具类
 */
public class ThrowableUtils {

    private static final Log log = LogFactory.getLog(LanguageUtils.class);
    
    /**
     * 获取消息字符串
     */
    public static String getMessageString(Throwable throwable) {
        String messageString = throwable.getMessage();
        // Null, empty and whitespace-only messages all count as blank.
        if (StringUtils.isNotBlank(messageString)) {
            return messageString;
        }
        
        return throwable.toString();
    }
    
}
