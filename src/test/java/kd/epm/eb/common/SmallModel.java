package kd.epm.eb.common;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * A model saved into the stand-in: Entity > (E1, E2, E3) and Account > (A1, A2), enabled members
 * with long numbers "Entity!E1"..., and a business model B1 using both dimensions.
 */
public class SmallModel {

    public final long modelId;
    public final long entityDim;
    public final long accountDim;
    public final long bizModelId;
    /** Member ids by number. */
    public final Map<String, Long> ids = new HashMap<>();

    public SmallModel() {
        modelId = save("epm_model", "number", "M1", "shownumber", "M1", "name", "Model", "reporttype", "4");
        entityDim = dimension("Entity", "epm_entitymembertree", 1);
        accountDim = dimension("Account", "epm_accountmembertree", 2);
        tree(entityDim, "epm_entitymembertree", "Entity", "E1", "E2", "E3");
        tree(accountDim, "epm_accountmembertree", "Account", "A1", "A2");
        bizModelId = save("eb_businessmodel", "number", "B1", "name", "B1", "model", modelId);
    }

    public long id(String number) {
        return ids.get(number);
    }

    private long dimension(String number, String memberModel, int seq) {
        return save("epm_dimension", "number", number, "name", number, "model", modelId, "membermodel", memberModel,
                "issysdimension", true, "dseq", seq);
    }

    private void tree(long dimension, String entity, String root, String... leaves) {
        long rootId = member(entity, dimension, root, root, 0L, 1, false);
        for (int i = 0; i < leaves.length; i++) {
            member(entity, dimension, leaves[i], root + "!" + leaves[i], rootId, 2, true);
        }
    }

    private long member(String entity, long dimension, String number, String longNumber, long parent, int level, boolean leaf) {
        long id = save(entity, "model", modelId, "dimension", dimension, "number", number, "name", number + " name",
                "longnumber", longNumber, "parent", parent, "level", level, "isleaf", leaf, "enable", true, "membersource", "0",
                "dseq", ids.size() + 1);
        ids.put(number, id);
        return id;
    }

    /** Saves a new object of the entity with the given field/value pairs; returns its id. */
    public static long save(String entity, Object... fieldsAndValues) {
        DynamicObject object = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            object.set((String) fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{object});
        return (Long) object.getPkValue();
    }
}
