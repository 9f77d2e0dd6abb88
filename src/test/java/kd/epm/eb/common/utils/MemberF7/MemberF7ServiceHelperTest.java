/*
 * Tests the member F7 helper and the F7 tree utilities. The first test builds a leaf-only F7
 * parameter for the Entity dimension of a business model and has the helper fill a list show
 * parameter. It then runs that parameter's own filters against the member entity to see which
 * numbers the list admits. The second test stores a tree in a page cache, reads it back, clears it
 * with null, and checks how node labels are built from number and name.
 */
package kd.epm.eb.common.utils.MemberF7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.SimplePageCache;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.SmallModel;
import kd.epm.eb.common.TestHost;
import kd.epm.eb.common.entity.memberF7.BaseDataInfo;
import kd.epm.eb.common.entity.memberF7.LeftTreeF7Parameter;
import kd.epm.eb.common.enums.ShowTypeEnum;
import kd.epm.eb.common.member.f7.F7TreeUtils;
import kd.epm.eb.common.utils.LogStats;

public class MemberF7ServiceHelperTest {

    @Before
    public void setUp() {
        TestHost.reset(6L);
    }

    /** A leaf-only member F7 on a business model's Entity dimension lists the audited, enabled leaves. */
    @Test
    public void listShowParameterListsTheMembers() {
        SmallModel m = new SmallModel();
        long view = SmallModel.save("eb_dimensionview", "number", "V1", "model", m.modelId, "dimension", m.entityDim,
                "source", "1");
        m.useView(m.entityDim, view);
        // All Entity structure rows are first marked 'C'. Then E2 is set to 'A' and E3 is
        // disabled. Together with the leaf-only rule, which removes the root, this leaves only E1.
        DB.update(DBRoute.of("epm"), "update t_eb_structofent set fstatus = 'C'", new Object[0]);
        DB.update(DBRoute.of("epm"), "update t_eb_structofent set fstatus = 'A' where fnumber = ?", new Object[]{"E2"});
        DB.update(DBRoute.of("epm"), "update t_eb_structofent set fenable = '0' where fnumber = ?", new Object[]{"E3"});

        // With permission checks off, the result depends only on status, the enable flag and
        // whether the member is a leaf.
        LeftTreeF7Parameter f7 = new ParameterF7Builder().setKeepTree(true).setOnlyNeedLeaf(true).setCheckPerm(false).build();
        MemberF7ServiceHelper helper = MemberF7ServiceHelper.getInstance();
        helper.setGetLookUpList("getLookUpList");
        BaseDataInfo info = helper.getBaseDataInfoByBusModel(m.bizModelId, "Entity", f7);
        ListShowParameter show = new ListShowParameter();
        helper.setListShowParameterByF7(show, info, f7);

        assertEquals("epm_lefttreerightlistf7", show.getFormId());
        assertEquals("epm_entitymembertree", show.getBillFormId());
        List<String> numbers = new ArrayList<>();
        // The filters come straight from the show parameter and are sorted by number. This shows
        // which members the F7 list would load.
        for (DynamicObject row : QueryServiceHelper.query(show.getBillFormId(), "number",
                show.getListFilterParameter().getQFilters().toArray(new QFilter[0]), "number")) {
            numbers.add(row.getString("number"));
        }
        assertEquals(Arrays.asList("E1"), numbers);
    }

    /** The F7 tree survives the page cache; node labels follow the show type. */
    @Test
    public void treeRoundTripsThroughThePageCache() {
        TreeNode root = new TreeNode();
        root.setId("1");
        TreeNode child = new TreeNode();
        child.setId("2");
        child.setText("E1");
        root.addChild(child);
        SimplePageCache cache = new SimplePageCache();
        LogStats stats = new LogStats("f7");
        F7TreeUtils.cacheTreeNodeData(cache, root, stats);
        // The tree is read back from the cache, and child 2 is found by id with its text
        // unchanged.
        assertEquals("E1", F7TreeUtils.getCacheTreeNodeData(cache, stats).getTreeNode("2", 1).getText());
        // Caching null clears the entry, so the next read returns null.
        F7TreeUtils.cacheTreeNodeData(cache, null, stats);
        assertNull(F7TreeUtils.getCacheTreeNodeData(cache, stats));

        Map<String, Object> data = new HashMap<>();
        data.put("number", "E1");
        data.put("name", "Unit one");
        // NAME shows the name alone. A null show type falls back to the number and name joined by
        // a space.
        assertEquals("Unit one", F7TreeUtils.nodeShowType(data, ShowTypeEnum.NAME));
        assertEquals("E1 Unit one", F7TreeUtils.nodeShowType(data, null));
    }
}
