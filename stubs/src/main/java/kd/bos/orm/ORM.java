// Stand-in for the host platform: maps business objects onto the tables of the entity metadata file.
package kd.bos.orm;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.query.QFilterUtil;
import kd.bos.servicehelper.DBServiceHelper;

/**
 * Field names are paths: "number", "model.number" (through a reference, joined), "model.id" (the
 * reference's own column), "entryentity.seq" (an entry row: one result row per entry row). Select
 * items may be expressions ("max(dseq)") and take aliases ("model.number as modelnumber"). A reference
 * is stored as the referenced id, a boolean as '1'/'0', a multi-language text as plain text.
 * The service helpers (QueryServiceHelper, BusinessDataServiceHelper, Save/DeleteServiceHelper) use
 * the query, load, save and delete methods here.
 */
public class ORM {

    private static final DBRoute ROUTE = DBRoute.of("orm");

    public static ORM create() {
        return new ORM();
    }

    /** The entity's type; an entity missing from the metadata file is an error. */
    public static MainEntityType type(String entityName) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(entityName);
        if (type == null) {
            throw new IllegalArgumentException("Entity " + entityName + " is not in metadata/entities.json");
        }
        return type;
    }

    public DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject(type(entityName));
    }

    public DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters) {
        return queryDataSet(algoKey, entityName, selectFields, filters, null, -1);
    }

    public DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters,
                                String orderBys, int top) {
        SqlQuery q = new SqlQuery(type(entityName));
        List<String> names = new ArrayList<>();
        List<DynamicProperty> props = new ArrayList<>();
        StringBuilder select = new StringBuilder();
        for (String item : splitTopLevel(selectFields)) {
            String expr = item;
            String name = item;
            Matcher m = Pattern.compile("(?is)(.*\\S)\\s+as\\s+(\\w+)").matcher(item);
            Matcher bare = Pattern.compile("(?s)\\s*(\\S+)\\s+(\\w+)\\s*").matcher(item);
            if (m.matches()) {
                expr = m.group(1).trim();
                name = m.group(2);
            } else if (bare.matches() && PATH.matcher(bare.group(1)).matches()) {
                // "path alias", the alias written without "as"
                expr = bare.group(1);
                name = bare.group(2);
            }
            props.add(PATH.matcher(expr).matches() ? q.resolve(expr).property : null);
            names.add(name);
            select.append(select.length() == 0 ? "" : ", ").append(q.expr(expr));
        }
        String where = q.where(filters);
        String order = orderBys == null || orderBys.trim().isEmpty() ? "" : " order by " + q.expr(orderBys);
        String sql = "select " + select + " from " + q.from + where + order + (top > 0 ? " limit " + top : "");
        List<Object[]> rows = new ArrayList<>();
        try (DataSet ds = DB.queryDataSet(algoKey, ROUTE, sql, q.params.toArray())) {
            for (Row row : ds) {
                Object[] values = new Object[names.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = fromDb(props.get(i), row.get(i), false);
                }
                rows.add(values);
            }
        }
        return new DataSet(new RowMeta(names), rows);
    }

    /** Query rows as plain objects whose properties are the selected names. */
    public DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters, String orderBys, int top) {
        DataSet ds = queryDataSet(entityName, entityName, selectFields, filters, orderBys, top);
        RowMeta meta = ds.getRowMeta();
        DynamicObjectType type = new DynamicObjectType(entityName);
        for (int i = 0; i < meta.getFieldCount(); i++) {
            if (type.getProperty(meta.getFieldName(i)) == null) {
                type.addProperty(new DynamicProperty(meta.getFieldName(i), null, DynamicProperty.OBJECT, null));
            }
        }
        DynamicObjectCollection result = new DynamicObjectCollection(type, null);
        for (Row row : ds) {
            DynamicObject obj = new DynamicObject(type);
            for (int i = 0; i < meta.getFieldCount(); i++) {
                obj.set(meta.getFieldName(i), row.get(i));
            }
            result.add(obj);
        }
        return result;
    }

    /** Whole business objects (with entry rows; references loaded one level deep). */
    public DynamicObject[] load(String entityName, QFilter[] filters, String orderBys) {
        MainEntityType type = type(entityName);
        return loadByIds(type, queryIds(type, filters, orderBys), true);
    }

    public DynamicObject[] load(Object[] pks, String entityName) {
        List<Object> ids = new ArrayList<>();
        for (Object pk : pks) {
            ids.add(toLong(pk));
        }
        return loadByIds(type(entityName), ids, true);
    }

    /** Inserts new objects (giving them ids) and updates existing ones, with their entry rows. */
    public DynamicObject[] save(DynamicObject[] objects) {
        try (TXHandle tx = TX.required()) {
            try {
                for (DynamicObject obj : objects) {
                    saveOne(obj);
                }
            } catch (RuntimeException e) {
                tx.markRollback();
                throw e;
            }
        }
        return objects;
    }

    /** Deletes the objects matching the filters, with their entry rows; returns how many. */
    public int delete(String entityName, QFilter[] filters) {
        MainEntityType type = type(entityName);
        List<Object> ids = queryIds(type, filters, null);
        if (ids.isEmpty()) {
            return 0;
        }
        try (TXHandle tx = TX.required()) {
            try {
                String in = " where fid in (" + marks(ids.size()) + ")";
                for (IDataEntityProperty p : type.getProperties()) {
                    if (DynamicProperty.ENTRY.equals(((DynamicProperty) p).getKind())) {
                        DB.update(ROUTE, "delete from " + ((DynamicProperty) p).getItemType().getAlias() + in, ids.toArray());
                    }
                }
                DB.update(ROUTE, "delete from " + type.getAlias() + in, ids.toArray());
            } catch (RuntimeException e) {
                tx.markRollback();
                throw e;
            }
        }
        return ids.size();
    }

    private List<Object> queryIds(MainEntityType type, QFilter[] filters, String orderBys) {
        SqlQuery q = new SqlQuery(type);
        String where = q.where(filters);
        String order = orderBys == null || orderBys.trim().isEmpty() ? "" : " order by " + q.expr(orderBys);
        Set<Object> ids = new LinkedHashSet<>();
        try (DataSet ds = DB.queryDataSet("ids", ROUTE, "select t0.fid from " + q.from + where + order, q.params.toArray())) {
            for (Row row : ds) {
                ids.add(row.get(0));
            }
        }
        return new ArrayList<>(ids);
    }

    private DynamicObject[] loadByIds(MainEntityType type, List<Object> ids, boolean withRefs) {
        if (ids.isEmpty()) {
            return new DynamicObject[0];
        }
        Map<Object, DynamicObject> byId = new LinkedHashMap<>();
        List<DynamicObject> all = new ArrayList<>();
        String in = " where fid in (" + marks(ids.size()) + ")";
        try (DataSet ds = DB.queryDataSet("load", ROUTE, "select * from " + type.getAlias() + in, ids.toArray())) {
            for (Row row : ds) {
                DynamicObject obj = read(type, row);
                byId.put(obj.getPkValue(), obj);
                all.add(obj);
            }
        }
        for (IDataEntityProperty p : type.getProperties()) {
            DynamicProperty dp = (DynamicProperty) p;
            if (!DynamicProperty.ENTRY.equals(dp.getKind())) {
                continue;
            }
            String sql = "select * from " + dp.getItemType().getAlias() + in + " order by fid, fseq";
            try (DataSet ds = DB.queryDataSet("loadEntry", ROUTE, sql, ids.toArray())) {
                for (Row row : ds) {
                    DynamicObject parent = byId.get(row.getLong("fid"));
                    DynamicObject entry = read(dp.getItemType(), row);
                    parent.getDynamicObjectCollection(dp.getName()).add(entry);
                    all.add(entry);
                }
            }
        }
        if (withRefs) {
            resolveRefs(all);
        }
        List<DynamicObject> result = new ArrayList<>();
        for (Object id : ids) {
            if (byId.containsKey(id)) {
                result.add(byId.get(id));
            }
        }
        return result.toArray(new DynamicObject[0]);
    }

    /** Replaces the ids held by reference properties with the referenced objects. */
    private void resolveRefs(List<DynamicObject> objects) {
        Map<String, Set<Object>> wanted = new HashMap<>();
        for (DynamicObject obj : objects) {
            for (IDataEntityProperty p : obj.getDynamicObjectType().getProperties()) {
                DynamicProperty dp = (DynamicProperty) p;
                if (DynamicProperty.REF.equals(dp.getKind()) && obj.get(p) != null
                        && EntityMetadataCache.getDataEntityType(dp.getRefEntity()) != null) {
                    wanted.computeIfAbsent(dp.getRefEntity(), k -> new LinkedHashSet<>()).add(obj.get(p));
                }
            }
        }
        Map<String, Map<Object, DynamicObject>> loaded = new HashMap<>();
        for (Map.Entry<String, Set<Object>> e : wanted.entrySet()) {
            Map<Object, DynamicObject> refs = new HashMap<>();
            for (DynamicObject ref : loadByIds(type(e.getKey()), new ArrayList<>(e.getValue()), false)) {
                refs.put(ref.getPkValue(), ref);
            }
            loaded.put(e.getKey(), refs);
        }
        for (DynamicObject obj : objects) {
            for (IDataEntityProperty p : obj.getDynamicObjectType().getProperties()) {
                DynamicProperty dp = (DynamicProperty) p;
                if (DynamicProperty.REF.equals(dp.getKind()) && loaded.containsKey(dp.getRefEntity()) && obj.get(p) != null) {
                    DynamicObject ref = loaded.get(dp.getRefEntity()).get(obj.get(p));
                    obj.set(p, ref != null ? ref : obj.get(p));
                }
            }
        }
    }

    private static DynamicObject read(DynamicObjectType type, Row row) {
        DynamicObject obj = new DynamicObject(type);
        for (IDataEntityProperty p : type.getProperties()) {
            DynamicProperty dp = (DynamicProperty) p;
            if (!DynamicProperty.ENTRY.equals(dp.getKind())) {
                obj.set(p, fromDb(dp, row.get(dp.getAlias()), true));
            }
        }
        return obj;
    }

    private void saveOne(DynamicObject obj) {
        DynamicObjectType type = obj.getDynamicObjectType();
        if (!(type instanceof MainEntityType)) {
            throw new IllegalArgumentException("Only business objects of an entity can be saved: " + type.getName());
        }
        long id = toLong(obj.getPkValue());
        boolean exists = false;
        if (id == 0L) {
            id = DBServiceHelper.genGlobalLongId();
            obj.set("id", id);
        } else {
            try (DataSet ds = DB.queryDataSet("exists", ROUTE, "select 1 from " + type.getAlias() + " where fid = ?", id)) {
                exists = ds.hasNext();
            }
        }
        writeRow(obj, type, exists, "fid", id, null);
        for (IDataEntityProperty p : type.getProperties()) {
            DynamicProperty dp = (DynamicProperty) p;
            if (!DynamicProperty.ENTRY.equals(dp.getKind())) {
                continue;
            }
            DB.update(ROUTE, "delete from " + dp.getItemType().getAlias() + " where fid = ?", id);
            int seq = 0;
            for (DynamicObject row : obj.getDynamicObjectCollection(dp.getName())) {
                seq++;
                long entryId = toLong(row.getPkValue());
                if (entryId == 0L) {
                    entryId = DBServiceHelper.genGlobalLongId();
                    row.set("id", entryId);
                }
                if (row.getInt("seq") == 0) {
                    row.set("seq", seq);
                }
                writeRow(row, dp.getItemType(), false, "fentryid", entryId, id);
            }
        }
    }

    /** Inserts or updates one row; an entry row also gets its parent's id in fid. */
    private static void writeRow(DynamicObject obj, DynamicObjectType type, boolean update, String keyColumn,
                                 long key, Long parentId) {
        List<String> columns = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (IDataEntityProperty p : type.getProperties()) {
            DynamicProperty dp = (DynamicProperty) p;
            if (!DynamicProperty.ENTRY.equals(dp.getKind()) && !"id".equals(dp.getName())) {
                columns.add(dp.getAlias());
                values.add(toDb(dp, obj.get(p)));
            }
        }
        if (parentId != null) {
            columns.add("fid");
            values.add(parentId);
        }
        StringBuilder sql = new StringBuilder();
        if (update) {
            sql.append("update ").append(type.getAlias()).append(" set ");
            for (int i = 0; i < columns.size(); i++) {
                sql.append(i == 0 ? "" : ", ").append(columns.get(i)).append(" = ?");
            }
            sql.append(" where ").append(keyColumn).append(" = ?");
            values.add(key);
        } else {
            columns.add(0, keyColumn);
            values.add(0, key);
            sql.append("insert into ").append(type.getAlias()).append(" (").append(String.join(", ", columns))
                    .append(") values (").append(marks(columns.size())).append(')');
        }
        DB.update(ROUTE, sql.toString(), values.toArray());
    }

    /** A property value as it is stored. */
    static Object toDb(DynamicProperty p, Object v) {
        switch (p.getKind()) {
            case DynamicProperty.LONG:
            case DynamicProperty.REF:
                return toLong(v);
            case DynamicProperty.INT:
                return (int) toLong(v);
            case DynamicProperty.DECIMAL:
                return v == null ? BigDecimal.ZERO : v instanceof BigDecimal ? v : new BigDecimal(v.toString());
            case DynamicProperty.BOOLEAN:
                return v instanceof Boolean ? DB.toDbValue(v) : "1".equals(String.valueOf(v)) || "true".equals(String.valueOf(v)) ? "1" : "0";
            case DynamicProperty.STRING:
            case DynamicProperty.LANG: {
                // the host stores blank text (null or empty) as a single space
                String text = v instanceof ILocaleString ? ((ILocaleString) v).getLocaleValue() : v == null ? null : v.toString();
                return text == null || text.isEmpty() ? " " : text;
            }
            default:
                return DB.toDbValue(v);
        }
    }

    /** A stored value as a property value (a stored single space reads as blank text); a loaded object gets multi-language texts and no 0 references. */
    static Object fromDb(DynamicProperty p, Object v, boolean loaded) {
        if (p == null) {
            return v;
        }
        switch (p.getKind()) {
            case DynamicProperty.LONG:
                return v == null ? null : toLong(v);
            case DynamicProperty.REF:
                return v == null || loaded && toLong(v) == 0L ? null : toLong(v);
            case DynamicProperty.INT:
                return v == null ? null : (int) toLong(v);
            case DynamicProperty.BOOLEAN:
                return "1".equals(v == null ? null : v.toString().trim());
            case DynamicProperty.STRING:
                return " ".equals(v) ? "" : v;
            case DynamicProperty.LANG:
                v = " ".equals(v) ? "" : v;
                return loaded ? new OrmLocaleValue(v == null ? null : v.toString()) : v;
            default:
                return v;
        }
    }

    static long toLong(Object v) {
        if (v instanceof DynamicObject) {
            v = ((DynamicObject) v).getPkValue();
        }
        if (v == null) {
            return 0L;
        }
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        String s = v.toString().trim();
        return s.isEmpty() ? 0L : Long.parseLong(s);
    }

    private static String marks(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.toString();
    }

    /** Splits at commas outside parentheses and quotes. */
    private static List<String> splitTopLevel(String text) {
        List<String> items = new ArrayList<>();
        int depth = 0;
        boolean quoted = false;
        StringBuilder current = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '\'') {
                quoted = !quoted;
            } else if (!quoted && c == '(') {
                depth++;
            } else if (!quoted && c == ')') {
                depth--;
            } else if (!quoted && depth == 0 && c == ',') {
                items.add(current.toString().trim());
                current.setLength(0);
                continue;
            }
            current.append(c);
        }
        if (current.toString().trim().length() > 0) {
            items.add(current.toString().trim());
        }
        return items;
    }

    private static final Pattern PATH = Pattern.compile("[A-Za-z_]\\w*(\\.[A-Za-z_]\\w*)*");
    private static final Pattern TOKEN = Pattern.compile("'(?:[^']|'')*'|[A-Za-z_]\\w*(?:\\.[A-Za-z_]\\w*)*(?=\\s*(\\()?)");
    private static final Set<String> KEYWORDS = new LinkedHashSet<>(java.util.Arrays.asList("as", "asc", "desc",
            "and", "or", "not", "null", "is", "in", "like", "distinct", "case", "when", "then", "else", "end", "between"));

    /** Translates field paths of one entity into columns of joined tables, collecting parameters. */
    private static final class SqlQuery {

        final MainEntityType main;
        final StringBuilder from;
        final List<Object> params = new ArrayList<>();
        final Map<String, String> aliases = new HashMap<>();
        int joins;

        SqlQuery(MainEntityType main) {
            this.main = main;
            this.from = new StringBuilder(main.getAlias()).append(" t0");
            aliases.put("", "t0");
        }

        static final class Resolved {
            final String column;
            final DynamicProperty property;

            Resolved(String column, DynamicProperty property) {
                this.column = column;
                this.property = property;
            }
        }

        Resolved resolve(String path) {
            String[] parts = path.trim().split("\\.");
            DynamicObjectType type = main;
            String prefix = "";
            for (int i = 0; i < parts.length; i++) {
                DynamicProperty p = type.getProperty(parts[i]);
                if (p == null) {
                    throw new IllegalArgumentException("Entity " + main.getName() + " has no field " + path
                            + " (add it to metadata/entities.json)");
                }
                String alias = aliases.get(prefix);
                boolean last = i == parts.length - 1;
                if (DynamicProperty.ENTRY.equals(p.getKind())) {
                    if (last) {
                        throw new IllegalArgumentException("Field " + path + " of entity " + main.getName() + " is an entry");
                    }
                    String key = join(prefix + p.getName() + ".", p.getItemType().getAlias(), "fid", alias + "."
                            + type.getPrimaryKey().getAlias());
                    type = p.getItemType();
                    prefix = key;
                    continue;
                }
                if (last || (i == parts.length - 2 && "id".equalsIgnoreCase(parts[i + 1]))) {
                    return new Resolved(alias + "." + p.getAlias(), p);
                }
                if (!DynamicProperty.REF.equals(p.getKind())) {
                    throw new IllegalArgumentException("Field " + parts[i] + " of " + path + " is not a reference");
                }
                MainEntityType ref = type(p.getRefEntity());
                prefix = join(prefix + p.getName() + ".", ref.getAlias(), "fid", alias + "." + p.getAlias());
                type = ref;
            }
            throw new IllegalArgumentException("Bad field " + path);
        }

        private String join(String key, String table, String column, String on) {
            if (!aliases.containsKey(key)) {
                String alias = "j" + (++joins);
                aliases.put(key, alias);
                from.append(" left join ").append(table).append(' ').append(alias).append(" on ").append(alias)
                        .append('.').append(column).append(" = ").append(on);
            }
            return key;
        }

        /** An expression with its field paths replaced by columns. */
        String expr(String text) {
            Matcher m = TOKEN.matcher(text);
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                String token = m.group();
                boolean keep = token.startsWith("'") || m.group(1) != null || KEYWORDS.contains(token.toLowerCase());
                m.appendReplacement(sb, Matcher.quoteReplacement(keep ? token : resolve(token).column));
            }
            m.appendTail(sb);
            return sb.toString();
        }

        String where(QFilter[] filters) {
            StringBuilder sb = new StringBuilder();
            if (filters != null) {
                for (QFilter f : filters) {
                    if (f != null) {
                        sb.append(sb.length() == 0 ? " where " : " and ").append('(').append(condition(f)).append(')');
                    }
                }
            }
            return sb.toString();
        }

        private String condition(QFilter f) {
            String sql = compare(f);
            for (QFilter.QFilterNest nest : f.getNests(false)) {
                sql = "(" + sql + ") " + nest.getOp() + " (" + condition(nest.getFilter()) + ")";
            }
            return sql;
        }

        private String compare(QFilter f) {
            String property = f.getProperty().trim();
            DynamicProperty p = null;
            String column;
            if (PATH.matcher(property).matches()) {
                Resolved r = resolve(property);
                p = r.property;
                column = r.column;
            } else {
                column = expr(property);
            }
            String cp = f.getCP().trim().toLowerCase();
            Object value = f.getValue();
            switch (cp) {
                case "=":
                case "!=":
                case "<>":
                case ">":
                case ">=":
                case "<":
                case "<=":
                    if (value == null) {
                        return column + ("=".equals(cp) ? " is null" : " is not null");
                    }
                    params.add(value(p, value));
                    return column + " " + cp + " ?";
                case "in":
                case "not in":
                    Object[] values = QFilterUtil.getWithoutDuplicateInValues(value);
                    if (values.length == 0) {
                        return "in".equals(cp) ? "1 = 0" : "1 = 1";
                    }
                    for (Object v : values) {
                        params.add(value(p, v));
                    }
                    return column + " " + cp + " (" + marks(values.length) + ")";
                case "like":
                case "not like":
                    params.add(value);
                    return column + " " + cp + " ?";
                case "ftlike":
                    params.add("%" + value + "%");
                    return column + " like ?";
                case "is null":
                case "is not null":
                    return column + " " + cp;
                default:
                    throw new IllegalArgumentException("Unknown filter operator " + f.getCP());
            }
        }

        private static Object value(DynamicProperty p, Object v) {
            return p == null || DynamicProperty.OBJECT.equals(p.getKind()) ? DB.toDbValue(v) : toDb(p, v);
        }
    }
}
