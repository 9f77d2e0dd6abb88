/*
 * Static entry points for cube work on the OLAP store: cube and dimension setup, member changes,
 * queries, saves, deletes, clearing one leaf member and cube backup. Many calls pass straight to
 * the Shrek service helpers. Some add argument checks that return an empty reader, an empty save,
 * null or false instead of calling through. Cube, dimension and member changes first apply the
 * change to the dataset's cube, then repeat it once for each analysis cube linked to that dataset
 * in eb_analysiscanvas_dataset. All of these except dropCube clear ModelCacheContext first. Each
 * repeat runs with an AnalysisContext set on OlapContext, which makes the link lookup return
 * nothing, so nesting is only one level deep; the context is cleared in a finally block after each
 * cube.
 */
package kd.epm.eb.common.shrek.controller;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.login.utils.ErrorCodeUtils;
import kd.bos.olap.backup.DirectFile;
import kd.bos.olap.dataSources.BackupCommandInfo;
import kd.bos.olap.dataSources.ComputingCommandInfo;
import kd.bos.olap.dataSources.FelLambdaExpressionItem;
import kd.bos.olap.dataSources.OlapCommand;
import kd.bos.olap.dataSources.OlapConnection;
import kd.bos.olap.dataSources.SelectCommandInfo;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.BaseCache;
import kd.epm.eb.common.cache.impl.Dataset;
import kd.epm.eb.common.cache.impl.Dimension;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.cache.impl.MembersKey;
import kd.epm.eb.common.cache.impl.Model;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.olapdao.AnalysisContext;
import kd.epm.eb.common.olapdao.OlapContext;
import kd.epm.eb.common.shrek.domain.ShrekConfig;
import kd.epm.eb.common.shrek.service.ShrekConfigServiceHelper;
import kd.epm.eb.common.shrek.service.ShrekCubeServiceHelper;
import kd.epm.eb.common.shrek.service.ShrekDimensionServiceHelper;
import kd.epm.eb.common.shrek.service.ShrekExecuteServiceHelper;
import kd.epm.eb.common.shrek.service.ShrekMemberServiceHelper;
import kd.epm.eb.common.shrek.util.ShrekOlapUtils;
import kd.epm.eb.common.shrek.util.ShrekVerify;
import kd.epm.eb.common.utils.DatasetServiceHelper;
import kd.epm.eb.common.utils.IDUtils;
import kd.epm.eb.common.utils.LogStats;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Inherits verifyElements from ShrekVerify. The query and delete methods treat a true result from
 * it as a reason to skip the OLAP call.
 */
public class ShrekOlapServiceHelper extends ShrekVerify {

    public static boolean isStartShrek() {
        return ShrekConfigServiceHelper.isStartShrek();
    }

    public static boolean needDMLOlap(DynamicObject modelObj){
        return ShrekConfigServiceHelper.needDMLOlap(modelObj);
    }
    /**
     * Takes only the model, unlike getConnection, which also takes a dataset; both come from
     * ShrekCubeServiceHelper.
     */
    public static OlapConnection getEmptyConnection(Model model) {
        return ShrekCubeServiceHelper.getEmptyConnection(model);
    }

    public static OlapConnection getConnection(Model model, Dataset dataset) {
        return ShrekCubeServiceHelper.getConnection(model, dataset);
    }


    public static boolean existCube(Model model, Dataset dataset) {
        return ShrekCubeServiceHelper.existCube(model, dataset);
    }

    /**
     * Creates the cube for the dataset, then once more for each linked analysis cube. The nested
     * call gets the same model, dataset and config. The cube it targets is taken from the
     * AnalysisContext set just before it, and getSyncAnalysisDataset returns an empty list inside
     * it, so the nested call does not loop again.
     */
    public static void createCube(Model model, Dataset dataset,IModelCacheHelper modelCacheHelper, ShrekConfig config) {
        // Cleared before the service call; each nested call clears it again.
        ModelCacheContext.remove();
        ShrekCubeServiceHelper.createCube(model, dataset, modelCacheHelper, config);

        // Empty when no analysis cube is linked to this dataset, or when an analysis context is
        // already set.
        List<Long> analysisDatasetIds = getSyncAnalysisDataset(dataset.getId());
        analysisDatasetIds.forEach(analysisCubeId -> {
            try {
                // Sets the target analysis cube for the recursive call. The finally block clears
                // it even if the call throws. An exception ends the forEach, so later analysis
                // cubes in the list are not processed.
                OlapContext.setAnalysisContext(new AnalysisContext(analysisCubeId));
                createCube(model, dataset, modelCacheHelper, config);
            } finally {
                OlapContext.clearAnalysisContext();
            }
        });
    }

