package kd.epm.eb.common.utils;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.model.Dimension;

/**
 * Dimensions of a budget model (epm_dimension).
 */
public class BgDimensionServiceHelper {

    /**
     * The model's dimensions in their order (dseq), each with the entity holding its members.
     */
    public static List<Dimension> getDimensionByModel(Long modelId) {
        List<Dimension> dimensions = new ArrayList<>(16);
        QFilter filter = new QFilter("model", QCP.equals, modelId);
        // Rows come sorted by dseq, which makes the list follow the model's dimension order.
        for (DynamicObject row : QueryServiceHelper.query("epm_dimension", "id,name,number,membermodel",
                filter.toArray(), "dseq")) {
            dimensions.add(Dimension.loadFromDynamicobject(row));
        }
        return dimensions;
    }
}
