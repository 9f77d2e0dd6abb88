/*
 * Represents a member-permission main record for one model, dimension, user, business-control
 * range and permission group, with its detail entries keyed by member id. Header fields sit in an
 * eight-slot array whose order the getters and setters share. cloneObj produces a copy with a new
 * global id and clones every detail entry so each points at that new id.
 */
package kd.epm.eb.common.permission.pojo;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

import kd.epm.eb.common.permission.enums.PermGroupEnum;
import kd.epm.eb.common.utils.GlobalIdUtil;

public class DimMembPermRecord {

    private Object[] values = new Object[8];
    private Map<Long, DimMembPermDetailRecord> detailRecords = new HashMap<>(16);

    public DimMembPermRecord() {

    }

    public DimMembPermRecord(Long id, Long modelId, Long dimensionId, Long uid, Long bizCtrlRangeId, PermGroupEnum permGroup, Long modifierId, Timestamp modifytime) {
        values[0] = id;
        values[1] = modelId;
        values[2] = dimensionId;
        values[3] = uid;
        values[4] = bizCtrlRangeId;
        // Slot 5 keeps the group's raw value, not the enum; getPermGrop casts it back to char, so
        // that slot must hold a Character.
        values[5] = permGroup.getValue();
        values[6] = modifierId;
        values[7] = modifytime;
    }

    public void setId(Long id) {
        values[0] = id;
    }

    public void setModifytime(Timestamp modifytime) {
        values[7] = modifytime;
    }

    public void setModifierId(Long modifierId) {
        values[6] = modifierId;
    }

    public void setUid(Long uid) {
        values[3] = uid;
    }

    public Long getId() {
        return (Long) values[0];
    }

    public Long getModelId() {
        return (Long) values[1];
    }

    public Long getDimensionId() {
        return (Long) values[2];
    }

    public Long getUid() {
        return (Long) values[3];
    }

    public Long getBizCtrlRangeId() {
        return (Long) values[4];
    }


    public Long getModifierId() {
        return (Long) values[6];
    }

    public Timestamp getModifytime() {
        return (Timestamp) values[7];
    }

    public PermGroupEnum getPermGrop() {
        return PermGroupEnum.getPermGropByVal((char) values[5]);
    }

    public Map<Long, DimMembPermDetailRecord> getDetailRecords() {
        return detailRecords;
    }

    /**
     * The given map replaces the internal one by reference, so later addDetailRecord calls write
     * into the caller's map.
     */
    public void setDetailRecords(Map<Long, DimMembPermDetailRecord> detailRecords) {
        this.detailRecords = detailRecords;
    }

    public void addDetailRecord(DimMembPermDetailRecord detailRecord) {
        // Keyed by member id: adding a second entry for the same member replaces the first.
        this.detailRecords.put(detailRecord.getMemberId(), detailRecord);
    }

    public Object[] getValues() {
        return values;

    }

    /**
     * 复制记录，生成新的id，并复制明细记录关联到新记录
     */
    public DimMembPermRecord cloneObj() {
        DimMembPermRecord newObj = new DimMembPermRecord();
        Object[] values = newObj.getValues();
        int count = 0;

        for (Object val : this.values) {
            values[count] = val;
            count++;
        }
        //副本记录使用新的id
        Long id = GlobalIdUtil.genGlobalLongId();
        newObj.setId(id);
        //entry记录关联父记录
        this.detailRecords.forEach((membId, dRecord) -> {
            DimMembPermDetailRecord newDRecord = dRecord.cloneObj();
            newDRecord.setMainId(id);
            newObj.addDetailRecord(newDRecord);
        });
        return newObj;
    }

}