    /**
     * Same pattern as createCube: update the dataset's cube, then repeat the update for each
     * linked analysis cube under an AnalysisContext.
     */
    public static void updateCube(Model model, Dataset dataset,IModelCacheHelper modelCacheHelper, ShrekConfig config) {
        ModelCacheContext.remove();
        ShrekCubeServiceHelper.updateCube(model, dataset, modelCacheHelper, config);

        List<Long> analysisDatasetIds = getSyncAnalysisDataset(dataset.getId());
        analysisDatasetIds.forEach(analysisCubeId -> {
            try {
                OlapContext.setAnalysisContext(new AnalysisContext(analysisCubeId));
                updateCube(model, dataset, modelCacheHelper, config);
            } finally {
                OlapContext.clearAnalysisContext();
            }
        });

    }

    /**
     * Drops all the given datasets' cubes in one service call. It then drops each linked analysis
     * cube one dataset at a time, recursing with a single-element list. Unlike the other changes
     * here, it does not clear ModelCacheContext first.
     */
    public static void dropCube(Model model, List<Dataset> datasets) {
        ShrekCubeServiceHelper.dropCube(model, datasets);

        datasets.forEach(dataset -> {
            List<Long> analysisDatasetIds = getSyncAnalysisDataset(dataset.getId());
            analysisDatasetIds.forEach(analysisCubeId -> {
                try {
                    OlapContext.setAnalysisContext(new AnalysisContext(analysisCubeId));
                    dropCube(model, Collections.singletonList(dataset));
                } finally {
                    OlapContext.clearAnalysisContext();
                }
            });
        });

    }

    /**
     * Tries a connection with the given credentials and returns the service helper's boolean
     * unchanged.
     */
    public static boolean olapConnectTest(String datasource, String userName, String password) {
        return ShrekCubeServiceHelper.tryOlapConnect(datasource, userName, password);
    }

    public static int getOlapConnectCount(String datasource, String userName, String password) {
        return ShrekCubeServiceHelper.getOlapConnectCount(datasource, userName, password);
    }

    /**
     * Adds dimensions to the dataset's cube, then to each linked analysis cube, with the same
     * arguments each time.
     */
    public static void addCubeDimensions(Model model, Dataset dataset,IModelCacheHelper modelCacheHelper, ShrekConfig config) {
        ModelCacheContext.remove();
        ShrekDimensionServiceHelper.addCubeDimensions(model, dataset, modelCacheHelper, config);

        List<Long> analysisDatasetIds = getSyncAnalysisDataset(dataset.getId());
        analysisDatasetIds.forEach(analysisCubeId -> {
            try {
                OlapContext.setAnalysisContext(new AnalysisContext(analysisCubeId));
                addCubeDimensions(model, dataset, modelCacheHelper, config);
            } finally {
                OlapContext.clearAnalysisContext();
            }
        });
    }

    /**
     * The dimId list goes unchanged to the service helper and to each nested call.
     */
    public static void addCubeDimension(Model model, Dataset dataset, List<Long> dimId, IModelCacheHelper modelCacheHelper, ShrekConfig config) {
        ModelCacheContext.remove();
        ShrekDimensionServiceHelper.addCubeDimension(model, dataset, dimId, modelCacheHelper, config);

        List<Long> analysisDatasetIds = getSyncAnalysisDataset(dataset.getId());
        analysisDatasetIds.forEach(analysisCubeId -> {
            try {
                OlapContext.setAnalysisContext(new AnalysisContext(analysisCubeId));
                addCubeDimension(model, dataset, dimId, modelCacheHelper, config);
            } finally {
                OlapContext.clearAnalysisContext();
            }
        });

    }

