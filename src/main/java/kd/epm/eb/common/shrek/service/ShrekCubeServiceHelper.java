/*
 * Builds, refreshes and drops the OLAP cube behind a dataset. It wraps the factory services for
 * cube, dimension and member with connection handling and timing logs. createCube checks whether
 * the cube exists, then creates it on one connection. It then switches to a dataset-bound
 * connection to add dimensions, the measure, members and analyze-view dimensions. updateCube takes
 * the cube number from the dataset and replays dimension and analyze-view updates on a single
 * dataset connection. Each of createCube, updateCube and dropCube closes its connection in a
 * finally block and writes its LogStats to the log even when it fails.
 */
package kd.epm.eb.common.shrek.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.olap.dataSources.OlapConnection;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.impl.Dataset;
import kd.epm.eb.common.cache.impl.Dimension;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.cache.impl.Model;
import kd.epm.eb.common.cache.impl.View;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.olapdao.ConnectionManager;
import kd.epm.eb.common.shrek.controller.ShrekOlapServiceHelper;
import kd.epm.eb.common.shrek.domain.ShrekConfig;
import kd.epm.eb.common.shrek.util.ShrekOlapUtils;
import kd.epm.eb.common.utils.DatasetServiceHelper;
import kd.epm.eb.common.utils.IDUtils;
import kd.epm.eb.common.utils.LogStats;

import org.apache.commons.collections4.CollectionUtils;

public class ShrekCubeServiceHelper {

	private static final Log log = LogFactory.getLog(ShrekCubeServiceHelper.class);

	/**
	 * Opens a connection with no dataset, asks the cube service whether the dataset's cube number
	 * exists, and closes the connection whether the check returns or throws.
	 */
	public static boolean existCube(Model model, Dataset dataset) {
		ShrekServiceFactory.SHREK_METADATA.verifyElement(model, dataset);

		OlapConnection conn = null;
		try {
			conn = ShrekCubeServiceHelper.getEmptyConnection(model);
			return ShrekServiceFactory.SHREK_CUBE.existCube(conn, ShrekOlapUtils.getCubeNumber(dataset));
		}finally {
			ShrekOlapUtils.close(conn);
		}
	}

