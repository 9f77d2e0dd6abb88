/*
 * Carries one submit action: the button pressed, the acting user with org, department and
 * position, the note and the linked process state value. It also holds the dimension, report
 * templates and extra bills the action covers, along with the approval type.
 */
package kd.epm.eb.common.approveBill.Entity;

import java.io.Serializable;
import java.util.Collection;
import java.util.Set;

/**
 * Serializable and Cloneable; clone is made public but keeps Object's field-by-field copy.
 */
public class ApproveBillSubMitInfo  implements Serializable , Cloneable {

    /**
     * 提交批注信息保存的最小单位
     */
    private static final long serialVersionUID = 1111111111111111113L;

    /**
     * eb_UserInfoCache中相关数据字段意义
     */
    private String btnKey; // 操作按钮Key
    private Long createrId; // 操作者Id
    private Long createOrgId; // 操作者对应的员工组织Id
    private Long department; // 操作者的部门id，用在部门利润提取提交时候
    private String position; // 操作者的职位信息
    private String approveNote; // 批注信息
    private int rptProcessType; // 操作按钮关联状态值
    /**
     * Starts false, so a view is regenerated only when a caller sets it.
     */
    private boolean isView = false; // 附加信息，操作后是否重新生成视图
    /**
     * Nothing here sets it, so it stays null until a caller does.
     */
    private Set<Long> needReSubmitBills; // 上级组织登录下，针对下级未完成流程的有锁定单据再次提交维度的单据Id

    private ApproveBillSubMitDim submitDims; // 提交审批流单据对应更新的维度信息
    private Collection<ApproveBillRptTemp> rptTemps; // 提交信息对应的报告和方案信息

    /**
     * approvalType:审批单据类型
     * 0 默认非合并抵销表提交
     * 1 非合并报表提交
     * 2 抵销表提交
     */
    private Long approvalType = 0L;

    public Set<Long> getNeedReSubmitBills() {
        return needReSubmitBills;
    }

    public void setNeedReSubmitBills(Set<Long> needReSubmitBills) {
        this.needReSubmitBills = needReSubmitBills;
    }

    public String getBtnKey() {
        return btnKey;
    }

    public void setBtnKey(String btnKey) {
        this.btnKey = btnKey;
    }

    public Long getCreaterId() {
        return createrId;
    }

    public void setCreaterId(Long createrId) {
        this.createrId = createrId;
    }

    public Long getCreateOrgId() {
        return createOrgId;
    }

    public void setCreateOrgId(Long createOrgId) {
        this.createOrgId = createOrgId;
    }

    public Long getDepartment() {
        return department;
    }

    public void setDepartment(Long department) {
        this.department = department;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getApproveNote() {
        return approveNote;
    }

    public void setApproveNote(String approveNote) {
        this.approveNote = approveNote;
    }

    public int getRptProcessType() {
        return rptProcessType;
    }

    public void setRptProcessType(int rptProcessType) {
        this.rptProcessType = rptProcessType;
    }

    public boolean isView() {
        return isView;
    }

    public void setView(boolean isView) {
        this.isView = isView;
    }

    public ApproveBillSubMitDim getSubmitDims() {
        return submitDims;
    }

    public void setSubmitDims(ApproveBillSubMitDim submitDims) {
        this.submitDims = submitDims;
    }

    public Collection<ApproveBillRptTemp> getRptTemps() {
        return rptTemps;
    }

    public void setRptTemps(Collection<ApproveBillRptTemp> rptTemps) {
        this.rptTemps = rptTemps;
    }

    /**
     * Object.clone gives a shallow copy, so the clone shares needReSubmitBills, submitDims and
     * rptTemps with this object. Changing those through either copy affects both, so copy them
     * before mutating a clone.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }


    /**
     * Starts at 0L and stays non-null unless a caller passes null to the setter.
     */
    public Long getApprovalType() {
        return approvalType;
    }

    public void setApprovalType(Long approvalType) {
        this.approvalType = approvalType;
    }
}
