/*
 * Reads, writes and deletes member permission records. They are kept as main rows in
 * t_eb_membpermrecord (model, dimension, user, business control range, permission group) and
 * detail rows in t_eb_membpermrecorddetail (member and permission value), both on the epm route.
 * Reads build a main-record query with MainRecordSqlBuilder, may widen the range filter to ranges
 * that share business views, and then attach details keyed by main id. Saves look up the main
 * records of referenced ranges, delete them and insert the new rows in a transaction, bump
 * permission versions through DimMembPermVerHelper, and log only after the transaction closes. The
 * OnGivePerm queries pair a main-record handler with a detail-record handler to find where a user
 * or the user's groups hold data permissions.
 */
package kd.epm.eb.common.permission;

import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.epm.eb.common.Pair;
import kd.epm.eb.common.cache.DimMembPermVerHelper;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Dimension;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.membpermlog.EbMembPermLogHelper;
import kd.epm.eb.common.membpermlog.MembPermOpType;
import kd.epm.eb.common.membpermlog.MembPermType;
import kd.epm.eb.common.membpermlog.PermOpLogObj;
import kd.epm.eb.common.permission.enums.PermGroupEnum;
import kd.epm.eb.common.permission.pojo.BatchPermSaveArgs;
import kd.epm.eb.common.permission.pojo.DimMembPermDetailRecord;
import kd.epm.eb.common.permission.pojo.DimMembPermRecord;
import kd.epm.eb.common.permission.pojo.UserInfo;
import kd.epm.eb.common.permission.policyUtils.DetailRecord4BCRHandler;
import kd.epm.eb.common.permission.policyUtils.IPermRecordHandler;
import kd.epm.eb.common.permission.policyUtils.MainRecord4DimHandler;
import kd.epm.eb.common.permission.policyUtils.MainRecord4MapHandler;
import kd.epm.eb.common.permission.policyUtils.MainRecord4MapPairHandler;
import kd.epm.eb.common.permission.policyUtils.MainRecord4SetHandler;
import kd.epm.eb.common.permission.policyUtils.MembPermRecordHandler;
import kd.epm.eb.common.permission.policyUtils.NoMembRecordHandler;
import kd.epm.eb.common.utils.BusinessModelServiceHelper;
import kd.epm.eb.common.utils.GlobalIdUtil;
import kd.epm.eb.common.utils.ModelServiceHelper;
import kd.epm.eb.common.utils.SqlBatchUtils;
import kd.epm.eb.common.utils.UserUtils;

public class MembPermRecordUtil {
	/**
	 * Column order must match the order of values from DimMembPermRecord.getValues, which
	 * batchSaveMainRecord binds as they are.
	 */
	public static String mainRecordInsertSql = "insert into t_eb_membpermrecord(fid,fmodelid,fdimensionid,fuid,fbizctrlrangeid,fpermgroup,fmodifier,fmodifytime) values(?,?,?,?,?,?,?,?)";
	/**
	 * Bound from DimMembPermDetailRecord.getValues in the same way, so fid must carry the main
	 * record's id for a detail to be found again by fillDetailRecord.
	 */
	public static String detailRecordInsertSql = "insert into t_eb_membpermrecorddetail(fid,fentryid,fmemberid,fpermval,fseq) values(?,?,?,?,?)";
	/**
	 * Used by saveRecord to touch an existing main row whose details are being rewritten; the
	 * dimension, user and range of the row stay as they are.
	 */
	public static String mainRecordUpdateSql = "update t_eb_membpermrecord set fmodifier = ?,fmodifytime = ? where fid = ?";
	public static String mainRecordDelSql = "delete from t_eb_membpermrecord where fid = ?";

	private static String mainRecordSelSql = "select fid,fmodifier,fmodifytime from t_eb_membpermrecord where fbizctrlrangeid = ? and fdimensionid = ? and fuid = ? and fpermgroup = ?";
	private static Log log = LogFactory.getLog(MembPermRecordUtil.class);
	/**
	 * Every query and statement in this class runs on this route, so the deletes, inserts and
	 * version updates of one save share a single transaction.
	 */
	private static DBRoute route = new DBRoute("epm");


	/**
	 * Returns the user's details keyed by member id, or a new empty map instead of null when the
	 * user has no main record.
	 */
	public static Map<Long,DimMembPermDetailRecord> getPermDetailRecord(Long modelId,Long bizCtrlRangeId,Long dimensionId,Long userId,PermGroupEnum permGrop){
		DimMembPermRecord dimMembPermRecord = getMainPermRecord(modelId, bizCtrlRangeId, dimensionId, userId, permGrop);
		return dimMembPermRecord == null ? new HashMap<>(16) : dimMembPermRecord.getDetailRecords();
	}

	/**
	 * Delegates to getUsersPermRecord with a one-user list, so the lookup also covers ranges
	 * referenced through business views and the record comes back with its details.
	 */
	public static DimMembPermRecord getMainPermRecord(Long modelId,Long bizCtrlRangeId,Long dimensionId,Long userId,PermGroupEnum permGrop){
		Map<Long, DimMembPermRecord> usersPermRecord = getUsersPermRecord(modelId, bizCtrlRangeId, dimensionId, Collections.singletonList(userId), permGrop);
		DimMembPermRecord dimMembPermRecord = usersPermRecord.get(userId);
		return dimMembPermRecord;
	}

