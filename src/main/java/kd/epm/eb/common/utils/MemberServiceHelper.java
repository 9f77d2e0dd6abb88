package kd.epm.eb.common.utils;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.impl.Dimension;
import kd.epm.eb.common.enums.SysDimensionEnum;

/**
 * Member helpers used by the model wrappers and metric utilities.
 */
public class MemberServiceHelper {

    /**
     * Cube expression of a tree member from its long number: each level quoted in back ticks and
     * joined by dots, so "A!B" gives `A`.`B`.
     */
    public static String getMdx(String longNumber) {
        // Empty input gives "" rather than a pair of back ticks.
        if (StringUtils.isEmpty(longNumber)) {
            return "";
        }
        StringBuilder mdx = new StringBuilder();
        // split drops trailing empty parts: "A!" gives `A`, while "A!!B" gives `A`.``.`B`.
        for (String number : longNumber.split("!")) {
            if (mdx.length() > 0) {
                mdx.append('.');
            }
            mdx.append('`').append(number).append('`');
        }
        return mdx.toString();
    }

    /**
     * Numbers of the model's metric members that do not aggregate (isagg off).
     */
    public static Set<String> getNotAggMember(Long modelId, IModelCacheHelper modelCache) {
        Set<String> numbers = new HashSet<>();
        Dimension metric = modelCache.getDimension(SysDimensionEnum.Metric.getNumber());
        // No metric dimension, or one without a member entity, gives an empty set.
        if (metric == null || StringUtils.isEmpty(metric.getMemberModel())) {
            return numbers;
        }
        // Only members of this model's metric dimension with isagg off.
        QFilter filter = new QFilter("model", "=", modelId).and(new QFilter("dimension", "=", metric.getId()))
                .and(new QFilter("isagg", "=", false));
        for (DynamicObject row : QueryServiceHelper.query(metric.getMemberModel(), "number", new QFilter[]{filter})) {
            numbers.add(row.getString("number"));
        }
        return numbers;
    }
}
