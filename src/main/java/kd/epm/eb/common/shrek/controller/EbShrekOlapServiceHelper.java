/*
 * Static entry point to the Shrek OLAP services for one budget model. Most public methods build a
 * new Dataset from the model's id and number. Where the target service needs them, they also load
 * the EB Shrek config or the model's cache helper, then forward to the cube, dimension, member,
 * query or save helper. Services that take a list of datasets get a one-element immutable list
 * holding that dataset. Nothing is kept between calls. Readers returned by the query methods hold
 * a connection and must be closed by the caller.
 */
package kd.epm.eb.common.shrek.controller;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.olap.dataSources.OlapConnection;
import kd.bos.olap.dataSources.SelectCommandInfo;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Dataset;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.cache.impl.MembersKey;
import kd.epm.eb.common.cache.impl.Model;
import kd.epm.eb.common.shrek.domain.ShrekConfig;
import kd.epm.eb.common.shrek.service.ShrekConfigServiceHelper;
import kd.epm.eb.common.shrek.service.ShrekCubeServiceHelper;
import kd.epm.eb.common.shrek.service.ShrekDimensionServiceHelper;
import kd.epm.eb.common.shrek.service.ShrekExecuteServiceHelper;
import kd.epm.eb.common.shrek.service.ShrekMemberServiceHelper;
import kd.epm.eb.common.utils.LogStats;

import org.jetbrains.annotations.NotNull;

/**
 * Shrek Olap 服务入口，按体系构造数据集后委托给各服务
 */
public class EbShrekOlapServiceHelper {

    /**
     * 获取数据仓库可执行查询Connection
     * @param model
     * @return
     */
    public static OlapConnection getEmptyConnection(Model model){
        // Passes only the model to the cube service; unlike getConnection, no Dataset is built
        // here.
        return ShrekCubeServiceHelper.getEmptyConnection(model);
    }

    /**
     * 获取数据仓库连接
     * @param model
     * @return
     */
    public static OlapConnection getConnection(Model model){
        // The dataset comes from the model's id and number alone, so every call for the same model
        // targets the same dataset identity.
        Dataset dataset = createDataSet(model);
        return ShrekCubeServiceHelper.getConnection(model, dataset);
    }

    /**
     * 判断Olap数据集是否存在
     * @param model
     * @return
     */
    public static boolean existCube(Model model){
        Dataset dataset = createDataSet(model);
        return ShrekCubeServiceHelper.existCube(model, dataset);
    }

    /**
     * 创建Cube
     * @param model
     */
    public static void createCube(Model model) {
        Dataset dataset = createDataSet(model);
        // Config and cache helper are fetched on each call rather than held in this class, so cube
        // creation always works from what these lookups return at call time.
        ShrekConfig ebConfig = ShrekConfigServiceHelper.getEBConfig();
        IModelCacheHelper modelCacheHelper = getModelCacheHelper(model);
        ShrekCubeServiceHelper.createCube(model, dataset, modelCacheHelper, ebConfig);
    }

    /**
     * 更新Cube
     * @param model
     */
    public static void updateCube(Model model) {
        Dataset dataset = createDataSet(model);
        ShrekConfig ebConfig = ShrekConfigServiceHelper.getEBConfig();
        IModelCacheHelper modelCacheHelper = getModelCacheHelper(model);
        ShrekCubeServiceHelper.updateCube(model, dataset, modelCacheHelper, ebConfig);
    }

    /**
     * 删除Cube数据集
     * @param model
     */
    public static void dropCube(Model model) {
        // The drop service takes a list; Collections.singletonList makes it an immutable list of
        // this one dataset.
        List<Dataset> datasets = Collections.singletonList(createDataSet(model));
        ShrekCubeServiceHelper.dropCube(model, datasets);
    }


