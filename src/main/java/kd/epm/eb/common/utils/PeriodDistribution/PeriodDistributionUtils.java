/*
 * Checks a selected region of grid cells before period distribution and fills a page domain with
 * the cells that survive. filterDetailMember turns each cell map into an array of member numbers
 * ordered like the dataset's dimensions. It keeps a cell only if every dimension has a member that
 * passes a per-dimension rule. filterBperiod then takes the highest budget period among the kept
 * cells, records that period's leaf periods sorted by numeric suffix, and keeps only the cells on
 * that top period. putIndex must run first, because filterBperiod reads the period index it
 * stores.
 */
package kd.epm.eb.common.utils.PeriodDistribution;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.impl.Dimension;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.enums.dimensionEnums.MetricDataTypeEnum;
import kd.epm.eb.common.perioddistribution.domain.PeriodDisPageDomain;
import kd.epm.eb.common.perioddistribution.domain.PeriodDisPeriodInfo;
import kd.epm.eb.common.utils.StringUtils;

import org.apache.commons.collections.CollectionUtils;

public class PeriodDistributionUtils {

    /**
     * 区域框选信息＆datasetid＆维度信息缓存＝》区域内选择逻辑
     * @param cells
     * @param dataSetId
     * @param cacheHelper
     * @return 参数无效时返回 null
     */
    public static PeriodDisPageDomain filterDetailMember(List<Map<String, String>> cells, Long dataSetId, IModelCacheHelper cacheHelper) throws KDBizException {
        // Each entry is aligned with dimensionNums, so index i holds the member number for
        // dimension i.
        List<String[]> _cells = new ArrayList<>(16);

        // 检验参数
        if(CollectionUtils.isEmpty(cells) || dataSetId == null || dataSetId == 0L || cacheHelper == null) {
            // Invalid input returns null instead of throwing, so callers must check for null; a
            // region with no valid cells after filtering throws instead.
            return null;
        }

        PeriodDisPageDomain pageDomain = new PeriodDisPageDomain();

        // 1.判断区域内成员是否允许框选
        // 只遍历数据集维度
        String[] dimensionNums = cacheHelper.getDimensionNums(dataSetId);
        putIndex(dimensionNums, pageDomain);
        for (Map<String, String> cell : cells) {
            boolean isadd = true;
            String[] membNums = new String[dimensionNums.length];

            for(int i=0; i<dimensionNums.length; i++) {
                String dimensionNum = dimensionNums[i];

                String memberNum = cell.get(dimensionNum);
                // An empty member marks the cell as rejected, but the loop still goes on through
                // the other dimensions, while a failing rule breaks out at once; either way the
                // cell is not kept.
                if(StringUtils.isEmpty(memberNum)) {
                    isadd = false;
                }else {
                    Dimension dimension = cacheHelper.getDimension(dimensionNum);
                    // The member is resolved within the view that the dataset assigns to this
                    // dimension.
                    Long viewID = cacheHelper.getViewsByDataSet(dataSetId).get(dimensionNum);
                    Member member = dimension.getMember(viewID, memberNum);

                    if(!getMemberBooleanByDimNumber(dimensionNum, member)) {
                        isadd = false;
                        break;
                    }else {
                        membNums[i] = memberNum;
                    }
                }

            }
            if(isadd) {
                _cells.add(membNums);
            }
        }
        // Thrown when no cell passes, for example a region whose period column holds only leaf
        // periods.
        if(_cells.isEmpty()) {
            throw new KDBizException(ResManager.loadKDString("框选的数据区域不存在有效成员，请重新框选区域。", "PeriodDistributionUtils_0", "epm-eb-common", new Object[0]));
        }

        // 2.筛选出区间内，预算期间的最上级成员，判断是否再区间内, 进一步过滤_cells
        filterBperiod(_cells, cacheHelper, pageDomain);
        return pageDomain;
    }
    private static void putIndex(String[] dimensionNums, PeriodDisPageDomain pageDomain) {
        for(int i=0; i<dimensionNums.length; i++) {
            String dimensionNum = dimensionNums[i];
            if(SysDimensionEnum.BudgetPeriod.getNumber().equals(dimensionNum)) {
                pageDomain.setPeriodIndex(i);
            }
            if(SysDimensionEnum.Metric.getNumber().equals(dimensionNum)) {
                pageDomain.setMetricIndex(i);
            }
        }
    }
    /**
     * 筛选出区间内，预算期间的最上级成员，判断是否在区间内, 进一步过滤_cells
     * @param cells 经过维度是否允许框选的过滤
     * @param cacheHelper 上下文
     * @param pageDomain 结果写入对象
     */
    private static void filterBperiod(List<String[]> cells, IModelCacheHelper cacheHelper, PeriodDisPageDomain pageDomain) {
        // Read from the value putIndex stored during filterDetailMember.
        Integer periodIndex = pageDomain.getPeriodIndex();

        Member mdxMember = null;
        for (String[] cell : cells) {
            String bpmember = cell[periodIndex];
            // 非最低级（不允许框选） 上级成员
            Member member = cacheHelper.getMember(SysDimensionEnum.BudgetPeriod.getNumber(), bpmember);
            if(member == null) {
                continue;
            }
            // 第1次赋值；或者，当前节点是mdxMember的上级
            if(mdxMember == null || mdxMember.getLevel() > member.getLevel()) {
                mdxMember = member;
            }
        }

        if(mdxMember == null) {
            throw new KDBizException(ResManager.loadKDString("请先选择完整的维度成员", "PeriodDistributionUtils_1", "epm-eb-common", new Object[0]));
        }
        // 筛选topPeriodNumber节点，固定节点，需要重点校验
        String topPeriodNumber = mdxMember.getNumber();

        pageDomain.setTopPeriodNumber(topPeriodNumber);

        List<PeriodDisPeriodInfo> periodInfos = new ArrayList<>(16);
        for (Member member : mdxMember.getAllMembers()) {
            if(!member.isLeaf()) {
                continue;
            }
            PeriodDisPeriodInfo periodInfo = new PeriodDisPeriodInfo();
            String number = member.getNumber();
            periodInfo.setNumber(number);
            // 取编码中最后一个 "M" 之后的期间序号
            String period = org.apache.commons.lang3.StringUtils.substringAfterLast(number, "M");
            int periodInteger = Integer.parseInt(period);
            periodInfo.setSuff(periodInteger);
            periodInfos.add(periodInfo);
        }
        // Sorts ascending by the integer suffix, so M2 comes before M10, the reverse of a string
        // sort.
        periodInfos = periodInfos.stream().sorted(Comparator.comparing(PeriodDisPeriodInfo::getSuff)).collect(Collectors.toList());
        pageDomain.setPeriodInfos(periodInfos);

        // 过滤不在固定topPeriodNumber 的cell
        cells = cells.stream().filter(cell -> topPeriodNumber.equals(cell[periodIndex])).collect(Collectors.toList());

		pageDomain.setCells(cells);
    }

