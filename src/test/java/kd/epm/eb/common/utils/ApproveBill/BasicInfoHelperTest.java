package kd.epm.eb.common.utils.ApproveBill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.SimpleDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.SimpleFormView;
import kd.bos.form.control.Label;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.eb.common.TestHost;

/** J19: the applicant's department, position and accounting company on an approval bill. */
public class BasicInfoHelperTest {

    private Object view01;

    @Before
    public void setUp() {
        TestHost.reset(1L);
        view01 = save("bos_org_viewschema", "number", "01").getPkValue();
    }

    @Test
    public void companyIsTheClosestAccountingAncestor() {
        org("G", "Group", true, "G");
        DynamicObject company = org("C", "Company", true, "G!C");
        DynamicObject dept = org("D", "Sales", false, "G!C!D");
        SimpleDataModel model = new SimpleDataModel();
        model.addReference("department", "bos_org");
        SimpleFormView view = new SimpleFormView(new FormShowParameter(), model);
        for (String key : new String[]{"departmenttag", "positiontag", "companytag"}) {
            view.addControl(new Label(key));
        }
        Map<String, String> param = new HashMap<>();
        param.put("dept.id", dept.getPkValue().toString());
        param.put("position", "Clerk");

        BasicInfoHelper.setFormInfo(model, view, param);

        assertEquals(company.getPkValue(), model.getValue("company"));
        assertEquals("Company", ((Label) view.getControl("companytag")).getText());
        assertEquals("Sales", ((Label) view.getControl("departmenttag")).getText());
        assertEquals("Clerk", model.getValue("position"));
        assertTrue(view.getNotifications().isEmpty());
    }

    @Test
    public void noAccountingOrgGivesATip() {
        DynamicObject dept = org("D", "Sales", false, "D");
        SimpleDataModel model = new SimpleDataModel();
        model.addReference("department", "bos_org");
        SimpleFormView view = new SimpleFormView(new FormShowParameter(), model);
        for (String key : new String[]{"departmenttag", "positiontag", "companytag"}) {
            view.addControl(new Label(key));
        }
        Map<String, String> param = new HashMap<>();
        param.put("dept.id", dept.getPkValue().toString());

        BasicInfoHelper.setFormInfo(model, view, param);

        assertEquals(null, model.getValue("company"));
        assertEquals(1, view.getNotifications().size());
    }

    private DynamicObject org(String number, String name, boolean accounting, String longNumber) {
        DynamicObject org = save("bos_org", "number", number, "name", name, "fisaccounting", accounting);
        save("bos_org_structure", "org", org.getPkValue(), "view", view01, "longnumber", longNumber);
        return org;
    }

    private static DynamicObject save(String entity, Object... nameValues) {
        DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < nameValues.length; i += 2) {
            obj.set((String) nameValues[i], nameValues[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{obj});
        return obj;
    }
}
