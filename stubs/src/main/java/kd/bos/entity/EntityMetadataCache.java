// Stand-in for the host platform: entity types, read from the project's entity metadata file.
package kd.bos.entity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.TextProp;

/**
 * Reads {@code metadata/entities.json} (src/main/resources), one JSON object:
 * <pre>
 * "epm_dimension": {"table": "t_eb_dimension", "name": "Dimension",        an entity; "name" is optional
 *   "fields": {"number": "fnumber",                                        field: "column [kind]"
 *              "model": "fmodelid epm_model",
 *              "entryentity": {"table": "t_eb_x_entry", "fields": {...}}}}  entry rows in their own table
 * "t_eb_transaction": {"table": "t_eb_transaction",                         a table only SQL uses
 *   "columns": {"fid": "long", "fcount": "int"}}
 * </pre>
 * Kinds: string (the default), lang (multi-language text kept as plain text), long, int, decimal, date,
 * boolean (stored as '1'/'0'), or an entity name: a reference stored as that entity's id. Every entity
 * has "id" in column fid (primary key); an entry row has "id" in fentryid, its parent's id in fid and
 * "seq" in fseq. A top-level key whose value is a string is a comment. Tables named by several entries
 * get all their columns; {@link kd.bos.db.DB} creates them.
 */
public class EntityMetadataCache {

    private static final String FILE = "metadata/entities.json";
    private static final List<String> KINDS = Arrays.asList(DynamicProperty.STRING, DynamicProperty.LANG,
            DynamicProperty.LONG, DynamicProperty.INT, DynamicProperty.DECIMAL, DynamicProperty.DATE, DynamicProperty.BOOLEAN);

    private static Map<String, MainEntityType> types;
    private static Map<String, Map<String, String>> tables;
    private static Map<String, String> primaryKeys;

    /** The entity's type, or null when the metadata file does not have it. */
    public static MainEntityType getDataEntityType(String entityName) {
        load();
        return types.get(entityName);
    }

    /** CREATE TABLE statements for every table of the metadata file. */
    public static List<String> getCreateTableSqls() {
        load();
        List<String> sqls = new ArrayList<>();
        for (Map.Entry<String, Map<String, String>> table : tables.entrySet()) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.getKey()).append(" (");
            for (Map.Entry<String, String> column : table.getValue().entrySet()) {
                sql.append(column.getKey()).append(' ').append(column.getValue()).append(", ");
            }
            String pk = primaryKeys.get(table.getKey());
            sql.setLength(sql.length() - 2);
            sql.append(pk == null ? "" : ", PRIMARY KEY (" + pk + ")").append(')');
            sqls.add(sql.toString());
        }
        return sqls;
    }

    @SuppressWarnings("unchecked")
    private static synchronized void load() {
        if (types != null) {
            return;
        }
        Map<String, Object> file;
        try (InputStream in = EntityMetadataCache.class.getClassLoader().getResourceAsStream(FILE)) {
            if (in == null) {
                throw new IllegalStateException(FILE + " is not on the class path");
            }
            file = new ObjectMapper().readValue(in, new TypeReference<LinkedHashMap<String, Object>>() { });
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + FILE, e);
        }
        Map<String, MainEntityType> newTypes = new HashMap<>();
        tables = new LinkedHashMap<>();
        primaryKeys = new HashMap<>();
        for (Map.Entry<String, Object> entry : file.entrySet()) {
            if (!(entry.getValue() instanceof Map)) {
                continue;
            }
            Map<String, Object> spec = (Map<String, Object>) entry.getValue();
            String table = (String) spec.get("table");
            if (spec.containsKey("columns")) {
                for (Map.Entry<String, Object> column : ((Map<String, Object>) spec.get("columns")).entrySet()) {
                    column(table, column.getKey(), (String) column.getValue());
                }
                continue;
            }
            MainEntityType type = new MainEntityType(entry.getKey());
            if (spec.get("name") != null) {
                type.setDisplayName(new LocaleString((String) spec.get("name")));
            }
            type.setAlias(table);
            type.addProperty(new DynamicProperty("id", "fid", DynamicProperty.LONG, null));
            column(table, "fid", DynamicProperty.LONG);
            primaryKeys.put(table.toLowerCase(), "fid");
            addFields(type, table, (Map<String, Object>) spec.get("fields"));
            newTypes.put(entry.getKey(), type);
        }
        types = newTypes;
    }

    @SuppressWarnings("unchecked")
    private static void addFields(DynamicObjectType type, String table, Map<String, Object> fields) {
        if (fields == null) {
            return;
        }
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            String name = field.getKey();
            if (field.getValue() instanceof Map) {
                Map<String, Object> spec = (Map<String, Object>) field.getValue();
                String entryTable = (String) spec.get("table");
                DynamicObjectType itemType = new DynamicObjectType(name);
                itemType.setAlias(entryTable);
                itemType.addProperty(new DynamicProperty("id", "fentryid", DynamicProperty.LONG, null));
                itemType.addProperty(new DynamicProperty("seq", "fseq", DynamicProperty.INT, null));
                column(entryTable, "fentryid", DynamicProperty.LONG);
                column(entryTable, "fid", DynamicProperty.LONG);
                column(entryTable, "fseq", DynamicProperty.INT);
                primaryKeys.put(entryTable.toLowerCase(), "fentryid");
                addFields(itemType, entryTable, (Map<String, Object>) spec.get("fields"));
                DynamicProperty entry = new DynamicProperty(name, entryTable, DynamicProperty.ENTRY, null);
                entry.setItemType(itemType);
                type.addProperty(entry);
                continue;
            }
            String[] parts = ((String) field.getValue()).trim().split("\\s+");
            String kind = parts.length > 1 ? parts[1] : DynamicProperty.STRING;
            DynamicProperty p;
            if (DynamicProperty.STRING.equals(kind) || DynamicProperty.LANG.equals(kind)) {
                p = new TextProp(name, parts[0], kind, 255);
            } else if (KINDS.contains(kind)) {
                p = new DynamicProperty(name, parts[0], kind, null);
            } else {
                p = new DynamicProperty(name, parts[0], DynamicProperty.REF, kind);
            }
            type.addProperty(p);
            column(table, parts[0], p.getKind());
        }
    }

    private static void column(String table, String column, String kind) {
        String sqlType;
        switch (kind) {
            case DynamicProperty.LONG:
            case DynamicProperty.REF:
                sqlType = "BIGINT DEFAULT 0";
                break;
            case DynamicProperty.INT:
                sqlType = "INT DEFAULT 0";
                break;
            case DynamicProperty.DECIMAL:
                sqlType = "DECIMAL(38,10) DEFAULT 0";
                break;
            case DynamicProperty.DATE:
                sqlType = "TIMESTAMP";
                break;
            case DynamicProperty.BOOLEAN:
                sqlType = "CHAR(1) DEFAULT '0'";
                break;
            case DynamicProperty.STRING:
            case DynamicProperty.LANG:
                sqlType = "VARCHAR";
                break;
            default:
                throw new IllegalArgumentException("Unknown column kind " + kind + " of " + table + "." + column);
        }
        tables.computeIfAbsent(table.toLowerCase(), k -> new LinkedHashMap<>()).putIfAbsent(column.toLowerCase(), sqlType);
    }
}
