/*
 * Static entry points for cube member work: each one checks its arguments through SHREK_METADATA,
 * resolves each dataset's cube number, and hands the member work (create, list, update, drop, data
 * checks, storage-type lookup) to SHREK_MEMBER or SHREK_METADATA. The write methods share one
 * pattern: a single connection variable is reused across datasets, opened per dataset and closed
 * in an inner finally. An outer finally closes it again and logs the LogStats timings, so the log
 * line is written even when a dataset fails. The data-existence checks go through SHREK_MEMBER
 * with the model and datasets and open no connection here.
 */
package kd.epm.eb.common.shrek.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.olap.common.PropertyBag;
import kd.bos.olap.dataSources.OlapConnection;
import kd.bos.olap.dataSources.OlapDataReader;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Dataset;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.cache.impl.Model;
import kd.epm.eb.common.shrek.controller.ShrekOlapServiceHelper;
import kd.epm.eb.common.shrek.domain.ShrekConfig;
import kd.epm.eb.common.shrek.service.bean.FactorBean;
import kd.epm.eb.common.shrek.util.ShrekOlapUtils;
import kd.epm.eb.common.utils.LogStats;
import kd.epm.eb.common.utils.StringUtils;
import kd.epm.eb.common.utils.base.JsonUtils;

/**
 * shrek成员Helper
 */
public class ShrekMemberServiceHelper {
    private static final Log log = LogFactory.getLog(ShrekMemberServiceHelper.class);

    /**
     * Creates the given members under dimensionNumber in the cube of every dataset, in list order;
     * an exception on one dataset stops the loop, so later datasets are left untouched.
     */
    public static void addMembers(Model model, List<Dataset> datasets, String dimensionNumber, List<Member> members,ShrekConfig config){
        ShrekServiceFactory.SHREK_METADATA.verifyModel(model);
        ShrekServiceFactory.SHREK_METADATA.verifyDatasets(datasets);
        ShrekServiceFactory.SHREK_METADATA.verifyDimensions(dimensionNumber);
        ShrekServiceFactory.SHREK_METADATA.verifyMembers(members);

        LogStats stats = new LogStats("budget-shrek-log : ");
        stats.addInfo("begin-addMembers.");
        OlapConnection conn = null;
        try {
            stats.addInfo("addCubeMembers begin create members.");
            // The model cache is fetched once and shared by all datasets of this call.
            IModelCacheHelper modelCache = ModelCacheContext.getOrCreate(model.getId());
            for(Dataset dataset : datasets){
                try{
                    conn = ShrekOlapServiceHelper.getConnection(model, dataset);
                    conn.Open();
                    // The view is looked up per dataset because each dataset can bind its own view
                    // of the same dimension.
                    Long viewId = modelCache.getViewByDataSetAndDimNumber(dataset.getId(), dimensionNumber);
                    String cubeNumber = ShrekOlapUtils.getCubeNumber(dataset);
                    ShrekServiceFactory.SHREK_MEMBER.createMember(conn, model, cubeNumber, dimensionNumber, viewId, members,config);
                }finally {
                    // Closing here releases each dataset's connection before the next one is
                    // opened into the same variable.
                    ShrekOlapUtils.close(conn);
                }
            }
            stats.add("addCubeMembers end create members.");
        }finally {
            // Runs on success and on failure, so the timing log is written either way.
            ShrekOlapUtils.close(conn);
            stats.addInfo("addCubeMembers finally create members.");
            log.info(stats.toString());
        }
    }

    /**
     * Opens one connection to the dataset's cube and returns the member numbers of the dimension
     * as SHREK_MEMBER reports them.
     */
    public static Set<String> getAllMembers(Model model, Dataset dataset, String dimensionNumber){
        ShrekServiceFactory.SHREK_METADATA.verifyModel(model);
        ShrekServiceFactory.SHREK_METADATA.verifyDataset(dataset);
        ShrekServiceFactory.SHREK_METADATA.verifyDimensions(dimensionNumber);
        OlapConnection conn = null;
        try {
            conn = ShrekOlapServiceHelper.getConnection(model, dataset);
            conn.Open();
            String cubeNumber = ShrekOlapUtils.getCubeNumber(dataset);
            return ShrekServiceFactory.SHREK_MEMBER.getAllMembers(conn, cubeNumber, dimensionNumber, false);
        }finally {
            ShrekOlapUtils.close(conn);
        }
    }

