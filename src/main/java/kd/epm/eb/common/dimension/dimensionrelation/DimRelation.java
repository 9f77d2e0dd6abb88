/*
 * Describes a dimension relation scheme. Its field map is built once in the constructor from the
 * entry rows, and its scope and business models are loaded only when first asked for. The
 * constructor sorts the rows by seq, names the fields by position and gets each dimension's number
 * from the model cache. getAffectrange and getBizModel share loadScope. It runs one query, and
 * because bizModel is non-null afterwards it does not run again on this object.
 */
package kd.epm.eb.common.dimension.dimensionrelation;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;

/**
 * A dimension relation scheme (epm_dimensionrelation). Its entry rows, in seq order, are the
 * dimensions dimension1..dimension6: the fields of a relation record (epm_dimmemberrelation) that
 * hold that dimension's member (or property value) id.
 */
public class DimRelation {

    private static final String FIELD_PREFIX = "dimension";

    private final Long relateId;
    /**
     * Insertion order is kept, so iterating the map gives dimension1, dimension2 and so on in seq
     * order.
     */
    private final Map<String, DimRelationEntry> dimMap = new LinkedHashMap<>();
    private String affectrange;
    private List<Long> bizModel;

    public DimRelation(Long modelId, long id, DynamicObjectCollection entryentity) {
        this.relateId = id;
        IModelCacheHelper modelCache = ModelCacheContext.getOrCreate(modelId);
        // Sorting a copy leaves the caller's collection in its own order.
        List<DynamicObject> rows = new ArrayList<>(entryentity);
        rows.sort(Comparator.comparingInt(row -> row.getInt("seq")));
        for (int i = 0; i < rows.size(); i++) {
            DynamicObject row = rows.get(i);
            long dimensionId = row.getLong("dimension.id");
            String dimNumber = modelCache.getDimension(dimensionId).getNumber();
            // The field comes from the row's position after sorting, not from its seq value. Rows
            // with seq 3, 5 and 9 become dimension1, dimension2 and dimension3.
            dimMap.put(FIELD_PREFIX + (i + 1), new DimRelationEntry(dimNumber, dimensionId,
                    row.getLong("dimview.id"), row.getLong("dimproperty.id")));
        }
    }

    /**
     * Record field (dimension1..dimension6) to the dimension it holds.
     */
    public Map<String, DimRelationEntry> getDimMap() {
        return dimMap;
    }

    public Long getRelateId() {
        return relateId;
    }

    /**
     * The scheme's scope, a DimRelationScope index.
     */
    public String getAffectrange() {
        loadScope();
        return affectrange;
    }

    /**
     * The business models listed on the scheme.
     */
    public List<Long> getBizModel() {
        loadScope();
        return bizModel;
    }

    private void loadScope() {
        // bizModel doubles as the loaded flag. If the scheme has no rows, the list stays empty,
        // affectrange stays null and the query is not repeated.
        if (bizModel != null) {
            return;
        }
        bizModel = new ArrayList<>();
        // The query can return several rows for one scheme, one per listed business model. Each
        // row overwrites affectrange, so the last row's value is kept.
        DynamicObjectCollection rows = QueryServiceHelper.query("epm_dimensionrelation",
                "affectrange, businessmodel.fbasedataid_id as bizmodel", new QFilter("id", "=", relateId).toArray());
        for (DynamicObject row : rows) {
            affectrange = row.getString("affectrange");
            long bizModelId = row.getLong("bizmodel");
            // Id 0 means the row has no business model, so it is left out of the list.
            if (bizModelId != 0L) {
                bizModel.add(bizModelId);
            }
        }
    }
}
