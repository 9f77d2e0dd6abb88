/*
 * Moves member permissions along with a member that has been cut from one parent and pasted under
 * another. The old and new parent long numbers are resolved to member ids, and the business ranges
 * that reference the cut member are collected. The permission records for that dimension and those
 * ranges are then read, together with their detail rows for the path members and the cut member.
 * Each record is compared across the old and new paths, and the result is written in one new
 * transaction. New detail rows are inserted for the cut member, or its existing row gets one
 * permission bit set.
 */
package kd.epm.eb.common.permission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.Pair;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.permission.enums.DimMembPermType;
import kd.epm.eb.common.permission.enums.PermGroupEnum;
import kd.epm.eb.common.permission.pojo.DimMembPermDetailRecord;
import kd.epm.eb.common.utils.BusinessModelServiceHelper;
import kd.epm.eb.common.utils.CommonServiceHelper;
import kd.epm.eb.common.utils.DatasetServiceHelper;
import kd.epm.eb.common.utils.DimensionViewServiceHelper;
import kd.epm.eb.common.utils.GlobalIdUtil;
import kd.epm.eb.common.utils.SqlBatchUtils;

/**
 * 成员剪切粘贴后更新成员权限
 */
public class MembPermUpdate4CPHelper {
	/**
	 * Database route shared by every query and batch write in this class.
	 */
	private static  DBRoute route = new DBRoute("epm");


    /**
     * The steps must run in order: the path ids and number map from selectPMembIds feed the detail
     * query, and the range ids bound the main-record query. Nothing is written to the database
     * until both result lists are complete. pasteMembId is not read here.
     */
    public static void updateAfterMembCP(Long modelId,Long dimensionId,String dimNum,Long cutMembId,Long pasteMembId,Long viewId, String oldPLongNumber, String newPLongNumber){
        // Skips all work only when both tests agree: data permission is not checked for this
        // dimension, and the dimension carries no manager permission.
        if(!DimMembPermUtil.needCheckDataPerm(dimNum, modelId)&& DimMembPermUtil.isNoManagerPermDim(dimNum)){
            return;
        }
        // 旧的路径上所有受权限影响的父成员ID
        List<Long> pIdsOnOldPath = new ArrayList<Long>(16);
        // 新的路径上所有受权限影响的父成员ID
        List<Long> pIdsOnNewPath = new ArrayList<Long>(16);
        Map<String, Long> membNumMapIds = new HashMap<>(16);

        selectPMembIds(pIdsOnOldPath,pIdsOnNewPath,membNumMapIds,oldPLongNumber,newPLongNumber,dimNum,dimensionId);

        Set<Long> refBizs = selectRefBCRIds(dimNum,cutMembId,viewId,modelId);

        List<Object[]> toSaveRecords = new ArrayList<>(16);
        List<Object[]> toUpdateRecords = new ArrayList<>(16);
        selAndDealRecord(toSaveRecords,toUpdateRecords,dimensionId,refBizs,membNumMapIds,pIdsOnOldPath,pIdsOnNewPath,cutMembId);
        // Both batches share one new transaction, so an insert is never kept without its matching
        // updates.
        TXHandle tx = TX.requiresNew("BgmdViewMemberUpgrade");
        try {
            if (toSaveRecords.size() > 0) {
                DB.executeBatch(route, MembPermRecordUtil.detailRecordInsertSql, toSaveRecords);
            }
            if(toUpdateRecords.size() > 0){
                // The parameter order must match the Object arrays built in dealPerm: new
                // permission value first, then the detail entry id.
                String updateSql = "update "+ PermConstants.detailTable +" set " + PermConstants.d_fpermval + " = ? where " + PermConstants.d_fentryid + " = ?";
                DB.executeBatch(route, updateSql, toUpdateRecords);
            }
        }catch (Exception e){
            // Marks the transaction for rollback and rethrows, so neither batch is kept and the
            // caller sees the failure.
            tx.markRollback();
            throw e;
        }finally {
            tx.close();
        }

    }