    /**
     * Same per-dataset loop as addMembers, but the model is checked together with config through
     * verifyElement, and no view id is needed for the update.
     */
    public static void updateCubeMembers(Model model, List<Dataset> datasets, String dimensionNumber, List<Member> members,ShrekConfig config){
        ShrekServiceFactory.SHREK_METADATA.verifyElement(model, config);
        ShrekServiceFactory.SHREK_METADATA.verifyDatasets(datasets);
        ShrekServiceFactory.SHREK_METADATA.verifyDimensions(dimensionNumber);
        ShrekServiceFactory.SHREK_METADATA.verifyMembers(members);
        LogStats stats = new LogStats("budget-shrek-log : ");
        OlapConnection conn = null;
        try {
            stats.addInfo("updateCubeMembers begin update members.");
            for(Dataset dataset : datasets){
                try{
                    conn = ShrekOlapServiceHelper.getConnection(model, dataset);
                    conn.Open();
                    ShrekServiceFactory.SHREK_MEMBER.updateMembers(conn, ShrekOlapUtils.getCubeNumber(dataset), dimensionNumber, members, config);
                }finally {
                    ShrekOlapUtils.close(conn);
                }
            }
            stats.add("updateCubeMembers end update members.");
        }finally {
            ShrekOlapUtils.close(conn);
            stats.addInfo("updateCubeMembers finally update members.");
            log.info(stats.toString());
        }
    }

    /**
     * Removes the listed member numbers from the dimension in each dataset's cube.
     */
    public static void dropCubeMembers(Model model, List<Dataset> datasets, String dimensionNumber, List<String> memberNumbers){
        ShrekServiceFactory.SHREK_METADATA.verifyElement(model);
        ShrekServiceFactory.SHREK_METADATA.verifyDatasets(datasets);
        ShrekServiceFactory.SHREK_METADATA.verifyDimensions(dimensionNumber);
        ShrekServiceFactory.SHREK_METADATA.verifyMemberList(memberNumbers);
        LogStats stats = new LogStats("budget-shrek-log : ");
        stats.addInfo("dropCubeMembers end drop begin.");
        OlapConnection conn = null;
        try {
            for(Dataset dataset : datasets){
                try{
                    conn = ShrekOlapServiceHelper.getConnection(model, dataset);
                    conn.Open();
                    String cubeNumber = ShrekOlapUtils.getCubeNumber(dataset);
                    // Datasets whose cube does not exist are skipped without error; the connection
                    // is still opened and then closed for them.
                    if(ShrekOlapServiceHelper.existCube(model, dataset)){
                        ShrekServiceFactory.SHREK_MEMBER.dropMembers(conn, cubeNumber, dimensionNumber, memberNumbers);
                        // One stats entry is recorded per dataset that actually had members
                        // dropped.
                        stats.add("dropCubeMembers end drop member.");
                    }
                }finally {
                    ShrekOlapUtils.close(conn);
                }
            }
        }finally {
            ShrekOlapUtils.close(conn);
            stats.addInfo("dropCubeMembers finally drop member.");
            log.info(stats.toString());
        }
    }

    /**
     * Returns true when SHREK_MEMBER reports data for any of the member numbers in the given
     * datasets.
     */
    public static boolean existCubeDatas(Model model, List<Dataset> datasets,String dimensionNumber, Set<String> memberNumbers){
        ShrekServiceFactory.SHREK_METADATA.verifyElement(model);
        ShrekServiceFactory.SHREK_METADATA.verifyDatasets(datasets);
        ShrekServiceFactory.SHREK_METADATA.verifyDimensions(dimensionNumber);
        ShrekServiceFactory.SHREK_METADATA.verifyMemberList(memberNumbers);
        LogStats stats = new LogStats("budget-shrek-log : ");
        stats.addInfo("existCubeDatas begin.");
        boolean existDatas = false;
        int i=0;
        // The loop stops at the first true result; if datasets is empty the body never runs and
        // false is returned.
        while(i<datasets.size() && !existDatas) {
            existDatas = ShrekServiceFactory.SHREK_MEMBER.existData(model, datasets, dimensionNumber, memberNumbers);
            i++;
        }
        stats.add("existCubeDatas end check member.");
        log.info(stats.toString());
        return existDatas;
    }

