package kd.epm.eb.common.utils;

import java.util.regex.Pattern;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * Checks of the number (code) of a record.
 */
public class NumberCheckUtils {

    /**
     * matches() needs the whole number to fit, so "A 1" is refused because of the space.
     */
    private static final Pattern NUMBER_RULE = Pattern.compile("[A-Za-z0-9_.\\-]+");

    /**
     * Null when the number may be used; otherwise the message saying why not.
     */
    public static String checkNumberRule(String number) {
        // Blank text is tested first, so an all-space number gets the "empty" message rather than
        // the rule message.
        if (StringUtils.isBlank(number)) {
            return ResManager.loadKDString("编码不能为空。", "NumberCheckUtils_0", "epm-eb-common");
        }
        if (!NUMBER_RULE.matcher(number).matches()) {
            return ResManager.loadKDString("编码只能由字母、数字、下划线、点和中划线组成。", "NumberCheckUtils_1", "epm-eb-common");
        }
        return null;
    }

    /**
     * Whether a record of the entity other than the one with this id matches the filters.
     */
    public static boolean checkNumberExist(String entityName, QFilter[] filters, Long id) {
        // filters must not be null; an empty array checks the id alone.
        QFilter[] all = new QFilter[filters.length + 1];
        System.arraycopy(filters, 0, all, 0, filters.length);
        // A null id becomes 0, which excludes no record, so a new record counts every match. When
        // editing record 7, record 7 itself is not counted.
        all[filters.length] = new QFilter("id", "!=", id == null ? 0L : id);
        return QueryServiceHelper.exists(entityName, all);
    }
}
