/*
 * Tests that filling an approval bill's basic info from a department id sets the department,
 * position and company. Each org is saved with a structure row under view schema 01. The long
 * number of that row lists the org's ancestors separated by '!'. The company is expected to be the
 * nearest accounting ancestor. When there is none, the company stays empty and one notification is
 * shown.
 */
package kd.epm.eb.common.utils.ApproveBill;

import static kd.epm.eb.common.SmallModel.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.entity.datamodel.SimpleDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.SimpleFormView;
import kd.bos.form.control.Label;
import kd.epm.eb.common.TestHost;

/** The applicant's department, position and accounting company on an approval bill. */
public class BasicInfoHelperTest {

    /**
     * This is the id of view schema 01, saved in setUp and used by every org structure row.
     */
    private long view01;

    @Before
    public void setUp() {
        TestHost.reset(1L);
        view01 = save("bos_org_viewschema", "number", "01");
    }

    @Test
    public void companyIsTheClosestAccountingAncestor() {
        // G and C are accounting orgs and D is not. D's path G!C!D makes C its closest accounting
        // ancestor, so C must be chosen over G.
        org("G", "Group", true, "G");
        long company = org("C", "Company", true, "G!C");
        long dept = org("D", "Sales", false, "G!C!D");
        SimpleDataModel model = new SimpleDataModel();
        model.addReference("department", "bos_org");
        SimpleFormView view = new SimpleFormView(new FormShowParameter(), model);
        // These three labels are the controls whose text the assertions read back from the helper.
        for (String key : new String[]{"departmenttag", "positiontag", "companytag"}) {
            view.addControl(new Label(key));
        }
        Map<String, String> param = new HashMap<>();
        // The params are read by key: dept.id holds the department id as a string, and position
        // holds its text.
        param.put("dept.id", String.valueOf(dept));
        param.put("position", "Clerk");

        BasicInfoHelper.setFormInfo(model, view, param);

        assertEquals(Long.valueOf(company), model.getValue("company"));
        assertEquals("Company", ((Label) view.getControl("companytag")).getText());
        assertEquals("Sales", ((Label) view.getControl("departmenttag")).getText());
        assertEquals("Clerk", model.getValue("position"));
        // Finding a company produces no notification.
        assertTrue(view.getNotifications().isEmpty());
    }

    @Test
    public void noAccountingOrgGivesATip() {
        // D is its own long number with no ancestor and is not an accounting org, so no company
        // can be found.
        long dept = org("D", "Sales", false, "D");
        SimpleDataModel model = new SimpleDataModel();
        model.addReference("department", "bos_org");
        SimpleFormView view = new SimpleFormView(new FormShowParameter(), model);
        for (String key : new String[]{"departmenttag", "positiontag", "companytag"}) {
            view.addControl(new Label(key));
        }
        Map<String, String> param = new HashMap<>();
        param.put("dept.id", String.valueOf(dept));

        BasicInfoHelper.setFormInfo(model, view, param);

        assertEquals(null, model.getValue("company"));
        assertEquals(1, view.getNotifications().size());
    }

    /**
     * Saves an org and its structure row under view 01. longNumber is the '!'-joined path from the
     * top org down to this one.
     */
    private long org(String number, String name, boolean accounting, String longNumber) {
        long org = save("bos_org", "number", number, "name", name, "fisaccounting", accounting);
        save("bos_org_structure", "org", org, "view", view01, "longnumber", longNumber);
        return org;
    }
}
