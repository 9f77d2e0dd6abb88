/*
 * Checks how an apply bill's drill path is cut back at a key, and how detail row status kept by
 * row id is found by each row's source id.
 */
package kd.epm.eb.common.applybill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** The drill path of an apply bill and the row status of its detail data. */
public class ApplyBillPathTest {

    @Test
    public void pathIsCutBackToANode() {
        ApplyBillEntityNodeData path = new ApplyBillEntityNodeData();
        ApplyBillEntityData top = new ApplyBillEntityData();
        ApplyBillEntityData entity = new ApplyBillEntityData();
        path.addNodeData(top);
        path.addNodeData(entity);
        path.addNodeData(new ApplyBillEntityData());
        path.addNode(new EntityPathNode("root", 0, "org"));
        path.addNode(new EntityPathNode("org", 1, "account"));
        path.addNode(new EntityPathNode("account", 2, "project"));

        // Cutting back at "org" drops the third node data, leaving entity current with top before
        // it, and no data is left for the "account" key.
        path.removeNodeDataByKey("org");
        assertSame(entity, path.getCurrentNodeData());
        assertSame(top, path.getPreNodeData());
        assertEquals("account", path.getCurrentDimColumnKey());
        assertNull(path.getNodeDataByKey("account"));

        // Removing by the referenced column "account" takes out the "org" node, which refers to
        // it, and the node after it.
        path.removeNodeByRefDimColKey("account");
        assertEquals("root", path.getCurrentNode().getNodeKey());
    }

    @Test
    public void rowStatusIsIndexedBySourceId() {
        DetailMembBillData data = new DetailMembBillData();
        data.getAllRowData().add(new Object[] {11L, "a"});
        data.getAllRowData().add(new Object[] {12L, "b"});
        RowDataStatus second = new RowDataStatus(true, 1, false);
        data.getDetailRowStatus().put("r2", second);
        data.initRowStatusByRowId();
        // Status "r2" is expected under 12, the first value of the second row; row 11 gets none,
        // so the map has one entry.
        assertSame(second, data.getSourceDataRowStatus().get(12L));
        assertEquals(1, data.getSourceDataRowStatus().size());
    }
}
