/*
 * Checks two helper paths against platform classes: building entry and field layout objects in
 * code, and copying a platform tree into the project's own TreeNode and back. The first test gives
 * DynamicUtils.getEntryAp an ordered header map and asks CreateItemApHelper.getFieldAp for a typed
 * field. The second test runs a two-node tree through TreeNodeUtils.copy, then TreeNodeUtils.to,
 * and checks which data each step keeps.
 */
package kd.epm.eb.common.utils.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

import kd.bos.metadata.entity.commonfield.DecimalField;
import kd.bos.metadata.form.control.EntryAp;
import kd.bos.metadata.form.control.EntryFieldAp;
import kd.bos.metadata.form.control.FieldAp;
import kd.epm.eb.common.DynamicCreate.CreateItemApHelper;
import kd.epm.eb.common.DynamicCreate.FieldItemType;
import kd.epm.eb.common.utils.base.DynamicUtils;

/** Form metadata built in code, and tree nodes copied both ways. */
public class FormMetadataTest {

    @Test
    public void entryColumnsAndTypedFieldsAreBuilt() {
        // A LinkedHashMap keeps insertion order, so the entry's items are expected as number then
        // name, with "name" at index 1.
        Map<String, String> header = new LinkedHashMap<>();
        header.put("number", "Number");
        header.put("name", "Name");
        EntryAp entry = DynamicUtils.getEntryAp("entryentity", header);
        assertEquals(2, entry.getItems().size());
        EntryFieldAp second = (EntryFieldAp) entry.getItems().get(1);
        assertEquals("name", second.getKey());
        assertEquals("Name", second.getName().getLocaleValue());

        // With the flag true and the NUMBER type, the helper must give an EntryFieldAp whose field
        // is a DecimalField keyed "amount".
        FieldAp amount = CreateItemApHelper.getFieldAp("amount", "Amount", true, FieldItemType.NUMBER);
        assertTrue(amount instanceof EntryFieldAp);
        assertTrue(amount.getField() instanceof DecimalField);
        assertEquals("amount", amount.getField().getKey());
    }

    @Test
    public void treeCopyKeepsListedDataOnly() {
        // The name is fully qualified because the simple name TreeNode in this package means the
        // project's own node class, which copy returns.
        kd.bos.entity.tree.TreeNode root = new kd.bos.entity.tree.TreeNode();
        root.setId("1");
        root.setText("All");
        kd.bos.entity.tree.TreeNode child = new kd.bos.entity.tree.TreeNode();
        child.setId("2");
        child.setParentid("1");
        Map<String, Object> data = new HashMap<>();
        data.put("number", "E01");
        // The copy is expected to drop this data key and keep "number".
        data.put("secret", "x");
        child.setData(data);
        root.addChild(child);

        TreeNode copy = TreeNodeUtils.copy(root);
        assertEquals("E01", copy.getChildren().get(0).data.get("number"));
        assertFalse(copy.getChildren().get(0).data.containsKey("secret"));
        // Converting back keeps the parent id "1" but leaves the node's data null.
        kd.bos.entity.tree.TreeNode back = TreeNodeUtils.to(copy);
        assertEquals("1", back.getChildren().get(0).getParentid());
        assertNull(back.getData());
    }
}
