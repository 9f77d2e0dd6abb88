/*
 * Tests granting and revoking one user's permission on a model, checking that the direct
 * permission check and the two FunPermissionHelper model queries agree after each step. setUp
 * resets the shared test host, then registers the user and the "app-eb" app, so every test starts
 * from the same state. The test's steps depend on their order: grant, query, add a second grant
 * that must stay out, revoke, then query again under a new trace id.
 */
package kd.epm.eb.common.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.epm.eb.common.TestHost;
import kd.epm.eb.common.enums.ApplicationTypeEnum;

public class FunPermissionHelperTest {

    private static final long USER = 9401L;
    private static final String QUERY = "47150e89000000ac";

    @Before
    public void setUp() {
        // Reset comes first so the user and app registered next land in a fresh host.
        TestHost.reset(USER);
        PermFixture.user(USER);
        AppMetadataCache.register(new AppInfo("app-eb", "eb"));
    }

    @Test
    public void grantClearAndListModels() {
        long model = PermFixture.model("4");
        long bgmdModel = PermFixture.model("7");

        // checkPermission below returns 1 while this grant stands and 0 once it is revoked.
        EBPermissionUtils.getInstance().addPermByUser(model, Collections.singletonList(USER), true);
        assertEquals(1, PermissionServiceHelper.checkPermission(USER, "epm_model", model, "app-eb", "epm_model", QUERY));
        assertEquals(Collections.singleton(model), FunPermissionHelper.getEffectiveByPermModel("epm_model", ApplicationTypeEnum.EB));
        assertEquals(Collections.singleton(model), FunPermissionHelper.getRoleModel(USER, "epm_model", ApplicationTypeEnum.EB, "epm_model", QUERY));

        // the report type keeps a granted model of another app out
        EBPermissionUtils.getInstance().addPermByUser(bgmdModel, Collections.singletonList(USER), "eb", false);
        // The set still holds only the first model, so the second grant does not widen the EB
        // result.
        assertEquals(Collections.singleton(model), FunPermissionHelper.getEffectiveByPermModel("epm_model", ApplicationTypeEnum.EB));

        // Revoking for the one-user list reports 1.
        assertEquals(1, EBPermissionUtils.getInstance().delPermNyUser(model, Collections.singletonList(USER)));
        assertEquals(0, PermissionServiceHelper.checkPermission(USER, "epm_model", model, "app-eb", "epm_model", QUERY));
        assertTrue(FunPermissionHelper.getEffectiveByPermModel("epm_model", ApplicationTypeEnum.EB).isEmpty());
        // a later request on the same thread sees the revoke
        RequestContext.get().setTraceId("next request");
        assertTrue(FunPermissionHelper.getRoleModel(USER, "epm_model", ApplicationTypeEnum.EB, "epm_model", QUERY).isEmpty());
    }
}
