/*
 * Tests how a model's reporttype sorts it into an application kind, and the checks that depend on
 * that. Models are saved with only number, shownumber and reporttype. By the assertions,
 * isOldEbModel is true for type 4, isNewEbModel and hasBusinessModel are true for type 6, and
 * isBgmdModel is true for type 7. Other tests cover which managed models each application lists,
 * when a pending approver may edit, and how the new-app flag is taken from the parent page.
 */
package kd.epm.eb.common.utils;

import static kd.epm.eb.common.SmallModel.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.entity.datamodel.SimpleDataModel;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.SimpleFormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.epm.eb.common.TestHost;
import kd.epm.eb.common.constant.BgBaseConstant;
import kd.epm.eb.common.enums.ApplicationTypeEnum;
import kd.epm.eb.common.model.BizModel;

/** Model type and app checks. */
public class ModelAppChecksTest {

    @Before
    public void setUp() {
        TestHost.reset(1L);
    }

    @Test
    public void modelTypeDecidesOldNewAndBgmd() {
        long eb = model("M_EB", "4");
        long bg = model("M_BG", "6");
        long bgmd = model("M_BGMD", "7");
        // Entity is saved after Account but has the lower dseq. It is expected first, so
        // getDimensionArrays follows dseq, not save order.
        save("epm_dimension", "model", bg, "number", "Account", "dseq", 2);
        save("epm_dimension", "model", bg, "number", "Entity", "dseq", 1);

        assertTrue(NewEbAppUtil.isOldEbModel(eb));
        assertTrue(NewEbAppUtil.isNewEbModel(bg));
        assertFalse(NewEbAppUtil.isNewEbModel(bgmd));
        // Id 0 matches no model, so it is not a new model and has no app.
        assertFalse(NewEbAppUtil.isNewEbModel(0L));
        assertNull(ModelServiceHelper.getModelApp(0L));
        assertTrue(CommonUtils.isBgmdModel(bgmd));
        assertTrue(CommonUtils.hasBusinessModel(bg));
        assertFalse(CommonUtils.hasBusinessModel(eb));

        BizModel byNumber = CommonUtils.getModel("M_BG");
        assertEquals(Long.valueOf(bg), byNumber.getId());
        assertEquals("[Entity, Account]", Arrays.toString(byNumber.getDimensionArrays()));
        // A second model with the number M_BG makes the lookup by number ambiguous, so
        // KDBizException is expected.
        model("M_BG", "6");
        try {
            CommonUtils.getModel("M_BG");
            fail("two models share the number");
        } catch (KDBizException expected) {
            // the number must name one model
        }
    }

    @Test
    public void managedModelsAreThoseOfTheApp() {
        long eb = model("M_EB", "4");
        long bgmd = model("M_BGMD", "7");
        long other = model("M_OTHER", "7");
        // Each model gets a permission row naming one user. eb and bgmd name user 1, which is the
        // user the later checks treat as current.
        for (long model : new long[]{eb, bgmd, other}) {
            DynamicObject perm = BusinessDataServiceHelper.newDynamicObject("epm_modelperm");
            perm.set("model", model);
            // M_OTHER is managed by another user only
            perm.getDynamicObjectCollection("modelpermentry").addNew().set("eusers", model == other ? 2L : 1L);
            SaveServiceHelper.save(new DynamicObject[]{perm});
        }

        // BGM lists only the type-7 model that the user manages. BGC lists both the type-4 model
        // and that type-7 model.
        assertEquals(Collections.singleton(bgmd), ModelServiceHelper.getLimitedModelListByUser(ApplicationTypeEnum.BGM));
        assertEquals(new HashSet<>(Arrays.asList(eb, bgmd)), ModelServiceHelper.getLimitedModelListByUser(ApplicationTypeEnum.BGC));
        assertTrue(ModelServiceHelper.isModelManager(eb));
    }

    @Test
    public void onlyAPendingApproverMayEditWhenTheModelAllowsIt() {
        long model = model("M_BG", "6");
        // Stores the model's parameter JSON with approveedit set to true.
        DB.execute(BgBaseConstant.epm, "insert into t_eb_param_setting (fid, fnodeid, fmodelid, fparams) values (?, ?, ?, ?)",
                1L, 12L, model, "{\"approveedit\":true}");
        long bill = save("eb_approvebill", "billno", "B1", "modelid", model);
        // The process reaches the bill through its approvebill field, and the workflow approvers
        // are keyed by the bill id as a string.
        long process = save("eb_reportprocess", "model", model, "approvebill", bill);
        WorkflowServiceHelper.setApprovers(String.valueOf(bill), Collections.singletonList(1L));
        String processId = String.valueOf(process);

        // Editing is allowed only from the source "wftask"; the same user calling with "bg" is
        // refused.
        assertTrue(CommonUtils.approveEdit(processId, model, "wftask"));
        assertFalse(CommonUtils.approveEdit(processId, model, "bg"));
        // Switching the request's user to 2, who is not an approver, denies the edit.
        RequestContext.get().setUserId("2");
        assertFalse(CommonUtils.approveEdit(processId, model, "wftask"));
    }

    @Test
    public void newEbAppIsInheritedFromTheParentPage() {
        FormShowParameter parentParam = new FormShowParameter();
        parentParam.setFormId("eb_parent");
        SimpleFormView parent = new SimpleFormView(parentParam, new SimpleDataModel());
        // The parent page keeps the new-app sign in its page cache, and each child is linked to it
        // by parent page id.
        parent.getPageCache().put(NewEbAppUtil.newEbFormSign, "true");

        assertTrue(NewEbAppUtil.isNewEbApp(child("bgc", parent)));
        // App id bgc picks up the parent's flag, but bg does not.
        assertFalse(NewEbAppUtil.isNewEbApp(child("bg", parent)));
        // Once the parent is closed, the child no longer sees the flag.
        parent.close();
        assertFalse(NewEbAppUtil.isNewEbApp(child("bgc", parent)));
    }

    /**
     * Builds a child view with the given app id and links it to the parent by the parent's page
     * id.
     */
    private static SimpleFormView child(String appId, SimpleFormView parent) {
        FormShowParameter param = new FormShowParameter();
        param.setFormId("eb_child");
        param.setAppId(appId);
        param.setParentPageId(parent.getPageId());
        return new SimpleFormView(param, new SimpleDataModel());
    }

    /**
     * Saves a model whose shownumber equals its number. reportType is the code that the checks
     * above read.
     */
    private static long model(String number, String reportType) {
        return save("epm_model", "number", number, "shownumber", number, "reporttype", reportType);
    }
}
