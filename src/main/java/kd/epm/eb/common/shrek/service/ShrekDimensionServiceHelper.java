/*
 * Keeps the dimensions of the OLAP cubes behind datasets in step with a model. Each public method
 * first verifies its arguments through SHREK_METADATA. It then either opens a connection itself or
 * hands a per-cube task to forEachCube. forEachCube skips datasets without a cube and closes each
 * connection in a finally block. The OLAP commands themselves are delegated to SHREK_DIMENSION and
 * SHREK_MEMBER; this class decides which dimensions and members they receive. EB models use the
 * model-wide dimension list, other models the dataset's list and its dimension-to-view map.
 */
package kd.epm.eb.common.shrek.service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.olap.dataSources.OlapConnection;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Dataset;
import kd.epm.eb.common.cache.impl.Dimension;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.cache.impl.Model;
import kd.epm.eb.common.cache.impl.View;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.shrek.domain.ShrekConfig;
import kd.epm.eb.common.shrek.util.ShrekOlapUtils;
import kd.epm.eb.common.utils.LogStats;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Dimensions of the dataset cubes: add the missing ones with their members, update their members
 * and analysis views, drop them. Each call opens and closes its own connection per dataset.
 */
public class ShrekDimensionServiceHelper {

    private static final Log log = LogFactory.getLog(ShrekDimensionServiceHelper.class);

    /** Adds the model's (or dataset's) dimensions that the cube lacks, with their members. */
    public static void addCubeDimensions(Model model, Dataset dataset, IModelCacheHelper modelCache, ShrekConfig config) {
        // Passing null as memberMap makes addDimensions read the members from the cache.
        List<Dimension> dimensions = model.isModelByEB() ? modelCache.getDimensionList() : modelCache.getDimensionList(dataset.getId());
        addDimensions(model, dataset, dimensions, null, modelCache, config);
    }

    public static void addCubeDimension(Model model, Dataset dataset, List<Long> dimIds, IModelCacheHelper modelCache, ShrekConfig config) {
        // Each id is looked up in the cache in turn; memberMap is null again, so members also come
        // from the cache.
        List<Dimension> dimensions = new ArrayList<>(dimIds.size());
        for (Long dimId : dimIds) {
            dimensions.add(modelCache.getDimension(dimId));
        }
        addDimensions(model, dataset, dimensions, null, modelCache, config);
    }

    /** Adds the dimensions that the cube lacks; their members are taken from memberMap by dimension number. */
    public static void addCubeDimension(Model model, Dataset dataset, List<Dimension> dimensions, Map<String, List<Member>> memberMap,
                                        IModelCacheHelper modelCache, ShrekConfig config) {
        // A null map is replaced by an empty one so that addDimensions still takes the caller-map
        // branch. A dimension absent from the map then gets a null list, and the dimension is
        // created with no members.
        addDimensions(model, dataset, dimensions, memberMap == null ? new HashMap<>() : memberMap, modelCache, config);
    }

