/*
 * Tests AdjustUtil's lookups of adjust records and decompose schemes on one model with a single
 * dataset. setUp saves the model, a business model and the dataset, then calls tree once per
 * dimension to build a chain of members. tree records each member's id in ids and its level in
 * levels, and those maps are what combination, saveRecord and scheme resolve member numbers with.
 * saveRecord keys every record with AdjustUtil's own hashcode and md5 helpers, so the lookups
 * under test must derive the same keys from the combination they are given.
 */
package kd.epm.eb.common.utils.adjustdecompose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.eb.common.SmallModel;
import kd.epm.eb.common.TestHost;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.enums.AadType;
import kd.epm.eb.common.enums.StateEnum;

/** Adjust records found by their dimension combination; decompose schemes and their records. */
public class AdjustUtilTest {

    /**
     * Key of the model saved in setUp, which every record, scheme and cache lookup uses.
     */
    private long modelId;
    private long datasetId;
    /**
     * Member number to saved member id. Its size also serves as the running dseq for dimensions
     * and members.
     */
    private final Map<String, Long> ids = new HashMap<>();
    /**
     * Member number to level. The first member of each chain has level 1, and each later member
     * has its parent's level plus 1.
     */
    private final Map<String, Integer> levels = new HashMap<>();

    @Before
    public void setUp() {
        TestHost.reset(1L);
        modelId = SmallModel.save("epm_model", "number", "AD", "name", "AD");
        long bizModel = SmallModel.save("eb_businessmodel", "number", "B1", "model", modelId);
        // The dataset links the model and the business model. Its key is read back after the save
        // so that tree can reload it and records can refer to it.
        DynamicObject dataset = BusinessDataServiceHelper.newDynamicObject("eb_dataset");
        dataset.set("model", modelId);
        dataset.set("businessmodel", bizModel);
        SaveServiceHelper.save(new DynamicObject[]{dataset});
        datasetId = (Long) dataset.getPkValue();
        // Chains run from root to leaf. For example, BudgetPeriod has level 1, FY level 2, FY.Q1
        // level 3 and FY.M01 level 4.
        tree("Account", "epm_accountmembertree", true, "Account", "A1", "A11");
        tree("BudgetPeriod", "epm_bperiodmembertree", true, "BudgetPeriod", "FY", "FY.Q1", "FY.M01");
        tree("DataType", "epm_datatypemembertree", true, "DataType", "Budget");
        tree("Version", "epm_versionmembertree", true, "Version", "V1");
        tree("Currency", "epm_currencymembertree", true, "Currency", "CNY");
        tree("AuditTrail", "epm_audittrialmembertree", true, "AuditTrail", "Input");
        // Product is the only dimension saved with issysdimension false. Its single member PRNone
        // is the user-defined "none" member that the record keys leave out.
        tree("Product", "epm_userdefinedmembertree", false, "Product", "PRNone");
    }

    @Test
    public void recordIsFoundByItsCombinationAndByItsChildren() {
        // The record is saved without Product. withNone asks for the same combination with Product
        // set to PRNone.
        Map<String, String> record = combination("A1", "FY.Q1");
        saveRecord(record, StateEnum.USING.getCode());
        IModelCacheHelper cache = ModelCacheContext.getOrCreate(modelId);
        Map<String, String> withNone = new TreeMap<>(record);
        withNone.put("Product", "PRNone");

        // Found for ADJUST because the key removes PRNone before hashing. Not found for DECOMPOSE
        // because saveRecord gives the record only an ADJUST sub-entry.
        assertTrue(AdjustUtil.isExist(modelId, cache, withNone, AadType.ADJUST));
        assertFalse(AdjustUtil.isExist(modelId, cache, withNone, AadType.DECOMPOSE));
        // A11 and FY.M01 are children of the saved record's A1 and FY.Q1, so a parent record is
        // reported. For the saved combination itself, none is reported.
        assertTrue(AdjustUtil.checkParentRecord(combination("A11", "FY.M01"), cache, modelId, false));
        assertFalse(AdjustUtil.checkParentRecord(record, cache, modelId, false));
    }

    @Test
    public void schemeCoversThePeriodsUnderItsSelection() {
        // The scheme selects FY.Q1. Of the two records, FY.M01 lies beneath FY.Q1, while FY lies
        // above it.
        long scheme = scheme("FY.Q1");
        saveRecord(combination("A11", "FY.M01"), "0");
        saveRecord(combination("A11", "FY"), "0");

        assertTrue(AdjustUtil.checkDecomposeStatus(combination("A11", "FY.M01"), modelId, datasetId));
        assertFalse(AdjustUtil.checkDecomposeStatus(combination("A11", "FY"), modelId, datasetId));
        // Exactly one record, the FY.M01 one under the scheme's period, is moved to USING.
        assertEquals(1, AdjustUtil.updateRecordStatus(scheme, StateEnum.USING));
        IModelCacheHelper cache = ModelCacheContext.getOrCreate(modelId);
        // With no type given, the updated record is found. The FY record, still in state "0", is
        // not.
        assertTrue(AdjustUtil.isExist(modelId, cache, combination("A11", "FY.M01"), null));
        assertFalse(AdjustUtil.isExist(modelId, cache, combination("A11", "FY"), null));
        // FY.Q1's scheme misses FY, the next scheme covers it
        scheme("FY");
        assertTrue(AdjustUtil.checkDecomposeStatus(combination("A11", "FY"), modelId, datasetId));
    }