    /**
     * Fills the two output lists and returns nothing. It returns early, leaving both lists empty,
     * when no permission record exists for the dimension and the given ranges.
     */
    private static void selAndDealRecord(List<Object[]> toSaveRecords,List<Object[]> toUpdateRecords,Long dimensionId,Set<Long> refBizs,Map<String, Long> membNumMapIds, List<Long> pIdsOnOldPath, List<Long> pIdsOnNewPath,Long cutMembId) {
        String sql = "select " + PermConstants.m_fid + "," + PermConstants.m_fpermgroup + " from " + PermConstants.mainTable
                + " where " + PermConstants.m_fdimensionid + " = "+ dimensionId + " and " + PermConstants.m_fbizctrlrangeid + " in (" + SqlBatchUtils.getBatchParamsSql(refBizs.size())+ ")";
        Map<Long,Boolean> mainIds = new HashMap<>(16);
        try(DataSet dataSet = DB.queryDataSet("getAllMainRecordOnDim", route, sql, refBizs.toArray())) {
            for (Row row:dataSet){
                // Stores whether the record belongs to the DATA group. dealPerm uses this to
                // choose between the read/write/give checks and the manager check.
                mainIds.put(row.getLong(PermConstants.m_fid),PermGroupEnum.DATA.sameByValue(row.getString(PermConstants.m_fpermgroup)));
            }
        }
        if(mainIds.isEmpty()){
            return;
        }

        // 按主键排序，便于逐条主记录处理
        String sql2 = "select " + PermConstants.d_fid + "," + PermConstants.d_fentryid + "," + PermConstants.d_fmemberid + "," + PermConstants.d_fpermval + " from " + PermConstants.detailTable
                + " where " + PermConstants.d_fid + " in(" + SqlBatchUtils.getBatchParamsSql(mainIds.size()) + ") and " + PermConstants.d_fmemberid + " in("
                + SqlBatchUtils.getBatchParamsSql(membNumMapIds.size() + 1) + ") order by " + PermConstants.d_fid;
        // Placeholder order follows the SQL: all main ids, then every path member id, then the cut
        // member id. That explains the extra slot. With no path members found, only the cut member
        // is queried.
        Object[] params = new Object[mainIds.size()+membNumMapIds.size()+1];
        int count = 0;
        for (Long mainId:mainIds.keySet()){
            params[count] = mainId;
            count ++;
        }
        for (Long membId:membNumMapIds.values()){
            params[count] = membId;
            count ++;
        }
        params[count] = cutMembId;
        Map<Long,Pair<Long,Byte>> membPermInfo = new HashMap<>(16);
        Long lastMainId = null;
        // Rows arrive sorted by main id, so each record's details are consecutive. Each time the
        // id changes, the finished group is handed to dealPerm and the map is cleared. A main
        // record with no matching detail row is never passed to dealPerm.
        try(DataSet dataSet1 = DB.queryDataSet("getDetailRecord", route, sql2, params)) {
            for (Row row : dataSet1) {
                Long currentMainId = row.getLong(PermConstants.d_fid);
                if (lastMainId == null){
                    lastMainId = currentMainId;
                }
                if (!lastMainId.equals(currentMainId)){
                    dealPerm(membPermInfo,pIdsOnOldPath,pIdsOnNewPath,cutMembId,lastMainId,toSaveRecords,toUpdateRecords,mainIds);
                    lastMainId = currentMainId;
                    membPermInfo.clear();
                }
                // Maps member id to (entry id, permission byte). The stored value is parsed as
                // text into a Byte.
                membPermInfo.put(row.getLong(PermConstants.d_fmemberid), new Pair<>(row.getLong(PermConstants.d_fentryid),Byte.valueOf(row.getString(PermConstants.d_fpermval))));
            }
        }
        // Flushes the last group, which the change test in the loop never reaches.
        if (lastMainId != null) {
            dealPerm(membPermInfo,pIdsOnOldPath,pIdsOnNewPath,cutMembId,lastMainId,toSaveRecords,toUpdateRecords,mainIds);
        }
    }

    /**
     * For the Account dimension the set holds 0 and the account's business model. For other
     * dimensions a missing or zero view id is replaced by the base view, and 0 is added only in
     * that case. Every case then adds the business models that reference the view.
     */
    private static Set<Long> selectRefBCRIds(String dimNum, Long cutMembId, Long viewId, Long modelId) {
        Set<Long> refBizs = new HashSet<>(16);
        if (SysDimensionEnum.Account.getNumber().equals(dimNum)) {
            refBizs.add(0L);
            refBizs.add(DatasetServiceHelper.getInstance().queryBizModelByAccountId(cutMembId));
        } else {
            if (viewId == null || viewId == 0L) {
                viewId = DimensionViewServiceHelper.getInstance().queryBaseViewIdByNumber(modelId, dimNum);
                refBizs.add(0L);
            }
            refBizs.addAll(BusinessModelServiceHelper.getInstance().getRefBizModelIdsByViewId(viewId, modelId));
        }
        return refBizs;
    }

