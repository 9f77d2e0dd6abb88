package kd.epm.eb.common.olapdao;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.eb.common.SmallModel;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Model;
import kd.epm.eb.common.enums.SysDimensionEnum;

/**
 * An EB model "M1" saved into the stand-in for the cube tests, with its data source: Entity > (E1, E2),
 * Account > (A1, A2), Metric > Money (currency), and an eb_dataset of its own id (the dataset of the
 * account members). With lock dimensions also BudgetPeriod > FY2024 > (FY2024.M01, FY2024.M02),
 * Version > V1, DataType > Budget, AuditTrail > EntityInput and a business model.
 */
public class OlapModel {

    public final long modelId;
    public final long datasetId;
    public long bizModelId;
    private final List<Long> dimIds = new ArrayList<>();
    /**
     * One counter for all dimensions, so every member gets its own dseq.
     */
    private int seq;

    public OlapModel(boolean lockDimensions) {
        long source = SmallModel.save("epm_datasource", "number", "DS1", "serveraddress", "127.0.0.1", "port", "8080");
        modelId = SmallModel.save("epm_model", "number", "M1", "shownumber", "M1", "name", "Model", "reporttype", "4",
                "datasource", source);
        // The dataset shares the model's number; its dimension entries are added once all
        // dimensions exist.
        datasetId = SmallModel.save("eb_dataset", "number", "M1", "name", "M1", "model", modelId);
        dimension(SysDimensionEnum.Entity, "E1", "E2");
        dimension(SysDimensionEnum.Account, "A1", "A2");
        dimension(SysDimensionEnum.Metric, "Money");
        if (lockDimensions) {
            // The year goes under the BudgetPeriod root and the months under the year, so the
            // months sit at level 3.
            long year = member(SysDimensionEnum.BudgetPeriod, "FY2024", dimension(SysDimensionEnum.BudgetPeriod), false);
            member(SysDimensionEnum.BudgetPeriod, "FY2024.M01", year, true);
            member(SysDimensionEnum.BudgetPeriod, "FY2024.M02", year, true);
            dimension(SysDimensionEnum.Version, "V1");
            dimension(SysDimensionEnum.DataType, "Budget");
            dimension(SysDimensionEnum.AuditTrail, "EntityInput");
            bizModelId = SmallModel.save("eb_businessmodel", "number", "B1", "name", "B1", "model", modelId);
        }
        // Reloaded and saved after all dimensions, so the entries hold every dimension id in
        // creation order.
        DynamicObject dataset = BusinessDataServiceHelper.loadSingle(datasetId, "eb_dataset");
        for (Long dimId : dimIds) {
            dataset.getDynamicObjectCollection("entryentity").addNew().set("datasetdim", dimId);
        }
        SaveServiceHelper.save(new DynamicObject[]{dataset});
    }

    /** The model as the cube code reads it, from the model cache. */
    public Model model() {
        return ModelCacheContext.getOrCreate(modelId).getModelobj();
    }

    /** Saves the dimension with its root member and the given leaves under it; returns the root's id. */
    private long dimension(SysDimensionEnum dim, String... leaves) {
        // The dimension's dseq is its 1-based creation order: Entity 1, Account 2, Metric 3.
        long dimId = SmallModel.save("epm_dimension", "number", dim.getNumber(), "name", dim.getNumber(), "model", modelId,
                "membermodel", dim.getMemberTreemodel(), "issysdimension", true, "dseq", dimIds.size() + 1);
        dimIds.add(dimId);
        // The root has parent 0, level 1 and its own number as longnumber.
        long root = SmallModel.save(dim.getMemberTreemodel(), "model", modelId, "dimension", dimId, "number", dim.getNumber(),
                "name", dim.getNumber(), "longnumber", dim.getNumber(), "parent", 0L, "level", 1, "dseq", ++seq);
        for (String leaf : leaves) {
            member(dim, leaf, root, true);
        }
        return root;
    }

    /** Saves a member under the parent, in the parent's dimension; returns its id. */
    public long member(SysDimensionEnum dim, String number, long parent, boolean leaf) {
        // The parent row supplies dimension, longnumber and level; a child of FY2024 gets
        // BudgetPeriod!FY2024!FY2024.M01 at level 3.
        DynamicObject parentRow = BusinessDataServiceHelper.loadSingle(parent, dim.getMemberTreemodel());
        return SmallModel.save(dim.getMemberTreemodel(), "model", modelId, "dimension", parentRow.getLong("dimension.id"),
                "number", number, "name", number, "longnumber", parentRow.getString("longnumber") + "!" + number,
                "parent", parent, "level", parentRow.getInt("level") + 1, "isleaf", leaf, "dseq", ++seq,
                "dataset", dim == SysDimensionEnum.Account ? (Object) datasetId : null,
                "datatype", dim == SysDimensionEnum.Metric ? "1" : null);
    }
}
