package kd.epm.eb.common.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.cache.impl.AbstractView;

/**
 * Dimension views (eb_dimensionview). The base view of a dimension is its system view (source "1").
 */
public class DimensionViewServiceHelper {

    private static final DimensionViewServiceHelper instance = new DimensionViewServiceHelper();

    public static DimensionViewServiceHelper getInstance() {
        return instance;
    }

    /**
     * Id of the base view of the dimension with that number in the model; 0 when there is none.
     */
    public Long queryBaseViewIdByNumber(Long modelId, String dimNumber) {
        // Matches the dimension by number through the view's dimension reference.
        return queryBaseView(new QFilter("model", "=", modelId).and(new QFilter("dimension.number", "=", dimNumber)));
    }

    /**
     * Id of the base view of the dimension in the model; 0 when there is none.
     */
    public Long queryBaseViewId(Long modelId, Long dimensionId) {
        return queryBaseView(new QFilter("model", "=", modelId).and(new QFilter("dimension", "=", dimensionId)));
    }

    private Long queryBaseView(QFilter filter) {
        // Limits the match to system views, which are the base views.
        filter.and(new QFilter("source", "=", AbstractView.SYS_SOURCE));
        DynamicObject view = QueryServiceHelper.queryOne("eb_dimensionview", "id", new QFilter[]{filter});
        // Returns 0 rather than null for none, so callers can test the result with IDUtils.isNull.
        return view == null ? 0L : view.getLong("id");
    }
}
