/*
 * Carries the inputs of one batch save of member permissions: referenced main record ids, the main
 * records to save, the target user, dimension and business-control-range id sets, the model id and
 * the operation type. The constructor keeps the given collections by reference and the getters
 * hand back those same objects, so later changes by the caller show up here.
 */
package kd.epm.eb.common.permission.pojo;

import java.util.List;
import java.util.Set;

import kd.epm.eb.common.membpermlog.MembPermOpType;

public class BatchPermSaveArgs {

    private Set<Long> refMainRecord;
    private List<DimMembPermRecord> toSaveMainRecord;
    private Set<Long> targetUserIds;
    private Set<Long> targetDimIds;
    private Set<Long> targetBCRIds;
    private MembPermOpType permOpType;
    private Long modelId;
    /**
     * Not set by the constructor; stays null until setLogInfo is called.
     */
    private String logInfo;

    public BatchPermSaveArgs(Set<Long> refMainRecord, List<DimMembPermRecord> toSaveMainRecord, Set<Long> targetUserIds, Set<Long> targetDimIds, Set<Long> targetBCRIds, Long modelId, MembPermOpType permOpType) {
        this.refMainRecord = refMainRecord;
        this.toSaveMainRecord = toSaveMainRecord;

        this.targetUserIds = targetUserIds;
        this.targetDimIds = targetDimIds;
        this.targetBCRIds = targetBCRIds;

        this.modelId = modelId;
        this.permOpType = permOpType;
    }

    public Set<Long> getRefMainRecord() {
        return refMainRecord;
    }

    public List<DimMembPermRecord> getToSaveMainRecord() {
        return toSaveMainRecord;
    }

    public Set<Long> getTargetUserIds() {
        return targetUserIds;
    }

    public Set<Long> getTargetDimIds() {
        return targetDimIds;
    }

    public Set<Long> getTargetBCRIds() {
        return targetBCRIds;
    }

    public MembPermOpType getPermOpType() {
        return permOpType;
    }

    public Long getModelId() {
        return modelId;
    }

    public String getLogInfo() {
        return logInfo;
    }

    public void setLogInfo(String logInfo) {
        this.logInfo = logInfo;
    }

    /**
     * Of the constructor values, only modelId can be replaced afterwards.
     */
    public void setModelId(Long modelId) {
        this.modelId = modelId;
    }
}