	public static Map<Long,DimMembPermRecord> getMainPermRecord(Long modelId,Set<Long> bizCtrlRangeIds,Set<Long> dimensionIds,Set<Long> userIds,PermGroupEnum permGrop){
		// Range widening applies only to data permissions on models accepted by
		// ModelServiceHelper.isBGMDModel; otherwise the given ranges are queried unchanged and no
		// row is skipped.
		boolean checkRefBCRIds = permGrop == PermGroupEnum.DATA && ModelServiceHelper.isBGMDModel(modelId);
		Map<Long, Set<Long>> validDimBCRIdsMap = new HashMap<>();

		// Copied so that adding referenced ranges leaves the caller's set untouched.
		Set<Long> allBCRIds = new HashSet<>(bizCtrlRangeIds);
		if(checkRefBCRIds){
			for (Long dimId : dimensionIds) {
				validDimBCRIdsMap.put(dimId,new HashSet<>(bizCtrlRangeIds));
			}

			Map<Long, Set<Long>> allBCRIdMapDimsRefBView = BusinessModelServiceHelper.getInstance().getAllBCRIdMapDimsRefBView(modelId);
			Map<Long, Set<Long>> allDimIdMapBCRIdRefBView = BusinessModelServiceHelper.getInstance().getAllDimIdMapBCRIdRefBView(allBCRIdMapDimsRefBView);

			// Example: ranges {10} and dimensions {5}; if range 10 references dimensions {5,7} and
			// dimension 5 is referenced by ranges {10,20}, dimension 5 accepts {10,20}, the query
			// covers ranges {10,20}, and dimension 7 is ignored because it was not requested.
			for (Long bcrId : bizCtrlRangeIds) {
				Set<Long> refDimIds = allBCRIdMapDimsRefBView.get(bcrId);
				if(refDimIds !=null){
					for (Long dimId : refDimIds) {
						if(!dimensionIds.contains(dimId)){
							continue;
						}
						Set<Long> refBCRIds = allDimIdMapBCRIdRefBView.get(dimId);
						if(refBCRIds !=null){
							Set<Long> bcrIds = validDimBCRIdsMap.get(dimId);
							bcrIds.addAll(refBCRIds);
							allBCRIds.addAll(refBCRIds);
						}
					}
				}
			}
		}


		MainRecordSqlBuilder sqlBuilder = new MainRecordSqlBuilder();
		sqlBuilder.addSelFields("fid","fuid","fmodifier","fmodifytime","fdimensionid","fbizctrlrangeid");
		sqlBuilder.setBCRsFilter(allBCRIds);
		sqlBuilder.setPermGroupFilter(permGrop);
		sqlBuilder.setDimsFilter(dimensionIds);
		sqlBuilder.setUsersFilter(userIds);
		Map<Long,DimMembPermRecord> recordMap = new HashMap<>(16);
		try (DataSet dataSet = DB.queryDataSet("getUsersPermRecord_main", route, sqlBuilder.build(), sqlBuilder.getArraysParams()) ){
			for (Row row : dataSet) {
				Long bizCtrlRangeId = row.getLong("fbizctrlrangeid");
				Long dimensionId = row.getLong("fdimensionid");

				// Dimensions and ranges are filtered separately in SQL, so a row may pair a
				// dimension with a range added for another dimension; e.g. if range 20 was added
				// only for dimension 5, a row for dimension 6 and range 20 is dropped here.
				Set<Long> validDimIds = validDimBCRIdsMap.get(dimensionId);
				if(checkRefBCRIds && (validDimIds ==null || !validDimIds.contains(bizCtrlRangeId))){
					continue;
				}
				DimMembPermRecord dimMembPermRecord = new DimMembPermRecord(row.getLong("fid"), modelId, dimensionId, row.getLong("fuid"), bizCtrlRangeId, permGrop,row.getLong("fmodifier"),row.getTimestamp("fmodifytime"));
				// Keyed by main record id, the key fillDetailRecord uses to match detail rows.
				recordMap.put(dimMembPermRecord.getId() , dimMembPermRecord);
			}
		}
		return recordMap;
	}

	/**
	 * Loads every detail row whose fid is a key of the map and stores it in that main record's
	 * detail map by member id; an empty map issues no query.
	 */
	public static void fillDetailRecord(Map<Long,DimMembPermRecord> mainRecordMap){
		if(mainRecordMap.size() > 0){
			DetailPermSqlBuilder sqlBuilder = new DetailPermSqlBuilder();
			sqlBuilder.setMainIdsFilter(mainRecordMap.keySet());
			sqlBuilder.addSelFields("fid","fentryid","fmemberid","fpermval","fseq");
			try (DataSet dataSet = DB.queryDataSet("getUsersPermRecord_detail", route, sqlBuilder.build(), sqlBuilder.getArraysParams()) ){
				for (Row row : dataSet) {
					Long mainId = row.getLong("fid");
					DimMembPermRecord mainRecord = mainRecordMap.get(mainId);
					if(mainRecord !=null){
						Map<Long, DimMembPermDetailRecord> detailRecords = mainRecord.getDetailRecords();
						// The value is narrowed to a byte when the detail is built, so only values
						// from -128 to 127 keep their meaning.
						int permVal = row.getInteger("fpermval");
						DimMembPermDetailRecord detailRecord = new DimMembPermDetailRecord(mainId, row.getLong("fentryid"), row.getLong("fmemberid"), (byte) permVal,row.getInteger("fseq"));
						// A later row for the same member in one main record replaces the earlier
						// one.
						detailRecords.put(detailRecord.getMemberId(),detailRecord);
					}
				}
			}
		}
	}


	/**
	 * Collects the fid of each main row the builder matches, using MainRecord4SetHandler as the
	 * collector.
	 */
	public static Set<Long> getMainIds(MainRecordSqlBuilder sqlBuilder){
		IPermRecordHandler mainRecordHandler = new MainRecord4SetHandler();
		readPermRecord(sqlBuilder,mainRecordHandler);
		return (Set<Long>) mainRecordHandler.getResult();
	}