	/**
	 * 创建数据集模型
	 */
	public static void createCube(Model model, Dataset dataset, IModelCacheHelper modelCacheHelper, ShrekConfig config) {
		ShrekServiceFactory.SHREK_METADATA.verifyElement(model, dataset, modelCacheHelper, config);

		LogStats stats = new LogStats("budget-shrek-log : ");
		stats.addInfo("begin create cube.");
		OlapConnection conn = null;
		try {
			stats.addInfo("cubeNumber:" + ShrekOlapUtils.getCubeNumber(dataset));
			// An existing cube is left untouched and the method returns at once. The finally block
			// still records the end of the run and logs the stats.
			if (ShrekOlapServiceHelper.existCube(model, dataset)) {
				return;
			}
			// The cube itself is created on a connection requested with a null dataset. Dimension
			// and member work needs a connection bound to the dataset, so that second connection
			// replaces this one once the cube number is returned.
			conn = ShrekCubeServiceHelper.getConnection(model, null);
			conn.Open();

			// create cube
			String cubeNumber = ShrekServiceFactory.SHREK_CUBE.createCube(conn, model, dataset);

			// Closed here rather than left to finally, because conn is reassigned on the next step
			// and only the second connection reaches the finally block.
			ShrekOlapUtils.close(conn);

			conn = ShrekCubeServiceHelper.getConnection(model, dataset);
			conn.Open();

			// create dimension
			List<Dimension> dimensions = model.isModelByEB() ?
					modelCacheHelper.getDimensionList() :
					modelCacheHelper.getDimensionList(dataset.getId());
			// For models built by EB the dimension list is model-wide; otherwise only the
			// dimensions tied to this dataset are loaded and created.
			ShrekServiceFactory.SHREK_DIMENSION.createDimension(conn, cubeNumber, dimensions);
			stats.add("end create dimension.");

			// create measure
			ShrekServiceFactory.SHREK_CUBE.createMeasure(conn, cubeNumber);
			stats.add("end create measure.");

			// 建维度成员
			Map<String, Long> viewsByDataSet = model.isModelByEB() ?
					new HashMap<>(16) :
					modelCacheHelper.getViewsByDataSet(dataset.getId());
			// For EB-built models viewsByDataSet is an empty map, so every lookup passes null to
			// getView. Other models use the dataset's view mapped to the dimension number.
			for(Dimension dimension : dimensions){
				View view = dimension.getView(viewsByDataSet.get(dimension.getNumber()));
				Long viewId = view == null ? null : view.getId();
				List<Member> allMembers;
				// The account dimension ignores the view and takes its members filtered by dataset
				// id. Every other dimension uses the view's members, or all members of the
				// dimension when no view was found.
				if (SysDimensionEnum.Account.getNumber().equals(dimension.getNumber())) {
					allMembers = dimension.getAllMembersByDataSetId(dataset.getId());
				} else {
					allMembers = view == null ? dimension.getAllMembers() : view.getAllMembers();
				}

				// An empty member list skips member creation only; the analyze views below are
				// still processed for this dimension.
				if (CollectionUtils.isNotEmpty(allMembers)) {
					ShrekServiceFactory.SHREK_MEMBER.createMember(conn, model, cubeNumber, dimension.getNumber(), viewId, allMembers, config);
				}
				List<Long> analyzeViewIds = null;
				// A missing or zero view id falls back to the view mapped to this dimension in the
				// lookup that includes base views. That id is then used to find the analyze views.
				if(viewId==null || viewId == 0){
					Long newViewId = modelCacheHelper.getViewsByDataSetIncludeBase(dataset.getId()).get(dimension.getNumber());
					analyzeViewIds = DatasetServiceHelper.getAnalyzeViewIdByBaseViewId(newViewId);
				}else{
					analyzeViewIds = DatasetServiceHelper.getAnalyzeViewIdByBaseViewId(viewId);
				}
				for(Long analyzeViewId:analyzeViewIds) {
					// Analyze view ids rejected by IDUtils.isNotNull are skipped and not logged.
					if(IDUtils.isNotNull(analyzeViewId)) {
						stats.addInfo("begin-update-analyzeView:viewid=" + analyzeViewId);
						ShrekServiceFactory.SHREK_DIMENSION.updateAnalyzeViewDimension(model, conn, dataset, cubeNumber, dimension.getNumber(), analyzeViewId, modelCacheHelper, config, stats);
					}
				}
			}
			stats.add("end create members.");
		}finally {
			// Runs on success, on the early return and on failure. conn is whichever connection
			// was assigned last.
			ShrekOlapUtils.close(conn);
			stats.addInfo("end create cube.");
			log.info(stats.toString());
		}
	}


