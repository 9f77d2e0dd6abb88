/*
 * Checks that a cube save sends an audit document once the model's data log is on. The test
 * creates a cube for an OLAP model fixture, stores a parameter row with opendatalog set to true,
 * and starts a local AuditSearchServer. System properties carry the server's address to the save
 * path. After one value is saved and the writer closed, the business index must hold one document
 * naming the cube, and a second index must exist. The properties are cleared in finally, so later
 * tests do not reach this server.
 */
package kd.epm.eb.common.elasticsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.olap.audit.AuditSearchServer;
import kd.bos.olap.server.OlapServer;
import kd.epm.eb.common.TestHost;
import kd.epm.eb.common.cache.impl.Model;
import kd.epm.eb.common.enums.LogParamEnum;
import kd.epm.eb.common.olapdao.OlapModel;
import kd.epm.eb.common.shrek.controller.EbShrekOlapServiceHelper;
import kd.epm.eb.common.shrek.controller.IShrekSave;
import kd.epm.eb.common.shrek.util.ShrekIdCodeUtils;

public class OlapDataAuditServiceTest {

    @Before
    public void setUp() {
        TestHost.reset(1L);
        // The in-process OLAP server is emptied before each test, before any cube is created.
        OlapServer.getInstance().clear();
    }

    /** With the model's data log on, a save sends its business document to the audit server. */
    @Test
    public void saveWithDataLogSendsAuditDocument() throws Exception {
        OlapModel fixture = new OlapModel(false);
        Model model = fixture.model();
        EbShrekOlapServiceHelper.createCube(model);
        // The parameter row is keyed by the data-log node id and the model id; its JSON turns
        // opendatalog on.
        DB.update(DBRoute.of("epm"), "insert into t_eb_param_setting (fid, fnodeid, fmodelid, fparams) values (?, ?, ?, ?)",
                1L, LogParamEnum.DataLogParam.getNodeId(), fixture.modelId, "{\"opendatalog\":true}");
        // Port 0 lets the server choose a free port, which getPort then reports for the
        // properties.
        try (AuditSearchServer server = AuditSearchServer.start(0)) {
            System.setProperty("es.audit.ip", "127.0.0.1");
            System.setProperty("es.audit.port", String.valueOf(server.getPort()));
            IShrekSave save = EbShrekOlapServiceHelper.saveData(model, new String[]{"Entity", "Account", "Metric"},
                    ShrekIdCodeUtils.getDefaultIdCodes(null));
            save.add(new String[]{"E1", "A1", "Money"}, BigDecimal.ONE);
            // The documents are read only after close, once the save has finished.
            save.close();

            List<String> docs = server.getDocuments("eb_olapdata_business_m1");
            assertEquals(1, docs.size());
            // The cube number is "CUBE" followed by the fixture's model id.
            assertTrue(docs.get(0), docs.get(0).contains("\"cubeNumber\":\"CUBE" + fixture.modelId + "\""));
            assertTrue(server.hasIndex("eb_olapdata_m1"));
        } finally {
            System.clearProperty("es.audit.ip");
            System.clearProperty("es.audit.port");
        }
    }
}
