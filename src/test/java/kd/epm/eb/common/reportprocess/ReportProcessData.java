package kd.epm.eb.common.reportprocess;

import static kd.epm.eb.common.SmallModel.save;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * A model whose entity dimension is Entity > (E1, E2), seen through a system view, with a template
 * T1 and a read-only template T2, saved into the stand-in. Period, data type and version are plain ids.
 */
public class ReportProcessData {

    /**
     * Period, data type and version are fixed ids with no rows behind them; bills and processes
     * only need them to match.
     */
    public final long year = 11L;
    public final long dataType = 12L;
    public final long version = 13L;
    public final long modelId;
    public final long viewId;
    public final long root;
    public final long e1;
    public final long e2;
    public final long t1;
    public final long t2;

    public ReportProcessData() {
        modelId = save("epm_model", "number", "M1", "shownumber", "M1", "name", "Model");
        long dimension = save("epm_dimension", "number", "Entity", "name", "Entity", "model", modelId,
                "membermodel", "epm_entitymembertree", "issysdimension", true);
        // Source "1" is the system view the class refers to.
        viewId = save("eb_dimensionview", "number", "V1", "model", modelId, "dimension", dimension, "source", "1");
        root = member(dimension, "Entity", 0L, 1);
        e1 = member(dimension, "E1", root, 2);
        e2 = member(dimension, "E2", root, 2);
        t1 = save("eb_templateentity", "number", "T1", "name", "Template 1", "model", modelId);
        // T2 is read only; its processes take status 9 in the tests.
        t2 = save("eb_templateentity", "number", "T2", "name", "Template 2", "model", modelId, "isReadOnly", true);
    }

    /**
     * The long number is only the member's own number, and dseq equals level, so E1 and E2 share
     * order 2; the tree rests on parent.
     */
    private long member(long dimension, String number, long parent, int level) {
        return save("epm_entitymembertree", "model", modelId, "dimension", dimension, "number", number, "name", number,
                "longnumber", number, "parent", parent, "level", level, "dseq", level);
    }

    /** An approve bill of the org for T1 at the data's period, data type and version. */
    public long bill(long org, String status) {
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("eb_approvebill");
        // The bill number is "B" + org, so two bills of one org share a number.
        bill.set("billno", "B" + org);
        bill.set("billstatus", status);
        bill.set("modelid", modelId);
        bill.set("eborgid", org);
        bill.set("dim_period", year);
        bill.set("dim_datatype", dataType);
        bill.set("dim_version", version);
        // Every bill covers T1 only.
        bill.getDynamicObjectCollection("entryentity").addNew().set("tempid", t1);
        SaveServiceHelper.save(new DynamicObject[]{bill});
        // The primary key is filled in by the save.
        return (Long) bill.getPkValue();
    }
}
