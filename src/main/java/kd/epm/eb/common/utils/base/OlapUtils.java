/*
 * Queries OLAP cube cells for a model and turns them into CellPojo rows of dimension-to-member
 * text plus the FMONEY value as plain decimal text. getCellPojoList normalises the request into a
 * dimension-to-member-set map and finds the dataset from the first Account member. It then checks
 * that every dataset dimension has members, builds a select with one filter per dimension
 * (optionally expanded to leaf members), runs it and maps each result key back by position. The
 * other methods resolve datasets, view maps and members through the model cache, treating a
 * missing account member or an empty view map as no view.
 */
package kd.epm.eb.common.utils.base;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.olap.common.CellSet;
import kd.bos.olap.common.MembersKey;
import kd.bos.olap.dataSources.OlapCommand;
import kd.bos.olap.dataSources.OlapConnection;
import kd.bos.olap.dataSources.SelectCommandInfo;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Dataset;
import kd.epm.eb.common.cache.impl.Dimension;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.pojo.CellPojo;
import kd.epm.eb.common.pojo.OlapPojo;
import kd.epm.eb.common.shrek.service.ShrekCubeServiceHelper;
import kd.epm.eb.common.utils.DatasetServiceHelper;

import kotlin.Pair;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * OLAP相关
 *
 */
public class OlapUtils {

    private static final Log log = LogFactory.getLog(OlapUtils.class);

    /**
     * Name of the single measure that is both added to the select and read back from the cell set.
     */
    public static final String FMONEY = "FMONEY";

