package kd.epm.eb.common.utils;

import java.util.Set;

import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.enums.dimensionEnums.MetricDataTypeEnum;

/**
 *
 * @description 指标工具类
 *
 */
public class MetricUtils {
    
    /**
     * 是否为数值型指标 不包含 非数值指标
     * 金额 非金额 比率 差额
     * RATE CURRENCY DIFF NONMONETARY
     * @param dataType 指标类型
     * @return true - 是
     */
    public static boolean isNumeric(String dataType){
        // This is a plain equality test, so a null or unknown type returns false.
        if (MetricDataTypeEnum.CURRENCY.getIndex().equals(dataType) ||
            MetricDataTypeEnum.NONMONETARY.getIndex().equals(dataType) || 
            MetricDataTypeEnum.RATE.getIndex().equals(dataType) ||
            MetricDataTypeEnum.DIFF.getIndex().equals(dataType)
        ) {
            return true;
        }
        return false;
    }

    /**
     * 获取非聚合指标
     */
    public static Set<String> getNotAggMetric(IModelCacheHelper modelCacheHelper){
        // Delegates to the member service using the model id from the cache helper. The helper's
        // model must be loaded.
        return MemberServiceHelper.getNotAggMember(modelCacheHelper.getModelobj().getId(), modelCacheHelper);
    }
}
