/*
 * Reads, writes and deletes dataset cell values in the OLAP cube behind a model. Reads go through
 * queryReader, which opens a connection, forces null exclusion on the query and wraps the
 * resulting reader. The list, single-row and map variants drain that reader inside
 * try-with-resources and turn any failure into a KDBizException with code EB040551. saveData
 * returns a writer on an open connection for the caller to fill, with the FMONEY measure, trace
 * properties and an audit hook attached. deleteData nulls one member inside a filtered slice
 * through a compute command. analyzeRange narrows dimension ranges to the members that actually
 * hold data.
 */
package kd.epm.eb.common.shrek.service;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.olap.dataSources.ComputingCommandInfo;
import kd.bos.olap.dataSources.DimensionFilterItem;
import kd.bos.olap.dataSources.DistinctSelectCommandInfo;
import kd.bos.olap.dataSources.FelLambdaExpressionItem;
import kd.bos.olap.dataSources.OlapCommand;
import kd.bos.olap.dataSources.OlapConnection;
import kd.bos.olap.dataSources.OlapDataReader;
import kd.bos.olap.dataSources.SaveCommandInfo;
import kd.bos.olap.dataSources.SelectCommandInfo;
import kd.bos.olap.metadata.StringMetadataBuilder;
import kd.epm.eb.common.cache.impl.Dataset;
import kd.epm.eb.common.cache.impl.MembersKey;
import kd.epm.eb.common.cache.impl.Model;
import kd.epm.eb.common.elasticsearch.OlapDataAuditService;
import kd.epm.eb.common.enums.FacTabFieldDefEnum;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.model.Pair;
import kd.epm.eb.common.resource.ResourceUtils;
import kd.epm.eb.common.shrek.controller.IShrekSave;
import kd.epm.eb.common.shrek.controller.ShrekOlapReader;
import kd.epm.eb.common.shrek.controller.ShrekOlapSave;
import kd.epm.eb.common.shrek.controller.ShrekOlapServiceHelper;
import kd.epm.eb.common.shrek.util.ShrekIdCodeUtils;
import kd.epm.eb.common.shrek.util.ShrekOlapUtils;
import kd.epm.eb.common.utils.LogStats;

import org.apache.commons.collections4.MapUtils;
import org.jetbrains.annotations.NotNull;

public class ShrekExecuteServiceHelper {

	private static final Log log = LogFactory.getLog(ShrekExecuteServiceHelper.class);

	/**
	 * 获取业务数据读取器
	 * @param model 模型
	 * @param query 操作指令
	 */
	public static ShrekOlapReader queryReader(@NotNull Model model, @NotNull SelectCommandInfo query, LogStats stats) {
		// Passes a null dataset to the connection lookup.
		return queryReader(model, null,  query, stats);
	}

	/**
	 * 获取业务数据读取器
	 * @param model 模型
	 * @param dataset 数据集
	 * @param query 操作指令
	 */
	public static ShrekOlapReader queryReader(@NotNull Model model, Dataset dataset, @NotNull SelectCommandInfo query, LogStats stats) {
		if(stats != null) stats.addInfo("begin-queryReader.");
		log.info(query.toString());
		try {
			// The connection is not closed here. It is handed to the returned ShrekOlapReader, so
			// it lives as long as the reader does.
			OlapConnection conn = ShrekOlapServiceHelper.getConnection(model, dataset);
			conn.Open();
			// This changes the caller's query object, so the same query stays set to exclude null
			// cells after this call.
			query.setExcludeNull(true);
			return new ShrekOlapReader(conn, new OlapCommand(conn, query).executeReader(StringMetadataBuilder.INSTANCE));
		}catch (Throwable ex){
			log.error("shrek queryReader error:", ex);
			// The error is logged first. A ConnectException becomes the localized connect-failure
			// message; any other throwable becomes EB040551 carrying its message.
			if(ex instanceof ConnectException){
				throw new KDBizException(ResourceUtils.connectOlapFail());
			}else{
				throw new KDBizException(new ErrorCode("EB040551", ex.getMessage()));
			}
		}finally {
			if(stats != null) stats.addInfo("end-queryReader.");
		}
	}