    /**
     * 获取OLAP查询结果
     *
     * @param olapPojo  条件
     * @return  OLAP查询结果
     */
    @SuppressWarnings ("unchecked")
    public static List<CellPojo> getCellPojoList(OlapPojo olapPojo) {

        Long modelIdLong = olapPojo.getModelIdLong();

        // 维度和成员编码
        Map<String, Set<String>> dimensionAndMemberNumberSetMap = olapPojo.getDimensionAndMemberNumberSetMap();
        // When only the single-value map is supplied, each member becomes a one-element set, e.g.
        // {Account: A1} turns into {Account: [A1]}. The built map is stored back on olapPojo, so
        // later reads of the pojo see the set form.
        if (dimensionAndMemberNumberSetMap == null) {

            // 二次赋值
            dimensionAndMemberNumberSetMap = new LinkedHashMap<>(16);
            olapPojo.setDimensionAndMemberNumberSetMap(dimensionAndMemberNumberSetMap);

            final Map<String,String> dimensionAndMemberNumberMap = olapPojo.getDimensionAndMemberNumberMap();

            // 遍历处理
            for (Map.Entry<String, String> entry : dimensionAndMemberNumberMap.entrySet()) {

                Set<String> memberNumberStringSet = new LinkedHashSet<>(1);
                memberNumberStringSet.add(entry.getValue());

                dimensionAndMemberNumberSetMap.put(entry.getKey(), memberNumberStringSet);
            }
        }

        IModelCacheHelper modelCacheHelper = ModelCacheContext.getOrCreate(modelIdLong);

        //1.获取当前模型下科目对应的维度
        Set<String> accountMemberStringSet = dimensionAndMemberNumberSetMap.get(SysDimensionEnum.Account.getNumber());

        // The dataset is taken from the first Account member only, so an Account entry with at
        // least one member is required. Other Account members do not affect which dataset is
        // queried.
        Dataset dataSet = OlapUtils.getDatasetByAccountMember(modelIdLong, accountMemberStringSet.iterator().next());

        //根据数据集获取所有对应维度
        List<Dimension> dimensionList = modelCacheHelper.getDimensionList(dataSet.getId());

        // If any dimension of the dataset has no entry or an empty member set, the query is
        // skipped and an empty list returned. Dimensions in the request that the dataset lacks are
        // not checked here.
        for (Dimension dimension : dimensionList) {

            Set<String> strings = dimensionAndMemberNumberSetMap.get(dimension.getNumber());
            if (CollectionUtils.isEmpty(strings)){
                return Collections.EMPTY_LIST;
            }
        }


        OlapConnection olapConnection = ShrekCubeServiceHelper.getConnection(modelCacheHelper.getModelobj(), dataSet);
        // This key order fixes both the dimension order of the select and the positions read from
        // each MembersKey below, so both must come from this same list.
        List<String> dimensionNumberStringList = new ArrayList<>(dimensionAndMemberNumberSetMap.keySet());

        SelectCommandInfo selectCommandInfo = new SelectCommandInfo();
        selectCommandInfo.addDims(dimensionNumberStringList.toArray(new String[0])).addMeasures(new String[]{OlapUtils.FMONEY});


        dimensionAndMemberNumberSetMap.forEach((dimensionNumberString,memberNumberStringSet) -> {

            // Leaf mode replaces each requested member with every leaf found through
            // getAllMembers, resolved in the dataset's view for that dimension. For example, a
            // parent P whose list holds leaves L1 and L2 becomes the filter [L1, L2]. If no leaves
            // are found, no filter is added for that dimension.
            if (Boolean.TRUE.equals(olapPojo.getLeafMemberBoolean())) { // 查询全部的叶子成员

                // 需要遍历查询子集
                final Set<String> finalMemberNumberStringSet = new LinkedHashSet<>(16);

                Map<String, Long> viewMap = modelCacheHelper.getViewsByDataSet(dataSet.getId());

                for (String memberNumberString : memberNumberStringSet) {
                    Member member = modelCacheHelper.getMember(dimensionNumberString, viewMap.get(dimensionNumberString), memberNumberString);

                    final List<Member> memberList = member.getAllMembers();

                    if (CollectionUtils.isEmpty(memberList)) {
                        continue;
                    }

                    for (Member itemMember : memberList) {

                        if (itemMember.isLeaf()) {
                            finalMemberNumberStringSet.add(itemMember.getNumber());
                        }
                    }
                }


                if (CollectionUtils.isNotEmpty(finalMemberNumberStringSet)) {
                    selectCommandInfo.addFilter(dimensionNumberString,finalMemberNumberStringSet.toArray(new String[0]));
                }

            } else { // 查询全部的成员

                // Without leaf mode the requested members are used as they are; an empty set adds
                // no filter.
                if (CollectionUtils.isNotEmpty(memberNumberStringSet)) {
                    selectCommandInfo.addFilter(dimensionNumberString,memberNumberStringSet.toArray(new String[0]));
                }
            }

        });


        final CellSet cellSet = new OlapCommand(olapConnection, selectCommandInfo).ExecuteCellSet();
        // Yields one entry per returned cell of the FMONEY measure, pairing the member key with
        // its value.
        Iterator<Pair<MembersKey, Object>> iterator = cellSet.getMetricEntries(FMONEY);

        List<CellPojo> cellPojoList = new ArrayList<>(16);

        while (iterator.hasNext()) {

            Pair<MembersKey, Object> pair = iterator.next();
            MembersKey membersKey = pair.getFirst();

            CellPojo cellPojo = new CellPojo();
            Map<String, String> itemDimensionAndMemberStringMap = new LinkedHashMap<>(16);
            cellPojo.setDimensionAndMemberStringMap(itemDimensionAndMemberStringMap);

            // Position i of the key matches the i-th dimension added to the select, which rebuilds
            // the dimension-to-member text for the cell.
            for (int i = 0, dimensionNumberStringListSizeInt = dimensionNumberStringList.size(); i < dimensionNumberStringListSizeInt; i++) {
                itemDimensionAndMemberStringMap.put(dimensionNumberStringList.get(i), membersKey.getKey(i));
            }

            // The value is normalised to plain decimal text, so 12.500 becomes "12.5".
            cellPojo.setValueString(OlapUtils.getNumberString(pair.getSecond()));

            cellPojoList.add(cellPojo);
        }
        return cellPojoList;
    }

    /**
     * 根据科目成员编码，返回所在数据集
     *
     * @param modelIdLong               模型编号
     * @param accountMemberNumberString 科目成员编码
     * @return 所在数据集
     */
    public static Dataset getDatasetByAccountMember(Long modelIdLong, String accountMemberNumberString){

        IModelCacheHelper modelCacheHelper = ModelCacheContext.getOrCreate(modelIdLong);

        // Resolves the account member by its number in the Account dimension with the two-argument
        // lookup, then delegates to the id-based overload.
        Member accountMember = modelCacheHelper.getMember(SysDimensionEnum.Account.getNumber(), accountMemberNumberString);

        return getDatasetByAccountMember(accountMember.getId());
    }

