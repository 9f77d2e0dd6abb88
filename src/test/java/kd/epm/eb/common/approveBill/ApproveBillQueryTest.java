/*
 * Checks approve bill and report process queries against the test host: which bills an
 * organization reads as its own and as its parents', how a process's status and other info read
 * back, and which processes count as locked. Each test starts from empty tables and caches with
 * user 7 current.
 */
package kd.epm.eb.common.approveBill;

import static kd.epm.eb.common.SmallModel.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.epm.eb.common.TestHost;
import kd.epm.eb.common.approveBill.Entity.ApproveBillInfo;
import kd.epm.eb.common.approveBill.Entity.ApproveBillSubMitDim;
import kd.epm.eb.common.reportprocess.ReportProcessData;

/** Approve bills of an organization and of its parents, and the state and lock of report processes. */
public class ApproveBillQueryTest {

    private ReportProcessData d;

    @Before
    public void setUp() {
        TestHost.reset(7L);
        d = new ReportProcessData();
    }

    @Test
    public void billsOfTheOrgAndOfItsParentsAreRead() {
        // Of three bills numbered "B", the e1 bill is expected as the organization's own and the
        // root bill as its parent's; the e2 bill appears in neither.
        long parentBill = d.bill(d.root, "B");
        long ownBill = d.bill(d.e1, "B");
        d.bill(d.e2, "B");
        ApproveBillSubMitDim dim = new ApproveBillSubMitDim();
        dim.setModelId(d.modelId);
        dim.setOrgId(d.e1);
        dim.setViewId(d.viewId);
        dim.setYearPeriodId(d.year);
        dim.setDataTypeId(d.dataType);
        dim.setVersionId(d.version);
        dim.setTempIds(Collections.singleton(d.t1));
        ApproveBillQuery query = new ApproveBillQuery();

        // A level of 0 reads the organization's own bills, marked master; 1 reads its parents',
        // not master, carrying the template ids of the dimension asked.
        Map<Long, ApproveBillInfo> own = query.getApproveBillInfos(dim, 0, false);
        assertEquals(Collections.singleton(ownBill), own.keySet());
        assertTrue(own.get(ownBill).isMaster());
        Map<Long, ApproveBillInfo> parents = query.getApproveBillInfos(dim, 1, false);
        assertEquals(Collections.singleton(parentBill), parents.keySet());
        assertFalse(parents.get(parentBill).isMaster());
        assertEquals(Collections.singleton(d.t1), parents.get(parentBill).getSubMitDim().getTempIds());
        dim.setOrgId(d.root);
        // At the root the parent query is expected to give null, not an empty map.
        assertNull(query.getApproveBillInfos(dim, 1, false));
    }

    @Test
    public void aSubmittedProcessIsLockedOutsideItsWorkflow() {
        long bill = d.bill(d.e1, "B");
        long submitted = save("eb_reportprocess", "model", d.modelId, "template", d.t1, "entity", d.e1, "status", "3", "approvebill", bill);
        long prepared = save("eb_reportprocess", "model", d.modelId, "template", d.t1, "entity", d.e2, "status", "7");
        ApproveBillQuery query = new ApproveBillQuery();

        // Bill 100 and organization 5 would give "3!100!B5!B".
        assertEquals("3!" + bill + "!B" + d.e1 + "!B", query.getProcessOtherInfos(Collections.singleton(submitted)).get(submitted));
        assertEquals(Integer.valueOf(3), query.getProcessStatus(submitted));
        // The submitted process, status 3 with a bill, is locked for "eb"; the prepared one,
        // status 7 with none, is not.
        assertTrue(query.getIsLock(String.valueOf(submitted), d.modelId, "eb"));
        assertFalse(query.getIsLock(String.valueOf(prepared), d.modelId, "eb"));
    }
}
