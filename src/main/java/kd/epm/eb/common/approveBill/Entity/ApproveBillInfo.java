/*
 * Holds one approve bill as mapped by ApproveBillQuery: its id, number, status, creator, master
 * flag and the submit dimension rebuilt from the bill's stored fields.
 */
package kd.epm.eb.common.approveBill.Entity;

public class ApproveBillInfo {

    private Long fid;
    private String billNo;
    private String billStatus;
    private Long creatorId;
    /**
     * True when the bill's org equals the org of the dimension it was queried with;
     * getMasterSubmitBills and getSecondSubmitBills split bills by this flag.
     */
    private boolean isMaster;
    /**
     * When built by getApproveBillInfos, this holds only model, org, data type, version, period
     * and template ids.
     */
    private ApproveBillSubMitDim subMitDim;

    public Long getFid() {
        return fid;
    }

    public void setFid(Long fid) {
        this.fid = fid;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getBillStatus() {
        return billStatus;
    }

    public void setBillStatus(String billStatus) {
        this.billStatus = billStatus;
    }

    public Long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(Long creatorId) {
        this.creatorId = creatorId;
    }

    public boolean isMaster() {
        return isMaster;
    }

    public void setMaster(boolean isMaster) {
        this.isMaster = isMaster;
    }

    public ApproveBillSubMitDim getSubMitDim() {
        return subMitDim;
    }

    public void setSubMitDim(ApproveBillSubMitDim subMitDim) {
        this.subMitDim = subMitDim;
    }
}
