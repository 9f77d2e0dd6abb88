package kd.epm.eb.common;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DBServiceHelper;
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
        // The sequence numbers set the dimensions' dseq: Entity 1, Account 2.
        entityDim = dimension("Entity", "epm_entitymembertree", 1);
        accountDim = dimension("Account", "epm_accountmembertree", 2);
        tree(entityDim, "epm_entitymembertree", "Entity", "E1", "E2", "E3");
        tree(accountDim, "epm_accountmembertree", "Account", "A1", "A2");
        bizModelId = save("eb_businessmodel", "number", "B1", "name", "B1", "model", modelId);
    }

    public long id(String number) {
        // Unboxing a missing number throws NullPointerException.
        return ids.get(number);
    }

    /** Saves a further dimension of the model; returns its id. */
    public long dimension(String number, String memberModel, int seq) {
        return save("epm_dimension", "number", number, "name", number, "model", modelId, "membermodel", memberModel,
                "issysdimension", true, "dseq", seq);
    }

    /** Saves the root member of the dimension with the given leaves under it. */
    public void tree(long dimension, String entity, String root, String... leaves) {
        // The root sits at level 1 with parent 0 and is not a leaf.
        long rootId = member(entity, dimension, root, root, 0L, 1, false);
        for (int i = 0; i < leaves.length; i++) {
            // Leaves get level 2 and the long number "root!leaf", for example "Entity!E1".
            member(entity, dimension, leaves[i], root + "!" + leaves[i], rootId, 2, true);
        }
    }

    private long member(String entity, long dimension, String number, String longNumber, long parent, int level, boolean leaf) {
        // Numbers share one id map across all dimensions, so each must be unique for id() to find
        // it. dseq follows save order: Entity 1, E1 2... A1 7.
        long id = save(entity, "model", modelId, "dimension", dimension, "number", number, "name", number + " name",
                "longnumber", longNumber, "parent", parent, "level", level, "isleaf", leaf, "enable", true, "membersource", "0",
                "dseq", ids.size() + 1);
        ids.put(number, id);
        return id;
    }

    /** Saves a dataset of the business model using the given dimensions; returns its id. */
    public long dataset(long... dimensions) {
        DynamicObject dataset = BusinessDataServiceHelper.newDynamicObject("eb_dataset");
        // Named by dimension count, so two datasets with the same count get the same number.
        dataset.set("number", "DS" + dimensions.length);
        dataset.set("model", modelId);
        dataset.set("businessmodel", bizModelId);
        for (long dimension : dimensions) {
            // One entry row per dimension, in the order given.
            dataset.getDynamicObjectCollection("entryentity").addNew().set("datasetdim", dimension);
        }
        SaveServiceHelper.save(new DynamicObject[]{dataset});
        return (Long) dataset.getPkValue();
    }

    /** Lets the business model show the dimension through the view. */
    public void useView(long dimension, long view) {
        // Loads the saved model and appends an entry, so earlier view entries stay.
        DynamicObject bizModel = BusinessDataServiceHelper.loadSingle(bizModelId, "eb_businessmodel");
        DynamicObject entry = bizModel.getDynamicObjectCollection("viewentry").addNew();
        entry.set("dimension", dimension);
        entry.set("view", view);
        SaveServiceHelper.save(new DynamicObject[]{bizModel});
    }

    /** Saves a custom property of the dimension with its values (dseq in the order given); returns the value ids. */
    public Map<String, Long> property(long dimension, String number, String... values) {
        // The property always gets dseq 1; its values get 1, 2... in the order given.
        long property = save("eb_customproperty", "model", modelId, "dimension", dimension, "number", number, "name", number, "dseq", 1);
        Map<String, Long> valueIds = new HashMap<>();
        for (int i = 0; i < values.length; i++) {
            valueIds.put(values[i], save("eb_custompropertyvalue", "property", property, "number", values[i], "name", values[i], "dseq", i + 1));
        }
        return valueIds;
    }

    /** Gives the member the property value, as the member form stores it. */
    public static void propertyValue(long memberId, long valueId) {
        // Writes the row directly with seq 1 and a new global entry id, without a form save.
        DB.execute(DBRoute.of("epm"), "insert into t_eb_memberpropertyvalue (fid, fentryid, fseq, fpropertyvalueid) values (?, ?, 1, ?)",
                new Object[]{memberId, DBServiceHelper.genGlobalLongId(), valueId});
    }

    /** Saves a new object of the entity with the given field/value pairs; returns its id. */
    public static long save(String entity, Object... fieldsAndValues) {
        DynamicObject object = BusinessDataServiceHelper.newDynamicObject(entity);
        // The arguments must be field/value pairs with string fields; an odd count throws
        // ArrayIndexOutOfBoundsException on the last field.
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            object.set((String) fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{object});
        // The save fills in the primary key, read back here.
        return (Long) object.getPkValue();
    }
}
