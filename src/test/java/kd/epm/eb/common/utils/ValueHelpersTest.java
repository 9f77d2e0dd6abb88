/*
 * Checks string formatting, JSON round trips, value conversion and enum lookups by their code,
 * name or key. Each test stands alone with no shared state or setup, so the tests may run in any
 * order. The cases pin edge behaviour: escaped and unfilled placeholders, unparsable or zero
 * values, unknown codes, case-sensitive keys and null parent keys.
 */
package kd.epm.eb.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

import kd.epm.eb.common.enums.BgControlSettingTypeEnum;
import kd.epm.eb.common.enums.RangeEnum;
import kd.epm.eb.common.enums.dimensionEnums.MemberSourceEnum;
import kd.epm.eb.common.enums.memberQuote.MemberQuoteResourceEnum;
import kd.epm.eb.common.rule.edit.ToolEnum;
import kd.epm.eb.common.utils.base.EnumUtils;
import kd.epm.eb.common.utils.base.JsonUtils;
import kd.epm.eb.common.utils.base.ObjUtils;
import kd.epm.eb.common.utils.base.StrUtils;

/** Value helpers and enum lookups. */
public class ValueHelpersTest {

    @Test
    public void formatFillsPlaceholdersAndKeepsEscapes() {
        // A null argument is written as the text "null".
        assertEquals("a 1 b null", StrUtils.format("a {} b {}", 1, null));
        // The Java literal is x\{} {}; the backslash keeps the first {} literal and is dropped, so
        // "y" fills the second placeholder, giving "x{} y".
        assertEquals("x{} y", StrUtils.format("x\\{} {}", "y"));
        // With no arguments the placeholder stays as it is.
        assertEquals("k{}", StrUtils.format("k{}"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void jsonRoundTrip() {
        String json = JsonUtils.getJsonString(JsonUtils.getMap("a", 1, "b", Arrays.asList("x", "y")));
        Map<String, Object> back = JsonUtils.readValue(json, Map.class);
        // The number comes back as an Integer, so it equals the boxed int 1.
        assertEquals(1, back.get("a"));
        assertEquals(Arrays.asList("x", "y"), back.get("b"));
        // scalar nodes convert too
        assertEquals(Integer.valueOf(1), JsonUtils.readValue(JsonUtils.readTree(json).get("a"), Integer.class));
        assertEquals("x", JsonUtils.readValue(JsonUtils.readTree(json).get("b").get(0), String.class));
    }

    @Test
    public void plainValueConversion() {
        assertEquals(Long.valueOf(12), ObjUtils.getLong("12"));
        // Text that is not a number yields null, not an exception.
        assertNull(ObjUtils.getLong("abc"));
        assertTrue(ObjUtils.nullOrZero(0L));
        assertFalse(ObjUtils.notNull("a", null));
        // The result is 0.1 with scale 1, not the long binary expansion of the double; BigDecimal
        // equals also compares scale.
        assertEquals(new BigDecimal("0.1"), ConvertUtils.toDecimal(0.1d));
        assertTrue(ConvertUtils.equalValue(5L, "5"));
        // The comparison is numeric: 2 is less than 10, while the strings "2" and "10" would order
        // the other way.
        assertTrue(ConvertUtils.compareValue(new BigDecimal("2"), "10") < 0);
        assertTrue(ConvertUtils.in("b", Arrays.asList("a", "b")));
    }

    @Test
    public void enumLookups() {
        assertEquals(RangeEnum.DIRECTSUB, EnumUtils.getEnum(RangeEnum.class, 2));
        // An unknown code gives null rather than throwing.
        assertNull(EnumUtils.getEnum(RangeEnum.class, 99));
        assertEquals(RangeEnum.ALL_DETAIL, RangeEnum.getRangeByVal(90));
        assertEquals(RangeEnum.ALL_EXCLUDE, RangeEnum.getRangeByNumber("Children"));
        assertEquals(MemberSourceEnum.ENTITY_ADD, MemberSourceEnum.getByIndex("9"));
        assertEquals(MemberQuoteResourceEnum.BizRuleList, MemberQuoteResourceEnum.getEnumByIndex(46));
        // An empty string means the pair is accepted; a rejected pair returns a message starting
        // with the prefix below and ending with a quote.
        assertEquals("", BgControlSettingTypeEnum.validateRelation(3, 1));
        String message = BgControlSettingTypeEnum.validateRelation(3, 99);
        assertTrue(message, message.startsWith("控制方式：'") && message.endsWith("'"));
        assertEquals(BgControlSettingTypeEnum.QUARTER_BY_YEAR_CURR_GROSS, BgControlSettingTypeEnum.valueOf(16));

        assertEquals(ToolEnum.ROUND, ToolEnum.getToolEnumByKey("round"));
        // Key lookup is case sensitive, so "Round" finds nothing.
        assertNull(ToolEnum.getToolEnumByKey("Round"));
        // A null parent key returns these three tools in this order; "all" then lists its four
        // children.
        assertEquals(Arrays.asList(ToolEnum.COMPUTE, ToolEnum.LOGIC, ToolEnum.ALL), ToolEnum.getToolsByParentKey(null));
        assertEquals(Arrays.asList(ToolEnum.Relation, ToolEnum.BOOL, ToolEnum.MATH, ToolEnum.FINANCE), ToolEnum.getToolsByParentKey("all"));
    }
}
