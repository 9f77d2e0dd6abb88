/*
 * Builds a comma-joined tag "traceId,requestId,userId" from the current request context and can
 * record it on a LogStats as "traceInfo=<tag>". The tag that getDefaultIdCodes returns can be
 * passed to getExtProperties, which wraps it in a one-entry map under the same traceInfo key.
 */
package kd.epm.eb.common.shrek.util;

import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.servicehelper.DBServiceHelper;
import kd.epm.eb.common.utils.LogStats;
import kd.epm.eb.common.utils.StringUtils;

import org.jetbrains.annotations.NotNull;

public final class ShrekIdCodeUtils {

    public static final String TRACE_INFO = "traceInfo";


    public static String getDefaultIdCodes(LogStats stats) {
        return getDefaultIdCodes(null, stats);
    }

    /**
     * 如果requestId为空，则生成一个新的全局ID作为requestId
     */
    public static String getDefaultIdCodes(String requestId, LogStats stats) {
        if (StringUtils.isEmpty(requestId)) {
            // A null or empty requestId is replaced with a new id from DBServiceHelper, so the
            // middle field is never blank.
            requestId = String.valueOf(DBServiceHelper.genGlobalLongId());
        }
        StringBuilder tag = new StringBuilder();
        // This needs a RequestContext bound to the current thread; for example, trace "t1",
        // request "42" and user 1001 give "t1,42,1001".
        tag.append(RequestContext.get().getTraceId()).append(',').append(requestId).append(',').append(RequestContext.get().getCurrUserId());
        String idCodes = tag.toString();
        // With null stats the tag is only returned, not logged.
        if (stats!=null){
            stats.addInfo(TRACE_INFO +"=" + idCodes);
        }
        return idCodes;
    }


    public static Map<String,String> getExtProperties(@NotNull String idCodes){
        Map<String, String> extProperties = new HashMap<>();
        extProperties.put(ShrekIdCodeUtils.TRACE_INFO, idCodes);
        return extProperties;
    }
}
