/*
 * Reads database rows and platform dynamic objects into ordered maps keyed by column name, and
 * turns such maps into annotated Java instances. SQL queries go through getRowMapList, which
 * learns its column names by parsing the SELECT list with getFieldStringList; getColumnRowMap and
 * the class-typed getRowMapList build on it. Dynamic objects are read reflectively by
 * getColumnMap, and getStringDynamicObjectMap converts the values to strings, one object at a time
 * for the getMapList overloads. getInValueString builds literal IN lists, and executeBatch runs
 * DbBatchPojo batches one after another.
 */
package kd.epm.eb.common.utils.base;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.IDataStorage;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.orm.util.ReflectionUtils;
import kd.epm.eb.common.pojo.DbBatchPojo;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.reflect.FieldUtils;

public class DbUtils {
    public static final DBRoute EPM_DBROUTE = DBRoute.of("epm");

    /**
     * 获取行Map的集合（记录Map的集合）
     *
     * @param keyString   键
     * @param route                    数据路由
     * @param sql               SQL
     * @param objects              参数
     * @param maxCount             最大行数
     * @return 行（以及列值）的集合
     */
    public static List<Map<String, Object>> getRowMapList(String keyString, DBRoute route, String sql,
                                                          Object[] objects, Integer maxCount) {
        List<Map<String, Object>> rowMapList = new ArrayList<>();
        // Column names come from the SQL text itself, lowercased and with aliases applied, so
        // every row map has the same ordered keys. The query must start with SELECT and contain "
        // from ".
        List<String> fieldList = getFieldStringList(sql);
        // The data set is closed when the block exits, including after the early break below.
        try (DataSet dataSet = DB.queryDataSet(keyString, route, sql, objects)) {
            int index = 1;
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                Map<String, Object> map = new LinkedHashMap<>(10);
                for (String field : fieldList) {
                    map.put(field, row.get(field));
                }
                rowMapList.add(map);

                // Reading stops after maxCount rows; null or a non-positive value means all rows
                // are read. With maxCount 3, index is 1, 2 and 3 on the first three rows, and the
                // loop breaks right after adding the third.
                if(maxCount != null && maxCount > 0 && maxCount == index) {
                    break;
                }

                index++;
            }
        }
        return rowMapList;
    }

    /**
     * 获取行Map的集合（记录Map的集合）
     *
     * @param keyString 键
     * @param route               数据路由
     * @param sql          SQL
     * @param objects         参数
     * @return 行（以及列值）的集合
     */
    public static List<Map<String, Object>> getRowMapList(String keyString, DBRoute route, String sql, Object[] objects) {
        return getRowMapList(keyString, route, sql, objects, null);
    }

    /**
     * 获取字段列表
     * @param sql SQL
     * @return 字段列表
     */
    public static List<String> getFieldStringList(String sql) {
        // Lowercasing first makes the returned names lowercase and the "select " and " from "
        // checks case-insensitive. Collapsing whitespace lets " as " and " from " be found across
        // newlines and tabs.
        sql = sql.toLowerCase();
        sql = sql.trim().replaceAll("\\s+", " ");
        if(!sql.startsWith("select ")) {
            throw new RuntimeException("The sqlString is not start with 'select ', please check.");
        }

        // Only the text between "select " and the first " from " is used; without " from ",
        // indexOf gives -1 and substring throws. For "SELECT fid, Fname AS name FROM t" the result
        // is [fid, name]. Each comma-separated part is trimmed, and a part containing " as " is
        // replaced by the text after its last " as ".
        int fromIndex = sql.indexOf(" from ");
        sql = sql.substring("select ".length(), fromIndex);
        return Arrays.stream(sql.split(",")).map(String::trim)
                .map(f -> f.contains(" as ") ? f.substring(f.lastIndexOf(" as ") + " as ".length()).trim() : f)
                .collect(Collectors.toList());
    }

    /**
     * 获取IN子句中的VALUES字符串
     *
     * @param keys 键
     * @return IN子句中的VALUES字符串
     */
    public static String getInValueString(Collection<Long> keys) {
        // Null and zero keys are skipped, so [3, null, 0, 5] gives "(3,5)" and input with no
        // usable keys gives "()". Values are written as literal numbers rather than bound
        // parameters.
        StringBuilder valuesBuilder = new StringBuilder("(");
        boolean isFirst = true;
        for (Long key : keys) {
            if (key == null || 0L == key) {
                continue;
            }
            if (isFirst) {
                isFirst = false;
            } else {
                valuesBuilder.append(",");
            }
            valuesBuilder.append(key);
        }
        valuesBuilder.append(")");
        return valuesBuilder.toString();
    }

    /**
     * 获取IN子句中的VALUES字符串
     *
     * @param keys 键
     * @return IN子句中的VALUES字符串
     */
    public static String getInValueString(Long... keys) {
        return getInValueString(Arrays.asList(keys));
    }

    /**
     * 列名-值Map
     *
     * @param dynamicObject 动态实体对象
     * @return 列字段名-值 Map
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> getColumnMap(DynamicObject dynamicObject) {
        try {
            // Null input returns null. Any other failure, including a missing private field, is
            // rethrown as RuntimeException.
            if (dynamicObject == null) {
                return null;
            }
            Class<? extends DynamicObject> clz = dynamicObject.getClass();

            // 通过反射获取属性列表
            Field dtField = clz.getDeclaredField("dt");
            ReflectionUtils.makeAccessible(dtField);
            DynamicObjectType dynamicObjectType = (DynamicObjectType) dtField.get(dynamicObject);
            DataEntityPropertyCollection dataEntityPropertyCollection = dynamicObjectType.getProperties();
            // Each column key is the property's alias when it is not blank, otherwise its name,
            // lowercased in either case.
            List<String> columnNameList = dataEntityPropertyCollection.stream().map(p -> {
                String alias = p.getAlias();
                if (StringUtils.isNotBlank(alias)) {
                    return alias.toLowerCase();
                }
                return p.getName().toLowerCase();
            }).collect(Collectors.toList());

            // 通过反射获取值集合
            Field dataStorageField = clz.getDeclaredField("dataStorage");
            ReflectionUtils.makeAccessible(dataStorageField);
            IDataStorage iDataStorage = (IDataStorage) dataStorageField.get(dynamicObject);

            // Values come from the storage object's private "values" array and are read by
            // position.
            Field valuesField = iDataStorage.getClass().getDeclaredField("values");
            ReflectionUtils.makeAccessible(valuesField);
            Object[] vs = (Object[]) valuesField.get(iDataStorage);

            // 组装返回对象
            Map<String, Object> dynamicObjectMap = new LinkedHashMap<>(columnNameList.size());
            // Names and values are paired by index, so the values array must be at least as long
            // as the property list. When a name repeats, the map keeps the later value.
            int columnSize = columnNameList.size();
            for (int index = 0; index < columnSize; index++) {
                dynamicObjectMap.put(columnNameList.get(index), vs[index]);
            }
            return dynamicObjectMap;
        } catch (Throwable throwable) {
            throw new RuntimeException(throwable);
        }
    }

    /**
     * 列名-值Map
     *
     * @param dynamicObject 动态实体对象
     * @return 列字段名-字符串值 Map
     */
    public static Map<String, String> getStringDynamicObjectMap(DynamicObject dynamicObject) {
        Map<String, Object> dynamicObjectMap = getColumnMap(dynamicObject);
        // A null object, or one with no properties, yields null rather than an empty map.
        if (dynamicObjectMap == null || dynamicObjectMap.isEmpty()) {
            return null;
        }

        Map<String, String> stringDynamicObjectMap = new LinkedHashMap<>(10);
        // Non-string values are stored through toString and nulls stay null, keeping the same keys
        // and order as getColumnMap.
        for (Map.Entry<String, Object> entry : dynamicObjectMap.entrySet()) {
            String keyString = entry.getKey();
            Object value = entry.getValue();
            if (value == null) {
                stringDynamicObjectMap.put(keyString, null);
            } else if (value instanceof String) {
                stringDynamicObjectMap.put(keyString, (String) value);
            } else {
                stringDynamicObjectMap.put(keyString, value.toString());
            }
        }
        return stringDynamicObjectMap;
    }

    /**
     * 获取勾选的字段列表
     *
     * @param selectFieldArrayString 勾选的字段列表
     * @return 有效的字段列表
     */
    public static List<String> getSelectFieldStringList(String selectFieldArrayString) {
        // Blank parts are dropped before trimming, so "a, ,b ," gives [a, b]. A null argument
        // throws.
        String[] selectFieldStringArray = selectFieldArrayString.split(",");
        return Arrays.stream(selectFieldStringArray).filter(StringUtils::isNotBlank).map(String::trim)
                .collect(Collectors.toList());
    }

    /**
     * 获取DataSet的行列值集合
     *
     * @param dataSet                数据集合
     * @param selectFieldArrayString 勾选的字段列表
     * @return 行列值集合
     */
    public static List<Map<String, Object>> getMapList(DataSet dataSet, String selectFieldArrayString) {
        // 勾选字段列表
        List<String> selectFieldStringList = getSelectFieldStringList(selectFieldArrayString);

        List<Map<String, Object>> mapList = new ArrayList<>(16);
        // One map is built per row, keyed by the trimmed field names in the order given. The whole
        // data set is read, and it is not closed here.
        for (Row row : dataSet) {
            Map<String, Object> map = new LinkedHashMap<>(16);
            for (String selectFieldString : selectFieldStringList) {
                map.put(selectFieldString, row.get(selectFieldString));
            }
            mapList.add(map);
        }
        return mapList;
    }

    /**
     * 获取行列值Map
     *
     * @param dataSet                数据集合
     * @param selectFieldArrayString 勾选字段列表
     * @param columnString           字段
     * @return DataSet的行列值Map
     */
    public static Map<String, Map<String, Object>> getColumnMap(DataSet dataSet, String selectFieldArrayString,
            String columnString) {
        // A blank key column returns null before the data set is read.
        if (StringUtils.isBlank(columnString)) {
            return null;
        }
        List<Map<String, Object>> mapList = getMapList(dataSet, selectFieldArrayString);
        if (CollectionUtils.isEmpty(mapList)) {
            return null;
        }
        Map<String, Map<String, Object>> columnMap = new LinkedHashMap<>(16);
        for (Map<String, Object> map : mapList) {
            // The key column must be one of the selected fields, because each row map holds only
            // those. Rows whose key is null, or blank after toString, are skipped. Unlike
            // getColumnRowMap, a repeated key throws instead of replacing the earlier row.
            Object keyObject = map.get(columnString);
            if (keyObject == null) {
                continue;
            }
            String keyString = null;
            if (keyObject instanceof String) {
                keyString = (String) keyObject;
            } else {
                keyString = keyObject.toString();
            }
            if (StringUtils.isBlank(keyString)) {
                continue;
            }
            if (columnMap.containsKey(keyString)) {
                throw new RuntimeException(StrUtils.format("Duplicate key: {}", keyString));
            }

            columnMap.put(keyString, map);
        }
        return columnMap;
    }

    /**
     * 获取动态实体对象的Map的集合
     *
     * @param dynamicObjects 动态实体对象的集合
     * @return 动态实体对象的Map的集合
     */
    public static List<Map<String, String>> getMapList(Collection<DynamicObject> dynamicObjects) {
        // Null or empty input gives null. An object whose column map is empty adds a null entry,
        // so the result keeps one element per input object.
        if (CollectionUtils.isEmpty(dynamicObjects)) {
            return null;
        }

        List<Map<String, String>> stringDynamicObjectMapList = new ArrayList<>(10);
        for (DynamicObject dynamicObject : dynamicObjects) {
            stringDynamicObjectMapList.add(getStringDynamicObjectMap(dynamicObject));
        }
        return stringDynamicObjectMapList;
    }

    /**
     * 获取动态实体对象的Map的集合
     *
     * @param dynamicObjects 动态实体对象的集合
     * @return 动态实体对象的Map的集合
     */
    public static List<Map<String, String>> getMapList(DynamicObjectCollection dynamicObjects) {
        if (dynamicObjects == null || dynamicObjects.isEmpty()) {
            return null;
        }

        // Copies the collection into a plain list so the Collection overload does the work.
        return getMapList(new ArrayList<>(dynamicObjects));
    }

    /**
     * 获取列行值map
     */
    public static Map<String, Map<String, Object>> getColumnRowMap(String keyString, DBRoute route, String sql,
            Object[] objects, String columnName) {
        // columnName must match the lowercased, alias-resolved names from getFieldStringList. Rows
        // are keyed by the string that ObjUtils.getString returns for that column, and rows where
        // it is blank are skipped. A repeated value replaces the earlier row but keeps the first
        // row's position.
        List<Map<String, Object>> rowMapList = getRowMapList(keyString, route, sql, objects);
        Map<String, Map<String, Object>> columnRowMap = new LinkedHashMap<>(10);
        for (Map<String, Object> rowMap : rowMapList) {
            String columnValueString = ObjUtils.getString(rowMap.get(columnName));
            if (StringUtils.isBlank(columnValueString)) {
                continue;
            }
            columnRowMap.put(columnValueString, rowMap);
        }
        return columnRowMap;
    }

    /**
     * 批量执行语句
     */
    public static void executeBatch(DbBatchPojo... dbBatchPojos) {
        // Null or empty input does nothing. Otherwise each pojo runs as its own DB.executeBatch
        // call, in argument order.
        if (ArrayUtils.isEmpty(dbBatchPojos)) {
            return;
        }

        for (DbBatchPojo dbBatchPojo : dbBatchPojos) {
            executeSingleBatch(dbBatchPojo);
        }
    }

    public static void executeSingleBatch(DbBatchPojo dbBatchPojo) {
        // A null pojo, or one with no parameter rows, is skipped, so no statement is sent for an
        // empty batch.
        if (dbBatchPojo == null || CollectionUtils.isEmpty(dbBatchPojo.getParamArrayList())) {
            return;
        }

        DB.executeBatch(dbBatchPojo.getDbRoute(), dbBatchPojo.getSqlString(), dbBatchPojo.getParamArrayList());
    }

    /**
     * 将Map的集合转换为实例的集合
     *
     * @param mapList 行字段值的动态的Map的集合
     * @param clazz   Class类
     * @return 行字段值的静态的实例的集合
     */
    public static <T> List<T> getList(List<Map<String, Object>> mapList, Class<T> clazz) {
        // Fields of clazz that carry OrmColumnAnnotation, inherited ones included, are indexed by
        // the annotation's value. Two fields with the same value make toMap throw
        // IllegalStateException. The values must equal the row-map keys, which are lowercased
        // column names.
        Map<String, Field> fieldMap = FieldUtils.getFieldsListWithAnnotation(clazz, OrmColumnAnnotation.class).stream()
                .collect(Collectors.toMap(item -> item.getAnnotation(OrmColumnAnnotation.class).value(),
                        item -> item));
        return mapList.stream().map(item -> getInstance(clazz, item, fieldMap)).collect(Collectors.toList());
    }

    public static Object getFieldValueObject(Field field, Object valueObject) {
        Class<?> typeClass = field.getType();
        // Only String and Long fields are converted, through ObjUtils; a field of any other type
        // is set to null.
        if (typeClass == String.class) {
            return ObjUtils.getString(valueObject);
        } else if (typeClass == Long.class) {
            return ObjUtils.getLong(valueObject);
        }
        return null;
    }

    public static <T> List<T> getRowMapList(Class<T> clazz, String keyString, DBRoute route, String sql,
            Object[] objects) {
        // Runs the query through getRowMapList, then getList maps each row to a new clazz
        // instance.
        return getList(getRowMapList(keyString, route, sql, objects), clazz);
    }

    /**
     * 将字段-值Map转为指定类的实例
     *
     * @param clazz                类对象
     * @param keyValueMap          字段-值Map
     * @param classSimpleName2Field 按列名索引的字段Map
     * @return 实例
     */
    public static <T> T getInstance(Class<T> clazz, Map<String, Object> keyValueMap,
                                    Map<String, Field> classSimpleName2Field) {
        try {
            // clazz needs an accessible no-argument constructor, and every key of keyValueMap is
            // expected to have a field in the index. Any reflection or conversion failure is
            // rethrown as IllegalArgumentException.
            T instance = clazz.newInstance();
            for (Map.Entry<String, Object> entry : keyValueMap.entrySet()) {
                Field field = classSimpleName2Field.get(entry.getKey());
                ReflectionUtils.makeAccessible(field);
                field.set(instance, getFieldValueObject(field, entry.getValue()));
            }
            return instance;
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