	/**
	 * 获取业务数据
	 *
	 * @param model 模型
	 * @param query 操作指令
	 */
	public static List<MembersKey> queryReader(@NotNull Model model, Dataset dataset, @NotNull SelectCommandInfo query) {
		LogStats stats = new LogStats("budget-shrek-log : ");
		stats.addInfo("begin-queryData.");
		List<MembersKey> cells = new LinkedList<>();
		// try-with-resources closes the reader, and with it the connection, on every path. Rows
		// with a null first column are skipped; queryDataToMap treats that column as the cell
		// value.
		try (ShrekOlapReader soReader = queryReader(model, dataset, query, stats)) {
			while (soReader.hasNext()) {
				Object[] value = soReader.next();
				if (value == null || value[0] == null) continue;
				cells.add(new MembersKey(value));
			}
		} catch (Throwable ex) {
			stats.addInfo("error-queryData. " + ex.getMessage());
			throw new KDBizException(new ErrorCode("EB040551", ex.getMessage()));
		} finally {
			stats.addInfo("end-queryData. size = " + cells.size());
			log.info(stats.toString());
		}
		// Returns an empty list when no row has a non-null first value.
		return cells;
	}

	public static MembersKey queryOne(@NotNull Model model, Dataset dataset, @NotNull SelectCommandInfo query) {
		LogStats stats = new LogStats("budget-shrek-log : ");
		stats.addInfo("begin queryData.");
		MembersKey cell = null;
		try (ShrekOlapReader soReader = queryReader(model, dataset, query, stats)) {
			// Reading stops at the first row with a non-null first value, and the remaining rows
			// are left unread when the reader closes. The method returns null if no such row
			// exists.
			while (soReader.hasNext() && cell == null) {
				Object[] value = soReader.next();
				if (value == null || value[0] == null) continue;
				cell = new MembersKey(value);
			}
		} catch (Throwable ex) {
			stats.addInfo("error queryData. " + ex.getMessage());
			throw new KDBizException(new ErrorCode("EB040551", ex.getMessage()));
		} finally {
			log.info(stats.toString());
		}
		return cell;
	}

	public static Map<String, Object> queryDataToMap(@NotNull Model model, Dataset dataset, @NotNull SelectCommandInfo query) {
		Map<String, Object> cellMaps = new LinkedHashMap<>();
		LogStats stats = new LogStats("budget-shrek-log : ");
		stats.addInfo("begin queryDataToMap.");
		StringBuilder key = new StringBuilder();
		try (ShrekOlapReader soReader = queryReader(model, dataset, query, stats)) {
			while (soReader.hasNext()) {
				Object[] value = soReader.next();
				// Keys join columns 1 to n-1 with "!!". For example, row [100, A, B] gives key
				// "A!!B" mapped to 100. A later row with the same key overwrites the value while
				// keeping the first insertion position.
				if (value == null || value.length == 0 || value[0] == null) continue;
				for (int i = 1; i < value.length; i++) {
					key.append(value[i].toString()).append("!!");
				}
				// Drops the trailing "!!" added after the last member.
				key.setLength(key.length() - 2);
				cellMaps.put(key.toString(), value[0]);
				// Empties the shared builder so the next row starts a fresh key.
				key.delete(0, key.length());
			}
		} catch (Throwable ex) {
			stats.addInfo("error queryDataToMap. " + ex.getMessage());
			throw new KDBizException(new ErrorCode("EB040551", ex.getMessage()));
		} finally {
			stats.addInfo("end queryDataToMap. size = " + cellMaps.size());
			log.info(stats.toString());
		}
		return cellMaps;
	}


	/**
	 *
	 * 数据集数据保存,非增量保存
	 *
	 * @param model
	 * @param dataset
	 */
	public static IShrekSave saveData(Model model, Dataset dataset, String[] dimensions, @NotNull String idCodes) {
		return saveData(model, dataset, dimensions, false, idCodes);
	}

	/**
	 * 执行数据集增量保存
	 *
	 * @param model  模型
	 * @param dataset 数据集
	 * @param dimensions 排除度量维的一组维度
	 */
	public static IShrekSave saveDataByIncrement(Model model, Dataset dataset, String[] dimensions, @NotNull String idCodes) {
		return saveData(model, dataset, dimensions, true, idCodes);
	}