    /**
     * 同步Cube维度信息
     * @param model
     */
    public static void addCubeDimensions(Model model) {
        Dataset dataset = createDataSet(model);
        ShrekConfig ebConfig = ShrekConfigServiceHelper.getEBConfig();
        IModelCacheHelper modelCacheHelper = getModelCacheHelper(model);
        // Dimension sync needs both the EB config and the model cache helper, the same inputs as
        // createCube and updateCube.
        ShrekDimensionServiceHelper.addCubeDimensions(model, dataset, modelCacheHelper, ebConfig);
    }

    /**
     * 更新Cube维度信息
     * @param model
     * @param dimNumber
     */
    public static void updateDimension(Model model, String dimNumber) {
        List<Dataset> datasets = Collections.singletonList(createDataSet(model));
        ShrekConfig ebConfig = ShrekConfigServiceHelper.getEBConfig();
        // The fourth argument of updateDimension is always null from this entry point.
        ShrekDimensionServiceHelper.updateDimension(model, datasets, dimNumber, null, ebConfig);
    }

    /**
     * 删除Cube维度
     * @param model
     * @param dimensionNumber
     */
    public static void dropCubeDimension(Model model, String dimensionNumber) {
        Dataset dataset = createDataSet(model);
        // dropCubeDimension and existCubeDimension hand the service a single Dataset, while
        // updateDimension hands it a list.
        ShrekDimensionServiceHelper.dropCubeDimension(model, dataset, dimensionNumber);
    }

    /**
     * 判断cube维度是否存在
     * @param model
     * @param dimensionNumber
     * @return
     */
    public static boolean existCubeDimension(Model model, String dimensionNumber) {
        Dataset dataset = createDataSet(model);
        return ShrekDimensionServiceHelper.existCubeDimension(model, dataset, dimensionNumber);
    }

    /**
     * 导入dimension对应的成员
     * @param model
     * @param dimensionNumber
     * @param members
     */
    public static void addCubeMembers(Model model, String dimensionNumber, List<Member> members) {
        List<Dataset> datasets = Collections.singletonList(createDataSet(model));
        ShrekConfig ebConfig = ShrekConfigServiceHelper.getEBConfig();
        ShrekMemberServiceHelper.addMembers(model, datasets, dimensionNumber, members, ebConfig);
    }

    /**
     * 查询dimension对应的当前全部成员
     * @param model
     * @param dimensionNumber
     * @return
     */
    public static Set<String> getAllMembers(Model model, String dimensionNumber) {
        Dataset dataset = createDataSet(model);
        // Reads members for a single dataset directly, not through a list as the update paths do.
        return ShrekMemberServiceHelper.getAllMembers(model, dataset, dimensionNumber);
    }

    /**
     * 更新Cube维度成员
     * @param model
     * @param dimensionNumber
     * @param member
     */
    public static void updateCubeMember(Model model, String dimensionNumber, Member member) {
        // Wraps the member in a one-element list and reuses the batch path, so both overloads
        // build the dataset and load the config the same way.
        updateCubeMembers(model, dimensionNumber, Collections.singletonList(member));
    }


    /**
     * 更新Cube维度成员
     * @param model
     * @param dimensionNumber
     * @param members
     */
    public static void updateCubeMembers(Model model, String dimensionNumber, List<Member> members) {
        List<Dataset> datasets = Collections.singletonList(createDataSet(model));
        ShrekConfig config = ShrekConfigServiceHelper.getEBConfig();
        ShrekMemberServiceHelper.updateCubeMembers(model, datasets, dimensionNumber, members, config);
    }

    /**
     * 删除Cube维度成员
     * @param model
     * @param dimensionNumber
     * @param memberNumbers
     */
    public static void dropCubeMembers(Model model, String dimensionNumber, List<String> memberNumbers) {
        List<Dataset> datasets = Collections.singletonList(createDataSet(model));
        // Dropping members needs no config, unlike adding or updating them.
        ShrekMemberServiceHelper.dropCubeMembers(model, datasets, dimensionNumber, memberNumbers);
    }

