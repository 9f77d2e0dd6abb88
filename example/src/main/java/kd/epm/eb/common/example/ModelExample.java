/*
 * Builds a small budget model through the ORM and prints it back through the model cache. main
 * installs a request context, then saves the model, then two system dimensions, then each
 * dimension's member tree parent first, and last a business model and a dataset that both list the
 * two dimensions. The saves run in this order because each record takes an id from an earlier
 * save: the model id for dimensions, dimension and parent ids for members, and the business model
 * id for the dataset. Reading starts only after every save.
 */
package kd.epm.eb.common.example;

import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Dimension;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.enums.SysDimensionEnum;

/**
 * The library's example: the caller's part on the stand-in host. It sets a current user, saves a
 * small model through the ORM, and reads it back through the model cache.
 */
public class ModelExample {

    public static void main(String[] args) {
        RequestContext context = new RequestContext();
        context.setUserId("1001");
        context.setUserName("planner");
        // Made the current context before the first save, so it is in place for every ORM call
        // below.
        RequestContext.set(context);

        long modelId = save("epm_model", "number", "EB01", "shownumber", "EB01", "name", "Budget 2027", "reporttype", "4");
        long entity = dimension(modelId, SysDimensionEnum.Entity, 1);
        long account = dimension(modelId, SysDimensionEnum.Account, 2);
        // Root members get parent 0 and the dimension's own number, which is how
        // getMember("Entity", "Entity") finds this root later.
        long group = member(modelId, entity, SysDimensionEnum.Entity, "Entity", 0L, 1);
        long north = member(modelId, entity, SysDimensionEnum.Entity, "North", group, 2);
        member(modelId, entity, SysDimensionEnum.Entity, "North-A", north, 3);
        member(modelId, entity, SysDimensionEnum.Entity, "South", group, 2);
        long accounts = member(modelId, account, SysDimensionEnum.Account, "Account", 0L, 1);
        member(modelId, account, SysDimensionEnum.Account, "Revenue", accounts, 2);
        member(modelId, account, SysDimensionEnum.Account, "Cost", accounts, 2);
        DynamicObject bizModel = newObject("eb_businessmodel", "model", modelId, "number", "BM01", "name", "Operations");
        DynamicObject dataset = newObject("eb_dataset", "model", modelId, "number", "DS01", "name", "Amounts");
        // Both entry lists point at the same two dimension ids, so the business model and the
        // dataset share one dimension list.
        for (long dimension : new long[] {entity, account}) {
            bizModel.getDynamicObjectCollection("viewentry").addNew().set("dimension", dimension);
            dataset.getDynamicObjectCollection("entryentity").addNew().set("datasetdim", dimension);
        }
        long bizModelId = save(bizModel);
        dataset.set("businessmodel", bizModelId);
        long datasetId = save(dataset);

        IModelCacheHelper model = ModelCacheContext.getOrCreate(modelId);
        System.out.println("Model " + model.getModelobj().getNumber());
        for (Dimension dimension : model.getDimensionList()) {
            System.out.println("  dimension " + dimension.getNumber() + ": "
                    + numbers(model.getMembers(dimension.getNumber())));
        }
        // The business-model suffix shows only when the cache maps the dataset back to the saved
        // business model's id.
        System.out.println("  dataset " + model.getDataSetNumberByDataSet(datasetId)
                + (model.getBusModelByDataSet(datasetId) == bizModelId ? " (business model BM01): " : ": ")
                + model.getDimensionList(datasetId).stream().map(Dimension::getNumber).collect(Collectors.joining(", ")));
        Member root = model.getMember("Entity", "Entity");
        System.out.println("  children of Entity: " + numbers(model.getDirect(root)));
        // Leaves at or below the root are North-A and South, because North has a child.
        System.out.println("  leaves of Entity: " + numbers(model.getLeaf(root)));
        System.out.println("  parent of North-A: " + model.getParent(model.getMember("Entity", "North-A")).getNumber());
    }

    private static String numbers(java.util.List<Member> members) {
        return members.stream().map(Member::getNumber).collect(Collectors.joining(", "));
    }

    private static long dimension(long modelId, SysDimensionEnum dimension, int seq) {
        // shortnumber takes the first two characters of the dimension number, so that number needs
        // at least two.
        return save("epm_dimension", "model", modelId, "number", dimension.getNumber(), "name", dimension.getNumber(),
                "shortnumber", dimension.getNumber().substring(0, 2), "membermodel", dimension.getMemberTreemodel(),
                "dseq", seq, "issysdimension", true);
    }

    private static long member(long modelId, long dimension, SysDimensionEnum dim, String number, long parent, int level) {
        // A child's long number joins the dimension number and its own number with "!", for
        // example "Entity!North-A"; a root keeps its bare number.
        String longNumber = parent == 0L ? number : dim.getNumber() + "!" + number;
        // Members go into the dimension's member tree entity, and the level doubles as dseq, so
        // siblings on one level share one seq.
        return save(dim.getMemberTreemodel(), "model", modelId, "dimension", dimension, "number", number, "name", number,
                "parent", parent, "longnumber", longNumber, "level", level, "dseq", level);
    }

    private static long save(String entity, Object... fieldsAndValues) {
        return save(newObject(entity, fieldsAndValues));
    }

    private static DynamicObject newObject(String entity, Object... fieldsAndValues) {
        DynamicObject object = BusinessDataServiceHelper.newDynamicObject(entity);
        // Arguments come as name, value pairs; an odd count reads past the end at i + 1 and
        // throws, and a non-String name fails the cast.
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            object.set((String) fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        return object;
    }

    private static long save(DynamicObject object) {
        SaveServiceHelper.save(new DynamicObject[] {object});
        // The primary key is read off the object after the save and cast to Long, so it must be a
        // Long by then.
        return (Long) object.getPkValue();
    }
}