    /**
     * Shared body of the add methods. A null memberMap means members are read from the cache; a
     * non-null map means only the map is used. It opens its own connection without a prior
     * existCube check.
     */
    private static void addDimensions(Model model, Dataset dataset, List<Dimension> dimensions, Map<String, List<Member>> memberMap,
                                      IModelCacheHelper modelCache, ShrekConfig config) {
        ShrekServiceFactory.SHREK_METADATA.verifyElement(model, dataset, modelCache, config);
        ShrekServiceFactory.SHREK_METADATA.verifyDimensions(dimensions);
        LogStats stats = new LogStats("budget-shrek-log : ");
        OlapConnection conn = null;
        try {
            // Opening happens inside the try so the finally block closes the connection whatever
            // step fails.
            conn = ShrekCubeServiceHelper.getConnection(model, dataset);
            conn.Open();
            String cubeNumber = ShrekOlapUtils.getCubeNumber(dataset);
            // Only dimensions whose number the cube does not already list are created, so repeated
            // calls do not try to create the same dimension twice.
            Set<String> exist = ShrekServiceFactory.SHREK_METADATA.getProperties(conn, cubeNumber, "", true);
            List<Dimension> added = dimensions.stream().filter(d -> !exist.contains(d.getNumber())).collect(Collectors.toList());
            stats.addInfo("cubeNumber:" + cubeNumber + ", add dimensions:" + added.stream().map(Dimension::getNumber).collect(Collectors.toList()));
            ShrekServiceFactory.SHREK_DIMENSION.createDimension(conn, cubeNumber, added);
            // EB models use an empty map, so views.get gives null and getView(null) decides the
            // view. Other models map dimension numbers to the dataset's view ids.
            Map<String, Long> views = model.isModelByEB() ? new HashMap<>() : modelCache.getViewsByDataSet(dataset.getId());
            for (Dimension dimension : added) {
                View view = dimension.getView(views.get(dimension.getNumber()));
                List<Member> members;
                // Member choice runs in order. A given memberMap always wins. Without one, Account
                // takes the members scoped to the dataset; any other dimension takes its view's
                // members, or all of its members when there is no view.
                if (memberMap != null) {
                    members = memberMap.get(dimension.getNumber());
                } else if (SysDimensionEnum.Account.getNumber().equals(dimension.getNumber())) {
                    members = dimension.getAllMembersByDataSetId(dataset.getId());
                } else {
                    members = view == null ? dimension.getAllMembers() : view.getAllMembers();
                }
                // A null or empty list skips createMember, leaving the new dimension without
                // members.
                if (CollectionUtils.isNotEmpty(members)) {
                    ShrekServiceFactory.SHREK_MEMBER.createMember(conn, model, cubeNumber, dimension.getNumber(),
                            view == null ? null : view.getId(), members, config);
                }
            }
        } finally {
            // The connection is closed and the stats logged even on failure; the log then shows
            // only what was recorded before the failure.
            ShrekOlapUtils.close(conn);
            log.info(stats.toString());
        }
    }

    /** Brings the dimension's members in the cube of each dataset up to the model; datasets without a cube are skipped. */
    public static void updateDimension(Model model, List<Dataset> datasets, String dimNumber, Map<String, Member> oldMembers, ShrekConfig config) {
        // The cache is fetched by model id rather than passed in; oldMembers goes through to
        // SHREK_DIMENSION unchanged.
        ShrekServiceFactory.SHREK_METADATA.verifyElement(model, config);
        ShrekServiceFactory.SHREK_METADATA.verifyDatasets(datasets);
        ShrekServiceFactory.SHREK_METADATA.verifyDimensions(dimNumber);
        IModelCacheHelper modelCache = ModelCacheContext.getOrCreate(model.getId());
        LogStats stats = new LogStats("budget-shrek-log : ");
        // One LogStats collects the entries of every cube and is logged once after the loop. An
        // exception from any cube skips that log line, because it is not in a finally block.
        forEachCube(model, datasets, (conn, dataset, cubeNumber) -> ShrekServiceFactory.SHREK_DIMENSION.updateDimension(
                model, conn, cubeNumber, dimNumber, modelCache, oldMembers, dataset, config, stats, true));
        log.info(stats.toString());
    }

    /**
     * Same pattern as updateDimension, applied to one analysis view of the dimension in every
     * dataset cube.
     */
    public static void updateAnalyzeViewDimension(Model model, List<Dataset> datasets, String dimNumber, Long analyzeViewId, ShrekConfig config) {
        ShrekServiceFactory.SHREK_METADATA.verifyElement(model, config);
        ShrekServiceFactory.SHREK_METADATA.verifyDatasets(datasets);
        ShrekServiceFactory.SHREK_METADATA.verifyDimensions(dimNumber);
        IModelCacheHelper modelCache = ModelCacheContext.getOrCreate(model.getId());
        LogStats stats = new LogStats("budget-shrek-log : ");
        forEachCube(model, datasets, (conn, dataset, cubeNumber) -> ShrekServiceFactory.SHREK_DIMENSION.updateAnalyzeViewDimension(
                model, conn, dataset, cubeNumber, dimNumber, analyzeViewId, modelCache, config, stats));
        log.info(stats.toString());
    }

