/*
 * Checks EBPermission through an anonymous subclass for the app "eb", with model checking on and
 * the model id taken from the test's field. setUp makes USER the current user, registers the app
 * and saves a model with PermFixture. The tests show three behaviours. checkPermission throws a
 * KDBizException naming the Query right until USER is granted that right on the model. A user
 * listed in the model's epm_modelperm passes without the grant. checkViewPermPreOpen cancels
 * opening the form without the right and marks the show parameter as having the right once
 * granted.
 */
package kd.epm.eb.common.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.epm.eb.common.TestHost;

public class EBPermissionTest {

    private static final long USER = 9301L;
    /**
     * This is the permission item id that checkPermission is asked about and that queryItem
     * grants.
     */
    private static final String QUERY = "47150e89000000ac";

    private long model;

    /**
     * getModelId reads the field each time it is called, so the id assigned in setUp is the one
     * the checks use.
     */
    private final EBPermission permission = new EBPermission() {
        @Override
        public Long getModelId() {
            return model;
        }

        @Override
        public String getBizAppId() {
            return "eb";
        }

        @Override
        public boolean isCheckModel() {
            return true;
        }
    };

    @Before
    public void setUp() {
        TestHost.reset(USER);
        PermFixture.user(USER);
        // The registration links the app id "app-eb" to the number "eb" that getBizAppId returns,
        // and queryItem grants under that app id.
        AppMetadataCache.register(new AppInfo("app-eb", "eb"));
        model = PermFixture.model("4");
    }

    private static Map<String, Map<String, List<String>>> queryItem() {
        // The grant is nested as app id, then form, then permission items.
        return Collections.singletonMap("app-eb", Collections.singletonMap("epm_model", Collections.singletonList(QUERY)));
    }

    @Test
    public void grantedRightPassesMissingRightThrows() {
        try {
            permission.checkPermission("epm_model", QUERY);
            fail("checked without the right");
        } catch (KDBizException e) {
            // The refusal message names the missing right.
            assertTrue(e.getMessage().contains("Query"));
        }
        // The item is granted directly to USER on this model under the DIM_EPM_MODEL dimension,
        // after which the same check passes.
        PermissionServiceHelper.userDirectAssignPerm(USER, "DIM_EPM_MODEL", model, queryItem(), true);
        permission.checkPermission("epm_model", QUERY);
        // a form that the catalogue does not list is not checked
        permission.checkPermission("eb_unlisted", QUERY);
    }

    @Test
    public void modelRootUserPassesWithoutTheRight() {
        DynamicObject perm = BusinessDataServiceHelper.newDynamicObject("epm_modelperm");
        perm.set("model", model);
        // One entry row names USER as a bos_user, which makes USER a root user of the model, so no
        // grant is needed.
        DynamicObject row = perm.getDynamicObjectCollection("modelpermentry").addNew();
        row.set("eusers", USER);
        row.set("etype", "bos_user");
        SaveServiceHelper.save(new DynamicObject[]{perm});

        try {
            permission.checkPermission("epm_model", QUERY);
        } catch (KDBizException e) {
            fail("the model's root user was refused: " + e.getMessage());
        }
    }

    @Test
    public void openingWithoutQueryRightIsCancelled() {
        FormShowParameter show = new FormShowParameter();
        show.setFormId("epm_model");
        show.setAppId("eb");
        // The model to check reaches checkViewPermPreOpen through the custom parameter "model".
        show.setCustomParam("model", model);
        PreOpenFormEventArgs e = new PreOpenFormEventArgs(show);
        permission.checkViewPermPreOpen(e);
        assertTrue(e.isCancel());

        PermissionServiceHelper.userDirectAssignPerm(USER, "DIM_EPM_MODEL", model, queryItem(), true);
        // Fresh event args are needed because the first ones are already cancelled.
        e = new PreOpenFormEventArgs(show);
        permission.checkViewPermPreOpen(e);
        assertFalse(e.isCancel());
        assertEquals(true, show.isHasRight());
    }
}