    /**
     * Takes dimension objects and a member map keyed by string. Both go as-is to the service
     * helper and are replayed unchanged for each linked analysis cube.
     */
    public static void addCubeDimension(Model model, Dataset dataset, List<Dimension> dimensions, Map<String, List<Member>> memberMap, IModelCacheHelper modelCacheHelper, ShrekConfig config) {
        ModelCacheContext.remove();
        ShrekDimensionServiceHelper.addCubeDimension(model, dataset, dimensions, memberMap, modelCacheHelper, config);

        List<Long> analysisDatasetIds = getSyncAnalysisDataset(dataset.getId());
        analysisDatasetIds.forEach(analysisCubeId -> {
            try {
                OlapContext.setAnalysisContext(new AnalysisContext(analysisCubeId));
                addCubeDimension(model, dataset, dimensions, memberMap, modelCacheHelper, config);
            } finally {
                OlapContext.clearAnalysisContext();
            }
        });

    }

    /**
     * Passes null for the old-member map. The nested calls go through this same overload, so they
     * also pass null.
     */
    public static void updateDimension(Model model, List<Dataset> datasets, String dimNumber, ShrekConfig config) {
        ModelCacheContext.remove();
        ShrekDimensionServiceHelper.updateDimension(model, datasets, dimNumber, null, config);

        // Linked analysis cubes are found per dataset. Each nested call gets a one-element list,
        // so only that dataset is repeated.
        datasets.forEach(dataset -> {
            List<Long> analysisDatasetIds = getSyncAnalysisDataset(dataset.getId());
            analysisDatasetIds.forEach(analysisCubeId -> {
                try {
                    OlapContext.setAnalysisContext(new AnalysisContext(analysisCubeId));
                    updateDimension(model, Collections.singletonList(dataset), dimNumber, config);
                } finally {
                    OlapContext.clearAnalysisContext();
                }
            });
        });
    }

    /**
     * Same as the overload above, but forwards oldMembers to the service helper and to each nested
     * call.
     */
    public static void updateDimension(Model model, List<Dataset> datasets, String dimNumber, Map<String, Member> oldMembers, ShrekConfig config) {
        ModelCacheContext.remove();
        ShrekDimensionServiceHelper.updateDimension(model, datasets, dimNumber, oldMembers, config);

        datasets.forEach(dataset -> {
            List<Long> analysisDatasetIds = getSyncAnalysisDataset(dataset.getId());
            analysisDatasetIds.forEach(analysisCubeId -> {
                try {
                    OlapContext.setAnalysisContext(new AnalysisContext(analysisCubeId));
                    updateDimension(model, Collections.singletonList(dataset), dimNumber, oldMembers, config);
                } finally {
                    OlapContext.clearAnalysisContext();
                }
            });
        });

    }

    /**
     * Applies the dimension update for analyzeViewId across all given datasets in one call. It
     * then repeats the update for each dataset's linked analysis cubes, one dataset per nested
     * call.
     */
    public static void updateAnalyzeViewDimension(Model model, List<Dataset> datasets, String dimNumber, Long analyzeViewId, ShrekConfig config) {
        ModelCacheContext.remove();
        ShrekDimensionServiceHelper.updateAnalyzeViewDimension(model, datasets, dimNumber, analyzeViewId, config);

        datasets.forEach(dataset -> {
            List<Long> analysisDatasetIds = getSyncAnalysisDataset(dataset.getId());
            analysisDatasetIds.forEach(analysisCubeId -> {
                try {
                    OlapContext.setAnalysisContext(new AnalysisContext(analysisCubeId));
                    updateAnalyzeViewDimension(model, Collections.singletonList(dataset), dimNumber, analyzeViewId, config);
                } finally {
                    OlapContext.clearAnalysisContext();
                }
            });
        });

    }

    /**
     * Same structure as updateAnalyzeViewDimension, calling the service helper's
     * dropAnalyzeViewDimension instead; the per-dataset replay is identical.
     */
    public static void dropAnalyzeViewDimension(Model model, List<Dataset> datasets, String dimNumber, Long analyzeViewId, ShrekConfig config) {
        ModelCacheContext.remove();
        ShrekDimensionServiceHelper.dropAnalyzeViewDimension(model, datasets, dimNumber, analyzeViewId, config);

        datasets.forEach(dataset -> {
            List<Long> analysisDatasetIds = getSyncAnalysisDataset(dataset.getId());
            analysisDatasetIds.forEach(analysisCubeId -> {
                try {
                    OlapContext.setAnalysisContext(new AnalysisContext(analysisCubeId));
                    dropAnalyzeViewDimension(model, Collections.singletonList(dataset), dimNumber, analyzeViewId, config);
                } finally {
                    OlapContext.clearAnalysisContext();
                }
            });
        });

    }

