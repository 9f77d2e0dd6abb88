package kd.epm.eb.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;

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

/** J14: model type and app checks. */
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
        save("epm_dimension", "model", bg, "number", "Account", "dseq", 2);
        save("epm_dimension", "model", bg, "number", "Entity", "dseq", 1);

        assertTrue(NewEbAppUtil.isOldEbModel(eb));
        assertTrue(NewEbAppUtil.isNewEbModel(bg));
        assertFalse(NewEbAppUtil.isNewEbModel(bgmd));
        assertFalse(NewEbAppUtil.isNewEbModel(0L));
        assertTrue(CommonUtils.isBgmdModel(bgmd));
        assertTrue(CommonUtils.hasBusinessModel(bg));
        assertFalse(CommonUtils.hasBusinessModel(eb));

        BizModel byNumber = CommonUtils.getModel("M_BG");
        assertEquals(Long.valueOf(bg), byNumber.getId());
        assertEquals("[Entity, Account]", Arrays.toString(byNumber.getDimensionArrays()));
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
        for (long model : new long[]{eb, bgmd}) {
            DynamicObject perm = BusinessDataServiceHelper.newDynamicObject("epm_modelperm");
            perm.set("model", model);
            perm.getDynamicObjectCollection("modelpermentry").addNew().set("eusers", 1L);
            SaveServiceHelper.save(new DynamicObject[]{perm});
        }
        model("M_OTHER", "7");

        assertEquals(Collections.singleton(bgmd), ModelServiceHelper.getLimitedModelListByUser(ApplicationTypeEnum.BGM));
        assertTrue(ModelServiceHelper.isModelManager(eb));
    }

    @Test
    public void onlyAPendingApproverMayEditWhenTheModelAllowsIt() {
        long model = model("M_BG", "6");
        DB.execute(BgBaseConstant.epm, "insert into t_eb_param_setting (fid, fnodeid, fmodelid, fparams) values (?, ?, ?, ?)",
                1L, 12L, model, "{\"approveedit\":true}");
        DynamicObject bill = save("eb_approvebill", "billno", "B1", "modelid", model);
        DynamicObject process = save("eb_reportprocess", "model", model, "approvebill", bill.getPkValue());
        WorkflowServiceHelper.setApprovers(bill.getPkValue().toString(), Collections.singletonList(1L));
        String processId = process.getPkValue().toString();

        assertTrue(CommonUtils.approveEdit(processId, model, "wftask"));
        assertFalse(CommonUtils.approveEdit(processId, model, "bg"));
        RequestContext.get().setUserId("2");
        assertFalse(CommonUtils.approveEdit(processId, model, "wftask"));
    }

    @Test
    public void newEbAppIsInheritedFromTheParentPage() {
        FormShowParameter parentParam = new FormShowParameter();
        parentParam.setFormId("eb_parent");
        SimpleFormView parent = new SimpleFormView(parentParam, new SimpleDataModel());
        parent.getPageCache().put(NewEbAppUtil.newEbFormSign, "true");

        assertTrue(NewEbAppUtil.isNewEbApp(child("bgc", parent)));
        assertFalse(NewEbAppUtil.isNewEbApp(child("bg", parent)));
        parent.close();
        assertFalse(NewEbAppUtil.isNewEbApp(child("bgc", parent)));
    }

    private static SimpleFormView child(String appId, SimpleFormView parent) {
        FormShowParameter param = new FormShowParameter();
        param.setFormId("eb_child");
        param.setAppId(appId);
        param.setParentPageId(parent.getPageId());
        return new SimpleFormView(param, new SimpleDataModel());
    }

    private static long model(String number, String reportType) {
        return (Long) save("epm_model", "number", number, "shownumber", number, "reporttype", reportType).getPkValue();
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
