package kd.epm.eb.common.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.cache.impl.AbstractView;
import kd.epm.eb.common.cache.impl.Dataset;
import kd.epm.eb.common.cache.impl.Dimension;
import kd.epm.eb.common.enums.SysDimensionEnum;

/**
 * Data sets (eb_dataset): their business model, dimensions and views.
 */
public class DatasetServiceHelper {

    private static final DatasetServiceHelper instance = new DatasetServiceHelper();

    public static DatasetServiceHelper getInstance() {
        return instance;
    }

    /**
     * The business model (eb_businessmodel) the data set belongs to, or null.
     */
    public static DynamicObject getBusModelObjByDataset(Long dataSetId) {
        // A null or 0 id means no data set.
        if (IDUtils.isEmptyLong(dataSetId)) {
            return null;
        }
        DynamicObject dataset = QueryServiceHelper.queryOne("eb_dataset", "businessmodel", new QFilter[]{new QFilter("id", "=", dataSetId)});
        // A data set with no business model set gives null, like a missing data set.
        if (dataset == null || IDUtils.isEmptyLong(dataset.getLong("businessmodel"))) {
            return null;
        }
        // Read through the cache, with only these fields loaded.
        return BusinessDataServiceHelper.loadSingleFromCache(dataset.getLong("businessmodel"), "eb_businessmodel", "id, number, name, model");
    }

    /**
     * The dimensions of the list the data set uses (t_eb_datasetdim), in the list's order.
     */
    public static List<Dimension> getRefDim(Long dataSetId, List<Dimension> dimensions) {
        // The result follows the order of the given dimensions. Given dimensions that the data set
        // does not reference are dropped, and referenced ids missing from the given list do not
        // appear.
        List<Dimension> refDims = new ArrayList<>();
        List<Long> dataSetIds = new ArrayList<>(1);
        dataSetIds.add(dataSetId);
        Set<Long> dimIds = BusinessModelServiceHelper.getInstance().queryDimId(dataSetIds);
        for (Dimension dimension : dimensions) {
            if (dimIds.contains(dimension.getId())) {
                refDims.add(dimension);
            }
        }
        return refDims;
    }

    /**
     * Ids of the analysis views (usage "1") built on the base view.
     */
    public static List<Long> getAnalyzeViewIdByBaseViewId(Long baseViewId) {
        List<Long> viewIds = new ArrayList<>();
        // Only views built on this base view whose usage marks them as analysis views.
        QFilter filter = new QFilter("baseview", "=", baseViewId).and(new QFilter("usage", "=", AbstractView.USAGE_ANALYSE));
        for (DynamicObject view : QueryServiceHelper.query("eb_dimensionview", "id", new QFilter[]{filter})) {
            viewIds.add(view.getLong("id"));
        }
        return viewIds;
    }

    public List<Long> getDataSetIdByBizModelId(Long bizModelId) {
        return BusinessModelServiceHelper.getInstance().queryDataSetIds(bizModelId);
    }

    /**
     * The data set of an account member, or null.
     */
    public Long queryDatasetByAccountId(Long accountId) {
        if (IDUtils.isEmptyLong(accountId)) {
            return null;
        }
        // Accounts are read from the member entity of the Account dimension.
        DynamicObject account = QueryServiceHelper.queryOne(SysDimensionEnum.Account.getMemberTreemodel(), "dataset", new QFilter[]{new QFilter("id", "=", accountId)});
        return account == null ? null : account.getLong("dataset");
    }

    /**
     * The business model of the data set of an account member, or null.
     */
    public Long queryBizModelByAccountId(Long accountId) {
        // A null or 0 account id, or one with no data set, falls through both lookups to null.
        DynamicObject busModel = getBusModelObjByDataset(queryDatasetByAccountId(accountId));
        return busModel == null ? null : busModel.getLong("id");
    }

    /**
     * The data set with its dimensions and the views of its business model, or null.
     */
    public Dataset getDataSet(Long dataSetId) {
        if (IDUtils.isEmptyLong(dataSetId)) {
            return null;
        }
        Dataset dataset = Dataset.of(BusinessDataServiceHelper.loadSingleFromCache(dataSetId, "eb_dataset"));
        DynamicObject busModel = getBusModelObjByDataset(dataSetId);
        // Views are added only when both the data set and its business model exist. A data set
        // with no business model is returned without view ids.
        if (dataset != null && busModel != null) {
            dataset.addViewIds(BusinessModelServiceHelper.getViewIds(busModel.getLong("id")));
        }
        return dataset;
    }
}
