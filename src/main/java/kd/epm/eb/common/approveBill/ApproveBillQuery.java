/*
 * Reads approve bills (eb_approvebill) and report process records (eb_reportprocess) through
 * BusinessDataServiceHelper and turns them into ApproveBillInfo and ApproveBillSubMitDim objects.
 * The main path is getApproveBillInfos(submitDim, type, isIncludeA). In it, queryBillInfos checks
 * the dimension, getFilter builds the status and organisation condition for the chosen type, and
 * setOtherFilters adds period, data type and version. The loaded rows are then mapped per bill id,
 * each with a master flag. getMasterSubmitBills and getSecondSubmitBills split such results by
 * that flag, while the report process methods read a process status to build a summary string or
 * decide whether its bill is locked.
 */
package kd.epm.eb.common.approveBill;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.eb.common.approveBill.Entity.ApproveBillInfo;
import kd.epm.eb.common.approveBill.Entity.ApproveBillSubMitDim;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.utils.CommonUtils;
import kd.epm.eb.common.utils.IDUtils;

import org.apache.commons.collections4.CollectionUtils;

public class ApproveBillQuery {

    private final static Log log = LogFactory.getLog(ApproveBillQuery.class);

    /**
     * 根据报告单Id获取对应单据信息
     *
     * @param canDoBills：实际处理的单据Id
     * @return
     */
    public DynamicObject[] queryBillInfsByIds(Set<Long> canDoBills) {
        // Null and empty input both return null rather than an empty array, so callers must
        // null-check the result.
        if (canDoBills == null || canDoBills.size() == 0) return null;
        // Loads every dimension field plus the entry rows' template reference, which is what
        // getApproveBillSubMitDim needs to rebuild a full ApproveBillSubMitDim from each returned
        // bill.
        String selects = "id,billno,modelid.id,billstatus,createrid.id,eborgid.id,dim_datatype.id,"
                        + "dim_period.id,dim_version.id,entryentity.tempid,orgviewid.id,bizmodelid.id,committype,selectorg";
        return BusinessDataServiceHelper.load("eb_approvebill", selects, new QFilter[] { new QFilter("id", "in", canDoBills) });
    }

    /**
     * 根据提交的维度获取已提交的单据
     *
     * @param subMitDim
     * @return
     */
    public DynamicObject[] queryBillInfs(ApproveBillSubMitDim subMitDim) {
        if (subMitDim == null) return null;
        String selects = "id";
        // Only the id is selected. A bill matches only when all eight dimension values are equal,
        // including view, business model and selectOrg, which queryBillInfos does not filter on.
        QFilter qFilter = new QFilter("dim_datatype.id", "=", subMitDim.getDataTypeId())
            .and("modelid.id", "=", subMitDim.getModelId())
            .and("eborgid.id", "=", subMitDim.getOrgId())
            .and("dim_version.id", "=", subMitDim.getVersionId())
            .and("dim_period.id", "=", subMitDim.getYearPeriodId())
            .and("orgviewid.id", "=", subMitDim.getViewId())
            .and("bizmodelid.id", "=", subMitDim.getBizModelId())
            .and("selectorg", "=", subMitDim.getSelectOrg());
        return BusinessDataServiceHelper.load("eb_approvebill", selects, qFilter.toArray());
    }

    /**
     * 获取Master单据
     *
     * @param appBills
     * @return
     */
    public Collection<ApproveBillInfo> getMasterSubmitBills(Collection<ApproveBillInfo> appBills) {
        // Returns null for null or empty input; otherwise a new list of the bills whose master
        // flag is set, in iteration order of the input.
        if (appBills == null || appBills.size() == 0) return null;
        Collection<ApproveBillInfo> returns = new ArrayList<>(appBills.size());
        for (ApproveBillInfo appBill : appBills) {
            if (appBill.isMaster()) {
                returns.add(appBill);
            }
        }
        return  returns;
    }