    /**
     * Fills the two id lists and the number-to-id map supplied by the caller. The map covers
     * members of both paths and is also used for the detail query.
     */
    private static void selectPMembIds(List<Long> pIdsOnOldPath, List<Long> pIdsOnNewPath, Map<String, Long> membNumMapIds, String oldPLongNumber, String newPLongNumber, String dimNum, Long dimensionId) {
        List<String> pNumsOnOldPath = CommonServiceHelper.changeLongNumToList(oldPLongNumber);
        List<String> pNumsOnNewPath = CommonServiceHelper.changeLongNumToList(newPLongNumber);

        Set<String> membNums = new HashSet<>(pNumsOnOldPath.size()+pNumsOnNewPath.size());
        membNums.addAll(pNumsOnOldPath);
        membNums.addAll(pNumsOnNewPath);

        String membFormNum = SysDimensionEnum.getMemberTreemodelByNumber(dimNum);
        // A single query over the union of both paths. The member form is chosen from the
        // dimension number.
        try(DataSet dataSet =  QueryServiceHelper.queryDataSet("getDimMembs", membFormNum,"number,id",new QFilter[]{new QFilter("dimension","=",dimensionId),new QFilter("number","in",membNums)},null)){
            for (Row row:dataSet){
                membNumMapIds.put(row.getString("number"),row.getLong("id"));
            }
        }
        Long membId;
        // Keeps the path order of the long number and drops numbers that did not match a member in
        // this dimension.
        for (int i=0;i<pNumsOnNewPath.size();i++){
            membId = membNumMapIds.get(pNumsOnNewPath.get(i));
            if (membId == null)
                continue;
            pIdsOnNewPath.add(membId);
        }

        for (int i=0;i<pNumsOnOldPath.size();i++){
            membId = membNumMapIds.get(pNumsOnOldPath.get(i));
            if (membId == null)
                continue;
            pIdsOnOldPath.add(membId);
        }
    }

    /**
     * Decides, for one permission record, whether the cut member needs a new detail row or a bit
     * set on its existing one. isDataPerm unboxes the flag stored for this main id by
     * selAndDealRecord.
     */
    private static void dealPerm(Map<Long,Pair<Long,Byte>> membPermInfo, List<Long> pIdsOnOldPath, List<Long> pIdsOnNewPath,
                                 Long cutMembId, Long lastMainId, List<Object[]> toSaveRecords, List<Object[]> toUpdateRecords,Map<Long,Boolean> mainIds) {
        boolean isDataPerm = mainIds.get(lastMainId);
        DimMembPermDetailRecord permDetailRecord = null;
        byte permval = 0;
        DimMembPermType toUpPerm = null;
        if (isDataPerm){
            Pair<Boolean,Integer> permRecordOnRead =  dealPerm(membPermInfo,pIdsOnOldPath,pIdsOnNewPath,cutMembId, DimMembPermType.READ);
            Pair<Boolean,Integer> permRecordOnWrite =  dealPerm(membPermInfo,pIdsOnOldPath,pIdsOnNewPath,cutMembId,DimMembPermType.WRITE);
            Pair<Boolean,Integer> permRecordOnGive =  dealPerm(membPermInfo,pIdsOnOldPath,pIdsOnNewPath,cutMembId,DimMembPermType.GIVE);
           // A type-2 give result means the cut member already has a row, so only the GIVE bit is
           // added to it. In that case the read and write results can only be 0.
           if (permRecordOnGive.p2 == 2){
               toUpPerm = DimMembPermType.GIVE;
           }else if(permRecordOnRead.p2 != 0 || permRecordOnWrite.p2 != 0 || permRecordOnGive.p2 != 0 ){
               permval = DimMembPermType.READ.setPermValue(permval, permRecordOnRead.p1);
               permval = DimMembPermType.WRITE.setPermValue(permval, permRecordOnWrite.p1);
               permval = DimMembPermType.GIVE.setPermValue(permval, permRecordOnGive.p1);
               permDetailRecord = new DimMembPermDetailRecord(lastMainId, GlobalIdUtil.genGlobalLongId(), cutMembId, permval);
           }
        }else{
            Pair<Boolean,Integer> permRecordOnManager =  dealPerm(membPermInfo,pIdsOnOldPath,pIdsOnNewPath,cutMembId,DimMembPermType.MANAGER);
            if (permRecordOnManager.p2 == 1){
                // Manager case: no row yet gives a new row with only the MANAGER bit set. An
                // existing row that lacks the bit is updated instead.
                permDetailRecord = new DimMembPermDetailRecord(lastMainId, GlobalIdUtil.genGlobalLongId(), cutMembId, DimMembPermType.MANAGER.setPermValue(permval, true));
            }else if(permRecordOnManager.p2 == 2){
                toUpPerm = DimMembPermType.MANAGER;
            }
        }
        if (permDetailRecord != null){
            // Every inserted row also gets the DATAPERMEXTENDS flag, so hasPerm treats it as
            // extending to children.
            permDetailRecord.setPermVal(DimMembPermType.DATAPERMEXTENDS.setPermValue(permDetailRecord.getPermVal(),true));
            toSaveRecords.add(permDetailRecord.getValues());
        }
        if (toUpPerm != null){
            // An update happens only if the cut member's row is in this record's group. The new
            // value is its current byte with the chosen bit added.
            Pair<Long,Byte> cutMembPermRecord = membPermInfo.get(cutMembId);
            if (cutMembPermRecord != null)
                toUpdateRecords.add(new Object[]{toUpPerm.setPermValue(cutMembPermRecord.p2,true),cutMembPermRecord.p1});
        }
    }

