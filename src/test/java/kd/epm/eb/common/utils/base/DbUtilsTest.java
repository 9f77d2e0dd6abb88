/*
 * Seeds three t_eb_template rows through the EPM route, then reads them back with
 * DbUtils.getRowMapList as column-keyed maps and with the fluent OrmBuilder as EbTemplate objects.
 */
package kd.epm.eb.common.utils.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.db.DB;
import kd.epm.eb.common.TestHost;
import kd.epm.eb.common.orm.EbTemplate;

/** SQL into row maps and into annotated objects. */
public class DbUtilsTest {

    @Before
    public void setUp() {
        TestHost.reset(1L);
        String insert = "insert into t_eb_template (fid, fnumber, fname, fmodelid) values (?, ?, ?, ?)";
        // Rows 1 and 2 belong to model 7 and row 3 to model 8.
        DB.execute(DbUtils.EPM_DBROUTE, insert, 1L, "T01", "Budget", 7L);
        DB.execute(DbUtils.EPM_DBROUTE, insert, 2L, "T02", "Forecast", 7L);
        DB.execute(DbUtils.EPM_DBROUTE, insert, 3L, "T03", "Other", 8L);
    }

    @Test
    public void rowMapsKeyedByTheSelectedColumns() {
        // Two rows match model 7, but only one comes back with the trailing 1, the earlier id
        // after ORDER BY. Keys are the column names as written in the select list.
        List<Map<String, Object>> rows = DbUtils.getRowMapList("test", DbUtils.EPM_DBROUTE,
                "SELECT fid, fnumber FROM t_eb_template WHERE fmodelid = ? ORDER BY fid", new Object[] {7L}, 1);
        assertEquals(1, rows.size());
        assertEquals("T01", rows.get(0).get("fnumber"));
    }

    @Test
    public void annotatedRowsThroughOrmBuilder() {
        // whereIn on ids 2 and 3 gives both of those rows.
        List<EbTemplate> rows = OrmBuilder.clazz(EbTemplate.class)
                .field(EbTemplate.fid, EbTemplate.fnumber, EbTemplate.fname)
                .whereIn(EbTemplate.fid, 2L, 3L).toRowList();
        assertEquals(2, rows.size());
        // toStringRowMap keys the rows by fname. fnumber is filtered on but not selected, so the
        // object's number stays null.
        EbTemplate forecast = OrmBuilder.clazz(EbTemplate.class).field(EbTemplate.fid, EbTemplate.fname)
                .whereEqual(EbTemplate.fnumber, "T02").toStringRowMap(EbTemplate.fname).get("Forecast");
        assertEquals(Long.valueOf(2L), forecast.getIdLong());
        assertNull(forecast.getNumberString());
    }
}