    /**
     * Drops the dimension numbered dimensionNumber from the dataset's cube, then from each linked
     * analysis cube.
     */
    public static void dropCubeDimension(Model model, Dataset dataset, String dimensionNumber) {
        ModelCacheContext.remove();
        ShrekDimensionServiceHelper.dropCubeDimension(model, dataset, dimensionNumber);

        List<Long> analysisDatasetIds = getSyncAnalysisDataset(dataset.getId());
        analysisDatasetIds.forEach(analysisCubeId -> {
            try {
                OlapContext.setAnalysisContext(new AnalysisContext(analysisCubeId));
                dropCubeDimension(model, dataset, dimensionNumber);
            } finally {
                OlapContext.clearAnalysisContext();
            }

        });

    }

    /**
     * Drops the cube's dimensions through the service helper, then repeats for each linked
     * analysis cube.
     */
    public static void dropCubeDimensions(Model model, Dataset dataset) {
        ModelCacheContext.remove();
        ShrekDimensionServiceHelper.dropCubeDimensions(model, dataset);

        List<Long> analysisDatasetIds = getSyncAnalysisDataset(dataset.getId());
        analysisDatasetIds.forEach(analysisCubeId -> {
            try {
                OlapContext.setAnalysisContext(new AnalysisContext(analysisCubeId));
                dropCubeDimensions(model, dataset);
            } finally {
                OlapContext.clearAnalysisContext();
            }

        });

    }

    public static boolean existCubeDimension(Model model, Dataset dataset, String dimensionNumber) {
        return ShrekDimensionServiceHelper.existCubeDimension(model, dataset, dimensionNumber);
    }

    /**
     * Adds the members to every given dataset's cube in one service call and logs their numbers.
     * It then replays the add per dataset for each linked analysis cube.
     */
    public static void addCubeMembers(Model model, List<Dataset> datasets, String dimensionNumber, List<Member> members, ShrekConfig config) {//NOSONAR
        ModelCacheContext.remove();
        ShrekMemberServiceHelper.addMembers(model, datasets, dimensionNumber, members, config);//NOSONAR

        // Joins member numbers with commas for the log; for members A01 and A02 the text is
        // A01,A02.
        String memberNums = StringUtils.join(members.stream().map(BaseCache::getNumber).toArray(), ',');
        log.info("addCubeMembers-model-" + model.getNumber() + ",dimNumber=" + dimensionNumber + ",members=" + memberNums);

        datasets.forEach(dataset -> {
            List<Long> analysisDatasetIds = getSyncAnalysisDataset(dataset.getId());
            analysisDatasetIds.forEach(analysisCubeId -> {
                try {
                    OlapContext.setAnalysisContext(new AnalysisContext(analysisCubeId));
                    // Logged once per analysis cube before the nested call, which logs the model
                    // line again.
                    log.info("addCubeMembers-dataset-" + dataset.getNumber());
                    addCubeMembers(model, Collections.singletonList(dataset), dimensionNumber, members, config);//NOSONAR
                } finally {
                    OlapContext.clearAnalysisContext();
                }
            });
        });

    }

    /**
     * Returns the service helper's member-number set for one dimension of one dataset's cube.
     */
    public static Set<String> getAllMembers(Model model, Dataset dataset, String dimensionNumber) {
        return ShrekMemberServiceHelper.getAllMembers(model, dataset, dimensionNumber);
    }

    /**
     * Wraps the single dataset in a list and goes through the list overload.
     */
    public static void updateCubeMember(Model model, Dataset dataset, String dimensionNumber, Member member, ShrekConfig config) {
        updateCubeMember(model, Collections.singletonList(dataset), dimensionNumber, member, config);
    }

