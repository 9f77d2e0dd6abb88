/*
 * Exercises the budget-model data-lock service on a small model: lock rows are written directly,
 * or through lockData, updateDataLockNew and saveDataLock, and are then checked through the
 * service's lock cache with a map from dimension number to member number. Period locks are bit
 * masks, where a row's periodinteger holds 1 shifted left by a BgmdDataLockApplyEnum value. The
 * helpers fix the year, version, data type and audit trail built in setUp, so each test varies
 * only the entity, the period and the business model.
 */
package kd.epm.eb.common.bgmddatalock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.SmallModel;
import kd.epm.eb.common.TestHost;
import kd.epm.eb.common.lazytree.bgmdDatalock.BgmdEntityTree;

/** Budget-model data locks: lock, check, unlock. */
public class BgmdDataLockServiceTest {

    private SmallModel m;
    /**
     * One service instance is used by every test; the data each test sees comes from setUp.
     */
    private final BgmdDataLockService service = BgmdDataLockService.getInstance();

    @Before
    public void setUp() {
        // Every test starts from a reset host before the model is built. m.id later turns the
        // member numbers of these trees into ids.
        TestHost.reset(1L);
        m = new SmallModel();
        // Each call adds one dimension and a tree with a single member; the lock cell and the lock
        // rows refer to these four members.
        m.tree(m.dimension("BudgetPeriod", "epm_bperiodmembertree", 3), "epm_bperiodmembertree", "BudgetPeriod", "FY2024");
        m.tree(m.dimension("Version", "epm_versionmembertree", 4), "epm_versionmembertree", "Version", "V1");
        m.tree(m.dimension("DataType", "epm_datatypemembertree", 5), "epm_datatypemembertree", "DataType", "DT1");
        m.tree(m.dimension("AuditTrail", "epm_audittrialmembertree", 6), "epm_audittrialmembertree", "AuditTrail", "AT1");
    }

    @Test
    public void lockCheckAndUnlock() {
        // a lock row of the parent covers the entities below it that have none
        SmallModel.save("bgmd_datalock", "model", m.modelId, "businessmodel", m.bizModelId, "year", m.id("FY2024"),
                "version", m.id("V1"), "datatype", m.id("DT1"), "audittrail", m.id("AT1"), "entity", "Entity",
                "periodinteger", 1 << BgmdDataLockApplyEnum.M02.getValue());
        // E3 has no row of its own, so the parent's row applies. Only the M02 bit is set, so M01
        // stays open.
        assertTrue(locked("E3", "FY2024.M02"));
        assertFalse(locked("E3", "FY2024.M01"));

        // every period of the year for E1; the parent Entity gets no lock row, and loses the one it had
        service.lockData(m.modelId, m.bizModelId, "V1", "DT1", "AT1", Arrays.asList("FY2024.M01"), Arrays.asList("E1", "Entity"));
        // lockData was given only FY2024.M01, but E1 is locked in M05 as well. E2 is not in the
        // entity list, and E3 no longer inherits the parent's M02 lock.
        assertTrue(locked("E1", "FY2024.M05"));
        assertFalse(locked("E2", "FY2024.M05"));
        assertFalse(locked("E3", "FY2024.M02"));

        // updateDataLockNew takes the id of an Entity dimension view, so one view row is saved
        // here for both update calls.
        long view = SmallModel.save("eb_dimensionview", "number", "EB", "model", m.modelId, "dimension", m.entityDim,
                "source", "1", "usage", "0");
        // unlocking the year total frees every period of E1
        update("E1", view, BgmdDataLockApplyEnum.YEAR_TOTAL, true);
        assertFalse(locked("E1", "FY2024.M01"));
        // locking March on the parent locks it for every entity below
        update("Entity", view, BgmdDataLockApplyEnum.M03, false);
        // E2 has no row of its own, so the parent's M03 lock reaches it; M04 is not in the mask
        // and stays open.
        assertTrue(locked("E2", "FY2024.M03"));
        assertFalse(locked("E2", "FY2024.M04"));

        // the lock page saves its tree with E2 unlocked
        BgmdEntityTree root = node("Entity", 0, 0L, false);
        root.addChild(node("E1", BgmdDataLockApplyEnum.M03.getValue(), root.getId(), true));
        root.addChild(node("E2", 0, root.getId(), true));
        root.addChild(node("E3", BgmdDataLockApplyEnum.M03.getValue(), root.getId(), true));
        service.saveDataLock(m.modelId, m.bizModelId, new DataLockPageUserSelect(m.id("FY2024"), m.id("V1"), m.id("DT1"), m.id("AT1")), root, "0");
        assertFalse(locked("E2", "FY2024.M03"));
        // The saved tree decides each entity's row: E2 had periodInteger 0 and is open in M03,
        // while E3 kept the M03 bit.
        assertTrue(locked("E3", "FY2024.M03"));
        // the parent's own row is gone: its value on the page was 0
        assertEquals(new HashSet<>(Arrays.asList("E1", "E2", "E3")),
                service.getDataLockCache(m.modelId, m.bizModelId).getDataLockMap("FY2024", "V1", "DT1", "AT1").keySet());
    }