    /**
     * 根据科目成员，返回所在数据集
     *
     * @param accountMemberIdLong               科目成员编号
     * @return 所在数据集
     */
    public static Dataset getDatasetByAccountMember(Long accountMemberIdLong){

        DatasetServiceHelper datasetServiceHelper = DatasetServiceHelper.getInstance();
        // Two steps: the account id gives a dataset id, and that id then gives the dataset itself.
        Long dateSetIdLong = datasetServiceHelper.queryDatasetByAccountId(accountMemberIdLong);
        return datasetServiceHelper.getDataSet(dateSetIdLong);
    }

    /**
     * 获取精确数值
     *
     * @param numberObject  数值
     * @return 精确数值
     */
    public static String getNumberString(Object numberObject){

        if (numberObject == null) {
            return null;
        }

        // Converting to text first lets both numbers and numeric strings through; blank text is
        // returned unchanged instead of being parsed.
        String string = ObjUtils.getString(numberObject);

        if (StringUtils.isBlank(string)) {
            return string;
        }

        // stripTrailingZeros drops redundant scale and toPlainString avoids exponent notation.
        // "100.00" becomes 1E+2 after stripping and then "100" as plain text.
        return new BigDecimal(string).stripTrailingZeros().toPlainString();
    }

    /**
     * 获取视图成员
     *
     *
     * @param modelIdLong                       模型编号
     * @param dimensionAndMemberNumberMap       维度大编码成员编码对应集合
     *
     * @return  视图成员
     */
    public static Map<String, Long> getViewMap( Long modelIdLong, Map<String,String> dimensionAndMemberNumberMap){

        // Only the Account entry matters. With no Account key the value is null, and the next
        // overload returns an empty map.
        String accountMemberNumberString = dimensionAndMemberNumberMap
                .entrySet()
                .stream()
                .filter(item -> SysDimensionEnum.Account.getNumber().equals(item.getKey()))
                .map(item -> item.getValue())
                .findFirst()
                .orElse(null);

        return getViewMap(modelIdLong, accountMemberNumberString);
    }
    /**
     * 获取视图成员
     *
     * @param modelIdLong               模型编号
     * @param accountMemberNumberString 科目成员编码
     * @return  视图成员
     */
    public static Map<String, Long> getViewMap(Long modelIdLong, String accountMemberNumberString){

        if (StringUtils.isBlank(accountMemberNumberString)) {
            return Collections.emptyMap();
        }

        IModelCacheHelper modelCacheHelper = ModelCacheContext.getOrCreate(modelIdLong);

        Member accountMember = modelCacheHelper.getMember(SysDimensionEnum.Account.getNumber(), accountMemberNumberString);

        // An unknown account number is only logged at info level and yields an empty map, which
        // getMember treats as no view.
        if (accountMember == null) {
            // 仅做日志记录
            log.info("Could not find account member by: " + accountMemberNumberString);
            // 告警后，返回空的视图集合
            return Collections.emptyMap();
        }

        // Views come from the dataset the account member belongs to.
        return modelCacheHelper.getViewsByDataSet(accountMember.getDatasetId());
    }

    /**
     * 获取视图成员,如果无需考虑视图，为空即可
     *
     * @param modelIdLong               模型编号
     * @param dimensionNumberString     维度编码
     * @param viewMap                   视图集合
     * @param memberNumberString        成员编码

     * @return  成员
     */
    public static Member getMember(Long  modelIdLong, String dimensionNumberString,Map<String,Long> viewMap,String memberNumberString){

        IModelCacheHelper modelCacheHelper = ModelCacheContext.getOrCreate(modelIdLong);

        // An empty or null view map, or a dimension missing from it, gives a null view id for the
        // member lookup.
        Long viewIdLong = LambdaUtils.get(() -> {
            if (MapUtils.isEmpty(viewMap)) {
                return null;
            }
            return viewMap.get(dimensionNumberString);
        });

        return modelCacheHelper.getMember(dimensionNumberString, viewIdLong, memberNumberString);
    }
}
