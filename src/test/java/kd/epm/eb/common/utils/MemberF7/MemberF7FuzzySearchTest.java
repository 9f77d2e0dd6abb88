/*
 * Tests that the fuzzy-search handler of a member F7 rewrites the search rows for a dimension
 * view. View V1 on Entity holds E1 under the name "E1 in view". The handler gets two rows, one as
 * an Object array and one as a List. The list is expected to change in place to one List row with
 * E1's member id, number and view name. E2 is not in the view, so its row is dropped.
 */
package kd.epm.eb.common.utils.MemberF7;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.bos.form.field.events.BasedataFuzzySearchEvent;
import kd.epm.eb.common.SmallModel;
import kd.epm.eb.common.TestHost;
import kd.epm.eb.common.entity.memberF7.BaseDataInfo;

public class MemberF7FuzzySearchTest {

    @Before
    public void setUp() {
        TestHost.reset(5L);
    }

    /** In a view, the rows the host found by number become the view's members, keyed by member id. */
    @Test
    public void rowsAreTakenFromTheView() {
        SmallModel m = new SmallModel();
        long view = SmallModel.save("eb_dimensionview", "number", "V1", "model", m.modelId, "dimension", m.entityDim,
                "source", "0");
        SmallModel.save("eb_viewmember", "model", m.modelId, "dimension", m.entityDim, "view", view,
                "memberid", m.id("E1"), "number", "E1", "name", "E1 in view");
        BaseDataInfo info = new BaseDataInfo();
        info.setModelId(m.modelId);
        info.setDimId(m.entityDim);
        info.setDimNumber("Entity");
        info.setSysDim(true);
        info.setViewId(view);

        List<Object> rows = new ArrayList<>();
        rows.add(new Object[]{"1", "E1", "E1 name"});
        rows.add(Arrays.asList("2", "E2", "E2 name"));
        MemberF7FuzzySearch.getLookUpList(info).handleData(new BasedataFuzzySearchEvent(null, rows));

        assertEquals(Arrays.asList(Arrays.asList(String.valueOf(m.id("E1")), "E1", "E1 in view")), rows);
    }
}
