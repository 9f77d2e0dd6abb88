// Stand-in for the host platform: turns the filter conditions of an entity into one QFilter.
package kd.bos.entity.filter;

import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;

public class FilterBuilder {

    private final MainEntityType entityType;
    private final FilterCondition condition;
    private QFilter qFilter;

    public FilterBuilder(MainEntityType entityType, FilterCondition condition, boolean flag) {
        this.entityType = entityType;
        this.condition = condition;
    }

    /** And-joins the condition rows whose field the entity has. */
    public void buildFilter(boolean flag) {
        qFilter = null;
        if (condition == null) {
            return;
        }
        for (QFilter row : condition.getFilterRows()) {
            String root = row.getProperty().split("\\.")[0];
            if (entityType != null && entityType.getProperty(root) == null) {
                continue;
            }
            QFilter copy = new QFilter(row.getProperty(), row.getCP(), row.getValue());
            qFilter = qFilter == null ? copy : qFilter.and(copy);
        }
    }

    /** The built filter, or null when there is no condition. */
    public QFilter getQFilter() {
        return qFilter;
    }
}