    /**
     * 获取非Master单据
     *
     * @param appBills
     * @return
     */
    public Collection<ApproveBillInfo> getSecondSubmitBills(Collection<ApproveBillInfo> appBills) {
        // Complement of getMasterSubmitBills with the same null handling; keeps the bills whose
        // master flag is false.
        if (appBills == null || appBills.size() == 0) return null;
        Collection<ApproveBillInfo> returns = new ArrayList<>(appBills.size());
        for (ApproveBillInfo appBill : appBills) {
            if (!appBill.isMaster()) {
                returns.add(appBill);
            }
        }
        return  returns;
    }

    /**
     * 根据分组维度信息读取单据
     *
     * @param submitDim
     * @param type 0本身，1父级相应单据，2父级Master单据，3非Master子单据
     * @param isIncludeA 是否包含"A"状态
     * @return
     */
    public Map<Long, ApproveBillInfo> getApproveBillInfos(ApproveBillSubMitDim submitDim, int type, boolean isIncludeA) {
        // The same submitDim both narrows the query and decides, in the mapping step, which loaded
        // bills count as master.
        DynamicObject[] billInfos = queryBillInfos(submitDim, type, isIncludeA);
        return getApproveBillInfos(submitDim, billInfos);
    }

    /**
     * 根据分组维度信息读取单据
     *
     * @param submitDim
     * @param dys
     * @return
     */
    public Map<Long, ApproveBillInfo> getApproveBillInfos(ApproveBillSubMitDim submitDim, DynamicObject[] dys) {
        // No rows gives null, not an empty map.
        if (dys == null || dys.length == 0) return null;
        Map<Long, ApproveBillInfo> returns = new HashMap<>(dys.length);
        for (DynamicObject dy : dys) {
            ApproveBillInfo billInfo = new ApproveBillInfo();
            ApproveBillSubMitDim subMitDim = new ApproveBillSubMitDim();
            billInfo.setFid(dy.getLong("id"));
            billInfo.setBillNo(dy.getString("billno"));
            billInfo.setBillStatus(dy.getString("billstatus"));
            billInfo.setCreatorId(dy.getLong("createrid.id"));
            // A bill is master when its own org equals the org of submitDim, and with no submitDim
            // every bill is non-master. For example, with submitDim org 100, rows with eborgid 100
            // and 200 give master true and false.
            billInfo.setMaster(submitDim == null ? false : submitDim.getOrgId().compareTo(dy.getLong("eborgid.id")) == 0);
            // Only model, org, data type, version, period and template ids are copied here,
            // matching the fields queryBillInfos selects. View, business model, commit type and
            // selectOrg stay null.
            subMitDim.setModelId(dy.getLong("modelid.id"));
            subMitDim.setOrgId(dy.getLong("eborgid.id"));
            subMitDim.setDataTypeId(dy.getLong("dim_datatype.id"));
            subMitDim.setVersionId(dy.getLong("dim_version.id"));
            subMitDim.setYearPeriodId(dy.getLong("dim_period.id"));
            DynamicObjectCollection dt = dy.getDynamicObjectCollection("entryentity");
            Set<Long> tempIds = new HashSet<>(dt.size());
            for (int i = 0; i < dt.size(); i++) {
                DynamicObject tmp = dt.get(i);
                tempIds.add(tmp.getLong("tempid.id"));
            }
            subMitDim.setTempIds(tempIds);
            billInfo.setSubMitDim(subMitDim);
            // Keyed by bill id, so if the same id appears twice the later row replaces the earlier
            // one.
            returns.put(billInfo.getFid(), billInfo);
        }
        return returns;
    }

    /**
     * 获取单据分组动态属性的信息
     *
     * @param billInfos
     * @return
     */
    public Map<Long, ApproveBillSubMitDim> getApproveBillSubMitDims(List<DynamicObject> billInfos) {
        // LinkedHashMap keeps the order of the input list in the result.
        Map<Long, ApproveBillSubMitDim> returns = new LinkedHashMap<>(16);
        if (billInfos == null || billInfos.size() == 0) return null;
        for (DynamicObject doc : billInfos) {
            returns.put(doc.getLong("id"), getApproveBillSubMitDim(doc));
        }
        return returns;
    }