    /**
     * Wraps the member in a one-element list and goes through updateCubeMembers, which clears
     * ModelCacheContext again.
     */
    public static void updateCubeMember(Model model, List<Dataset> datasets, String dimensionNumber, Member member, ShrekConfig config) {
        ModelCacheContext.remove();
        updateCubeMembers(model, datasets, dimensionNumber, Collections.singletonList(member), config);
    }

    /**
     * Updates the members across all datasets in one service call, then repeats the update per
     * dataset for each linked analysis cube.
     */
    public static void updateCubeMembers(Model model, List<Dataset> datasets, String dimensionNumber, List<Member> members, ShrekConfig config) {//NOSONAR
        ModelCacheContext.remove();
        ShrekMemberServiceHelper.updateCubeMembers(model, datasets, dimensionNumber, members, config);//NOSONAR

        datasets.forEach(dataset -> {
            List<Long> analysisDatasetIds = getSyncAnalysisDataset(dataset.getId());
            analysisDatasetIds.forEach(analysisCubeId -> {
                try {
                    OlapContext.setAnalysisContext(new AnalysisContext(analysisCubeId));
                    updateCubeMembers(model, Collections.singletonList(dataset), dimensionNumber, members, config);//NOSONAR
                } finally {
                    OlapContext.clearAnalysisContext();
                }
            });
        });

    }

    /**
     * Drops members by number rather than by Member object from all given datasets, then from each
     * linked analysis cube.
     */
    public static void dropCubeMembers(Model model, List<Dataset> datasets, String dimensionNumber, List<String> memberNumbers) {
        ModelCacheContext.remove();
        ShrekMemberServiceHelper.dropCubeMembers(model, datasets, dimensionNumber, memberNumbers);

        datasets.forEach(dataset -> {
            List<Long> analysisDatasetIds = getSyncAnalysisDataset(dataset.getId());
            analysisDatasetIds.forEach(analysisCubeId -> {
                try {
                    OlapContext.setAnalysisContext(new AnalysisContext(analysisCubeId));
                    dropCubeMembers(model, Collections.singletonList(dataset), dimensionNumber, memberNumbers);
                } finally {
                    OlapContext.clearAnalysisContext();
                }
            });
        });

    }

    /**
     * Forwards to existCubeDatas on the member service helper, with the same arguments.
     */
    public static boolean existCubeData(Model model, List<Dataset> datasets, String dimensionNumber, Set<String> memberNumbers) {
        return ShrekMemberServiceHelper.existCubeDatas(model, datasets, dimensionNumber, memberNumbers);
    }

    public static Set<String> getExistDataMember(Model model, List<Dataset> datasets, String dimensionNumber, Set<String> memberNumbers) {
        return ShrekMemberServiceHelper.getExistDataMember(model, datasets, dimensionNumber, memberNumbers);
    }

    /**
     * isIgnoreZero is forwarded unchanged; the service helper decides how zero values are treated.
     */
    public static Set<String> getExistDataMemberByNotNull(Model model, List<Dataset> datasets, String dimensionNumber, Set<String> memberNumbers, boolean isIgnoreZero) {
        return ShrekMemberServiceHelper.getExistDataMemberByNotNull(model, datasets, dimensionNumber, memberNumbers, isIgnoreZero);
    }

    /**
     * When verifyElements returns true, the query is not sent and an empty reader is returned, so
     * callers get a reader in either case.
     */
    public static ShrekOlapReader queryReader(Model model, Dataset dataset, SelectCommandInfo query, LogStats stats) {
        if (verifyElements(model, dataset, query)) {
            return emptyReader();
        }
        return ShrekExecuteServiceHelper.queryReader(model, dataset, query, stats);
    }

    /**
     * Sets the exclude-dynamic-calc flag to the opposite of hasDynamicCalc, so passing false makes
     * the query exclude dynamic calculation results. The flag is written onto the caller's query
     * object and stays set if the caller reuses it.
     */
    public static ShrekOlapReader queryReader(Model model, Dataset dataset, SelectCommandInfo query, boolean hasDynamicCalc, LogStats stats) {
        if (verifyElements(model, dataset, query)) {
            return emptyReader();
        }
        query.setExcludeDynamicCalcResult(!hasDynamicCalc);
        return ShrekExecuteServiceHelper.queryReader(model, dataset, query, stats);
    }