    /**
     * 判断Cube成员数据是否存在
     * @param model
     * @param dimensionNumber
     * @param memberNumbers
     * @return
     */
    public static boolean existCubeData(Model model, String dimensionNumber, Set<String> memberNumbers) {
        List<Dataset> datasets = Collections.singletonList(createDataSet(model));
        return ShrekMemberServiceHelper.existCubeDatas(model, datasets, dimensionNumber, memberNumbers);
    }

    /**
     * 查询Cube成员中已存在Cube数据的成员列表
     * @param model
     * @param dimensionNumber
     * @param memberNumbers
     * @return
     */
    public static Set<String> getExistDataMember(Model model, String dimensionNumber, Set<String> memberNumbers) {
        List<Dataset> datasets = Collections.singletonList(createDataSet(model));
        return ShrekMemberServiceHelper.getExistDataMember(model, datasets, dimensionNumber, memberNumbers);
    }

    /**
     * 按数据集查询执行流
     * @param model
     * @param query
     * @param stats
     * @return
     */
    public static ShrekOlapReader queryReaderByExcludeDynamicCalc(Model model, SelectCommandInfo query, LogStats stats) {
        Dataset dataset = createDataSet(model);
        // Unlike queryReader, this passes an explicit dataset built from the model to the query
        // service.
        return ShrekOlapServiceHelper.queryReader(model, dataset, query, stats);
    }

    public static ShrekOlapReader queryReader(Model model, SelectCommandInfo query, LogStats stats) {
        // Forwards without building a Dataset, using the query service overload that takes only
        // the model.
        return ShrekOlapServiceHelper.queryReader(model, query, stats);
    }

    /**
     * 查询执行结果
     * @param model
     * @param query
     * @return
     */
    public static List<MembersKey> queryData(Model model, SelectCommandInfo query) {
        Dataset dataset = createDataSet(model);
        return ShrekOlapServiceHelper.queryData(model, dataset, query);
    }

    /**
     * 查询执行结果
     * @param model
     * @param query
     * @return
     */
    public static Map<String, Object> queryDataToMap(Model model, SelectCommandInfo query) {
        Dataset dataset = createDataSet(model);
        // Runs the same kind of query as queryData against the model's dataset but returns the
        // results as a map.
        return ShrekOlapServiceHelper.queryDataToMap(model, dataset, query);
    }

    /**
     * 保存数据
     * @param model
     * @param dimensions
     * @param idCodes
     * @return
     */
    public static IShrekSave saveData(@NotNull Model model, @NotNull String[] dimensions, @NotNull String idCodes) {
        // Despite the @NotNull markers, a null model or a null or empty dimension array returns
        // null instead of throwing, so callers must check for null; idCodes is not checked.
        if (model == null || dimensions == null || dimensions.length == 0) {
            return null;
        }
        // The second argument is null here, and idCodes is forwarded unchanged.
        return ShrekExecuteServiceHelper.saveData(model, null, dimensions, idCodes);
    }

    /**
     * 增量保存数据
     * @param model
     * @param dimensions
     * @param idCodes
     * @return
     */
    public static IShrekSave saveDataByIncrement(@NotNull Model model, @NotNull String[] dimensions, @NotNull String idCodes) {
        // Same guard as saveData: bad input yields null rather than a saver.
        if (model == null || dimensions == null || dimensions.length == 0) {
            return null;
        }
        // Only the service method differs from saveData; the arguments, including the null second
        // one, are the same.
        return ShrekExecuteServiceHelper.saveDataByIncrement(model, null, dimensions, idCodes);
    }


    private static IModelCacheHelper getModelCacheHelper(Model model){
        // The cache context is looked up by the model's id.
        return ModelCacheContext.getOrCreate(model.getId());
    }

    private static Dataset createDataSet(Model model) {
        // A new Dataset object is built on every call; nothing about it is stored in this class.
        return new Dataset(model.getId(), model.getNumber());
    }
}
