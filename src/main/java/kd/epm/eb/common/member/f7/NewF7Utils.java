package kd.epm.eb.common.member.f7;

import java.util.List;

import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;

public class NewF7Utils {

    /**
     * When the root may not be selected, leaves out the dimension's root member: the one whose
     * number is the dimension number.
     */
    public static void cantSelectRoot(List<QFilter> filters, MemberF7Parameter f7Parameter) {
        if (!f7Parameter.isCanSelectRoot()) {
            // The root is excluded by number, because its number equals the dimension number; for
            // example, Entity for the Entity dimension.
            filters.add(new QFilter(F7Constant.DEFAULT_FIELD_NUMBER, QCP.not_equals, f7Parameter.getDimensionNumber()));
        }
    }
}