    /**
     * Behaves like the overload above with hasDynamicCalc false: dynamic calculation results are
     * excluded whenever the query is sent.
     */
    public static ShrekOlapReader queryReaderByExcludeDynamicCalc(Model model, Dataset dataset, SelectCommandInfo query, LogStats stats) {
        if (verifyElements(model, dataset, query)) {
            return emptyReader();
        }
        query.setExcludeDynamicCalcResult(true);
        return ShrekExecuteServiceHelper.queryReader(model, dataset, query, stats);
    }

    /**
     * Model-wide query with no dataset; verification uses only the model and the query.
     */
    public static ShrekOlapReader queryReader(Model model, SelectCommandInfo query, LogStats stats) {
        if (verifyElements(model, query)) {
            return emptyReader();
        }
        return ShrekExecuteServiceHelper.queryReader(model, query, stats);
    }

    /**
     * A reader built with two null arguments, returned in place of a real query result.
     */
    public static ShrekOlapReader emptyReader() {
        return new ShrekOlapReader(null, null);
    }

    /**
     * Returns null, not an empty list, when verification fails, so callers must check for null.
     * Otherwise the result comes from the service helper's queryReader overload that takes no
     * stats.
     */
    public static List<MembersKey> queryData(Model model, Dataset dataset, SelectCommandInfo query) {
        if (verifyElements(model, dataset, query)) {
            return null;
        }
        return ShrekExecuteServiceHelper.queryReader(model, dataset, query);
    }

    /**
     * Returns null when verification fails; otherwise returns the single MembersKey from the
     * service helper.
     */
    public static MembersKey queryOne(Model model, Dataset dataset, SelectCommandInfo query) {
        if (verifyElements(model, dataset, query)) {
            return null;
        }
        return ShrekExecuteServiceHelper.queryOne(model, dataset, query);
    }

    /**
     * Returns null on failed verification rather than an empty map.
     */
    public static Map<String, Object> queryDataToMap(Model model, Dataset dataset, SelectCommandInfo query) {
        if (verifyElements(model, dataset, query)) {
            return null;
        }
        return ShrekExecuteServiceHelper.queryDataToMap(model, dataset, query);
    }

    /**
     * The parameters are annotated NotNull, yet model, dataset and dimensions are still checked,
     * and null or empty input yields an empty save. idCodes is not checked and is passed through.
     */
    public static IShrekSave saveData(@NotNull Model model, @NotNull Dataset dataset, @NotNull String[] dimensions, @NotNull String idCodes) {
        if (model == null || dataset == null || dimensions == null || dimensions.length == 0) {
            return emptySave();
        }

        return ShrekExecuteServiceHelper.saveData(model, dataset, dimensions, idCodes);
    }

    /**
     * Passes a null dataset to the service helper; only model and dimensions are checked.
     */
    public static IShrekSave saveData(@NotNull Model model, @NotNull String[] dimensions, @NotNull String idCodes) {
        if (model == null || dimensions == null || dimensions.length == 0) {
            return emptySave();
        }
        return ShrekExecuteServiceHelper.saveData(model, null, dimensions, idCodes);
    }

    /**
     * Incremental save with a null dataset; the checks match the plain saveData without a dataset.
     */
    public static IShrekSave saveDataByIncrement(@NotNull Model model, @NotNull String[] dimensions, @NotNull String idCodes) {
        if (model == null || dimensions == null || dimensions.length == 0) {
            return emptySave();
        }
        return ShrekExecuteServiceHelper.saveDataByIncrement(model, null, dimensions, idCodes);
    }

    /**
     * Checks model and dimensions but not dataset, which is passed through as given.
     */
    public static IShrekSave saveDataByIncrement(@NotNull Model model, @NotNull Dataset dataset, @NotNull String[] dimensions, @NotNull String idCodes) {
        if (model == null || dimensions == null || dimensions.length == 0) {
            return emptySave();
        }
        return ShrekExecuteServiceHelper.saveDataByIncrement(model, dataset, dimensions, idCodes);
    }

    /**
     * Returns a new ShrekEmptySave on each call, used as the result when a save's arguments fail
     * the checks.
     */
    public static IShrekSave emptySave() {
        return new ShrekEmptySave();
    }