    /**
     * Same pattern for dropping the analysis view's dimension; no stats are collected here.
     */
    public static void dropAnalyzeViewDimension(Model model, List<Dataset> datasets, String dimNumber, Long analyzeViewId, ShrekConfig config) {
        ShrekServiceFactory.SHREK_METADATA.verifyElement(model, config);
        ShrekServiceFactory.SHREK_METADATA.verifyDatasets(datasets);
        ShrekServiceFactory.SHREK_METADATA.verifyDimensions(dimNumber);
        IModelCacheHelper modelCache = ModelCacheContext.getOrCreate(model.getId());
        forEachCube(model, datasets, (conn, dataset, cubeNumber) -> ShrekServiceFactory.SHREK_DIMENSION.dropAnalyzeDimension(
                conn, model, cubeNumber, dimNumber, analyzeViewId, modelCache, config));
    }

    public static void dropCubeDimension(Model model, Dataset dataset, String dimensionNumber) {
        ShrekServiceFactory.SHREK_METADATA.verifyElement(model, dataset);
        ShrekServiceFactory.SHREK_METADATA.verifyDimensions(dimensionNumber);
        // Wrapping the single dataset lets forEachCube's existence check apply, so a dataset
        // without a cube drops nothing.
        forEachCube(model, Collections.singletonList(dataset),
                (conn, ds, cubeNumber) -> ShrekServiceFactory.SHREK_DIMENSION.dropDimension(conn, cubeNumber, dimensionNumber));
    }

    /** Drops the cube's dimensions that the model (or, for other models, the dataset) no longer has. */
    public static void dropCubeDimensions(Model model, Dataset dataset) {
        ShrekServiceFactory.SHREK_METADATA.verifyElement(model, dataset);
        IModelCacheHelper modelCache = ModelCacheContext.getOrCreate(model.getId());
        // The kept numbers follow the same EB or dataset choice as addCubeDimensions, so this
        // undoes dimensions that the add methods would no longer create.
        List<Dimension> dimensions = model.isModelByEB() ? modelCache.getDimensionList() : modelCache.getDimensionList(dataset.getId());
        Set<String> keep = dimensions.stream().map(Dimension::getNumber).collect(Collectors.toSet());
        forEachCube(model, Collections.singletonList(dataset), (conn, ds, cubeNumber) -> {
            // For example, a cube holding A, B and C whose model now has A and C gets drop = [B].
            List<String> drop = ShrekServiceFactory.SHREK_METADATA.getProperties(conn, cubeNumber, "", true).stream()
                    .filter(d -> !keep.contains(d)).collect(Collectors.toList());
            // No drop command is sent when nothing is to be dropped.
            if (!drop.isEmpty()) {
                ShrekServiceFactory.SHREK_DIMENSION.dropDimension(conn, cubeNumber, drop.toArray(new String[0]));
            }
        });
    }

    /**
     * Unlike forEachCube, this opens the connection without an existCube check. The answer is
     * computed before the finally block closes the connection.
     */
    public static boolean existCubeDimension(Model model, Dataset dataset, String dimensionNumber) {
        ShrekServiceFactory.SHREK_METADATA.verifyElement(model, dataset);
        OlapConnection conn = null;
        try {
            conn = ShrekCubeServiceHelper.getConnection(model, dataset);
            conn.Open();
            return ShrekServiceFactory.SHREK_DIMENSION.existDimension(conn, ShrekOlapUtils.getCubeNumber(dataset), dimensionNumber);
        } finally {
            ShrekOlapUtils.close(conn);
        }
    }

    /**
     * Callback for forEachCube; it receives the open connection, the dataset and its cube number.
     */
    private interface CubeWork {
        void run(OlapConnection conn, Dataset dataset, String cubeNumber);
    }

    /** Runs the work on the cube of each dataset that has one, one connection at a time. */
    private static void forEachCube(Model model, List<Dataset> datasets, CubeWork work) {
        // Datasets are handled one after another. An exception stops the remaining ones, while the
        // work already done on earlier cubes stays.
        for (Dataset dataset : datasets) {
            if (!ShrekCubeServiceHelper.existCube(model, dataset)) {
                continue;
            }
            OlapConnection conn = null;
            try {
                conn = ShrekCubeServiceHelper.getConnection(model, dataset);
                conn.Open();
                work.run(conn, dataset, ShrekOlapUtils.getCubeNumber(dataset));
            } finally {
                ShrekOlapUtils.close(conn);
            }
        }
    }
}