	/**
	 * The handler adds its own filters and select fields to the caller's builder before the SQL is
	 * built, so both sets of conditions form one query; each row then goes to dealRow and the
	 * handler holds the result.
	 */
	public static void readPermRecord(AbstructPermRecordSqlBuilder sqlBuilder, IPermRecordHandler recordHandler){
		recordHandler.addFilter(sqlBuilder);
		recordHandler.addSelFields(sqlBuilder);
		String sql = sqlBuilder.build();
		try (DataSet dataSet = DB.queryDataSet("readPermRecord", route, sql, sqlBuilder.getArraysParams())){
			for (Row row : dataSet) {
				recordHandler.dealRow(row);
			}
		}
	}

	/**
	 * Finds the range's business views, then the ranges sharing those views for this dimension's
	 * number, and queries main records in all of them for the given users.
	 */
	public static Map<Long,DimMembPermRecord> getUsersPermRecord(Long modelId,Long bizCtrlRangeId,Long dimensionId,Collection<Long> usreIds,PermGroupEnum permGrop){

		IModelCacheHelper modelCacheHelper = ModelCacheContext.getOrCreate(modelId);
		Map<String, Long> dimViewInfo = modelCacheHelper.getViewsByBusModelIncludeBase(bizCtrlRangeId);
		Dimension dimension = modelCacheHelper.getDimension(dimensionId);
		// A missing dimension aborts with a business exception, since the shared-view lookup needs
		// the dimension number.
		if (dimension == null) {
			throw new KDBizException(ResManager.loadResFormat("获取维度%1失败", "MembPermRecordUtil_1", "epm-eb-common", dimensionId ));
		}

		Set<Long> refBizCtrlRangeIds = BusinessModelServiceHelper.getInstance().getBViewRefBizCtrlRange(dimension.getNumber(), bizCtrlRangeId, modelId,
				dimViewInfo);

		MainRecordSqlBuilder sqlBuilder = new MainRecordSqlBuilder();
		sqlBuilder.addSelFields("fid", "fuid","fmodifier","fmodifytime","fbizctrlrangeid");
		sqlBuilder.setBCRsFilter(refBizCtrlRangeIds);
		sqlBuilder.setDimFilter(dimensionId);
		sqlBuilder.setPermGroupFilter(permGrop);
		sqlBuilder.setUsersFilter(usreIds);
		Map<Long, DimMembPermRecord> recordMap = new HashMap<>(16);

		Long firstBcrId = null;
		try (DataSet dataSet = DB.queryDataSet("getUsersPermRecord_main", route, sqlBuilder.build(), sqlBuilder.getArraysParams())) {
			for (Row row : dataSet) {

				Long bcrIdOnRecord = row.getLong("fbizctrlrangeid");

				// Only rows from the first range the data set returns are kept, across all users
				// together; e.g. rows in ranges 10, 20, 10 keep both range-10 rows and drop the
				// range-20 row.
				if (firstBcrId == null) {
					firstBcrId = bcrIdOnRecord;
				} else if (!firstBcrId.equals(bcrIdOnRecord)) {
					// 只保留首个bizCtrl的权限记录
					continue;
				}
				// The record is stamped with the requested range rather than the range stored on
				// the row, so callers see it under the range they asked for.
				DimMembPermRecord dimMembPermRecord = new DimMembPermRecord(row.getLong("fid"), modelId, dimensionId, row.getLong("fuid"), bizCtrlRangeId, permGrop, row.getLong("fmodifier"), row.getTimestamp("fmodifytime"));
				recordMap.put(dimMembPermRecord.getId(), dimMembPermRecord);
			}
		}

		fillDetailRecord(recordMap);
		// Re-keys the result by user id; if one user has two main rows in the kept range, the
		// first one encountered wins.
		return recordMap.values().stream().collect(Collectors.toMap(record ->record.getUid(), record -> record, (v1,v2) -> v1));
	}

	/**
	 * Single-user form that returns that user's records keyed by range id, or an empty map when
	 * there are none.
	 */
	public static Map<Long,DimMembPermRecord> getBRCsPermRecordNoDetail(Long modelId,Collection<Long> bizCtrlRangeId,Long dimensionId,Long userId,PermGroupEnum permGrop){
		Map<Long, Map<Long, DimMembPermRecord>> brCsPermRecordNoDetail = getBRCsPermRecordNoDetail(modelId, bizCtrlRangeId, dimensionId, Collections.singletonList(userId), permGrop);
		Map<Long, DimMembPermRecord> permRecordMap = brCsPermRecordNoDetail.get(userId);
		return permRecordMap == null ? new HashMap<>(16): permRecordMap;
	}

