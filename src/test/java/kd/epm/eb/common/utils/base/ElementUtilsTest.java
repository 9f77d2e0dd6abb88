/*
 * Builds an element tree only through parent links and checks the markup ElementUtils.getString
 * renders. It renders from an unordered list or from the root element, either compact or indented.
 */
package kd.epm.eb.common.utils.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import kd.epm.eb.common.pojo.ElementPojo;
import kd.epm.eb.common.pojo.StylePojo;

/** An element tree from parent links rendered as markup. */
public class ElementUtilsTest {

    @Test
    public void treeFromParentLinksRendersWithStyleAndClasses() {
        ElementPojo root = ElementUtils.createDivElementPojo();
        // The blank class " " does not appear in the rendered class attribute.
        root.setClassStringList(Arrays.asList("grid", " "));
        ElementPojo label = ElementUtils.create("span");
        label.setParentElementPojo(root);
        label.setValueString("Sales");
        StylePojo style = new StylePojo();
        style.setColorString("red");
        label.setStylePojo(style);
        ElementPojo input = ElementUtils.create("input");
        input.setParentElementPojo(root);
        // A single element renders self-closing, with its attribute list written bare, as in
        // <input disabled/>.
        input.setSingleBoolean(true);
        input.setAttributeStringList(Collections.singletonList("disabled"));

        // The list is out of order, but the element with no parent becomes the root. Its children
        // follow in the order label, then input.
        assertEquals("<div class=\"grid\"><span style=\"color:red;\">Sales</span><input disabled/></div>",
                ElementUtils.getString(Arrays.asList(label, root, input), false));
        // Indented output puts each child on its own line, four spaces deep.
        assertEquals("<div class=\"grid\">\n    <span style=\"color:red;\">Sales</span>\n    <input disabled/>\n</div>",
                ElementUtils.getString(root, true));
        // Without an element lacking a parent, nothing is rendered and null is returned.
        assertNull(ElementUtils.getString(Arrays.asList(label, input), false));
    }
}