    public static Map<String, Set<String>> checkRangeDetail(Model model, Dataset dataset, Map<String, Set<String>> changeRange) {
        return ShrekMemberServiceHelper.checkRangeDetail(model, dataset, changeRange);
    }

    /**
     * Deletes data for the metric member metricNumber within deleteRange. Returns false when
     * either id is empty, when verifyElements on the loaded model and dataset returns true, or
     * when metricNumber is empty. Otherwise it returns the service helper's result.
     */
    public static boolean deleteData(Long modelId, Long dataSetId, Map<String, Set<String>> deleteRange, String metricNumber) {
        if (IDUtils.isEmptyLong(modelId) || IDUtils.isEmptyLong(dataSetId)) {
            return false;
        }
        // The model comes from the model cache context, which is created if absent; the dataset is
        // loaded by its id.
        final IModelCacheHelper modelCache = ModelCacheContext.getOrCreate(modelId);
        final Model model = modelCache.getModelobj();
        final Dataset dataSet = DatasetServiceHelper.getInstance().getDataSet(dataSetId);
        if (verifyElements(model, dataSet) || StringUtils.isEmpty(metricNumber)) {
            return false;
        }
        // Makes the same service call as the overload below, with the dimension fixed to the
        // Metric system dimension's number.
        return ShrekExecuteServiceHelper.deleteData(model, dataSet, deleteRange, SysDimensionEnum.Metric.getNumber(), metricNumber);
    }

    /**
     * 删除一保留多的数据
     *
     * @param modelId
     * @param dataSetId
     * @param deleteRange
     * @param dimNumber
     * @param memNumber
     */
    public static boolean deleteData(Long modelId, Long dataSetId, Map<String, Set<String>> deleteRange, String dimNumber, String memNumber) {
        // Same checks as the metric overload, except that both dimNumber and memNumber must be
        // non-empty.
        if (IDUtils.isEmptyLong(modelId) || IDUtils.isEmptyLong(dataSetId)) {
            return false;
        }
        final IModelCacheHelper modelCache = ModelCacheContext.getOrCreate(modelId);
        final Model model = modelCache.getModelobj();
        final Dataset dataSet = DatasetServiceHelper.getInstance().getDataSet(dataSetId);
        if (verifyElements(model, dataSet) || StringUtils.isEmpty(dimNumber) || StringUtils.isEmpty(memNumber)) {
            return false;
        }
        return ShrekExecuteServiceHelper.deleteData(model, dataSet, deleteRange, dimNumber, memNumber);
    }

    /**
     * 清空叶子成员数据的辅助方法
     *
     * @param id        成员id
     * @param memberKey 成员实体标识
     *
     */
    public static void clearParentDataNullForEb(Long id, String memberKey){
        // A null or zero id is treated as no member, and nothing happens.
        if(id==null || 0L==id){
            return;
        }
        // Reads the member's number, leaf flag, dimension number and model id from the entity
        // named by memberKey.
        DynamicObject ob = QueryServiceHelper.queryOne(memberKey,
                "number,isleaf,dimension.number,model.id",
                new QFilter("id", "=",id).toArray());
        // Only a found leaf member is cleared; a missing or non-leaf member leaves the cube
        // untouched.
        if(ob!=null && ob.getBoolean("isleaf") ){
            // shrek 清空数据
            DynamicObject model = BusinessDataServiceHelper.loadSingleFromCache(ob.getLong("model.id"), "epm_model");
            // The Dataset is built from the model's id and shownumber, not from a dataset record.
            Dataset dataset = new Dataset(model.getLong("id"), model.getString("shownumber"));

            String dimNumber = ob.getString("dimension.number");
            String number = ob.getString("number");

            // The expression target is dimension@member; for dimension Account and member A01 it
            // is Account@A01, assigned the expression null.
            String left = dimNumber + "@" + number;
            FelLambdaExpressionItem exp = new FelLambdaExpressionItem();
            exp.setExpressLeft(left);
            exp.setExpression("null");

            // The main measure is FMONEY and the main dimension is the member's own dimension.
            ComputingCommandInfo info = new ComputingCommandInfo();
            info.getExpressionItems().add(exp);
            info.setMainMeaName("FMONEY");
            info.setMainDimName(dimNumber);

            // The connection comes from getConnection with the wrapped model and the dataset built
            // above, and the compute runs at once.
            OlapCommand cmd = new OlapCommand(getConnection(Model.of(model), dataset), info);
            cmd.executeCompute();
        }
    }
    /**
     * 获得默认的命令
     */
    public static SelectCommandInfo getDefaultSelectCommand() {
        // A new command with excludeNull set; this is the base for getSelectCommandByDetail.
        SelectCommandInfo command = new SelectCommandInfo();
        command.setExcludeNull(true);
        return command;
    }