    /**
     * Picks a user message explaining why a dimension had no acceptable member, falling back to a
     * generic message that carries the dimension name for any other dimension.
     */
    private static String getMessageByDimNumber(Dimension dimension) {
        if(SysDimensionEnum.BudgetPeriod.getNumber().equals(dimension.getNumber())) {
            return ResManager.loadKDString("区域内期间维度没有选择非明细成员，请重新框选区域", "PeriodDistributionUtils_2", "epm-eb-common", new Object[0]);
        }
        if(SysDimensionEnum.ChangeType.getNumber().equals(dimension.getNumber())) {
            return ResManager.loadKDString("区域内变动类型维度没有开启期间分布属性的成员，请重新框选区域", "PeriodDistributionUtils_3", "epm-eb-common", new Object[0]);
        }
        if(SysDimensionEnum.Metric.getNumber().equals(dimension.getNumber())) {
            return ResManager.loadKDString("区域内度量维度没有货币、数值、百分比类型的成员，请重新框选区域", "PeriodDistributionUtils_4", "epm-eb-common", new Object[0]);
        }
        if(SysDimensionEnum.DataType.getNumber().equals(dimension.getNumber())) {
            return ResManager.loadKDString("区域内数据类型维度没有预算数的下级明细成员，请重新框选区域", "PeriodDistributionUtils_5", "epm-eb-common", new Object[0]);
        }
        return ResManager.loadResFormat("区域内%1维度没有明细成员，请重新框选区域", "PeriodDistributionUtils_6", "epm-eb-common", new Object[]{dimension.getName()});
    }

    /**
     * A null member is rejected for every dimension, and any dimension outside the four handled
     * below accepts only leaf members. The data type test compares the member number with "Actual"
     * exactly, so case matters.
     */
    private static boolean getMemberBooleanByDimNumber(String dimensionNum, Member member) {
        if(member == null) {
            return false;
        }

        if(SysDimensionEnum.BudgetPeriod.getNumber().equals(dimensionNum)) {
             // 预算期间是否非明细
            return !member.isLeaf();
        }
        if(SysDimensionEnum.ChangeType.getNumber().equals(dimensionNum)) {
            // 变动类型是否支持期间分布
            return member.hasPeriodDistribution();
        }
        if(SysDimensionEnum.Metric.getNumber().equals(dimensionNum)) {
            // 度量是否支持期间分布：货币、数值、比率
            return MetricDataTypeEnum.CURRENCY.getIndex().equals(member.getDatatype())
                    || MetricDataTypeEnum.NONMONETARY.getIndex().equals(member.getDatatype())
                    || MetricDataTypeEnum.RATE.getIndex().equals(member.getDatatype());
        }
        if(SysDimensionEnum.DataType.getNumber().equals(dimensionNum)) {
            // 数据类型是否为明细且非实际数
            return member.isLeaf() && !"Actual".equals(member.getNumber());
        }

        return member.isLeaf();
    }

	/**
	 * Builds a new list on each call with the average entry first and the rate entry second, each
	 * holding display text and a command name.
	 */
	public static List<Map<String, Object>> getSubMenus(){
	    List<Map<String, Object>> subMenus = new LinkedList<>();

	    Map<String, Object> subMenu1 = new HashMap<>();
        subMenu1.put("text", ResManager.loadKDString("平均分布", "PeriodDistributionUtils_8", "epm-eb-formplugin", new Object[0]));
        subMenu1.put("name", "periodDistributionAverage");
        Map<String, Object> subMenu2 = new HashMap<>();
        subMenu2.put("text", ResManager.loadKDString("比例分布", "PeriodDistributionUtils_9", "epm-eb-formplugin", new Object[0]));
        subMenu2.put("name", "periodDistributionRate");

        subMenus.add(subMenu1);
        subMenus.add(subMenu2);

	    return subMenus;
    }
}