    /**
     * Collects, over all datasets, the member numbers that SHREK_MEMBER reports as having data.
     */
    public static Set<String> getExistDataMember(Model model, List<Dataset> datasets, String dimensionNumber, Set<String> memberNumbers){
        ShrekServiceFactory.SHREK_METADATA.verifyElement(model);
        ShrekServiceFactory.SHREK_METADATA.verifyDatasets(datasets);
        ShrekServiceFactory.SHREK_METADATA.verifyDimensions(dimensionNumber);
        ShrekServiceFactory.SHREK_METADATA.verifyMemberList(memberNumbers);
        LogStats stats = new LogStats("budget-shrek-log : ");
        stats.addInfo("getExistDataMember begin.");
        // Sized by the number of requested members; being a set, a member found in several
        // datasets appears once.
        Set<String> returnDatas = Sets.newHashSetWithExpectedSize(memberNumbers.size());
        for(int i=0; i< datasets.size(); i++){
            for(Dataset dataset : datasets) {
                Set<String> existDataMember = ShrekServiceFactory.SHREK_MEMBER.getExistDataMember(model, dataset, dimensionNumber, memberNumbers);
                returnDatas.addAll(existDataMember);
            }
        }
        stats.add("getExistDataMember end check member.");
        log.info(stats.toString());
        return returnDatas;
    }

    /**
     * Same union as getExistDataMember, but each dataset is queried through
     * getExistDataMemberByNotNull with isIgnoreZero passed through unchanged.
     */
    public static Set<String> getExistDataMemberByNotNull(Model model, List<Dataset> datasets, String dimensionNumber, Set<String> memberNumbers,boolean isIgnoreZero){
        ShrekServiceFactory.SHREK_METADATA.verifyElement(model);
        ShrekServiceFactory.SHREK_METADATA.verifyDatasets(datasets);
        ShrekServiceFactory.SHREK_METADATA.verifyDimensions(dimensionNumber);
        ShrekServiceFactory.SHREK_METADATA.verifyMemberList(memberNumbers);
        LogStats stats = new LogStats("budget-shrek-log : ");
        stats.addInfo("getExistDataMemberByNotNull begin.");
        Set<String> returnDatas = Sets.newHashSetWithExpectedSize(memberNumbers.size());
        for(int i=0; i< datasets.size(); i++){
            for(Dataset dataset : datasets) {
                Set<String> existDataMember = ShrekServiceFactory.SHREK_MEMBER.getExistDataMemberByNotNull(model, dataset, dimensionNumber, memberNumbers,isIgnoreZero);
                returnDatas.addAll(existDataMember);
            }
        }
        stats.add("getExistDataMemberByNotNull end check member.");
        log.info(stats.toString());
        return returnDatas;
    }

    /**
     * For each dimension and member in changeRange, reads the member's factors from the cube and
     * returns only the members whose first factor has storage type dynamicCalc, grouped by
     * dimension. For example, {"Account": {"A1", "A2"}} with A1 dynamicCalc and A2 stored gives
     * {"Account": {"A1"}}.
     */
    public static Map<String, Set<String>> checkRangeDetail(Model model,Dataset dataset, Map<String, Set<String>> changeRange) {
        OlapConnection conn = null;
        OlapDataReader reader = null;
        Map<String, Set<String>> returnMap = Maps.newHashMapWithExpectedSize(changeRange.size());
        try {
            conn = ShrekOlapServiceHelper.getConnection(model, dataset);
            String cubeNumber = ShrekOlapUtils.getCubeNumber(dataset);

            IModelCacheHelper modelCache = ModelCacheContext.getOrCreate(model.getId());
            modelCache.getViewsByDataSet(dataset.getId());

                for (Map.Entry<String,Set<String>> entry : changeRange.entrySet()) {
                    String dimNumber = entry.getKey();
                    Set<String> members = entry.getValue();
                    for(String member : members) {
                        PropertyBag factors = ShrekServiceFactory.SHREK_METADATA.getFactors(conn, cubeNumber, dimNumber, member);
                        // The factors arrive as a JSON array string under the key result; an empty
                        // string skips the member.
                        String result = factors.get("result");
                        if(StringUtils.isNotEmpty(result)) {
                            List<FactorBean> factorBeans = JsonUtils.readValue(result, new TypeReference<ArrayList<FactorBean>>() {
                            });
                            // Only the first factor decides the member's storage type.
                            String storageType = factorBeans.get(0).getStorageType();
                            // 收集动态计算的成员，按维度分组
                            if ("dynamicCalc".equals(storageType)) {
                                // A dimension key is added only when at least one of its members
                                // is dynamicCalc, so dimensions with none are absent from the
                                // result.
                                Set<String> strings = returnMap.computeIfAbsent(dimNumber, v -> new HashSet<>(4));
                                strings.add(member);
                            }
                        }
                    }
                }
        }catch (Exception e){
            // The exception is logged and then rethrown, so callers still see the failure.
            log.warn("checkRangeNoDetail", e);
            throw e;
        }finally {
            ShrekOlapUtils.close(reader);
            ShrekOlapUtils.close(conn);
        }
        // Returns an empty map when no checked member is dynamicCalc.
        return returnMap;
    }
}