	/**
	 * Returns main records without details, nested by user id and then range id; unlike
	 * getUsersPermRecord, every listed range is kept and each record carries its stored range. Two
	 * rows with the same user and range leave only the later one.
	 */
	public static Map<Long, Map<Long,DimMembPermRecord>> getBRCsPermRecordNoDetail(Long modelId, Collection<Long> bizCtrlRangeId, Long dimensionId, Collection<Long> userIds,PermGroupEnum permGrop){

		MainRecordSqlBuilder sqlBuilder = new MainRecordSqlBuilder();
		sqlBuilder.addSelFields("fid", "fuid","fmodifier","fmodifytime","fbizctrlrangeid");
		sqlBuilder.setUsersFilter(userIds);
		sqlBuilder.setDimFilter(dimensionId);
		sqlBuilder.setPermGroupFilter(permGrop);
		sqlBuilder.setBCRsFilter(bizCtrlRangeId);
		Map<Long, Map<Long, DimMembPermRecord>> recordsMap = new HashMap<>(16);

		try (DataSet dataSet = DB.queryDataSet("getUsersPermRecord_main", route, sqlBuilder.build(), sqlBuilder.getArraysParams())) {
			for (Row row : dataSet) {
				Long userId = row.getLong("fuid");
				DimMembPermRecord dimMembPermRecord = new DimMembPermRecord(row.getLong("fid"), modelId, dimensionId, userId, row.getLong("fbizctrlrangeid"), permGrop, row.getLong("fmodifier"), row.getTimestamp("fmodifytime"));
				Map<Long, DimMembPermRecord> recordMap = recordsMap.computeIfAbsent(userId, key -> new HashMap<>(16));
				recordMap.put(dimMembPermRecord.getBizCtrlRangeId(),dimMembPermRecord);
			}
		}
		return recordsMap;
	}


	/**
	 * An id of 0 marks an unsaved record. With details, a new record gets a generated id and a
	 * main insert, an existing one only gets its modifier and time updated, and then all details
	 * are inserted under the record's id. Without details, an existing main row is deleted and a
	 * new record writes nothing. Details are only inserted here, so old detail rows of an existing
	 * record must already be gone, as savePermRecord arranges through delPermRecord for the ids it
	 * is given.
	 */
	public static void saveRecord(DimMembPermRecord permRecord){
		boolean newRecord = permRecord.getId() == 0;
		boolean hasDetailRecord = permRecord.getDetailRecords() != null && permRecord.getDetailRecords().size() > 0;
		if(hasDetailRecord){
			if(newRecord){
				// The id must be set before both inserts, because saveDetailRecord copies it into
				// each detail.
				permRecord.setId(GlobalIdUtil.genGlobalLongId());
				batchSaveMainRecord(Collections.singletonList(permRecord));
			}else {
				DB.execute(route,mainRecordUpdateSql,new Object[]{permRecord.getModifierId(),permRecord.getModifytime(),permRecord.getId()});
			}
			saveDetailRecord(Collections.singletonList(permRecord),true);
		}else if(!newRecord){
			DB.execute(route,mainRecordDelSql,new Object[]{permRecord.getId()});
		}
	}

	/**
	 * Writes one SET log entry for a single saved record; the info text holds the detail count,
	 * the referenced ranges when there are any, and the deleted main ids plus the saved record's
	 * id.
	 */
	private static void addLog(DimMembPermRecord permRecord,Set<Long> refBizCtrlRangeIds,Set<Long> mainRecordIds) {
		PermOpLogObj logObj = new PermOpLogObj();
		PermGroupEnum permGrop = permRecord.getPermGrop();
		// Any group other than DATA is logged as MANAGER.
		MembPermType permType = PermGroupEnum.DATA == permGrop ? MembPermType.DATA : MembPermType.MANAGER;
		logObj.setOpType(MembPermOpType.SET);
		logObj.setPermType(permType);
		logObj.setBcrId(permRecord.getBizCtrlRangeId());
		logObj.setModel(permRecord.getModelId());
		logObj.setDimId(permRecord.getDimensionId());
		logObj.setTargetUser(permRecord.getUid());
		logObj.setOpUser(UserUtils.getUserId());
		logObj.setOpTime(TimeServiceHelper.now());
		StringBuilder logInfo = new StringBuilder();
		logInfo.append("recordSize:").append(permRecord.getDetailRecords().size());
		if(refBizCtrlRangeIds !=null && refBizCtrlRangeIds.size() > 0) logInfo.append(",refBizCtrlRangeIds:").append(SerializationUtils.toJsonString(refBizCtrlRangeIds));
		Set<Long> mainIds = new HashSet<>(mainRecordIds);
		mainIds.add(permRecord.getId());
		logInfo.append(",mainRecordIds:").append(SerializationUtils.toJsonString(mainIds));
		logObj.setLogInfo(logInfo.toString());
		EbMembPermLogHelper.addOpLog(Collections.singletonList(logObj));
	}

	/**
	 * With updateMainId, each detail first gets its main record's id, which a freshly generated id
	 * needs. All details of all records go out in one batch, and nothing is sent when there are
	 * none.
	 */
	public static void saveDetailRecord(List<DimMembPermRecord> mainRecords,boolean updateMainId){
		List<Object[]> values = new ArrayList<>(16);
		mainRecords.forEach(mRecord ->{
			mRecord.getDetailRecords().forEach((membId,detailRecord) ->{
				if(updateMainId) detailRecord.setMainId(mRecord.getId());
				values.add(detailRecord.getValues());
			});
		});
		if(values.size() > 0){
			DB.executeBatch(route,detailRecordInsertSql,values);
		}
	}

