/*
 * Writes, reads and deletes cube cells through BgmdShrekDao on the in-memory OlapServer, using an
 * OlapModel that includes the lock dimensions. A data lock on E1 for FY2024.M01 is set before the
 * writer opens, and the lock cache passed to save makes the writer refuse that cell. rows reads E1
 * and E2 across both months and renders each cell as entity/period=value, so each assertion shows
 * what is stored after a step.
 */
package kd.epm.eb.common.olapdao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

import kd.bos.olap.server.OlapServer;
import kd.epm.eb.common.TestHost;
import kd.epm.eb.common.bgmddatalock.BgmdDataLockService;
import kd.epm.eb.common.bgmddatalock.IBgmdDataLockCache;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Model;
import kd.epm.eb.common.shrek.controller.EbShrekOlapServiceHelper;

public class BgmdShrekDaoTest {

    /**
     * The list order pairs each dimension with the member at the same index in cell(), and the
     * same list is handed to the writer as its dimension order.
     */
    private static final List<String> DIMS = Arrays.asList("Entity", "Account", "Metric", "BudgetPeriod", "Version",
            "DataType", "AuditTrail");

    @Before
    public void setUp() {
        TestHost.reset(1L);
        // Clearing the server keeps cubes and cells from earlier tests out of this one.
        OlapServer.getInstance().clear();
    }

    private static BGCell cell(String entity, String period, Object value) {
        Map<String, String> members = new HashMap<>();
        // Only entity and period vary; every other dimension is fixed to the single member
        // OlapModel gives it.
        String[] numbers = {entity, "A1", "Money", period, "V1", "Budget", "EntityInput"};
        for (int i = 0; i < numbers.length; i++) {
            members.put(DIMS.get(i), numbers[i]);
        }
        return new BGCell(members, value);
    }

    private static List<String> rows(Model model, String cube) {
        Map<String, Set<String>> query = new LinkedHashMap<>();
        query.put("Entity", new LinkedHashSet<>(Arrays.asList("E1", "E2")));
        query.put("BudgetPeriod", new LinkedHashSet<>(Arrays.asList("FY2024.M01", "FY2024.M02")));
        List<String> rows = new ArrayList<>();
        // Each row carries the value at index 0, followed by the requested dimensions in the order
        // given, so row[1] is the entity and row[2] the period.
        try (BgmdOlapReader reader = BgmdShrekDao.getInstance().read(model, cube, query, Arrays.asList("Entity", "BudgetPeriod"))) {
            while (reader.hasNext()) {
                Object[] row = reader.next();
                // stripTrailingZeros makes a stored 4 print as "4" whatever scale it comes back
                // with.
                rows.add(row[1] + "/" + row[2] + "=" + ((BigDecimal) row[0]).stripTrailingZeros().toPlainString());
            }
        }
        return rows;
    }

    /** The writer skips a cell of a locked entity and period; read and delete go through the same cube. */
    @Test
    public void writeSkipsLockedPeriod() {
        OlapModel fixture = new OlapModel(true);
        Model model = fixture.model();
        EbShrekOlapServiceHelper.createCube(model);
        String cube = "CUBE" + fixture.modelId;
        // The lock covers version V1, data type Budget and audit trail EntityInput, for the period
        // FY2024.M01 and the entity E1 only.
        BgmdDataLockService.getInstance().lockData(fixture.modelId, fixture.bizModelId, "V1", "Budget", "EntityInput",
                Collections.singletonList("FY2024.M01"), Collections.singletonList("E1"));
        IBgmdDataLockCache locks = BgmdDataLockService.getInstance().getDataLockCache(fixture.modelId, fixture.bizModelId);

        // The rows are read only after this block has closed the writer.
        try (BgmdOlapWriter writer = BgmdShrekDao.getInstance().save(ModelCacheContext.getOrCreate(fixture.modelId), cube,
                DIMS, locks, null)) {
            // addValue returns false for the locked cell E1/FY2024.M01 and true for the cells
            // outside the lock.
            assertFalse(writer.addValue(cell("E1", "FY2024.M01", new BigDecimal("7"))));
            // A string value is stored as a number, and it is read back as 2.7182818285, which is
            // 2.718281828459045 rounded to ten decimal places.
            assertTrue(writer.addValue(cell("E2", "FY2024.M01", "2.718281828459045")));
            assertTrue(writer.addValue(cell("E2", "FY2024.M02", new BigDecimal("4"))));
        }
        assertEquals(Arrays.asList("E2/FY2024.M01=2.7182818285", "E2/FY2024.M02=4"), rows(model, cube));

        Map<String, Collection<String>> range = new LinkedHashMap<>();
        range.put("BudgetPeriod", Collections.singleton("FY2024.M02"));
        range.put("Entity", Collections.singleton("E2"));
        // The range picks one cell, E2/FY2024.M02, and is keyed by dimension in an order different
        // from DIMS; E2/FY2024.M01 stays.
        BgmdShrekDao.getInstance().delete(model, cube, range);
        assertEquals(Collections.singletonList("E2/FY2024.M01=2.7182818285"), rows(model, cube));
    }
}