    /**
     * Returns (permission on the old path, action). Action 0 means do nothing, 1 means insert a
     * row, and 2 means set the bit on the existing row. Example: GIVE held on the old path, absent
     * on the new one, and the cut member's row lacks GIVE, so the result is (true, 2).
     */
    private static Pair<Boolean,Integer> dealPerm(Map<Long,Pair<Long,Byte>> membPermInfo,List<Long> pIdsOnOldPath, List<Long> pIdsOnNewPath,
                                                  Long cutMembId, DimMembPermType permType){
        Pair<Long,Byte> cutMembPermRecord = membPermInfo.get(cutMembId);
        boolean pasteMembHasPerm = hasPerm(pIdsOnNewPath,membPermInfo,permType);
        boolean cutMembHasPerm = hasPerm(pIdsOnOldPath,membPermInfo,permType);
        int addNewRecordType = 0;
        // Give and manager are only kept when the new position would lose them. Gaining them under
        // the new parent causes no change.
        if (permType == DimMembPermType.GIVE || permType == DimMembPermType.MANAGER){
            if (!pasteMembHasPerm && cutMembHasPerm){
                if (cutMembPermRecord == null){
                    addNewRecordType = 1;
                }else if(!permType.hasPerm(cutMembPermRecord.p2)){
                    addNewRecordType = 2;
                }
            }
        }else{
            // For read and write, any difference between the two paths triggers an insert, but
            // only when the cut member has no row of its own. The two branches differ only in
            // which path holds the permission.
            if (pasteMembHasPerm && !cutMembHasPerm && cutMembPermRecord == null){
                addNewRecordType = 1;
            }else if (!pasteMembHasPerm && cutMembHasPerm && cutMembPermRecord == null){
                addNewRecordType = 1;
            }
        }
        return new Pair<>(cutMembHasPerm,addNewRecordType);
    }

    /**
     * Walks the path from its last id back to the first and decides on the first row that
     * qualifies. With an empty path, or no qualifying row, the result is false.
     */
    private static boolean hasPerm(List<Long> pIdsOnPath,Map<Long,Pair<Long,Byte>> membPermInfo,DimMembPermType permType){
        boolean hasPerm;
        int size = pIdsOnPath.size()-1;
        for (int index = size; index >= 0; index--) {
            Long membId = pIdsOnPath.get(index);
            Pair<Long,Byte> permVal = membPermInfo.get(membId);
            if (permVal != null){
                hasPerm = permType.hasPerm(permVal.p2);
                //校验成员权限时，只有有数据范围可扩展权限或为当前成员时才校验读、写和授权权限
                if ((permType == DimMembPermType.READ || permType == DimMembPermType.WRITE || hasPerm) && (DimMembPermType.DATAPERMEXTENDS.hasPerm(permVal.p2) || size == index || permType == DimMembPermType.MANAGER)){
                    return hasPerm;
                }
            }
        }
        return false;
    }

}
