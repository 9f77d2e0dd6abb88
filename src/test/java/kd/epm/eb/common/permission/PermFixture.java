package kd.epm.eb.common.permission;

import static kd.epm.eb.common.SmallModel.save;

import java.sql.Timestamp;

import kd.epm.eb.common.permission.enums.PermGroupEnum;
import kd.epm.eb.common.permission.pojo.DimMembPermDetailRecord;
import kd.epm.eb.common.permission.pojo.DimMembPermRecord;

/** Users, a model with an Entity dimension and permission records, saved into the stand-in. */
public final class PermFixture {

    private PermFixture() {
    }

    public static long user(long id) {
        // Number and name come from the id, so several users can be created side by side.
        return save("bos_user", "id", id, "number", "u" + id, "name", "User " + id);
    }

    /** A model of the given report type (4 = EB) with the dimension Entity. */
    public static long model(String reportType) {
        return save("epm_model", "number", "M", "shownumber", "M", "name", "Model", "reporttype", reportType);
    }

    public static long entityDim(long modelId) {
        return save("epm_dimension", "number", "Entity", "name", "Entity", "model", modelId,
                "membermodel", "epm_entitymembertree", "issysdimension", true);
    }

    /**
     * longNumber is the '!'-joined path from the root and level is its depth; callers keep both in
     * line with parentId, and nothing here checks them.
     */
    public static long member(long modelId, long dimId, String number, long parentId, String longNumber, int level, int seq) {
        return save("epm_entitymembertree", "model", modelId, "dimension", dimId, "number", number, "name", number,
                "parent", parentId, "longnumber", longNumber, "level", level, "dseq", seq);
    }

    /** A new DATA record of the user on the dimension (range 0), with one detail per member/value pair. */
    public static DimMembPermRecord record(long modelId, long dimId, long userId, Object... membPerms) {
        // Range 0 matches the 0L range the tests pass to getPermDetailRecord.
        DimMembPermRecord record = new DimMembPermRecord(0L, modelId, dimId, userId, 0L, PermGroupEnum.DATA, userId,
                new Timestamp(System.currentTimeMillis()));
        // Arguments come in member id and value pairs; values must be Integer and are cut to a
        // byte, and detail ids run 1, 3, 5 from the pair index.
        for (int i = 0; i < membPerms.length; i += 2) {
            record.addDetailRecord(new DimMembPermDetailRecord(0L, (long) (i + 1), (Long) membPerms[i], ((Integer) membPerms[i + 1]).byteValue()));
        }
        return record;
    }
}
