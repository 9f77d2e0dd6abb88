package kd.epm.eb.common.utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.utils.control.Centralized;

/**
 * Reads the enabled centralized-control schemes (eb_centralized_entity) of a business model.
 */
public class CentralizedServiceHelper {

    private static final String ENTITY = "eb_centralized_entity";

    /**
     * Schemes of the model and business model, by number; the version of each is its last modify
     * time in milliseconds.
     */
    public static List<Centralized> queryCentralized(Long modelId, Long busModelId, LogStats stats) {
        // Only enabled schemes (status true) that match both the model and the business model.
        QFilter filter = new QFilter("model", "=", modelId).and(new QFilter("bussmodel", "=", busModelId))
                .and(new QFilter("status", "=", true));
        List<Centralized> result = new ArrayList<>();
        // Sorted by number, so the result order is stable between calls.
        for (DynamicObject row : QueryServiceHelper.query(ENTITY, "id, number, dimension, modifydate", new QFilter[]{filter}, "number")) {
            Centralized centralized = new Centralized();
            centralized.setId(row.getLong("id"));
            centralized.setNumber(row.getString("number"));
            centralized.setDimensionId(row.getLong("dimension"));
            Date modifyDate = row.getDate("modifydate");
            // A scheme with no modify date gets version 0; otherwise the version is milliseconds
            // since the epoch.
            centralized.setVersion(modifyDate == null ? 0L : modifyDate.getTime());
            result.add(centralized);
        }
        // stats must not be null.
        stats.addInfo("centralized size = " + result.size());
        return result;
    }
}
