/*
 * Tests the business-model helper's lookups of datasets, dimensions and dimension views. A small
 * model gets two views: one on Entity with source 1 and usage 0, and one on Account with source 0
 * and usage 1. Both views are linked through the business model's viewentry rows, and two datasets
 * are saved on the model. getViewIds alone leaves out the Entity view, its true flag adds it, and
 * getEditViewIds keeps only the Entity view.
 */
package kd.epm.eb.common.utils;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.eb.common.SmallModel;
import kd.epm.eb.common.TestHost;

/** Datasets, dimensions and views of a business model. */
public class BusinessModelServiceHelperTest {

    @Before
    public void setUp() {
        TestHost.reset(1L);
    }

    @Test
    public void datasetsDimensionsAndViewsOfABusinessModel() {
        SmallModel m = new SmallModel();
        // The source and usage codes are what set the two views apart in the lookups below.
        long entityBase = SmallModel.save("eb_dimensionview", "number", "EB", "model", m.modelId,
                "dimension", m.entityDim, "source", "1", "usage", "0");
        long accountView = SmallModel.save("eb_dimensionview", "number", "AV", "model", m.modelId,
                "dimension", m.accountDim, "source", "0", "usage", "1");
        DynamicObject bizModel = BusinessDataServiceHelper.loadSingle(m.bizModelId, "eb_businessmodel");
        view(bizModel, m.entityDim, entityBase);
        view(bizModel, m.accountDim, accountView);
        // The view entries are added to the loaded object, so the lookups only see them after this
        // save.
        SaveServiceHelper.save(new DynamicObject[]{bizModel});
        long ds1 = dataset(m, m.entityDim, m.accountDim);
        long ds2 = dataset(m, m.entityDim);
        BusinessModelServiceHelper helper = BusinessModelServiceHelper.getInstance();

        // Dataset ids are expected back in the order the datasets were saved.
        assertEquals(Arrays.asList(ds1, ds2), helper.queryDataSetIds(m.bizModelId));
        // Dimensions come back as a set, so Entity appears once even though both datasets use it.
        assertEquals(new HashSet<>(Arrays.asList(m.entityDim, m.accountDim)), helper.queryDimIdByBizModelId(m.bizModelId));
        Map<String, Long> views = new HashMap<>();
        views.put("Account", accountView);
        assertEquals(views, BusinessModelServiceHelper.getViewIds(m.bizModelId));
        views.put("Entity", entityBase);
        assertEquals(views, BusinessModelServiceHelper.getViewIds(m.bizModelId, true));
        views.remove("Account");
        assertEquals(views, BusinessModelServiceHelper.getEditViewIds(m.bizModelId));
        // With the false flag, the Entity view is not returned and 0 comes back instead, while
        // Account returns its view id.
        assertEquals(Long.valueOf(0L), helper.getViewId(m.bizModelId, "Entity", m.modelId, false));
        assertEquals(Long.valueOf(accountView), helper.getViewId(m.bizModelId, "Account", m.modelId, false));
    }

    @Test
    public void editViewsOfAMissingBusinessModelAreEmpty() {
        // An unknown business-model id gives an empty map, not null and not an exception.
        assertEquals(Collections.emptyMap(), BusinessModelServiceHelper.getEditViewIds(4711L));
    }

    /**
     * Adds one viewentry row linking a dimension to a view. The caller must save the business
     * model afterwards.
     */
    private static void view(DynamicObject bizModel, long dimension, long view) {
        DynamicObject entry = bizModel.getDynamicObjectCollection("viewentry").addNew();
        entry.set("dimension", dimension);
        entry.set("view", view);
    }

    /**
     * Saves a dataset on the model and business model with one entry per dimension, then returns
     * the generated primary key.
     */
    private static long dataset(SmallModel m, long... dimensions) {
        DynamicObject dataset = BusinessDataServiceHelper.newDynamicObject("eb_dataset");
        dataset.set("model", m.modelId);
        dataset.set("businessmodel", m.bizModelId);
        for (long dimension : dimensions) {
            dataset.getDynamicObjectCollection("entryentity").addNew().set("datasetdim", dimension);
        }
        SaveServiceHelper.save(new DynamicObject[]{dataset});
        return (Long) dataset.getPkValue();
    }
}