	/**
	 * 保存数据，真正实现保存流程的 SaveData
	 *
	 * @param model
	 * @param dataset
	 * @param dimensions 注意点: 除去度量值的所有维度集合
	 * @param isIncrement
	 */
	private static IShrekSave saveData(Model model, Dataset dataset, String[] dimensions, boolean isIncrement, @NotNull String idCodes) {

		// Nothing in this method closes the connection. It goes into ShrekOlapSave together with
		// the writer, so closing is left to whoever holds the returned save object.
		OlapConnection conn = ShrekCubeServiceHelper.getConnection(model, dataset);
		if (conn == null) {
			log.error("save-data-error.dataSourceId = " + model.getDataSourceId());
			throw new KDBizException("conn is null");
		}
		conn.Open();

		SaveCommandInfo saveCommand = new SaveCommandInfo();
		saveCommand.addDimensions(dimensions);
		// Only FMONEY is written for each combination of the given dimensions.
		saveCommand.setMeasures(new String[]{"FMONEY"});
		saveCommand.setIncrement(isIncrement);

		// 设置扩展属性
		saveCommand.setExtProperties(ShrekIdCodeUtils.getExtProperties(idCodes));
		String cubeNumber;
		// For EB-built models the audit is keyed to the model's cube number, otherwise to the
		// dataset's. The connection above is requested with the dataset in both cases.
		if (model.isModelByEB()){
			cubeNumber = ShrekOlapUtils.getCubeNumber(model);
		} else {
			cubeNumber = ShrekOlapUtils.getCubeNumber(dataset);
		}
		OlapDataAuditService.getInstance().enhanceCommandWithAudit(model.getNumber(), cubeNumber, saveCommand);
		return new ShrekOlapSave(dimensions, conn,  new OlapCommand(conn, saveCommand).CreateWriter());
	}


