package kd.epm.eb.common.utils.obj;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.eb.common.utils.control.ConditionUtils;

/** J6: filter the entry rows of a business object, and flatten it into rows of values. */
public class ObjectWalkTest {

    private static DynamicObject businessModel(String... dimensionNumbers) {
        DynamicObject model = BusinessDataServiceHelper.newDynamicObject("eb_businessmodel");
        model.set("number", "BM1");
        DynamicObjectCollection rows = model.getDynamicObjectCollection("viewentry");
        for (String number : dimensionNumbers) {
            DynamicObject dimension = BusinessDataServiceHelper.newDynamicObject("epm_dimension");
            dimension.set("number", number);
            rows.addNew().set("dimension", dimension);
        }
        return model;
    }

    @Test
    public void rowsFailingTheRuleAreRemovedFromACopy() {
        ObjectFilter byRule = new ObjectFilter() {
            @Override
            protected boolean filterByRule(Map<String, Object> values, QFilter[] filters, String preProp) {
                ConditionUtils.QFilterEvaluator evaluator = new ConditionUtils.QFilterEvaluator();
                evaluator.setValues(values);
                return !values.containsKey(filters[0].getProperty()) || ConditionUtils.get().run(filters[0], evaluator);
            }
        };
        DynamicObject model = businessModel("Entity", "Account", "Period");
        QFilter[] filters = {new QFilter("viewentry.dimension.number", "in", java.util.Arrays.asList("Entity", "Period"))};
        DynamicObject filtered = byRule.filterObject(model, filters, true);
        assertEquals(2, filtered.getDynamicObjectCollection("viewentry").size());
        assertEquals(3, model.getDynamicObjectCollection("viewentry").size());
    }

    @Test
    public void oneMapPerEntryRowKeyedByPath() {
        List<Map<String, Object>> rows = new ObjectValueToMap().execute(businessModel("Entity", "Account"),
                new String[] {"number", "viewentry.dimension.number"});
        assertEquals(2, rows.size());
        assertEquals("BM1", rows.get(1).get("number"));
        assertEquals("Account", rows.get(1).get("viewentry.dimension.number"));
    }
}
