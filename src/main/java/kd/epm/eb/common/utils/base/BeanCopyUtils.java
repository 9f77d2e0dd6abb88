/*
 * Copies bean properties from the source object onto the destination object through Commons
 * BeanUtils. The destination comes first in the argument order. Any failure is logged and rethrown
 * as a KDBizException carrying only the original message.
 */
package kd.epm.eb.common.utils.base;

import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

import org.apache.commons.beanutils.BeanUtils;

public class BeanCopyUtils {
    private static final Log log = LogFactory.getLog(BeanCopyUtils.class);

    /**
     * 复制对象
     *
     * @param destObject   目标对象
     * @param originObject 源对象
     */
    public static void copyProperties(Object destObject, Object originObject) {
        try {
            BeanUtils.copyProperties(destObject, originObject);
        } catch (Exception e) {
            log.error(e);
            throw new KDBizException(e.getMessage());
        }
    }

}