	public static void batchSavePermRecord(List<DimMembPermRecord> permRecords,Long dimId,Long bizCtrlRangeId,Long modelId,MembPermOpType opType){
		// A null or empty list does nothing. The permission group of the first record selects
		// which referenced main records are replaced, so all records are expected to share it.
		if(permRecords == null || permRecords.isEmpty()) return;
		PermGroupEnum permGrop = permRecords.get(0).getPermGrop();
		IModelCacheHelper modelCacheHelper = ModelCacheContext.getOrCreate(modelId);
		Dimension dimension = modelCacheHelper.getDimension(dimId);
		if(dimension == null){
			throw new KDBizException(ResManager.loadResFormat("获取维度%1失败", "MembPermRecordUtil_1", "epm-eb-common", dimId ));
		}
		// Ranges sharing a business view with the requested range for this dimension; the existing
		// main records of the affected users in those ranges are gathered for deletion.
		Map<String, Long> dimViewInfo = modelCacheHelper.getViewsByBusModelIncludeBase(bizCtrlRangeId);
		Set<Long> refBizCtrlRangeIds = BusinessModelServiceHelper.getInstance().getBViewRefBizCtrlRange(dimension.getNumber(), bizCtrlRangeId, modelId, dimViewInfo);

		Set<Long> refUserIs = new HashSet<>(16);
		permRecords.forEach(mainRecord -> refUserIs.add(mainRecord.getUid()));
		Set<Long> refMainRecordIds = new HashSet<>(16);
		Map<Long, Map<Long, DimMembPermRecord>> refPermMainRecords = MembPermRecordUtil.getBRCsPermRecordNoDetail(modelId, refBizCtrlRangeIds, dimension.getId(), refUserIs, permGrop);
		refPermMainRecords.forEach((userId, refPermRecord) -> refPermRecord.values().forEach(mainRecord ->refMainRecordIds.add(mainRecord.getId())));
		// The one requested dimension, with the requested range and every referenced range, are
		// passed on as targets for the version bump and the log.
		Set<Long> targetBCRIds = new HashSet<>(refBizCtrlRangeIds);
		targetBCRIds.add(bizCtrlRangeId);
		BatchPermSaveArgs batchPermSaveArgs = new BatchPermSaveArgs(refMainRecordIds, permRecords, refUserIs, Sets.newHashSet(dimId), targetBCRIds,modelId,opType);
		batchSavePermRecord(batchPermSaveArgs);
	}


	/**
	 * Deletes the referenced main and detail rows, inserts the new records and bumps versions in
	 * one transaction. Any exception marks rollback and is rethrown, so the log is written only
	 * when the transaction closes without an exception.
	 */
	public static void batchSavePermRecord(BatchPermSaveArgs saveArgs) {
		TXHandle tx = TX.required("batchSavePermRecord");
		try {
			MembPermRecordUtil.delPermRecord(null, saveArgs.getRefMainRecord());
			// Main rows are inserted as given and saveDetailRecord runs with updateMainId false,
			// so each record must already carry its id and its details must already point to it.
			MembPermRecordUtil.savePermRecord(saveArgs.getToSaveMainRecord());
			DimMembPermVerHelper.updateVer(saveArgs.getTargetUserIds(), saveArgs.getTargetDimIds(), saveArgs.getTargetBCRIds());
		} catch (Exception e) {
			tx.markRollback();
			throw e;
		} finally {
			tx.close();
		}
		addLog(saveArgs);
	}

	/**
	 * Writes one entry for each combination of target range, dimension and user, all with the same
	 * time and operator; e.g. 2 ranges, 1 dimension and 3 users give 6 entries.
	 */
	private static void addLog(BatchPermSaveArgs saveArgs) {

		Set<Long> selectedBCRIds = saveArgs.getTargetBCRIds();
		Set<Long> selectedDimIds = saveArgs.getTargetDimIds();
		Set<Long> selectedTargetUsers = saveArgs.getTargetUserIds();

		List<PermOpLogObj> opLogObjs = new ArrayList<>(16);
		Date now = TimeServiceHelper.now();
		Long opUser = UserUtils.getUserId();
		// With no target ranges, range 0 is added so each dimension and user still gets an entry;
		// the 0 goes into the set held by saveArgs itself.
		if (saveArgs.getTargetBCRIds().isEmpty()) {
			selectedBCRIds.add(0L);
		}
		selectedBCRIds.forEach(bcrId -> {
			selectedDimIds.forEach(dimId -> {
				selectedTargetUsers.forEach(targetUid -> {
					PermOpLogObj logObj = new PermOpLogObj();
					logObj.setLogInfo(saveArgs.getLogInfo());
					logObj.setOpTime(now);
					logObj.setOpUser(opUser);
					logObj.setModel(saveArgs.getModelId());
					logObj.setDimId(dimId);
					logObj.setBcrId(bcrId);
					logObj.setTargetUser(targetUid);
					logObj.setOpType(saveArgs.getPermOpType());
					logObj.setPermType(MembPermType.DATA);
					opLogObjs.add(logObj);
				});
			});
		});
		EbMembPermLogHelper.addOpLog(opLogObjs);
	}

	/**
	 * Resolves the referenced ranges and the target's main records there, treats the target as a
	 * user group when UserUtils finds no user info for it, and hands everything to savePermRecord.
	 */
	public static void saveRecordAll(DimMembPermRecord permRecord){
		Long modelId = permRecord.getModelId();
		Long bizCtrlRangeId = permRecord.getBizCtrlRangeId();
		Long dimensionId = permRecord.getDimensionId();
		Long targetPersonId = permRecord.getUid();



		IModelCacheHelper modelCacheHelper = ModelCacheContext.getOrCreate(modelId);
		Map<String, Long> dimViewInfo = modelCacheHelper.getViewsByBusModelIncludeBase(bizCtrlRangeId);
		Dimension dimension = modelCacheHelper.getDimension(dimensionId);
		if (dimension == null) {
			throw new KDBizException(ResManager.loadResFormat("获取维度%1失败", "MembPermRecordUtil_1", "epm-eb-common", dimensionId ));
		}
		Set<Long> refBizCtrlRangeIds = BusinessModelServiceHelper.getInstance().getBViewRefBizCtrlRange(dimension.getNumber(), bizCtrlRangeId, modelId, dimViewInfo);

		// These main records, read without details, are the ones savePermRecord deletes before
		// writing the new record.
		Map<Long, DimMembPermRecord> refPermMainRecords = MembPermRecordUtil.getBRCsPermRecordNoDetail(modelId, refBizCtrlRangeIds, dimension.getId(), targetPersonId, permRecord.getPermGrop());
		Set<Long> refMainRecordIds = refPermMainRecords.values().stream().map(DimMembPermRecord::getId).collect(Collectors.toSet());

		UserInfo userInfo = UserUtils.getUserInfo(targetPersonId);
		boolean isUserGroup = userInfo == null;
		savePermRecord(refMainRecordIds,refBizCtrlRangeIds,targetPersonId, isUserGroup, permRecord);
	}