    @Test
    public void eachBusinessModelKeepsItsOwnRows() {
        // A second business model of the same model; its lock rows must stay apart from those of
        // m.bizModelId.
        long other = SmallModel.save("eb_businessmodel", "number", "B2", "name", "B2", "model", m.modelId);
        long view = SmallModel.save("eb_dimensionview", "number", "EB", "model", m.modelId, "dimension", m.entityDim,
                "source", "1", "usage", "0");
        // Only the other business model has rows for E1 and E2 at this point.
        service.lockData(m.modelId, other, "V1", "DT1", "AT1", Arrays.asList("FY2024.M01"), Arrays.asList("E1", "E2"));
        // B1 unlocks E2, where only B2 has a row
        update("E2", view, BgmdDataLockApplyEnum.YEAR_TOTAL, true);
        // B1's page drops its E1 row and changes its E2 row
        service.lockData(m.modelId, m.bizModelId, "V1", "DT1", "AT1", Arrays.asList("FY2024.M01"), Arrays.asList("E1", "E2"));
        BgmdEntityTree root = node("Entity", 0, 0L, false);
        root.addChild(node("E1", 0, root.getId(), true));
        root.addChild(node("E2", BgmdDataLockApplyEnum.M03.getValue(), root.getId(), true));
        service.saveDataLock(m.modelId, m.bizModelId, new DataLockPageUserSelect(m.id("FY2024"), m.id("V1"), m.id("DT1"), m.id("AT1")), root, "0");
        assertFalse(locked("E1", "FY2024.M05"));
        // The saveDataLock call for m.bizModelId cleared its own E1 row. The other business
        // model's rows for E1 and E2 still lock M05.
        assertTrue(locked(other, "E1", "FY2024.M05"));
        assertTrue(locked(other, "E2", "FY2024.M05"));
    }

    @Test
    public void severalPeriodsOfOneYearGiveOneRowPerEntity() {
        service.lockData(m.modelId, m.bizModelId, "V1", "DT1", "AT1", Arrays.asList("FY2024.M01", "FY2024.M02"), Arrays.asList("E1", "E2"));
        // Two periods of one year for two entities give two rows, not four; the rows are counted
        // straight from the bgmd_datalock table by business model.
        assertEquals(2, QueryServiceHelper.query("bgmd_datalock", "entity",
                new QFilter[]{new QFilter("businessmodel", "=", m.bizModelId)}).size());
    }

    /**
     * The enum's int value goes to updateDataLockNew as the period. unlock=true frees the period
     * and false locks it.
     */
    private void update(String entity, long view, BgmdDataLockApplyEnum period, boolean unlock) {
        service.updateDataLockNew(entity, m.modelId, m.bizModelId, m.id("FY2024"), m.id("V1"), m.id("DT1"), view, m.id("AT1"),
                period.getValue(), unlock);
    }

    /**
     * bit 0 means no period and gives periodInteger 0; any other bit b gives 1 << b, so M03 gives
     * 1 shifted by M03's value.
     */
    private BgmdEntityTree node(String number, int bit, long parent, boolean leaf) {
        BgmdEntityTree node = new BgmdEntityTree(m.id(number), number, number, parent, leaf);
        node.setPeriodInteger(bit == 0 ? 0 : 1 << bit);
        return node;
    }

    /**
     * Checks against the business model built in setUp.
     */
    private boolean locked(String entity, String period) {
        return locked(m.bizModelId, entity, period);
    }

    /**
     * The cell names a member for each of the five dimensions by number. The cache is fetched
     * again on each call, so the asserts see the rows written just before.
     */
    private boolean locked(long bizModel, String entity, String period) {
        Map<String, String> cell = new HashMap<>();
        cell.put("BudgetPeriod", period);
        cell.put("Version", "V1");
        cell.put("DataType", "DT1");
        cell.put("AuditTrail", "AT1");
        cell.put("Entity", entity);
        return service.getDataLockCache(m.modelId, bizModel).isDataLock(cell);
    }
}
