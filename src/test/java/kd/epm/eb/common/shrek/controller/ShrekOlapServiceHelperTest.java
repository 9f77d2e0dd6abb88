/*
 * Covers writing, reading, deleting and backing up cube data. setUp builds the fixture cube and
 * opens a save session on the dataset for Entity, Account and Metric. It writes three Money cells
 * (E1/A1 = 10, E2/A1 = 5, E1/A2 = 2) and closes the session before any test reads. The range
 * helper turns "Dim=m1,m2" strings into the ordered member sets that the range analysis and the
 * cell query take.
 */
package kd.epm.eb.common.shrek.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;

import kd.bos.olap.dataSources.SelectCommandInfo;
import kd.bos.olap.server.OlapServer;
import kd.epm.eb.common.TestHost;
import kd.epm.eb.common.cache.impl.Dataset;
import kd.epm.eb.common.cache.impl.Model;
import kd.epm.eb.common.olapdao.OlapModel;
import kd.epm.eb.common.pojo.CellPojo;
import kd.epm.eb.common.pojo.OlapPojo;
import kd.epm.eb.common.shrek.service.ShrekExecuteServiceHelper;
import kd.epm.eb.common.shrek.util.ShrekIdCodeUtils;
import kd.epm.eb.common.utils.DatasetServiceHelper;
import kd.epm.eb.common.utils.base.OlapUtils;

public class ShrekOlapServiceHelperTest {

    /**
     * These fields are shared by both tests and rebuilt in setUp for each one.
     */
    private OlapModel fixture;
    private Model model;
    private Dataset dataset;

    @Before
    public void setUp() {
        TestHost.reset(1L);
        OlapServer.getInstance().clear();
        fixture = new OlapModel(false);
        model = fixture.model();
        EbShrekOlapServiceHelper.createCube(model);
        dataset = DatasetServiceHelper.getInstance().getDataSet(fixture.datasetId);
        // The dimension array fixes the order of member numbers in each add call below.
        IShrekSave save = ShrekOlapServiceHelper.saveData(model, dataset, new String[]{"Entity", "Account", "Metric"},
                ShrekIdCodeUtils.getDefaultIdCodes(null));
        save.add(new String[]{"E1", "A1", "Money"}, new BigDecimal("10"));
        save.add(new String[]{"E2", "A1", "Money"}, new BigDecimal("5"));
        save.add(new String[]{"E1", "A2", "Money"}, new BigDecimal("2"));
        save.close();
    }

    /**
     * Each argument must contain '=', because parts[1] is read. For example, "Account=A1,A2" maps
     * Account to the ordered set [A1, A2]. A repeated dimension replaces its earlier set.
     */
    private static Map<String, Set<String>> range(String... dimAndMembers) {
        Map<String, Set<String>> range = new LinkedHashMap<>();
        for (String item : dimAndMembers) {
            String[] parts = item.split("=");
            range.put(parts[0], new LinkedHashSet<>(Arrays.asList(parts[1].split(","))));
        }
        return range;
    }

    /** Saved cells read back, a dynamic-calc parent sums its children, a cleared member's cells are gone. */
    @Test
    public void saveQueryAndClear() {
        SelectCommandInfo query = ShrekOlapServiceHelper.getDefaultSelectCommand();
        query.setDimensions(Arrays.asList("Entity", "Account", "Metric"));
        // The Entity filter names both the root and E1, so two cells come back. The root sums E1
        // (10) and E2 (5) to 15, and E1 alone gives 10.
        query.addFilter("Entity", new String[]{"Entity", "E1"});
        query.addFilter("Account", new String[]{"A1"});
        query.addFilter("Metric", new String[]{"Money"});
        query.addMeasures(new String[]{"FMONEY"});
        // Result keys join the member numbers with "!!" in dimension order.
        Map<String, Object> cells = ShrekOlapServiceHelper.queryDataToMap(model, dataset, query);
        assertEquals(2, cells.size());
        // compareTo is used so that a difference in scale, such as 15 against 15.00, does not fail
        // the check.
        assertEquals(0, new BigDecimal("15").compareTo((BigDecimal) cells.get("Entity!!A1!!Money")));
        assertEquals(0, BigDecimal.TEN.compareTo((BigDecimal) cells.get("E1!!A1!!Money")));

        Map<String, Set<String>> deleteRange = new HashMap<>();
        deleteRange.put("Account", Collections.singleton("A1"));
        // Removes the A1 cells of E1. This leaves E2/A1 = 5 and E1/A2 = 2.
        assertTrue(ShrekOlapServiceHelper.deleteData(fixture.modelId, fixture.datasetId, deleteRange, "Entity", "E1"));

        // With E1/A1 gone, range analysis drops A1 for E1, so only A2 is left for Account.
        Map<String, Set<String>> trimmed = ShrekExecuteServiceHelper.analyzeRange(model, dataset, null,
                range("Entity=E1", "Account=A1,A2", "Metric=Money"));
        assertEquals(Collections.singleton("A2"), trimmed.get("Account"));

        OlapPojo pojo = new OlapPojo();
        pojo.setModelIdLong(fixture.modelId);
        pojo.setDimensionAndMemberNumberSetMap(range("Entity=Entity", "Account=A1", "Metric=Money"));
        // The root Entity cell for A1 now sums only E2, so it gives 5 instead of 15.
        List<CellPojo> parent = OlapUtils.getCellPojoList(pojo);
        assertEquals(1, parent.size());
        assertEquals("5", parent.get(0).getValueString());
    }

    /** The cube is backed up into a .backup file in a temp folder. */
    @Test
    public void backupCube() throws Exception {
        File file = ShrekOlapServiceHelper.backupCube(fixture.modelId, fixture.datasetId);
        try {
            assertTrue(file.getName().endsWith(".backup"));
            // The expected folder name modeback_M1_M1 ties this check to the numbers used by the
            // fixture.
            assertEquals("modeback_M1_M1", file.getParentFile().getName());
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            // Each backed-up cell is a tab-separated line of member numbers followed by the value,
            // as the E2/A1 cell with 5 shows.
            assertTrue(text.contains("E2\tA1\tMoney\t5"));
        } finally {
            // Deleting the parent folder also removes the backup file, and the finally block runs
            // even when an assertion fails.
            FileUtils.deleteQuietly(file.getParentFile());
        }
    }
}
