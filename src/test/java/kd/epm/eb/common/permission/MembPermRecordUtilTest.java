/*
 * Saves, reads and deletes dimension member permission records through MembPermRecordUtil and
 * checks their side effects. Saving changes the member-permission version from
 * DimMembPermVerHelper and writes a row to t_eb_membpermupdatelog with the operator, target user,
 * permission type and record count. Deleting by dimension clears the records. The second test
 * shows that a change reported on an analysis view bumps the version held for the business model
 * that uses the view's base view.
 */
package kd.epm.eb.common.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.epm.eb.common.SmallModel;
import kd.epm.eb.common.TestHost;
import kd.epm.eb.common.cache.DimMembPermVerHelper;
import kd.epm.eb.common.enums.ViewUsageEnum;
import kd.epm.eb.common.membpermlog.MembPermType;
import kd.epm.eb.common.permission.enums.DimMembPermType;
import kd.epm.eb.common.permission.enums.PermGroupEnum;
import kd.epm.eb.common.permission.pojo.DimMembPermDetailRecord;
import kd.epm.eb.common.permission.pojo.DimMembPermRecord;

public class MembPermRecordUtilTest {

    private static final long OPERATOR = 9201L;
    private static final long TARGET = 9202L;

    @Before
    public void setUp() {
        // The operator is the current user, and the log's fuser column is expected to hold this
        // id.
        TestHost.reset(OPERATOR);
        PermFixture.user(OPERATOR);
        PermFixture.user(TARGET);
    }

    @Test
    public void saveReadDeleteWithVersionAndLog() {
        long model = PermFixture.model("4");
        long dim = PermFixture.entityDim(model);
        long root = PermFixture.member(model, dim, "Entity", 0L, "Entity", 1, 1);
        long a = PermFixture.member(model, dim, "A", root, "Entity!A", 2, 1);
        // The version is read before the save, for business model 0, so the later assertion shows
        // that the save changed it.
        Long before = DimMembPermVerHelper.getMembPermVersion(dim, 0L, TARGET);

        // The fixture record gives TARGET a permission value on member a; it is read back as one
        // detail that includes WRITE.
        MembPermRecordUtil.saveRecordAll(PermFixture.record(model, dim, TARGET, a, 12));

        Map<Long, DimMembPermDetailRecord> details = MembPermRecordUtil.getPermDetailRecord(model, 0L, dim, TARGET, PermGroupEnum.DATA);
        assertEquals(1, details.size());
        assertTrue(DimMembPermType.WRITE.hasPerm(details.get(a).getPermVal()));
        DimMembPermRecord main = MembPermRecordUtil.getMainPermRecord(model, 0L, dim, TARGET, PermGroupEnum.DATA);
        assertEquals(Long.valueOf(TARGET), main.getUid());
        // The record was saved in the DATA group only, so a lookup in the MANAGER group finds
        // nothing.
        assertNull(MembPermRecordUtil.getMainPermRecord(model, 0L, dim, TARGET, PermGroupEnum.MANAGER));
        assertNotEquals(before, DimMembPermVerHelper.getMembPermVersion(dim, 0L, TARGET));

        // The log is looked up by dimension, and its first row is checked.
        try (DataSet ds = DB.queryDataSet("log", DBRoute.of("epm"),
                "select fuser, ftargetuser, fpermtype, floginfo from t_eb_membpermupdatelog where fdimension = ?", new Object[]{dim})) {
            Row log = ds.next();
            assertEquals(Long.valueOf(OPERATOR), log.getLong("fuser"));
            assertEquals(Long.valueOf(TARGET), log.getLong("ftargetuser"));
            assertEquals(MembPermType.DATA.getValue(), log.getString("fpermtype"));
            // The log info opens with the count of records saved, here 1.
            assertTrue(log.getString("floginfo").startsWith("recordSize:1"));
        }

        // Deleting by dimension removes the detail records, so the read for TARGET comes back
        // empty.
        MembPermRecordUtil.delPermRecordByDim(dim);
        assertTrue(MembPermRecordUtil.getPermDetailRecord(model, 0L, dim, TARGET, PermGroupEnum.DATA).isEmpty());
    }

    @Test
    public void changeInAnAnalysisViewBumpsTheBusinessModelsOfItsBaseView() {
        SmallModel m = new SmallModel();
        long base = SmallModel.save("eb_dimensionview", "model", m.modelId, "dimension", m.entityDim, "usage", "0");
        // The analysis view's parent is the base view, which is the view the business model uses
        // for the Entity dimension.
        long analysis = SmallModel.save("eb_dimensionview", "model", m.modelId, "dimension", m.entityDim,
                "usage", ViewUsageEnum.ANALYSIS.getIndex(), "parent", base);
        m.useView(m.entityDim, base);
        Long before = DimMembPermVerHelper.getMembPermVersion(m.entityDim, m.bizModelId, TARGET);

        // The change is reported on the analysis view, not on the base view, yet the version read
        // for the base view's business model changes.
        DimMembPermVerHelper.updateVer4MembChanged(analysis, m.modelId, m.entityDim, "test");

        assertNotEquals(before, DimMembPermVerHelper.getMembPermVersion(m.entityDim, m.bizModelId, TARGET));
    }
}