    /**
     * Starts from the default command, so null results are excluded, and additionally excludes
     * dynamic calculation results.
     */
    public static SelectCommandInfo getSelectCommandByDetail() {
        SelectCommandInfo command = getDefaultSelectCommand();
        command.setExcludeDynamicCalcResult(true);
        return command;
    }

    /**
     * 查询同步维度的多维模型分析缓存模型
     *
     * @param datasetId 业务模型ID
     */
    private static List<Long> getSyncAnalysisDataset(Long datasetId) {
        // Inside a nested call an AnalysisContext is set, so this returns empty and the replay
        // stops at one level.
        if (OlapContext.getAnalysisContext() != null) {
            return Collections.emptyList();
        }
        // Reads every link row for the dataset. Each row's analysiscubeid becomes one entry, in
        // row order, with duplicates kept.
        DynamicObjectCollection dataList = QueryServiceHelper.query("eb_analysiscanvas_dataset", "id,dataset,analysiscubeid", new QFilter[]{new QFilter("dataset", "=", datasetId)});
        if (CollectionUtils.isEmpty(dataList)) {
            return Collections.emptyList();
        }
        return dataList.stream().map(obj -> obj.getLong("analysiscubeid")).collect(Collectors.toList());
    }


    /**
     * Backs up the dataset's cube into a folder under the temp directory and returns the newest
     * .backup file written there. Failures inside the try become a KDBizException, while an error
     * creating the folder surfaces as IOException.
     */
    public static File backupCube(Long modelId, Long dataSetId) throws IOException {
        final IModelCacheHelper modelCache = ModelCacheContext.getOrCreate(modelId);
        final Model model = modelCache.getModelobj();
        final Dataset dataSet = DatasetServiceHelper.getInstance().getDataSet(dataSetId);

        final File tempDir = FileUtils.getTempDirectory();
        // getName drops anything up to the last path separator in the formatted text; for model M1
        // and dataset D1 the folder is modeback_M1_D1.
        final File genDataDir = new File(tempDir, FilenameUtils.getName(String.format("modeback_%s_%s", model.getNumber(), dataSet.getNumber())));
        // Creates the folder and any missing parents; an existing folder is kept along with the
        // files it already holds.
        FileUtils.forceMkdir(genDataDir);

        final BackupCommandInfo commandInfo = new BackupCommandInfo(new DirectFile(genDataDir.getAbsolutePath()));
        // Declared outside the try so the finally block can close it; it stays null if
        // getConnection throws.
        OlapConnection conn = null;
        try {
            conn = getConnection(model, dataSet);
            // The connection is opened before the backup command runs on it.
            conn.Open();
            final OlapCommand cmd = new OlapCommand(conn, commandInfo);
            cmd.executeBackup();
            // The listing is not recursive and matches only the ".backup" extension. The most
            // recently modified file is returned. An empty listing throws an exception, which the
            // catch below wraps as a business exception.
            List<File> files = (List<File>) FileUtils.listFiles(genDataDir, new String[]{"backup"}, false);
            return Collections.max(files, Comparator.comparingLong(File::lastModified));
        } catch (Exception e) {
            // The message carries the dataset id, the folder path and the cause's message.
            String errMsg = ResManager.loadResFormat("备份CUBE: %1 到文件 %2 失败: %3", "OlapServiceHelper_8", "epm-eb-common", dataSetId, genDataDir.getAbsolutePath(), e.getMessage());

            throw new KDBizException(e, ErrorCodeUtils.getSystemErrorCode(errMsg));
        } finally {
            // Runs on success and on failure alike.
            ShrekOlapUtils.close(conn);
        }
    }
}