    /**
     * 获取单据分组动态属性的信息
     *
     * @param billInfo
     * @return
     */
    public ApproveBillSubMitDim getApproveBillSubMitDim(DynamicObject billInfo) {
        // Copies every dimension field, including view, business model, commit type and selectOrg,
        // so billInfo must have been loaded with those properties, as queryBillInfsByIds does.
        ApproveBillSubMitDim subMitDim = new ApproveBillSubMitDim();
        subMitDim.setDataTypeId(billInfo.getLong("dim_datatype.id"));
        subMitDim.setModelId(billInfo.getLong("modelid.id"));
        subMitDim.setOrgId(billInfo.getLong("eborgid.id"));
        subMitDim.setVersionId(billInfo.getLong("dim_version.id"));
        subMitDim.setYearPeriodId(billInfo.getLong("dim_period.id"));
        subMitDim.setViewId(billInfo.getLong("orgviewid.id"));
        subMitDim.setBizModelId(billInfo.getLong("bizmodelid.id"));
        subMitDim.setCommitType(billInfo.getString("committype"));
        subMitDim.setSelectOrg(billInfo.getString("selectorg"));
        // Template ids go into a set, so duplicates across entry rows collapse; a bill with no
        // entry rows gets an empty set.
        DynamicObjectCollection dt = billInfo.getDynamicObjectCollection("entryentity");
        Set<Long> tempIds = new HashSet<>(dt.size());
        for (int i = 0; i < dt.size(); i++) {
            DynamicObject tmp = dt.get(i);
            tempIds.add(tmp.getLong("tempid.id"));
        }
        subMitDim.setTempIds(tempIds);
        return subMitDim;
    }

    /**
     * 根据维度信息和类型选择单据
     *
     * @param subMitDim
     * @param type 0本身，1父级相应单据，2父级Master单据，3非Master子单据
     * @param isIncludeA
     * @return
     */
    private DynamicObject[] queryBillInfos(ApproveBillSubMitDim subMitDim, int type, boolean isIncludeA) {
        // Model and version must be present; a missing one aborts with a business exception
        // instead of returning no bills.
        if (subMitDim == null || subMitDim.getModelId() == null || subMitDim.getVersionId() == null) {
            throw new KDBizException(ResManager.loadKDString("根据维度获取已提交的单据出错，组织或者版本为空。", "ApproveBillQuery_1", "epm-eb-common",  new Object[0]));
        }
        String selectFiled = "id,billno,modelid.id,"
                + "billstatus,createrid.id,eborgid.id,dim_datatype.id,dim_period.id,dim_version.id,entryentity.tempid";
        QFilter qFilter = getFilter(subMitDim, type, isIncludeA);
        // Conditions build up in this order: status and org from getFilter, then model, then
        // template ids only when some are given, then period, data type and version. An empty
        // template set therefore matches bills of any template.
        qFilter.and("modelid", "=", subMitDim.getModelId());
        if (CollectionUtils.isNotEmpty(subMitDim.getTempIds())) {
            qFilter.and("entryentity.tempid", "in", subMitDim.getTempIds());
        }
        setOtherFilters(qFilter, subMitDim);
        DynamicObject[] dys = BusinessDataServiceHelper.load("eb_approvebill", selectFiled, new QFilter[] { qFilter });
        return dys;
    }

    /**
     * Adds the period, data type and version conditions to qFilter in place. It is protected so a
     * subclass can change which dimensions narrow the query.
     */
    protected void setOtherFilters(QFilter qFilter, ApproveBillSubMitDim subMitDim) {
        qFilter.and("dim_period.id", "=", subMitDim.getYearPeriodId());
        qFilter.and("dim_datatype.id", "=", subMitDim.getDataTypeId());
        qFilter.and("dim_version.id", "=", subMitDim.getVersionId());
    }