	/**
	 * Runs delete, save and version update in one transaction; on failure it marks rollback, logs
	 * the error and throws a KDBizException carrying only the message. The log entry is written
	 * after the transaction closes.
	 */
	public static void savePermRecord(Set<Long> refMainRecordIds,Set<Long> refBizCtrlRangeIds,Long targetUserId, boolean isUserGroup, DimMembPermRecord permRecord) {

		try (TXHandle th = TX.required();){
			try {
				delPermRecord(permRecord, refMainRecordIds);
				saveRecord(permRecord);
				// Versions are bumped only for the referenced ranges of this dimension and only
				// when there are any; the last argument is true for a single user and false for a
				// user group.
				if (!refBizCtrlRangeIds.isEmpty()) {
					Map<Long,Set<Long>> dimBizRanegInfo = new HashMap<>();
					dimBizRanegInfo.put(permRecord.getDimensionId(),refBizCtrlRangeIds);
					DimMembPermVerHelper.updateVer4Auth(dimBizRanegInfo,targetUserId,!isUserGroup);
				}
			}catch (Exception e){
				th.markRollback();
				log.error(e);
				throw new KDBizException(e.getMessage());
			}
		}
		addLog(permRecord, refBizCtrlRangeIds,refMainRecordIds);
	}

	/**
	 * Inserts main rows and then their details as they are; no ids are generated and no existing
	 * rows are removed.
	 */
	public static void savePermRecord(List<DimMembPermRecord> mainPermRecords){
		batchSaveMainRecord(mainPermRecords);
		saveDetailRecord(mainPermRecords,false);
	}

	/**
	 * One batch insert for all records; an empty list sends nothing.
	 */
	public static void batchSaveMainRecord(List<DimMembPermRecord> mainPermRecords){
		if(mainPermRecords.size() > 0){
			List<Object[]> values = new ArrayList<>(mainPermRecords.size());
			mainPermRecords.forEach(dimMembPermRecord -> values.add(dimMembPermRecord.getValues()));
			DB.executeBatch(route,mainRecordInsertSql,values);
		}
	}