	/**
	 * 指定维度，删除某些数据，数据如果在被删除范围外，保持不变
	 *
	 * @param model
	 * @param dataSet
	 * @param deleteRange
	 * @param dimNumber
	 * @param memNumber
	 * @return
	 */
	public static boolean deleteData(Model model, Dataset dataSet, Map<String, Set<String>> deleteRange, String dimNumber, String memNumber){

		// Default trace ids are generated, logged and attached below as extended properties of the
		// compute command.
		String idCodes = ShrekIdCodeUtils.getDefaultIdCodes(null);
		log.info("traceInfo="+idCodes);

		// The expression target takes the form dimension@member and is assigned the literal null.
		// For example, dimNumber Account and memNumber A01 give "Account@A01".
		String left = dimNumber + "@" + memNumber;

		FelLambdaExpressionItem exp = new FelLambdaExpressionItem();
		exp.setExpressLeft(left);
		exp.setExpression("null");

		ComputingCommandInfo command = new ComputingCommandInfo();
		List<DimensionFilterItem> filters = new ArrayList<>(16);
		if(MapUtils.isNotEmpty(deleteRange)){
			deleteRange.forEach((k,v)->{
				// The target dimension is kept out of the filter because the expression already
				// names its member. Every other range becomes a filter item, and a null or empty
				// range map adds no filter at all.
				if(!dimNumber.equals(k)){
					filters.add(new DimensionFilterItem(k,new ArrayList<>(v)));
				}
			});
		}
		command.setFilter(filters);
		command.getExpressionItems().add(exp);
		// The compute runs against the FMONEY measure on the Metric dimension.
		command.setMainMeaName("FMONEY");
		command.setMainDimName(SysDimensionEnum.Metric.getNumber());

		command.setExtProperties(ShrekIdCodeUtils.getExtProperties(idCodes));
		OlapDataAuditService.getInstance().enhanceCommandWithAudit(model.getNumber(), ShrekOlapUtils.getCubeNumber(dataSet), command);
		// The connection is closed once the compute command has run.
		OlapConnection conn = ShrekOlapServiceHelper.getConnection(model, dataSet);
		try {
			OlapCommand cmd = new OlapCommand(conn, command);
			cmd.executeCompute();
		} finally {
			ShrekOlapUtils.close(conn);
		}

		// Always returns true; any failure reaches the caller as an exception from executeCompute.
		return true;
	}

/*
* 以各维度范围为切片，逐维查询存在数据的成员并收缩范围；任一维度无数据时返回空。
*
* @return  收缩后的维度，与成员
* */
	public static Map<String, Set<String>> analyzeRange(Model model, Dataset dataSet, Set<String> skipDim, Map<String, Set<String>> anaRanges){
		OlapConnection conn = null;
		try{
			// An empty range means no cell can match, so an empty map is returned before any
			// connection is requested.
			for (Set<String> value : anaRanges.values()) {
				if (value.isEmpty()) {
					return Collections.emptyMap();
				}
			}
			conn = ShrekOlapServiceHelper.getConnection(model, dataSet);
			// 按成员数量从大到小的顺序排列
			List<Pair<String, String[]>> ranges = Lists.newArrayListWithExpectedSize(anaRanges.size());
			anaRanges.forEach((dimNumber,leftR) -> ranges.add(new Pair<>(dimNumber, leftR.toArray(new String[0]))));
			// For example, ranges of sizes 3, 10 and 1 are checked in the order 10, 3, 1. Filter
			// index i always matches ranges index i, which the loop below relies on when it
			// replaces entries.
			ranges.sort((o1, o2) -> Integer.compare(o2.getValue().length, o1.getValue().length));

			// 以各维度范围构造过滤条件
			List<DimensionFilterItem> filter = Lists.newArrayListWithExpectedSize(ranges.size());
			ranges.forEach(v -> {
				String dimNumber = v.getKey();
				String[] range = v.getValue();
				filter.add(new DimensionFilterItem(dimNumber, Lists.newArrayList(range)));
			});

			// 逐维回填有效数据，同时缩小范围
			for (int i = 0; i < ranges.size(); i++) {
				Pair<String, String[]> pair = ranges.get(i);
				String checkDimNumber = pair.getKey();
				// 跳过固定维度
				if(skipDim != null && skipDim.contains(checkDimNumber)){
					continue;
				}
				// 之后结果只可能 不变，或者更加小
				List<String> members = checkOnce(conn, checkDimNumber, filter);
				if (members.isEmpty()) {
					return Collections.emptyMap();
				}
				// The dimension's filter is replaced in place, so every later query is cut by all
				// earlier narrowing. For example, if only 2 of 10 members hold data, later
				// dimensions are checked against those 2.
				filter.set(i, new DimensionFilterItem(checkDimNumber, members));
			}
			// The result is read back from the filter, so duplicate members collapse into sets and
			// skipped dimensions return their original range.
			Map<String, Set<String>> hasTrimMap = Maps.newHashMapWithExpectedSize(ranges.size());
			for (DimensionFilterItem dimensionFilterItem : filter) {
				String name = dimensionFilterItem.getName();
				List<String> values = dimensionFilterItem.getValues();
				hasTrimMap.put(name, Sets.newHashSet(values));
			}
			return hasTrimMap;
		} catch (Exception e){
			log.error(e);
			throw e;
		}finally {
			ShrekOlapUtils.close(conn);
		}
	}

	/**
	 * Runs a distinct query on one dimension under the current filter, excluding null or default
	 * money values. It returns the first column of each row as a member number, and closes the
	 * reader even when reading fails.
	 */
	private static List<String> checkOnce(OlapConnection conn, String checkDimNumber, List<DimensionFilterItem> filter) {
		DistinctSelectCommandInfo commandInfo = new DistinctSelectCommandInfo();
		commandInfo.addDims(new String[] {checkDimNumber});
		commandInfo.setFilter(filter);
		commandInfo.addMeasures(new String[] {FacTabFieldDefEnum.FIELD_MONEY.getField()});
		commandInfo.setExcludeNullOrDefault(true);
		List<String> returnLists = new ArrayList<>(16);
		OlapDataReader reader = null;
		try{
			reader = new OlapCommand(conn, commandInfo).executeReader(StringMetadataBuilder.INSTANCE);
			while (reader.next()) {
				Object[] values = new Object[reader.getFieldCount()];
				reader.getValues(values);
				returnLists.add((String) values[0]);
			}
		} finally {
			if(reader != null) {
				reader.close();
			}
		}
		return returnLists;
	}
}
