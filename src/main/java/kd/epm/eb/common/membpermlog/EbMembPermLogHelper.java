/*
 * Writes member-permission change records into the t_eb_membpermupdatelog table. The first
 * addOpLog builds one row from its arguments and stamps it with the current user and server time.
 * The list variant instead takes rows already assembled by PermOpLogObj. Both go through saveLog,
 * which runs one batch insert and catches and logs any exception, so a failed write never reaches
 * the caller. Every row's value order must match the column order of insertSql.
 */
package kd.epm.eb.common.membpermlog;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import kd.bos.db.DB;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.epm.eb.common.constant.BgFormConstant;
import kd.epm.eb.common.utils.GlobalIdUtil;
import kd.epm.eb.common.utils.UserUtils;

public class EbMembPermLogHelper {

    private final static Log log = LogFactory.getLog(EbMembPermLogHelper.class);

    /**
     * Eleven placeholders, one for each column. Both ftargetuser and ftargetusergroup receive the
     * same target user id in every row built by this package.
     */
    private final static String insertSql = "insert into t_eb_membpermupdatelog(fid,fuser,fmodel,fdimension,fbizctrlrange,ftargetuser,ftargetusergroup,fpermtype,floginfo,fdatetime,foptype) " +
            "values(?,?,?,?,?,?,?,?,?,?,?)";

    /**
     * 单个记录日志（一次只添加一个日志）
     *
     * @param logInfo    日志描述，最多2000字
     */
    public static void addOpLog(
            Long modelId,
            Long dimId,
            Long bcrId,
            Long targetUser,
            MembPermType permType,
            String logInfo,
            MembPermOpType opType
    ) {
        // Cuts the text to its first 2000 characters so it fits the column. A null logInfo is
        // passed through unchanged and stored as null.
        if (logInfo != null && logInfo.length() > 2000) {
            logInfo = logInfo.substring(0, 2000);
        }
        Long fuser = UserUtils.getUserId();
        Timestamp datetime = new Timestamp(TimeServiceHelper.now().getTime());
        // The element order mirrors insertSql, and targetUser appears twice to fill both target
        // columns. permType and opType must be non-null because getValue is called on them.
        Object[] values = new Object[]{
                GlobalIdUtil.genGlobalLongId(),
                fuser,
                modelId,
                dimId,
                bcrId,
                targetUser,
                targetUser,
                permType.getValue(),
                logInfo,
                datetime,
                opType.getValue()
        };
        List<Object[]> valueList = new ArrayList<>(16);
        valueList.add(values);

        saveLog(valueList);
    }

    /**
     * 将日志对象保存到数据库
     */
    private static void saveLog(List<Object[]> values) {
        try {
            // The whole list goes in one batch on the budget route. Any exception is only logged,
            // so callers get no signal that rows were lost.
            DB.executeBatch(BgFormConstant.DBROUTE, insertSql, values);
        } catch (Exception e) {
            log.error(e);
        }
    }

    public static void addOpLog(List<PermOpLogObj> opLogObjs) {
        // A null or empty list returns before any database call.
        if (opLogObjs == null || opLogObjs.isEmpty()) {
            return;
        }

        List<Object[]> valueList = new ArrayList<>(16);

        opLogObjs.forEach(logObj -> {
            // getValues hands back each object's own backing array, so the rows are inserted
            // exactly as their setters left them.
            valueList.add(logObj.getValues());
        });

        saveLog(valueList);
    }
}
