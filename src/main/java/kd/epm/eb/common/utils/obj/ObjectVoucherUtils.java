package kd.epm.eb.common.utils.obj;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * Assist (flex) values of voucher entries for ObjectValueToMap. A path "entries.assgrp.F.p" asks
 * for property p of the value the entry's assist group holds for flex property F. The assist group
 * holds that value under the flex number, either as the referenced object or as its id; an id is
 * loaded from the entity the flex property names as its value source.
 */
public class ObjectVoucherUtils {

    /**
     * A path must continue with a dot after this prefix; getFlexKey checks for it.
     */
    private static final String ASSGRP = "entries.assgrp";

    /** Entity of the flex property definitions (number, name, valuesource). */
    public static final String FLEX_PROPERTY_ENTITY = "gl_flexproperty";

    /**
     * One shared instance; the class holds no state of its own.
     */
    private static final ObjectVoucherUtils INSTANCE = new ObjectVoucherUtils();

    public static ObjectVoucherUtils get() {
        return INSTANCE;
    }

    /**
     * The flex number of a path "entries.assgrp.F[.p]", or null for any other path.
     */
    public static String getFlexKey(String prop) {
        // The dot is part of the check, so "entries.assgrpX" is not taken.
        if (prop == null || !prop.startsWith(ASSGRP + ".")) {
            return null;
        }
        String rest = prop.substring(ASSGRP.length() + 1);
        int dot = rest.indexOf('.');
        String flexNumber = dot < 0 ? rest : rest.substring(0, dot);
        // For example, "entries.assgrp.F1.name" gives "F1", while "entries.assgrp." and
        // "entries.assgrp..p" give null.
        return flexNumber.isEmpty() ? null : flexNumber;
    }

    /**
     * The flex property definitions with the given numbers, by number.
     */
    public static Map<String, DynamicObject> getFlexProp(Set<String> flexNumbers) {
        Map<String, DynamicObject> flexProps = new LinkedHashMap<>();
        // One query for all numbers; a number with no definition just gets no entry.
        Map<Object, DynamicObject> loaded = BusinessDataServiceHelper.loadFromCache(FLEX_PROPERTY_ENTITY,
                "id,number,name,valuesource", new QFilter[]{new QFilter("number", QCP.in, flexNumbers)});
        if (loaded != null) {
            for (DynamicObject flexProp : loaded.values()) {
                // Keyed by number, so two definitions with the same number leave the later one.
                flexProps.put(flexProp.getString("number"), flexProp);
            }
        }
        return flexProps;
    }

    /**
     * Fills each row with the asked flex values: row["entries.assgrp.F.p"] for every path of
     * extFlexProps, or row["entries.assgrp.F"] (the value itself) for a flex number asked without a
     * property. A row whose assist group is an id takes the group from assist.
     */
    public void getAssistData(List<Map<String, Object>> rows, Set<String> flexProps,
            Map<String, DynamicObject> flexPropMap, Map<Long, DynamicObject> assist,
            Map<String, Map<String, String>> extFlexProps) {
        // With no rows or no flex numbers the rows stay untouched. The other maps may be null and
        // then count as empty.
        if (rows == null || flexProps == null || flexProps.isEmpty()) {
            return;
        }
        for (Map<String, Object> row : rows) {
            Object groupValue = row.get(ASSGRP);
            // The group comes from the row itself, or by a Long id from assist. Any other value,
            // an Integer id too, skips the row.
            DynamicObject group = groupValue instanceof DynamicObject ? (DynamicObject) groupValue
                    : (groupValue instanceof Long && assist != null ? assist.get(groupValue) : null);
            if (group == null) {
                continue;
            }
            for (String flexNumber : flexProps) {
                // A flex number the group's type lacks is skipped and writes no key to the row.
                if (group.getDynamicObjectType().getProperty(flexNumber) == null) {
                    continue;
                }
                Object value = group.get(flexNumber);
                Map<String, String> paths = extFlexProps == null ? null : extFlexProps.get(flexNumber);
                // With no asked properties the raw value goes in as it is, an object or an id.
                if (paths == null || paths.isEmpty()) {
                    row.put(ASSGRP + "." + flexNumber, value);
                    continue;
                }
                // The target is loaded once per row and flex number, and serves all of its paths.
                DynamicObject target = getTarget(value, flexPropMap == null ? null : flexPropMap.get(flexNumber), paths.keySet());
                for (Map.Entry<String, String> path : paths.entrySet()) {
                    // Each path maps a property path below the value to the row key it fills. With
                    // no target every key is still written, as null.
                    row.put(path.getValue(), target == null ? null : getPathValue(target, path.getKey()));
                }
            }
        }
    }

    private DynamicObject getTarget(Object value, DynamicObject flexProp, Set<String> props) {
        if (value instanceof DynamicObject) {
            return (DynamicObject) value;
        }
        if (value == null || flexProp == null || flexProp.getString("valuesource") == null) {
            return null;
        }
        // Selects id plus the first segment of each path: "name" and "group.number" give
        // "id,name,group".
        StringBuilder fields = new StringBuilder("id");
        for (String prop : props) {
            int dot = prop.indexOf('.');
            fields.append(',').append(dot < 0 ? prop : prop.substring(0, dot));
        }
        // The held id is the primary key in the value-source entity.
        return BusinessDataServiceHelper.loadSingleFromCache(value, flexProp.getString("valuesource"), fields.toString());
    }

    private Object getPathValue(DynamicObject object, String path) {
        Object value = object;
        // Every segment but the last must reach a DynamicObject; a null or plain value midway
        // gives null.
        for (String part : path.split("[.]")) {
            if (!(value instanceof DynamicObject)) {
                return null;
            }
            value = ((DynamicObject) value).get(part);
        }
        // Multilingual values give their text for the current locale, not the whole value.
        if (value instanceof OrmLocaleValue) {
            return ((OrmLocaleValue) value).getLocaleValue();
        }
        if (value instanceof ILocaleString) {
            return ((ILocaleString) value).getLocaleValue();
        }
        return value;
    }
}