	/**
	 * 更新成员
	 */
	public static void updateCube(Model model, Dataset dataset, IModelCacheHelper modelCacheHelper, ShrekConfig config) {
		ShrekServiceFactory.SHREK_METADATA.verifyModel(model);
		ShrekServiceFactory.SHREK_METADATA.verifyDataset(dataset);
		ShrekServiceFactory.SHREK_METADATA.verifyModel(modelCacheHelper);
		ShrekServiceFactory.SHREK_METADATA.verify(config);

		LogStats stats = new LogStats("budget-shrek-log : ");
		stats.addInfo("begin-update-cube.");
		OlapConnection conn = null;
		try {
			stats.addInfo("cubeNumber:" + ShrekOlapUtils.getCubeNumber(dataset));
			// All work runs on one dataset-bound connection. The cube number is derived from the
			// dataset instead of being returned by a create call.
			conn = ShrekCubeServiceHelper.getConnection(model, dataset);
			conn.Open();

			// update dimension
			String cubeNumber = ShrekOlapUtils.getCubeNumber(dataset);
			List<Dimension> dimensions =
					model.isModelByEB() ?
							modelCacheHelper.getDimensionList() :
							modelCacheHelper.getDimensionList(dataset.getId());

			// createDimension runs with the current dimension list before any per-dimension member
			// update, as in createCube.
			ShrekServiceFactory.SHREK_DIMENSION.createDimension(conn, cubeNumber, dimensions);
			// update Member、update MemberProperty

			for(Dimension dimension : dimensions){
				String dimNumber = dimension.getNumber();
				// update Member(更新成员列表)
				stats.addInfo("begin-update-dimension:dimNumber=" + dimNumber);

				// Refreshes members and member properties one dimension at a time. The null
				// argument and the trailing true are handed to the dimension service unchanged.
				ShrekServiceFactory.SHREK_DIMENSION.updateDimension(model, conn, cubeNumber, dimNumber, modelCacheHelper, null, dataset, config, stats, true);
				// update analyze view
				Long viewId = modelCacheHelper.getViewByDataSetAndDimNumber(dataset.getId(), dimNumber);
				List<Long> analyzeViewIds = null;
				if(viewId==null || viewId == 0){
					Long newViewId = modelCacheHelper.getViewsByDataSetIncludeBase(dataset.getId()).get(dimension.getNumber());
					analyzeViewIds = DatasetServiceHelper.getAnalyzeViewIdByBaseViewId(newViewId);
				}else{
					analyzeViewIds = DatasetServiceHelper.getAnalyzeViewIdByBaseViewId(viewId);
				}

				for(Long analyzeViewId:analyzeViewIds) {
					// Every analyze view id is logged, including the ones skipped below.
					stats.addInfo("begin-update-analyzeView:viewid=" + analyzeViewId);
					// 跳过为空或为 0 的 analyzeViewId
					if(IDUtils.isNotEmptyLong(analyzeViewId)) {
						ShrekServiceFactory.SHREK_DIMENSION.updateAnalyzeViewDimension(model, conn, dataset, cubeNumber, dimNumber, analyzeViewId, modelCacheHelper, config, stats);
					}
				}
			}
		}finally {
			ShrekOlapUtils.close(conn);
			stats.addInfo("end-update-cube.");
			log.info(stats.toString());
		}
	}

	/**
	 * 删除数据集 cube
	 */
	public static void dropCube(Model model, List<Dataset> datasets) {
		ShrekServiceFactory.SHREK_METADATA.verifyModel(model);
		ShrekServiceFactory.SHREK_METADATA.verifyDatasets(datasets);

		LogStats stats = new LogStats("budget-shrek-log : ");
		stats.addInfo("begin-drop-cube.");
		OlapConnection conn = null;
		try {
			// Each dataset gets its own connection, closed by the inner finally even if the drop
			// throws. The cube is dropped only when existCube, which uses a separate empty
			// connection, reports it.
			for (Dataset dataset : datasets) {
				try {
					conn = ShrekCubeServiceHelper.getConnection(model, dataset);
					conn.Open();
					String cubeNumber = ShrekOlapUtils.getCubeNumber(dataset);
					if (existCube(model, dataset)) {
						ShrekServiceFactory.SHREK_CUBE.dropCube(conn, cubeNumber);
						stats.add("over-drop-dataset-cube.");
					}
				}finally {
					ShrekOlapUtils.close(conn);
				}
			}
		}finally {
			// conn still refers to the last dataset's connection when the loop ends.
			ShrekOlapUtils.close(conn);
			stats.addInfo("end-drop-cube.");
			log.info(stats.toString());
		}
	}


	/**
	 * Gives a connection that is not bound to a dataset; existCube uses it for the existence
	 * check.
	 */
	public static OlapConnection getEmptyConnection(Model model) {
		return ConnectionManager.getInstance().getEmptyConnection(model);
	}

	/**
	 * Gives a connection bound to the dataset. createCube also calls it with a null dataset to
	 * create the cube itself.
	 */
	public static OlapConnection getConnection(Model model, Dataset dataset) {
		return ConnectionManager.getInstance().getConnection(model, dataset);
	}

	/**
	 * Reports whether ConnectionManager can reach the OLAP source with these credentials.
	 */
	public static boolean tryOlapConnect(String datasource, String userName, String password) {
		return ConnectionManager.getInstance().tryOlapConnect(datasource, userName, password);
	}

	/**
	 * Returns the connection count that ConnectionManager reports for the given source and
	 * credentials.
	 */
	public static int getOlapConnectCount(String datasource, String userName, String password){
		return ConnectionManager.getInstance().getOlapConnectCount(datasource, userName, password);
	}
}
