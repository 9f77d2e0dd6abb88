/*
 * Runs the save checks of the member permission form against grids built in memory, then saves
 * what the checks prepared. runChecks hands the same PermSaveArgs and grid to five checks in order
 * and stops at the first that fails. The checks fill the args with the dimension id, the
 * referenced record and range ids and the records to save, which the tests pass to
 * MembPermRecordUtil.savePermRecord. Failures are read back from the args as error messages, a
 * rollback flag or confirm messages.
 */
package kd.epm.eb.common.permission.policyUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.datamodel.SimpleDataModel;
import kd.epm.eb.common.TestHost;
import kd.epm.eb.common.permission.MembPermRecordUtil;
import kd.epm.eb.common.permission.PermFixture;
import kd.epm.eb.common.permission.enums.DimMembPermType;
import kd.epm.eb.common.permission.enums.PermGroupEnum;
import kd.epm.eb.common.permission.pojo.PermSaveArgs;

public class MembPermSaveCheckTest {

    private static final long OPERATOR = 9501L;
    private static final long TARGET = 9502L;
    /**
     * Row type of the grid: entry id, member id and name, plus one boolean column per permission
     * type, keyed by the type's box key so grid() can tick boxes by type.
     */
    private static final DynamicObjectType ROW = new DynamicObjectType("memberentry");

    static {
        ROW.addProperty(new DynamicProperty("id", "fentryid", DynamicProperty.LONG, null));
        ROW.addProperty(new DynamicProperty("membid", "fmembid", DynamicProperty.LONG, null));
        ROW.addProperty(new DynamicProperty("membname", "fmembname", DynamicProperty.STRING, null));
        for (DimMembPermType type : DimMembPermType.values()) {
            ROW.addProperty(new DynamicProperty(type.getBoxKey(), "f" + type.getBoxKey(), DynamicProperty.BOOLEAN, null));
        }
    }

    private long model;
    private long a;
    private long a1;

    @Before
    public void setUp() {
        TestHost.reset(OPERATOR);
        PermFixture.user(OPERATOR);
        PermFixture.user(TARGET);
        model = PermFixture.model("4");
        long dim = PermFixture.entityDim(model);
        long root = PermFixture.member(model, dim, "Entity", 0L, "Entity", 1, 1);
        a = PermFixture.member(model, dim, "A", root, "Entity!A", 2, 1);
        a1 = PermFixture.member(model, dim, "A1", a, "Entity!A!A1", 3, 1);
    }

    /** The grid of the form: a row per member with its boxes. */
    private static SimpleDataModel grid(Object... membBoxes) {
        SimpleDataModel dataModel = new SimpleDataModel();
        dataModel.addEntry("memberentry", () -> new DynamicObject(ROW));
        // Arguments come in pairs, a member id followed by an array of the types whose boxes are
        // ticked; each pair becomes one new row named "m" plus the id, the name the error messages
        // are checked against.
        for (int i = 0; i < membBoxes.length; i += 2) {
            // Creates a single row and fetches its entity by the index that creation returned.
            DynamicObject row = dataModel.getEntryRowEntity("memberentry", dataModel.batchCreateNewEntryRow("memberentry", 1)[0]);
            row.set("membid", membBoxes[i]);
            row.set("membname", "m" + membBoxes[i]);
            for (DimMembPermType type : (DimMembPermType[]) membBoxes[i + 1]) {
                row.set(type.getBoxKey(), true);
            }
        }
        return dataModel;
    }

    private PermSaveArgs args() {
        // Only the dimension number is set, never its id, so getDimensionId is read only after the
        // checks have run; the callback key "save" reappears in the confirm key checked below.
        PermSaveArgs args = new PermSaveArgs();
        args.setModelId(model);
        args.setDimNum("Entity");
        args.setTargetUserId(TARGET);
        args.setBizCtrlRangeId(0L);
        args.setCurrentUserId(OPERATOR);
        args.setCallBackKey("save");
        return args;
    }

    private static boolean runChecks(PermSaveArgs args, SimpleDataModel grid, Date openedAt) {
        // A later check runs only if all earlier ones passed, and every check gets null as its
        // second argument.
        List<IMembPermSaveCheck> checks = Arrays.asList(new BaseConditionCheck(), new PermDimCheck(), new ModifiedCheck(openedAt),
                new SamePermRecordCheck(DimMembPermType.getPermTypeListByGroup(PermGroupEnum.DATA)), new LevelBreakCheck(DimMembPermType.GIVE));
        for (IMembPermSaveCheck check : checks) {
            if (!check.check(args, null, grid)) {
                return false;
            }
        }
        return true;
    }

    /**
     * All four boxes, saved as 29 in checkedFormSaves, against 5 for GIVE with READ alone.
     */
    private static final DimMembPermType[] ALL = {DimMembPermType.GIVE, DimMembPermType.READ, DimMembPermType.WRITE, DimMembPermType.DATAPERMEXTENDS};

    @Test
    public void checkedFormSaves() {
        PermSaveArgs args = args();
        assertTrue(runChecks(args, grid(a, ALL, a1, new DimMembPermType[]{DimMembPermType.GIVE, DimMembPermType.READ}), new Date()));

        // Saves with the ids and records the checks left in args.
        MembPermRecordUtil.savePermRecord(args.getRefMainRecordIds(), args.getRefBizCtrlRangeIds(), TARGET, false, args.getToSavePermRecrod());
        assertEquals(29, MembPermRecordUtil.getPermDetailRecord(model, 0L, args.getDimensionId(), TARGET, PermGroupEnum.DATA).get(a).getPermVal());
        assertEquals(5, MembPermRecordUtil.getPermDetailRecord(model, 0L, args.getDimensionId(), TARGET, PermGroupEnum.DATA).get(a1).getPermVal());
    }

    @Test
    public void badFormsAreStopped() {
        PermSaveArgs args = args();
        // The same member on two rows fails, and the first message names the row by its member
        // name.
        assertFalse(runChecks(args, grid(a, ALL, a, ALL), new Date()));
        assertTrue(args.getCheckErrorMsg().get(0).contains("m" + a));

        args = args();
        // A has every box while A1 has READ without GIVE; the run fails with exactly one message.
        assertFalse(runChecks(args, grid(a, ALL, a1, new DimMembPermType[]{DimMembPermType.READ}), new Date()));
        assertEquals(1, args.getCheckErrorMsg().size());

        // saved by someone else after this form was opened
        Date openedAt = new Date(System.currentTimeMillis() - 60000L);
        args = args();
        // The result is not asserted: this run only prepares the save on the next line, made after
        // openedAt, which is one minute back.
        runChecks(args, grid(a, ALL), new Date());
        MembPermRecordUtil.savePermRecord(args.getRefMainRecordIds(), args.getRefBizCtrlRangeIds(), TARGET, false, args.getToSavePermRecrod());
        args = args();
        // With the older opening time the run stops, asks for rollback and offers a confirm whose
        // key is "overwriteToSave_" joined to the args' key "save".
        assertFalse(runChecks(args, grid(a, ALL), openedAt));
        assertTrue(args.isRollbackCondition());
        assertEquals("overwriteToSave_save", args.getConfirmMsg().get(0).getCallBackKey());
    }
}
