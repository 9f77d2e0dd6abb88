/*
 * Holds one member's permission entry under a main permission record in a five-slot array: main
 * id, entry id, member id, permission byte and sequence number. cloneObj copies the slots into a
 * fresh instance from getInstance and gives it a new global entry id, keeping the main id;
 * DimMembPermRecord.cloneObj then points that main id at its own copy.
 */
package kd.epm.eb.common.permission.pojo;

import kd.epm.eb.common.utils.GlobalIdUtil;

public class DimMembPermDetailRecord {
    /**
     * The no-arg constructor leaves every slot null, so getSeq and getPermVal throw
     * NullPointerException on unboxing until setSeq and setPermVal have been called.
     */
    private Object[] values = new Object[5];

    public DimMembPermDetailRecord() {

    }

    public DimMembPermDetailRecord(Long mainId, Long entryId, Long memberId, byte permVal) {
        values[0] = mainId;
        values[1] = entryId;
        values[2] = memberId;
        values[3] = permVal;
        // The four-argument constructor gives sequence number 0.
        values[4] = 0;
    }

    public DimMembPermDetailRecord(Long mainId, Long entryId, Long memberId, byte permVal, int seq) {
        values[0] = mainId;
        values[1] = entryId;
        values[2] = memberId;
        values[3] = permVal;
        values[4] = seq;

    }


    public void setSeq(int seq) {
        values[4] = seq;
    }

    public int getSeq() {
        return (int) values[4];
    }

    public Long getMainId() {
        return (Long) values[0];
    }

    public Long getEntryId() {
        return (Long) values[1];
    }

    public Long getMemberId() {
        return (Long) values[2];
    }

    public byte getPermVal() {
        return (byte) values[3];
    }


    public void setEntryId(Long entryId) {
        values[1] = entryId;
    }

    public void setPermVal(byte permVal) {
        values[3] = permVal;
    }

    public void setMainId(Long mainId) {
        values[0] = mainId;
    }

    /**
     * Returns the live array, so writing into it changes this record.
     */
    public Object[] getValues() {
        return values;
    }


    public DimMembPermDetailRecord cloneObj() {
        DimMembPermDetailRecord detailRecord = getInstance();
        Object[] values = detailRecord.getValues();
        int count = 0;
        for (Object val : this.values) {
            values[count] = val;
            count++;
        }
        //副本记录使用新的分录id
        Long id = GlobalIdUtil.genGlobalLongId();
        detailRecord.setEntryId(id);
        return detailRecord;
    }

    protected DimMembPermDetailRecord getInstance() {
        return new DimMembPermDetailRecord();
    }
}
