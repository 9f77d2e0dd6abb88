/*
 * Calls the ResourceUtils message builders with plain values and checks the exact strings they
 * return, including how null arguments are filled in and when a null input raises an error
 * instead.
 */
package kd.epm.eb.common.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.eb.common.TestHost;
import kd.epm.eb.common.model.BizModel;
import kd.epm.eb.common.model.BizOrgUnit;
import kd.epm.eb.common.model.Dimension;
import kd.epm.eb.common.model.Member;

/** The library's localized messages with their arguments. */
public class ResourceUtilsTest {

    @Before
    public void setUp() {
        TestHost.reset(1L);
    }

    @Test
    public void messagesFillTheirArguments() {
        // A model object with show number, name and creator name, which the messages below read.
        DynamicObject object = BusinessDataServiceHelper.newDynamicObject("epm_model");
        object.set("shownumber", "M1");
        object.set("name", "Budget");
        DynamicObject creator = BusinessDataServiceHelper.newDynamicObject("bos_user");
        creator.set("name", "Reviewer One");
        object.set("creator", creator);
        BizModel model = new BizModel(object);
        DynamicObject org = BusinessDataServiceHelper.newDynamicObject("bos_org");
        org.set("name", "Plant");

        // %1 takes "x" and %2 the null, which is filled with nothing, leaving two spaces before c.
        assertEquals("a x b  c", ResourceUtils.loadResFormat("a %1 b %2 c", "k", "app", "x", null));
        assertEquals("错误的业务时间属性。业务属性（date），业务属性值（）。", ResourceUtils.errorBizTime("date", null));
        assertEquals("业务单元里不存在编码为（O1）的组织", ResourceUtils.errorOrg("O1"));
        // A null org number picks a separate message instead of an empty number.
        assertEquals("业务单据的默认控制组织在业务单元上不存在", ResourceUtils.errorOrg((String) null));
        // Model and member each appear as number - name.
        assertEquals("预算体系（M1 - Budget）维度管理-Entity下指定成员（E1 - East）不存在，请添加。", ResourceUtils.notExistByMember(
                new Dimension(1L, "Entity", "Entity"), model, new Member(2L, "East", "E1")));
        // With no name, only the number is left.
        assertEquals("E2", ResourceUtils.memberNameAndNumberFormat(new Member(3L, null, "E2")));
        // Each model's show number joined by commas, duplicates kept.
        assertEquals("预算控制里存在多个启用的控制体系(M1,M1)", ResourceUtils.existMoreModel(Arrays.asList(model, model)));
        assertEquals("目标单据(er_loanbill)没有设置维度匹配规则。体系（Budget），创建人（Reviewer One），组织（Plant）",
                ResourceUtils.notDimensionMappingByLoanBill("er_loanbill", model, new BizOrgUnit("bos_org", org)));
        // The count leads, then the member numbers joined by a full-width comma.
        assertEquals("3.匹配不到Entity成员：E1，E2。", ResourceUtils.notExistMemberByDim(3, "Entity", Arrays.asList("E1", "E2")));
        try {
            // A null dimension and member raise KDBizException instead of giving a message.
            ResourceUtils.notExistByMember(null, model, null);
            fail();
        } catch (KDBizException expected) {
            assertEquals("model or dimension or member is null.", expected.getMessage());
        }
    }
}