	/**
	 * mainrecord中选取1代表bcr2代表dim
	 *
	 * @param modelId
	 * @param userId
	 * @return
	 */
	public static Set<Long> getBCRIdsOnGivePerm(Long modelId,Long userId){

		// 获取所有主记录中记录的bcr/dim
		MainRecordSqlBuilder sqlBuilder = new MainRecordSqlBuilder();
		// Reads every data-group main record in the model for the user or the user's groups into a
		// map from main id to a pair of range id and dimension id.
		sqlBuilder.setModelFilter(modelId);
		IPermRecordHandler recordHandler = new MainRecord4MapPairHandler("fbizctrlrangeid","fdimensionid");
		readMainPermRecordOnGPerm(recordHandler,sqlBuilder, userId);
		Map<Long, Pair<Long,Long>> idMapPair = (Map<Long, Pair<Long,Long>>) recordHandler.getResult();

		// 过滤有细节的
		IPermRecordHandler detailRecordHandler = new DetailRecord4BCRHandler(idMapPair);
		// The detail step reduces that map to a set of main ids, which is what the rest of the
		// method walks.
		readDetailPermRecord(detailRecordHandler);
		Set<Long> matchMainIds = (Set<Long>) detailRecordHandler.getResult();

		// 判断输出bcr
		Set<Long> result = new HashSet<>(16);
		if(!matchMainIds.isEmpty()){

			// 获取所有bcr跟view关联的信息
			Map<Long, Set<Long>> allBCRIdMapDimsRefBView = BusinessModelServiceHelper.getInstance().getAllBCRIdMapDimsRefBView(modelId);
			Map<Long, Set<Long>> allDimIdMapBCRIdRefBView = BusinessModelServiceHelper.getInstance().getAllDimIdMapBCRIdRefBView(allBCRIdMapDimsRefBView);

			for (Long mainId : matchMainIds) {
				Pair<Long, Long> bcrMap = idMapPair.get(mainId);
				if(bcrMap != null){
					// Example: a record on range 10 and dimension 5; if range 10's views do not
					// involve dimension 5 the result gets range 10, otherwise it gets every range
					// whose views involve dimension 5, such as {10,20}.
					Set<Long> dimIds = allBCRIdMapDimsRefBView.get(bcrMap.p1);
					if(dimIds == null || !dimIds.contains(bcrMap.p2)){
						result.add(bcrMap.p1);
					}else {
						Set<Long> bcrIds = allDimIdMapBCRIdRefBView.get(bcrMap.p2);
						if(bcrIds != null){
							result.addAll(bcrIds);
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * mainrecord查询modelId
	 *
	 * @param userId
	 * @return
	 */
	public static Set<Long> getModelIdsOnGivePerm(Long userId){
		// Same two-step read with no model filter: the main handler maps main ids to model ids,
		// and the detail handler turns that map into the returned model ids.
		MainRecordSqlBuilder sqlBuilder = new MainRecordSqlBuilder();
		IPermRecordHandler recordHandler = new MainRecord4MapHandler("fmodelid");
		readMainPermRecordOnGPerm(recordHandler,sqlBuilder, userId);
		Map<Long, Long> idMap = (Map<Long, Long>) recordHandler.getResult();

		IPermRecordHandler detailRecordHandler = new NoMembRecordHandler(idMap);
		readDetailPermRecord(detailRecordHandler);
		Set<Long> result = (Set<Long>) detailRecordHandler.getResult();

		return result;
	}

	/**
	 *mainrecord:查询modelId\permgrop=data\bcrid\用户
	 * @param userId 需要查询的用户id
	 * @param modelId
	 * @param bizCtrlRageId 所选的业务主数据id
	 * @return
	 */
	public static Set<Long> getDimIdsOnGivePerm(Long userId,Long modelId,Long bizCtrlRageId){

		// The query covers the given range plus every range sharing a viewed dimension with it;
		// e.g. range 10 views dimension 5 and dimension 5 is viewed by ranges {10,20}, so main
		// records in ranges 10 and 20 are read.
		Map<Long, Set<Long>> allBCRIdMapDimsRefBView = BusinessModelServiceHelper.getInstance().getAllBCRIdMapDimsRefBView(modelId);
		Map<Long, Set<Long>> allDimIdMapBCRIdRefBView = BusinessModelServiceHelper.getInstance().getAllDimIdMapBCRIdRefBView(allBCRIdMapDimsRefBView);

		Set<Long> bcrIdsParam = new HashSet<>(16);
		Set<Long> dimIds = allBCRIdMapDimsRefBView.get(bizCtrlRageId);
		if(dimIds !=null){
			for (Long dimId : dimIds) {
				Set<Long> bcrIds = allDimIdMapBCRIdRefBView.get(dimId);
				if(bcrIds != null){
					bcrIdsParam.addAll(bcrIds);
				}
			}
		}
		bcrIdsParam.add(bizCtrlRageId);

		MainRecordSqlBuilder sqlBuilder = new MainRecordSqlBuilder();
		sqlBuilder.setBCRsFilter(bcrIdsParam);
		sqlBuilder.setModelFilter(modelId);
		// The handler gets the selected range and the range-to-dimension map, and its main-id map
		// is what the detail step turns into dimension ids.
		IPermRecordHandler recordHandler = new MainRecord4DimHandler(bizCtrlRageId,allBCRIdMapDimsRefBView);
		readMainPermRecordOnGPerm(recordHandler,sqlBuilder, userId);
		Map<Long, Long> idMap = (Map<Long, Long>) recordHandler.getResult();

		IPermRecordHandler detailRecordHandler = new NoMembRecordHandler(idMap);
		readDetailPermRecord(detailRecordHandler);
		Set<Long> result = (Set<Long>) detailRecordHandler.getResult();

		return result;
	}

	/**
	 * Reads member ids from the details of the user's data records for this dimension, in the
	 * range and its referenced ranges, and expands each member through the model cache. The result
	 * is a Set of member numbers when needNumber is true and of member ids otherwise, cast to the
	 * caller's type.
	 */
	public static <T> T getMembIdsOnGivePerm(Long userId,Long modelId,Long bizCtrlRangeId,Long dimensionId,boolean needNumber){
		IModelCacheHelper modelCacheHelper = ModelCacheContext.getOrCreate(modelId);
		Dimension dimension = modelCacheHelper.getDimension(dimensionId);
		// A missing dimension is not an error here; its number stays null for the view lookups.
		String dimNum = dimension ==null ? null : dimension.getNumber();
		Map<String, Long> dimViewInfo = modelCacheHelper.getViewsByBusModelIncludeBase(bizCtrlRangeId);
		Set<Long> refBizCtrlRangeIds = BusinessModelServiceHelper.getInstance().getBViewRefBizCtrlRange(dimNum, bizCtrlRangeId, modelId, dimViewInfo);

		// 所选业务视图涉及的bcr
		MainRecordSqlBuilder sqlBuilder = new MainRecordSqlBuilder();
		sqlBuilder.setBCRsFilter(refBizCtrlRangeIds);

		sqlBuilder.setDimFilter(dimensionId);
		sqlBuilder.setModelFilter(modelId);
		IPermRecordHandler recordHandler = new MainRecord4SetHandler();
		readMainPermRecordOnGPerm(recordHandler,sqlBuilder, userId);
		Set<Long> mainIds = (Set<Long>) recordHandler.getResult();

		IPermRecordHandler detailRecordHandler = new MembPermRecordHandler(mainIds);
		readDetailPermRecord(detailRecordHandler);
		Set<Long> recordMembIds = (Set<Long>) detailRecordHandler.getResult();

		// Members are resolved in the view the range uses for this dimension, and members missing
		// from the cache are skipped.
		Long viewId = dimViewInfo.get(dimNum);
		Set<Object> result = new HashSet<>(16);
		for (Long membId : recordMembIds) {
			Member member = modelCacheHelper.getMember(dimNum, viewId, membId);
			if(member !=null){
				// Each member that iterate passes to the callback is added as a number or an id,
				// depending on needNumber.
				member.iterate(child->{
					if(needNumber){
						result.add(child.getNumber());
					}else {
						result.add(child.getId());
					}
				});
			}
		}
		return (T)result;
	}


	/**
	 * Adds the fid column, limits users to the ids UserUtils.getAllRefUserGropIds returns for the
	 * user, and limits to the DATA group before running the handler's query.
	 */
	private static void readMainPermRecordOnGPerm(IPermRecordHandler recordHandler,MainRecordSqlBuilder sqlBuilder, Long userId) {
		List<Long> allRefUserGropInfo = UserUtils.getAllRefUserGropIds(userId);
		sqlBuilder.addSelFields("fid");
		sqlBuilder.setUsersFilter(allRefUserGropInfo);
		sqlBuilder.setPermGroupFilter(PermGroupEnum.DATA);
		readPermRecord(sqlBuilder, recordHandler);
	}

	/**
	 * Starts from an unfiltered detail query, so any restriction comes from the handler's
	 * addFilter.
	 */
	private static void readDetailPermRecord(IPermRecordHandler recordHandler) {

		DetailPermSqlBuilder sqlBuilder = new DetailPermSqlBuilder();
		readPermRecord(sqlBuilder, recordHandler);
	}

	/**
	 * 删除指定的权限数据
	 * @param toSaveRecord 不进行删除的权限数据，如无可填null
	 * @param refMainRecordIds
	 */
	public static void delPermRecord(DimMembPermRecord toSaveRecord, Set<Long> refMainRecordIds){

		// Details go for every given id, the kept record included, but main rows go for all ids
		// except the kept one; e.g. ids {1,2,3} with kept record 2 delete details of 1, 2 and 3
		// and main rows 1 and 3, leaving row 2 for saveRecord. An empty set does nothing.
		if(refMainRecordIds.size() >0){
			StringBuilder sql = new StringBuilder();
			// 先删除细节
			sql.append("delete from t_eb_membpermrecorddetail where fid in(").append(SqlBatchUtils.getBatchParamsSql(refMainRecordIds.size())).append(')');
			// All ids go into one IN list sized to the set, so the statement grows with the number
			// of ids.
			DB.execute(route,sql.toString(), refMainRecordIds.toArray());
			// 再删除主记录
			Set<Long> ids = new HashSet<>(refMainRecordIds);
			if(toSaveRecord!=null){
				ids.remove(toSaveRecord.getId());
			}
			if(ids.size() > 0){
				sql.setLength(0);
				sql.append("delete from t_eb_membpermrecord where fid in(").append(SqlBatchUtils.getBatchParamsSql(ids.size())).append(')');
				DB.execute(route,sql.toString(), ids.toArray());
			}
		}
	}

	/**
	 * Looks up the main ids of these dimensions in the given group and deletes their main and
	 * detail rows; an empty set does nothing.
	 */
	public static void delPermRecordByDims(Set<Long> dimIds, PermGroupEnum permGroup){

		if(dimIds.size() > 0){
			Set<Long> mainIds = getMainRecordIdByDims(dimIds, permGroup);
			MembPermRecordUtil.delPermRecord(null,mainIds);
		}
	}

	/**
	 * Deletes detail rows by member id through SqlBatchUtils with a statement of 1000 placeholders
	 * and a batch size of 1000; main records stay in place even if they lose all details.
	 */
	public static void delDetailRecordByMembIds(Collection<Long> memberIds){
		if(memberIds == null || memberIds.isEmpty()){
			return;
		}
		String delSql = "delete from t_eb_membpermrecorddetail where fmemberid in(" + SqlBatchUtils.getBatchParamsSql(1000) +")";
		SqlBatchUtils.executeBatch(delSql,new ArrayList<>(memberIds), 1000);
	}

	public static Set<Long> getMainRecordIdByDims(Set<Long> dimIds,PermGroupEnum permGroup){
		MainRecordSqlBuilder sqlBuilder = new MainRecordSqlBuilder();
		sqlBuilder.addSelFields("fid");
		sqlBuilder.setDimsFilter(dimIds);
		sqlBuilder.setPermGroupFilter(permGroup);
		return getMainIds(sqlBuilder);
	}

	/**
	 * No group filter is set, so main and detail rows of this range and these dimensions are
	 * removed for every permission group.
	 */
	public static void delPermRecordByBcrAndDim(Long bizCtrlRangeId,Set<Long> dimensionIds){
		MainRecordSqlBuilder sqlBuilder = new MainRecordSqlBuilder();
		sqlBuilder.addSelFields("fid");
		sqlBuilder.setBCRFilter(bizCtrlRangeId);
		sqlBuilder.setDimsFilter(dimensionIds);
		Set<Long> mainIds = getMainIds(sqlBuilder);
		if(mainIds.size() > 0){
			MembPermRecordUtil.delPermRecord(null,mainIds);
		}
	}

	public static void delPermRecordByDim(Long dimensionId){
		MembPermRecordUtil.delPermRecordByDims(Sets.newHashSet(dimensionId), null);

	}

	/**
	 * 根据维度ID和权限分组更新主记录的业务模型id
	 * @param dimIds
	 * @param busModelId 业务模型id
	 * @param permGroupEnum
	 */
	public static void updateMainRecord(List<Long> dimIds, Long busModelId, PermGroupEnum permGroupEnum) {
		// Example: dimensions [3,4] give "fdimensionid in (?,?)" with parameters [busModelId,
		// group value, 3, 4]; the first two positions must stay in step with the set and group
		// placeholders.
		String sql = "update t_eb_membpermrecord set fbizctrlrangeid = ? where fpermgroup = ? and fdimensionid in (" + SqlBatchUtils.getBatchParamsSql(dimIds.size()) + ")";
		Object[] params = new Object[dimIds.size() + 2];
		params[0] = busModelId;
		params[1] = permGroupEnum.getValue();
		int index = 2;
		for (Long dimId : dimIds) {
			params[index] = dimId;
			index ++;
		}
		DB.execute(route, sql,params);
	}
}