    /**
     *  设置流程维度筛选
     *
     * @param submitDim
     * @param type 0本身，1父级相应单据，2父级Master单据，3非Master子单据
     * @param isIncludeA
     * @return
     */
    private QFilter getFilter(ApproveBillSubMitDim submitDim, int type, boolean isIncludeA) {
        if (submitDim == null) return null;
        List<Member> parents = new ArrayList<>(16);
        // Statuses B to E are always allowed; isIncludeA widens the list to include A.
        List<String> statusLsts =  Arrays.asList("B", "C", "D", "E");
        if (isIncludeA) {
            statusLsts =  Arrays.asList("A", "B", "C", "D", "E");
        }
        QFilter qFilter = new QFilter("billstatus", "in", statusLsts);
        // Type 0 limits the bills to the dimension's own org. Types 1 and 2 ask
        // ApproveBillCommon.getOrgParents with false and true, and type 3 uses getOrgSubs. Any
        // other type adds no org condition at all.
        switch (type) {
            case 0: {
                qFilter.and("eborgid", "=", submitDim.getOrgId());
                break;
            }
            case 1: {
                parents = ApproveBillCommon.getOrgParents(submitDim, false);
                break;
            }
            case 2: {
                parents = ApproveBillCommon.getOrgParents(submitDim, true);
                break;
            }
            case 3: {
                parents = ApproveBillCommon.getOrgSubs(submitDim, false);
                break;
            }
        }
        // If no parents or subs are found, no bill matches.
        if (type >= 1 && type <= 3) {
            qFilter.and("eborgid", "in", getOrgsFromMembers(parents));
        }
        return qFilter;
    }

    /**
     * 获取对象列表的组织Id
     *
     * @param parents
     * @return
     */
    private Set<Long> getOrgsFromMembers(List<Member> parents) {
        // Member ids are gathered into a set, so a member listed twice adds one id.
        Set<Long> returns = new HashSet<>(16);
        for (Member parent : parents) {
            returns.add(parent.getId());
        }
        return returns;
    }

    /**
     * 获取报告进程相关附加信息
     *
     * @param reportProcessIds
     * @return
     */
    public Map<Long, String> getProcessOtherInfos (Set<Long> reportProcessIds) {
        if (reportProcessIds == null || reportProcessIds.size() == 0) return null;
        // Keyed by report process id; ids with no stored record get no entry.
        Map<Long, String> returns = new HashMap<>(reportProcessIds.size());
        String selects = "id,status,approvebill";
        DynamicObject[] dys = BusinessDataServiceHelper.load("eb_reportprocess", selects, new QFilter[] { new QFilter("id", "in", reportProcessIds) });
        if (dys == null) return null;
        for (DynamicObject dy : dys) {
            DynamicObject approvebill = dy.getDynamicObject("approvebill");
            // Each value holds the process status, a "!" element, and then bill details. With no
            // linked approve bill the details are the literal "0!!"; otherwise they are the bill's
            // id, billno and billstatus separated by "!" elements.
            returns.put(dy.getLong("id"), StringUtils.join(new String[] {
                dy.getString("status"), "!",
                approvebill == null ? "0!!" : StringUtils.join(new String[] {
                    approvebill.getString("id"), "!",
                    approvebill.getString("billno"), "!",
                    approvebill.getString("billstatus")
                })
            }));
        }
        return returns;
    }

    /**
     * 获取报告进程处理状态
     *
     * @param reportProcessId
     * @return
     */
    public Integer getProcessStatus (Long reportProcessId) {
        String selects = "status";
        DynamicObject dy = BusinessDataServiceHelper.loadSingle("eb_reportprocess", selects,
            new QFilter[] { new QFilter("id", "=", IDUtils.toLong(reportProcessId)) });
        // A missing record and an empty status both read as 0.
        if (dy == null) return 0;
        return dy.get("status") == null ? 0 : dy.getInt("status");
    }

    /**
     * 根据报告进程状态，判断单据锁定状态
     *
     * @param reportProcessId
     * @param modelId
     * @param appId
     * @return
     */
    public boolean getIsLock (String reportProcessId, Long modelId, String appId) {
        // An empty process id means unlocked, without any query.
        if (StringUtils.isEmpty(reportProcessId)) {
            return false;
        }
        Integer status = getProcessStatus(IDUtils.toLong(reportProcessId));
        boolean isLock = false;
        // Status 3 locks unless CommonUtils.approveEdit allows editing, and status 5 always locks.
        // Every other status leaves the bill unlocked, including the 0 returned for a missing
        // process.
        switch (status) {
            case 3: {
                isLock = !CommonUtils.approveEdit(reportProcessId, modelId, appId);
                break;
            }
            case 5: {
                isLock = true;
                break;
            }
        }
        return isLock;
    }
}