    /** Saves a decompose scheme (status 2) whose period selection is the given member. */
    private long scheme(String period) {
        // The model cache supplies the business model for the dataset. Audittrail and budgetperiod
        // are stored as the member id in string form, while datatype, version and currency take
        // the id itself.
        return SmallModel.save("eb_decompose_scheme", "model", modelId, "status", "2",
                "bizmodel", ModelCacheContext.getOrCreate(modelId).getBusModelByDataSet(datasetId),
                "datatype", ids.get("Budget"), "version", ids.get("V1"), "currency", ids.get("CNY"),
                "audittrail", String.valueOf(ids.get("Input")), "budgetperiod", String.valueOf(ids.get(period)));
    }

    /**
     * Dimension number to member number for the six preset dimensions. Product is left out.
     */
    private Map<String, String> combination(String account, String period) {
        Map<String, String> map = new HashMap<>();
        map.put("Account", account);
        map.put("BudgetPeriod", period);
        map.put("DataType", "Budget");
        map.put("Version", "V1");
        map.put("Currency", "CNY");
        map.put("AuditTrail", "Input");
        return map;
    }

    /** Saves an adjust record the way the adjust form keys it: hashcode and md5 without "none" members. */
    private void saveRecord(Map<String, String> combination, String state) {
        // The same model cache is passed to the key helpers that the lookups under test use.
        IModelCacheHelper cache = ModelCacheContext.getOrCreate(modelId);
        DynamicObject record = BusinessDataServiceHelper.newDynamicObject(AdjustUtil.BASE_ID);
        record.set("model", modelId);
        record.set("dataset", datasetId);
        record.set("state", state);
        // The hashcode is taken from the map after user-defined "none" members are removed, and
        // md5 from the JSON of that reduced combination.
        record.set("hashcode", AdjustUtil.removeUserdefinedNoneDimens(combination, cache, datasetId).hashCode());
        record.set("md5", AdjustUtil.md5(AdjustUtil.toNoHaveNoneJsonString(combination, cache, datasetId)));
        // Field names are the lower-cased dimension numbers, for example "BudgetPeriod" gives
        // "budgetperiod". Account is not stored as a field.
        for (String dim : new String[]{"DataType", "Version", "Currency", "AuditTrail", "BudgetPeriod"}) {
            record.set(dim.toLowerCase(), ids.get(combination.get(dim)));
        }
        // One sub-entry of type ADJUST marks the record as an adjustment.
        record.getDynamicObjectCollection(AdjustUtil.BASE_SUB_ID).addNew().set("type", AadType.ADJUST.getNumber());
        SaveServiceHelper.save(new DynamicObject[]{record});
    }

    /** A dimension of the dataset whose members form a chain: each member is the parent of the next. */
    private void tree(String number, String memberModel, boolean preset, String... chain) {
        // shortnumber is "PR" for Product and the number for the others. dseq is the number of
        // members saved so far, so the order of the tree calls sets the dimension order.
        long dim = SmallModel.save("epm_dimension", "number", number, "name", number, "shortnumber",
                "Product".equals(number) ? "PR" : number, "model", modelId, "membermodel", memberModel,
                "issysdimension", preset, "dseq", ids.size());
        // The dataset is reloaded and saved on each call, so its dimension entries build up over
        // the seven calls.
        DynamicObject dataset = BusinessDataServiceHelper.loadSingle(datasetId, "eb_dataset");
        dataset.getDynamicObjectCollection("entryentity").addNew().set("datasetdim", dim);
        SaveServiceHelper.save(new DynamicObject[]{dataset});
        String parent = null;
        for (String member : chain) {
            // Example: in chain "Account", "A1", "A11", Account gets level 1, A1 gets 2 and A11
            // gets 3.
            int level = parent == null ? 1 : levels.get(parent) + 1;
            levels.put(member, level);
            // Root members get parent 0. Only Account members are tied to the dataset; the others
            // get 0.
            ids.put(member, SmallModel.save(memberModel, "model", modelId, "dimension", dim, "number", member,
                    "name", member, "parent", parent == null ? 0L : ids.get(parent), "level", level,
                    "dataset", "Account".equals(number) ? datasetId : 0L, "dseq", ids.size()));
            parent = member;
        }
    }
}
