/*
 * Tests the check on a selected region before period distribution. setUp saves a model with three
 * system dimensions (BudgetPeriod, Metric and DataType), a member tree for each, and a dataset on
 * a business model that uses all three. The period tree is FY, with halves H1 and H2, leaf M2
 * under H1 and leaf M10 under H2. The filter is expected to keep only the cells it can distribute
 * and to report the top period with its leaves. A region with no such cell throws.
 */
package kd.epm.eb.common.utils.PeriodDistribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.eb.common.SmallModel;
import kd.epm.eb.common.TestHost;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.perioddistribution.domain.PeriodDisPageDomain;
import kd.epm.eb.common.perioddistribution.domain.PeriodDisPeriodInfo;

/** A selected region is checked for period distribution; its top period and leaf periods are found. */
public class PeriodDistributionUtilsTest {

    private long modelId;
    private long datasetId;
    /**
     * These maps hold member ids and levels by number and are filled as members are saved. A
     * parent must be saved before its children so that its id and level can be read.
     */
    private final Map<String, Long> ids = new HashMap<>();
    private final Map<String, Integer> levels = new HashMap<>();

    @Before
    public void setUp() {
        TestHost.reset(1L);
        modelId = SmallModel.save("epm_model", "number", "PD", "name", "PD");
        long period = dimension("BudgetPeriod", "epm_bperiodmembertree", 1);
        long metric = dimension("Metric", "epm_metricmembertree", 2);
        long dataType = dimension("DataType", "epm_datatypemembertree", 3);
        member("epm_bperiodmembertree", period, "BudgetPeriod", null, null);
        member("epm_bperiodmembertree", period, "FY", "BudgetPeriod", null);
        member("epm_bperiodmembertree", period, "FY.H1", "FY", null);
        member("epm_bperiodmembertree", period, "FY.H2", "FY", null);
        // M10 is saved before M2 and also sorts first as text, yet the leaves are expected as M2
        // then M10, following the order of their halves.
        member("epm_bperiodmembertree", period, "FY.M10", "FY.H2", null);
        member("epm_bperiodmembertree", period, "FY.M2", "FY.H1", null);
        member("epm_metricmembertree", metric, "Metric", null, null);
        // Money and Memo get data types 1 and 3, and the Memo cell does not survive the filter in
        // the first test.
        member("epm_metricmembertree", metric, "Money", "Metric", "1");
        member("epm_metricmembertree", metric, "Memo", "Metric", "3");
        member("epm_datatypemembertree", dataType, "DataType", null, null);
        member("epm_datatypemembertree", dataType, "Budget", "DataType", null);
        member("epm_datatypemembertree", dataType, "Actual", "DataType", null);
        long bizModel = SmallModel.save("eb_businessmodel", "number", "B1", "model", modelId);
        DynamicObject dataset = BusinessDataServiceHelper.newDynamicObject("eb_dataset");
        dataset.set("number", "DS1");
        dataset.set("model", modelId);
        dataset.set("businessmodel", bizModel);
        for (long dim : new long[]{period, metric, dataType}) {
            dataset.getDynamicObjectCollection("entryentity").addNew().set("datasetdim", dim);
        }
        SaveServiceHelper.save(new DynamicObject[]{dataset});
        // The generated dataset id is read back after saving, and the tests pass it to the filter.
        datasetId = (Long) dataset.getPkValue();
    }

    @Test
    public void topPeriodAndItsLeavesInPeriodOrder() {
        // Of these five cells, only FY/Money/Budget is expected to remain. The others differ by a
        // lower period, the Memo metric, a leaf period or the Actual data type.
        List<Map<String, String>> cells = Arrays.asList(cell("FY", "Money", "Budget"), cell("FY.H1", "Money", "Budget"),
                cell("FY", "Memo", "Budget"), cell("FY.M2", "Money", "Budget"), cell("FY", "Money", "Actual"));
        IModelCacheHelper cache = ModelCacheContext.getOrCreate(modelId);

        PeriodDisPageDomain domain = PeriodDistributionUtils.filterDetailMember(cells, datasetId, cache);

        assertEquals("FY", domain.getTopPeriodNumber());
        assertEquals(Integer.valueOf(0), domain.getPeriodIndex());
        List<String> leaves = new ArrayList<>();
        for (PeriodDisPeriodInfo info : domain.getPeriodInfos()) {
            leaves.add(info.getNumber());
        }
        assertEquals(Arrays.asList("FY.M2", "FY.M10"), leaves);
        assertEquals(1, domain.getCells().size());
        // Each kept cell is an array of member numbers in the dataset's dimension order: period,
        // metric, then data type.
        assertEquals("[FY, Money, Budget]", Arrays.toString(domain.getCells().get(0)));
    }

    @Test
    public void aRegionWithoutValidCellsIsRejected() {
        try {
            // A region that holds only a leaf-period cell is rejected with KDBizException rather
            // than returning an empty result.
            PeriodDistributionUtils.filterDetailMember(Arrays.asList(cell("FY.M2", "Money", "Budget")), datasetId,
                    ModelCacheContext.getOrCreate(modelId));
            fail("a leaf period cannot be distributed");
        } catch (KDBizException expected) {
            // no cell is left to distribute
        }
    }

    /**
     * Builds a cell keyed by dimension number, with all three dimensions always set.
     */
    private static Map<String, String> cell(String period, String metric, String dataType) {
        Map<String, String> cell = new HashMap<>();
        cell.put("BudgetPeriod", period);
        cell.put("Metric", metric);
        cell.put("DataType", dataType);
        return cell;
    }

    /**
     * Saves a system dimension of the model with its member entity and order seq, using the same
     * value for number, name and short number.
     */
    private long dimension(String number, String memberModel, int seq) {
        return SmallModel.save("epm_dimension", "number", number, "name", number, "shortnumber", number,
                "model", modelId, "membermodel", memberModel, "issysdimension", true, "dseq", seq);
    }

    /**
     * A null parent makes a root at level 1 with parent id 0; otherwise the level is one more than
     * the parent's. For example, FY is level 2, FY.H2 level 3 and FY.M10 level 4. dseq is read
     * before the put, so it is the count of members saved so far across all trees.
     */
    private void member(String entity, long dimension, String number, String parent, String dataType) {
        Long parentId = parent == null ? 0L : ids.get(parent);
        int level = parent == null ? 1 : levels.get(parent) + 1;
        levels.put(number, level);
        ids.put(number, SmallModel.save(entity, "model", modelId, "dimension", dimension, "number", number,
                "name", number, "parent", parentId, "level", level, "datatype", dataType, "dseq", ids.size()));
    }
}
