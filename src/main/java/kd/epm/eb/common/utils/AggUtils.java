/*
 * Tells whether a dimension aggregates upward to parent members and gives the aggregation sign to
 * use when none is set. Entity and account dimensions, and any dimension on the user-defined
 * member tree model, aggregate upward.
 */
package kd.epm.eb.common.utils;

import java.util.HashSet;
import java.util.Set;

import kd.epm.eb.common.cache.impl.Dimension;
import kd.epm.eb.common.enums.AggOprtEnum;
import kd.epm.eb.common.enums.SysDimensionEnum;

import org.jetbrains.annotations.NotNull;

public class AggUtils {

    private static final Set<String> aggUpDims = new HashSet<>();

    static {
        aggUpDims.add(SysDimensionEnum.Entity.getNumber());
        aggUpDims.add(SysDimensionEnum.Account.getNumber());
    }

    /**
     * 维度是否有上级聚合（组织、科目维度或自定义成员树）
     */
    public static boolean hasUpAgg(@NotNull Dimension dimension) {
        return aggUpDims.contains(dimension.getNumber()) || "epm_userdefinedmembertree".equals(dimension.getMemberModel());
    }

    /**
     * 获取默认聚合符号
     *
     * @param dimensionNumber 维度编码
     */
    public static String getDefaultAgg(@NotNull String dimensionNumber) {
        // The dimension number is not read, so every dimension gets the ADD sign.
        return AggOprtEnum.ADD.getSign();
    }
}
