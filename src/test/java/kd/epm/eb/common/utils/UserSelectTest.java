/*
 * Checks that a user's last selection, saved through UserSelectServiceHelperNew, is kept as one
 * epm_userselect row per user and model, and that getUserSelect returns it only when the model is
 * granted by a permission to a user group the user belongs to. setUp builds a form view for app id
 * "bg", which getUserSelect receives. The helper model saves a BG model row, and selection builds
 * the UserSelectModel each save is given. Every selection uses modifier 1, the same user id that
 * is read back.
 */
package kd.epm.eb.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.datamodel.SimpleDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.SimpleFormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.eb.common.TestHost;
import kd.epm.eb.common.enums.ApplicationTypeEnum;
import kd.epm.eb.common.model.UserSelectModel;

/** A user's last selection is saved and read back for the models the user may use. */
public class UserSelectTest {

    /**
     * Form view handed to getUserSelect. It is rebuilt before each test for form "eb_rpt" in app
     * "bg", the same form id the saved selections carry.
     */
    private SimpleFormView view;

    @Before
    public void setUp() {
        // The user id 1 given here matches the modifier set by selection and the user id passed to
        // getUserSelect.
        TestHost.reset(1L);
        // Registers the app whose number "bg" the form parameter below names as its app id.
        AppMetadataCache.register(new AppInfo("app-bg", "bg"));
        FormShowParameter param = new FormShowParameter();
        param.setFormId("eb_rpt");
        param.setAppId("bg");
        view = new SimpleFormView(param, new SimpleDataModel());
    }

    @Test
    public void selectionIsReadBackAsSavedForAModelOfTheUsersGroup() {
        long model = model("M1");
        // Permission chain for user 1: a staff row puts the user in group G1, and a permission
        // entry on the model lists G1 in its eusers field.
        DynamicObject group = BusinessDataServiceHelper.newDynamicObject("bos_usergroup");
        group.set("number", "G1");
        DynamicObject staff = BusinessDataServiceHelper.newDynamicObject("bos_usergroupstaff");
        staff.set("user", 1L);
        staff.set("usergroup", group);
        DynamicObject perm = BusinessDataServiceHelper.newDynamicObject("epm_modelperm");
        perm.set("model", model);
        perm.getDynamicObjectCollection("modelpermentry").addNew().set("eusers", group);
        // The group is saved in its own call, before the staff row and the permission that refer
        // to it.
        SaveServiceHelper.save(new DynamicObject[]{group});
        SaveServiceHelper.save(new DynamicObject[]{staff, perm});

        // Two saves for the same user and model. The second passes biz model 0 and org 9, and the
        // assertions below show that it updates the first row rather than adding one.
        UserSelectServiceHelperNew.saveUserSelect(selection(model, 55L, 7L));
        UserSelectServiceHelperNew.saveUserSelect(selection(model, 0L, 9L));

        assertEquals(1, QueryServiceHelper.query("epm_userselect", "id", null).size());
        UserSelectModel read = UserSelectServiceHelperNew.getUserSelect(1L, UserSelectServiceHelperNew.defaultFileds,
                ApplicationTypeEnum.BG, view);
        // The read gives org 9 from the second save but biz model 55 from the first, so the zero
        // biz model of the second save did not replace 55.
        assertEquals(Long.valueOf(model), read.getModel());
        assertEquals(Long.valueOf(55L), read.getBizModelId());
        assertEquals(Long.valueOf(9L), read.getOrg());
        assertEquals(ApplicationTypeEnum.BG, read.getApplication());
    }

    @Test
    public void selectionOfAModelTheUserMayNotUseIsNotReturned() {
        // M2 has no permission row naming a group of user 1, so nothing is returned although the
        // selection itself was saved.
        UserSelectServiceHelperNew.saveUserSelect(selection(model("M2"), 55L, 7L));

        assertNull(UserSelectServiceHelperNew.getUserSelect(1L, UserSelectServiceHelperNew.defaultFileds,
                ApplicationTypeEnum.BG, view));
    }

    @Test
    public void businessModelSelectionWithoutFormIsKeptOnce() {
        // The same biz-model selection with a null form id is saved twice, and only one row
        // results.
        UserSelectServiceHelperNew.saveUserSelectBizModel(5L, 74L, null, ApplicationTypeEnum.BG.getIndex());
        UserSelectServiceHelperNew.saveUserSelectBizModel(5L, 74L, null, ApplicationTypeEnum.BG.getIndex());

        assertEquals(1, QueryServiceHelper.query("epm_userselect", "id", null).size());
    }

    /**
     * Builds the selection object every test saves: modifier 1, application BG, form "eb_rpt" and
     * the current date, with the given model, biz model and org.
     */
    private static UserSelectModel selection(long model, long bizModel, long org) {
        UserSelectModel selection = new UserSelectModel();
        selection.setModifier(1L);
        selection.setModel(model);
        selection.setBizModelId(bizModel);
        selection.setOrg(org);
        selection.setApplication(ApplicationTypeEnum.BG);
        selection.setFormid("eb_rpt");
        selection.setDate(new Date());
        return selection;
    }

    /**
     * Saves a model of report type BG and returns the key the save assigned. The cast expects that
     * key to be a Long.
     */
    private static long model(String number) {
        DynamicObject model = BusinessDataServiceHelper.newDynamicObject("epm_model");
        model.set("number", number);
        model.set("reporttype", ApplicationTypeEnum.BG.getIndex());
        SaveServiceHelper.save(new DynamicObject[]{model});
        return (Long) model.getPkValue();
    }
}
