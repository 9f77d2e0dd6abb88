/*
 * Checks the member list that MemberF7Parameter selects for the Entity dimension of a SmallModel.
 * entityF7 sets the model, dimension and view, turns off permission checks, and runs loadData and
 * check. numbers then queries with the parameter's own entity, fields, filters and order through
 * QueryServiceHelper. Ranges, flags and custom filters added after loadData and check still shape
 * that list. setUp disables E3 in the table, so whether E3 appears depends on showDisable.
 */
package kd.epm.eb.common.member.f7;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.SmallModel;
import kd.epm.eb.common.TestHost;
import kd.epm.eb.common.enums.RangeEnum;

public class MemberF7ParameterTest {

    private SmallModel m;

    @Before
    public void setUp() {
        TestHost.reset(3L);
        m = new SmallModel();
        // With fenable set to '0' on E3's structure row, the default list leaves E3 out, and
        // showDisable brings it back.
        DB.update(DBRoute.of("epm"), "update t_eb_structofent set fenable = '0' where fnumber = ?", new Object[]{"E3"});
    }

    /** The member F7 of a model's Entity dimension, limited to a range, lists the right members. */
    @Test
    public void filtersSelectTheRange() {
        MemberF7Parameter param = entityF7();
        // An ALL range on the root gives Entity, E1 and E2; the root is included, and E3 is hidden
        // because it is disabled.
        param.addSelectRange(m.id("Entity"), RangeEnum.ALL.getIndex());
        assertEquals(Arrays.asList("Entity", "E1", "E2"), numbers(param));

        // With the root no longer selectable and disabled members shown, Entity drops out and E3
        // appears.
        param.setCanSelectRoot(false);
        param.setShowDisable(true);
        assertEquals(Arrays.asList("E1", "E2", "E3"), numbers(param));

        param = entityF7();
        // PEERS_EXCLUDE on E1 gives E1's siblings without E1 itself; E3 is still hidden as
        // disabled, so only E2 remains.
        param.addSelectRange(m.id("E1"), RangeEnum.PEERS_EXCLUDE.getIndex());
        assertEquals(Arrays.asList("E2"), numbers(param));
    }

    /** Every custom filter added to the F7 narrows its list, the later ones too. */
    @Test
    public void addedCustomFiltersNarrowTheList() {
        MemberF7Parameter param = entityF7();
        // Both filters apply together: level 2 keeps E1 and E2, and the second filter removes E1,
        // leaving E2.
        param.addCustomFilter(new QFilter("level", QCP.equals, 2));
        param.addCustomFilter(new QFilter("number", QCP.not_equals, "E1"));
        assertEquals(Arrays.asList("E2"), numbers(param));
    }

    /** In an analysis view a range selects the view members by their member ids. */
    @Test
    public void viewRangeSelectsTheViewMember() {
        // The range below is given as the model member id of E1; the view rows carry that id in
        // memberid, which is how the view member E1 is selected.
        long view = SmallModel.save("eb_dimensionview", "model", m.modelId, "dimension", m.entityDim, "number", "V1", "source", "0");
        long root = viewMember(view, "Entity", "Entity", 0L);
        viewMember(view, "E1", "Entity!E1", root);
        viewMember(view, "E2", "Entity!E2", root);
        MemberF7Parameter param = entityF7(view);
        param.addSelectRange(m.id("E1"), RangeEnum.ONLY.getIndex());
        assertEquals(Arrays.asList("E1"), numbers(param));
    }

    private long viewMember(long view, String number, String longNumber, long parent) {
        // Any member with a parent is saved as a leaf, so only the root is a non-leaf; the long
        // number joins parent and member with "!".
        return SmallModel.save("eb_viewmember", "model", m.modelId, "dimension", m.entityDim, "view", view, "memberid", m.id(number),
                "number", number, "longnumber", longNumber, "parent", parent, "isleaf", parent != 0L, "enable", true, "membersource", "0");
    }

    private MemberF7Parameter entityF7() {
        return entityF7(0L);
    }

    private MemberF7Parameter entityF7(long view) {
        MemberF7Parameter param = new MemberF7Parameter();
        param.setModelId(m.modelId);
        param.setDimensionId(m.entityDim);
        param.setViewId(view);
        // member permissions are not what this test is about
        param.setVerifyPermission(false);
        param.loadData();
        param.check();
        return param;
    }

    private static List<String> numbers(MemberF7Parameter param) {
        List<String> numbers = new ArrayList<>();
        // Only the number column of each result is read, and the list order comes from the
        // parameter's orderBy.
        for (DynamicObject row : QueryServiceHelper.query(param.entityNumber(), param.fields(),
                param.listFilter().toArray(), param.orderBy())) {
            numbers.add(row.getString("number"));
        }
        return numbers;
    }
}
