/*
 * Holds one permission-log row as an 11-slot array whose positions match the insert columns used
 * by EbMembPermLogHelper. The full constructor fills every slot. The no-argument constructor fills
 * only the id and an empty log text, leaving the setters to fill the rest; any slot never set
 * stays null. getValues returns the backing array itself, so later setter calls still change a row
 * already handed out.
 */
package kd.epm.eb.common.membpermlog;

import java.sql.Timestamp;
import java.util.Date;

import kd.epm.eb.common.utils.GlobalIdUtil;

public class PermOpLogObj {

    /**
     * Slot layout: 0 id, 1 operating user, 2 model, 3 dimension, 4 bcr id, 5 and 6 target user, 7
     * permission type value, 8 log text, 9 time, 10 operation type value.
     */
    private Object[] values = new Object[11];

    public PermOpLogObj(
            Long modelId,
            Long dimId,
            Long bcrId,
            Long targetUser,
            MembPermType permType,
            String logInfo,
            Long opUser,
            Date opTime,
            MembPermOpType opType
    ) {
        values[0] = GlobalIdUtil.genGlobalLongId();
        values[1] = opUser;
        values[2] = modelId;
        values[3] = dimId;
        values[4] = bcrId;
        values[5] = targetUser;
        values[6] = targetUser;
        values[7] = permType.getValue();
        // A null log text is stored as an empty string. There is no 2000-character cut here,
        // unlike the single-row helper path.
        values[8] = logInfo == null ? "" : logInfo;
        // opTime must be non-null. It is converted to a java.sql.Timestamp for the JDBC insert.
        values[9] = new Timestamp(opTime.getTime());
        values[10] = opType.getValue();
    }

    public PermOpLogObj() {
        // A fresh global id is drawn for every object, so two objects built with equal data still
        // produce distinct rows.
        values[0] = GlobalIdUtil.genGlobalLongId();
        values[8] = "";
    }

    public void setOpUser(Long opUser) {
        values[1] = opUser;
    }

    public void setModel(Long modelId) {
        values[2] = modelId;
    }

    public void setDimId(Long dimId) {
        values[3] = dimId;
    }

    public void setBcrId(Long bcrId) {
        values[4] = bcrId;
    }

    public void setTargetUser(Long targetUser) {
        // Both target columns get the same id, matching the full constructor.
        values[5] = targetUser;
        values[6] = targetUser;
    }

    public void setPermType(MembPermType permType) {
        values[7] = permType.getValue();
    }

    public void setLogInfo(String logInfo) {
        values[8] = logInfo == null ? "" : logInfo;
    }

    public void setOpTime(Date opTime) {
        values[9] = new Timestamp(opTime.getTime());
    }

    public Object[] getValues() {
        return values;
    }

    public void setOpType(MembPermOpType opType) {
        values[10] = opType.getValue();
    }
}
