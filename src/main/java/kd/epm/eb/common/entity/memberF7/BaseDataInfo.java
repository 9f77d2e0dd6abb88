/*
 * Carries the identifiers a member F7 needs, set field by field through setters with no checks
 * between them. The ids are primitive longs, so an unset id reads as 0, not null, and the flags
 * default to false. Whoever builds it must keep baseView and memberKey consistent with each other,
 * since neither setter touches the other field.
 */
package kd.epm.eb.common.entity.memberF7;

import java.io.Serializable;

/**
 * What a member F7 lists: the model, business model, dimension, view and the entity holding the
 * members (the dimension's member entity for a base view, eb_viewmember otherwise).
 */
public class BaseDataInfo implements Serializable {

    /**
     * A fixed serialVersionUID lets serialized instances be read back while the field set stays
     * compatible.
     */
    private static final long serialVersionUID = -3185204763314652190L;

    private long modelId;
    private long busModelId;
    /**
     * 0 when unset; no setter checks that it belongs to modelId.
     */
    private long dimId;
    private String dimNumber;
    private String dimName;
    private boolean sysDim;
    /**
     * Read together with baseView: for a base view, memberKey is the dimension's member entity;
     * otherwise it is eb_viewmember.
     */
    private long viewId;
    private boolean baseView;
    /**
     * The entity name that members are listed from, set by the caller and not derived here.
     */
    private String memberKey;
    /**
     * Kept separately from busModelId, whose 0 default cannot tell "not set" from a stored value.
     */
    private boolean existBusModel;

    public long getModelId() {
        return modelId;
    }

    public void setModelId(long modelId) {
        this.modelId = modelId;
    }

    public long getBusModelId() {
        return busModelId;
    }

    public void setBusModelId(long busModelId) {
        this.busModelId = busModelId;
    }

    public long getDimId() {
        return dimId;
    }

    public void setDimId(long dimId) {
        this.dimId = dimId;
    }

    public String getDimNumber() {
        return dimNumber;
    }

    public void setDimNumber(String dimNumber) {
        this.dimNumber = dimNumber;
    }

    public String getDimName() {
        return dimName;
    }

    public void setDimName(String dimName) {
        this.dimName = dimName;
    }

    public boolean isSysDim() {
        return sysDim;
    }

    public void setSysDim(boolean sysDim) {
        this.sysDim = sysDim;
    }

    public long getViewId() {
        return viewId;
    }

    public void setViewId(long viewId) {
        this.viewId = viewId;
    }

    public boolean isBaseView() {
        return baseView;
    }

    public void setBaseView(boolean baseView) {
        this.baseView = baseView;
    }

    public String getMemberKey() {
        return memberKey;
    }

    public void setMemberKey(String memberKey) {
        this.memberKey = memberKey;
    }

    public boolean isExistBusModel() {
        return existBusModel;
    }

    public void setExistBusModel(boolean existBusModel) {
        this.existBusModel = existBusModel;
    }
}
