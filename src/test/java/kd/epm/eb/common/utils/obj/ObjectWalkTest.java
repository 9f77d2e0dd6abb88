/*
 * Filters the entry rows of DynamicObjects with an ObjectFilter subclass whose rule hook runs a
 * QFilter in memory. Also flattens objects with ObjectValueToMap into one map per entry row, keyed
 * by property path. The objects are either a business model with viewentry rows or bills whose
 * types are built here, with an entry property that is either a nested collection or a single
 * object.
 */
package kd.epm.eb.common.utils.obj;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.eb.common.utils.control.ConditionUtils;

/** Filter the entry rows of a business object, and flatten it into rows of values. */
public class ObjectWalkTest {

    /**
     * Keeps a row when its values lack the first filter's property, otherwise when that filter
     * holds for them. Only filters[0] is consulted.
     */
    private static final ObjectFilter BY_RULE = new ObjectFilter() {
        @Override
        protected boolean filterByRule(Map<String, Object> values, QFilter[] filters, String preProp) {
            ConditionUtils.QFilterEvaluator evaluator = new ConditionUtils.QFilterEvaluator();
            evaluator.setValues(values);
            return !values.containsKey(filters[0].getProperty()) || ConditionUtils.get().run(filters[0], evaluator);
        }
    };

    /**
     * One viewentry row per dimension number, each pointing to a dimension object carrying that
     * number. The head number is always BM1.
     */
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

    /** A host bill type: entries whose rows hold a value property and a sub-entry collection. */
    private static DynamicObject bill(String type, String valueKind, String subKind) {
        // The sub type holds id and f1. On the entry type, the property named valueKind takes
        // subKind as its kind and sub as its item type. The tests use kind "entry" as a collection
        // (subentries) and kind "object" as a single value (assgrp).
        DynamicObjectType sub = new DynamicObjectType("sub");
        sub.addProperty(new DynamicProperty("id", "fid", "long", null));
        sub.addProperty(new DynamicProperty("f1", "ff1", "string", null));
        DynamicObjectType entry = new DynamicObjectType("entries");
        entry.addProperty(new DynamicProperty("id", "fentryid", "long", null));
        entry.addProperty(new DynamicProperty(valueKind, "fvalue", subKind, null)).setItemType(sub);
        DynamicObjectType head = new DynamicObjectType(type);
        head.addProperty(new DynamicProperty("id", "fid", "long", null));
        head.addProperty(new DynamicProperty("billno", "fbillno", "string", null));
        head.addProperty(new DynamicProperty("entries", null, "entry", null)).setItemType(entry);
        DynamicObject bill = new DynamicObject(head);
        bill.set("billno", "V-1");
        return bill;
    }

    @Test
    public void rowsFailingTheRuleAreRemovedFromACopy() {
        DynamicObject model = businessModel("Entity", "Account", "Period");
        // Of Entity, Account and Period, only Entity and Period pass the rule.
        QFilter[] filters = {new QFilter("viewentry.dimension.number", "in", Arrays.asList("Entity", "Period"))};
        // With true, filtering returns a filtered copy and the model keeps all three rows.
        DynamicObject filtered = BY_RULE.filterObject(model, filters, true);
        assertEquals(2, filtered.getDynamicObjectCollection("viewentry").size());
        assertEquals(3, model.getDynamicObjectCollection("viewentry").size());

        DynamicObject bill = bill("er_expensebill", "subentries", "entry");
        DynamicObjectCollection subRows = bill.getDynamicObjectCollection("entries").addNew().getDynamicObjectCollection("subentries");
        for (String period : new String[] {"M01", "M02", "M03"}) {
            subRows.addNew().set("f1", period);
        }
        // With false, the bill itself is filtered, so the live sub-entry collection drops M02 and
        // goes from 3 rows to 2.
        BY_RULE.filterObject(bill, new QFilter[] {new QFilter("entries.subentries.f1", "in", Arrays.asList("M01", "M03"))}, false);
        assertEquals(2, subRows.size());
    }

    @Test
    public void oneMapPerEntryRowKeyedByPath() {
        // The same instance is used twice, and the second result holds only the second model's two
        // rows.
        ObjectValueToMap toMap = new ObjectValueToMap();
        toMap.execute(businessModel("Period"), new String[] {"number", "viewentry.dimension.number"});
        List<Map<String, Object>> rows = toMap.execute(businessModel("Entity", "Account"),
                new String[] {"number", "viewentry.dimension.number"});
        assertEquals(2, rows.size());
        // The head number is repeated in each row's map next to that row's dimension number.
        assertEquals("BM1", rows.get(1).get("number"));
        assertEquals("Account", rows.get(1).get("viewentry.dimension.number"));
    }

    @Test
    public void aVoucherGivesItsAssistGroupAndValuePerEntryRow() {
        DynamicObject voucher = bill("gl_voucher", "assgrp", "object");
        for (String customer : new String[] {"CUST-9", "CUST-12"}) {
            DynamicObject row = voucher.getDynamicObjectCollection("entries").addNew();
            // The assist group is built from the item type of the assgrp property.
            DynamicObject group = new DynamicObject(row.getDynamicObjectType().getProperty("assgrp").getItemType());
            group.set("f1", customer);
            row.set("assgrp", group);
        }
        // One map per entry row, in entry order, each holding the f1 of that row's group.
        List<Map<String, Object>> rows = new ObjectValueToMap().execute(voucher, new String[] {"billno", "entries.assgrp", "entries.assgrp.f1"});
        assertEquals(Arrays.asList("CUST-9", "CUST-12"), rows.stream().map(r -> r.get("entries.assgrp.f1")).collect(Collectors.toList()));
    }
}
