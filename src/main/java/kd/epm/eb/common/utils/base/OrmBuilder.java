/*
 * Fluent builder that assembles a simple select statement for an annotated class and maps the rows
 * to instances through DbUtils. A caller starts with clazz(), sets the columns with field() and a
 * where clause with its parameters, and ends with toRowList, toStringRowMap or toLongRowMap. Each
 * of these renders the SQL from the builder's state at that moment. The table name comes from the
 * class's OrmTableAnnotation, and row columns are matched to fields by OrmColumnAnnotation values.
 * Every where variant replaces the clause except whereAppend, which extends it.
 */
package kd.epm.eb.common.utils.base;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.db.DBRoute;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.reflect.FieldUtils;

/**
 * orm工具
 *
 *     log:注意SqlString拼接字段的问题
 */
public class OrmBuilder<T> {

    /**
     * 常量
     */
    public static final String select = "select";
    public static final String from = "from";
    public static final String where = "where";


    /**
     * in and = are used by whereIn and whereEqual to build their clauses.
     */
    public static final String in = "in";
    public static final String and = "and";
    public static final String equal = "=";

    /**
     * 空格
     */
    private static final String SPACE = " ";

    /**
     * 数据库路由
     */
    private DBRoute dbRoute;
    /**
     * 类型
     */
    private Class<T> clazz;
    /**
     * 字段列表
     */
    private String[] fieldNameStringArray;
    /**
     * sql语句中where后的内容
     */
    private String whereSqlString;

    /**
     * 参数值
     */
    private Object[] paramObjectArray;

    /**
     * Private so that instances are made only through clazz(), which also sets the route.
     */
    private OrmBuilder() {
    }

    /**
     * 对应的类
     *
     * @param clazz 类，必须有OrmTableAnnotation标识才会生效
     * @return builder
     */
    public static <T> OrmBuilder<T> clazz(Class<T> clazz, DBRoute dbRoute) {

        OrmBuilder<T> ormBuilder = new OrmBuilder<>();
        ormBuilder.clazz = clazz;

        // A null route falls back to DbUtils.EPM_DBROUTE.
        dbRoute = dbRoute == null ? DbUtils.EPM_DBROUTE : dbRoute;
        ormBuilder.dbRoute = dbRoute;

        return ormBuilder;
    }

    /**
     * 对应的类
     *
     * @param clazz 类，必须有OrmTableAnnotation标识才会生效
     * @return builder
     */
    public static <T> OrmBuilder<T> clazz(Class<T> clazz) {
        return clazz(clazz, null);
    }

    /**
     * 查询的字段
     *
     * @param fieldNameStringArray 字段列表
     * @return builder
     */
    public OrmBuilder<T> field(String... fieldNameStringArray) {
        // The column names are joined with commas in the select list, so at least one must be set
        // before any result method runs.
        this.fieldNameStringArray = fieldNameStringArray;
        return this;
    }

    /**
     * where
     *
     * @param whereSqlString sql语句中where后的内容
     * @return builder
     */
    public OrmBuilder<T> where(String whereSqlString) {
        this.whereSqlString = whereSqlString;
        return this;
    }

    /**
     * where
     *
     * @param formatString 格式化的字符串
     * @param argObjectArray    数组
     * @return builder
     */
    public OrmBuilder<T> where(String formatString, Object... argObjectArray) {

        // Replaces any earlier clause with the formatted text; the formatted result becomes SQL
        // text, and the parameter array is left unchanged.
        this.whereSqlString = StrUtils.format(formatString, argObjectArray);
        return this;
    }

    /**
     * whereAppend
     *
     * @param appendStringArray 追加的列表
     * @return builder
     */
    public OrmBuilder<T> whereAppend(String... appendStringArray) {

        // Starting from empty text lets a bare append work. Each call adds a leading space:
        // where("a = ?") then whereAppend("and", "b = ?") gives "a = ? and b = ?".
        if (this.whereSqlString == null) {
            this.whereSqlString = "";
        }

        this.whereSqlString += SPACE + String.join(SPACE, appendStringArray);

        return this;
    }

    /**
     * 相等
     *
     * @param fieldNameString 字段名称
     * @param idNumber        id
     * @return builder
     */
    public OrmBuilder<T> whereEqual(String fieldNameString, Number idNumber) {

        // Sets both the clause and its single parameter, replacing any earlier ones:
        // whereEqual("fid", 5) gives "fid = ?" with [5].
        this.whereSqlString = fieldNameString + SPACE + equal + SPACE + "?";

        this.paramObjectArray = ObjUtils.getObjectArray(idNumber);

        return this;
    }

    /**
     * 字符串相等
     *
     * @param fieldNameString 字段名称
     * @param valueString  字段值
     * @return builder
     */
    public OrmBuilder<T> whereEqual(String fieldNameString, String valueString) {
        this.whereSqlString = fieldNameString + SPACE + equal + SPACE + "?";

        this.paramObjectArray = ObjUtils.getObjectArray(valueString);

        return this;
    }

    /**
     * 在范围内
     *
     * @param fieldNameString 字段名称
     * @param numberObjects   数据列表
     * @return builder
     */
    public OrmBuilder<T> whereIn(String fieldNameString, Long... numberObjects) {

        // Arrays.asList wraps the varargs as a list for the collection overload.
        return whereIn(fieldNameString, Arrays.asList(numberObjects));
    }

    /**
     * 在范围内
     *
     * @param fieldNameString 字段名称
     * @param numberObjects   数据列表
     * @return builder
     */
    public OrmBuilder<T> whereIn(String fieldNameString, Collection<Long> numberObjects) {

        // The values are concatenated into the SQL text from DbUtils.getInValueString instead of
        // being bound, and the parameter array keeps whatever was set before.
        this.whereSqlString = fieldNameString
                + SPACE +
                in
                + SPACE
                +
                DbUtils.getInValueString(numberObjects);

        return this;
    }

    /**
     * 参数值
     *
     * @param paramObjectArray 参数值
     * @return builder
     */
    public OrmBuilder<T> param(Object[] paramObjectArray) {

        // param, paramNumber and paramString each replace the whole parameter array, and its count
        // must match the ? marks in the clause.
        this.paramObjectArray = paramObjectArray;

        return this;
    }

    /**
     * 数值参数值
     *
     * @param numberObjects 参数值
     * @return builder
     */
    public OrmBuilder<T> paramNumber(Number... numberObjects) {

        this.paramObjectArray = numberObjects;

        return this;
    }

    /**
     * 字符参数值
     *
     * @param stringObjects 参数值
     * @return builder
     */
    public OrmBuilder<T> paramString(String... stringObjects) {

        this.paramObjectArray = stringObjects;

        return this;
    }


    /**
     * 获取SQL语句
     *
     * @return SQL
     */
    private String getSqlString() {

        // With field("fid", "fnumber") on a class annotated with table t_x and whereEqual("fid",
        // 5), the result is "select fid,fnumber from t_x where fid = ?".
        StringBuilder sqlString = new StringBuilder();

        sqlString.append(select);

        /*
        避免第一个字段和select write在一起
         */
        sqlString.append(SPACE);

        sqlString.append(String.join(",", fieldNameStringArray));

        /*
        避免from和最后一个字段写在一起
         */
        sqlString.append(SPACE);

        sqlString.append(from);

        /*
        避免from和类名写在一起
         */
        sqlString.append(SPACE);

        // The class must carry OrmTableAnnotation; without it getAnnotation returns null and
        // building the SQL fails.
        sqlString.append(clazz.getAnnotation(OrmTableAnnotation.class).value());

        // A blank clause leaves out the where keyword, so every row of the table is selected.
        if (StringUtils.isNotBlank(this.whereSqlString)) {
            // 避免表名和where写在一起
            sqlString.append(SPACE);
            sqlString.append(where);
            // 避免where和条件写在一起
            sqlString.append(SPACE);
            sqlString.append(this.whereSqlString);
        }

        return sqlString.toString();
    }

    /**
     * 结果生成为行集合
     *
     * @return 数据库行集合
     */
    public List<T> toRowList(){

        // Mapping rows to T is left to DbUtils, given the class, route, SQL and parameters.
        return DbUtils.getRowMapList(clazz, ThreadUtils.getAlgoKeyString(3), dbRoute, this.getSqlString(), this.paramObjectArray);
    }

    /**
     * 结果按照字符串排列并存储为字典
     *
     * @param columnNameString   字段名称
     * @return 字典集合
     */
    public Map<String, T> toStringRowMap(String columnNameString) {

        List<Map<String, Object>> rowMapList = DbUtils.getRowMapList(ThreadUtils.getAlgoKeyString(3), dbRoute, this.getSqlString(), this.paramObjectArray);

        // Maps each OrmColumnAnnotation value to its field, so a row column is copied only into a
        // field whose annotation names it. Two fields with the same annotation value make toMap
        // throw.
        Map<String, Field> fieldMap = FieldUtils
                .getFieldsListWithAnnotation(clazz, OrmColumnAnnotation.class)
                .stream()
                .collect(Collectors.toMap(item -> item.getAnnotation(OrmColumnAnnotation.class).value(), item -> item));

        // Keys are the given column's value as text, and Collectors.toMap throws
        // IllegalStateException if two rows share a key.
        return rowMapList.stream()
                .collect(Collectors.toMap(item -> ObjUtils.getString(item.get(columnNameString)), item -> DbUtils.getInstance(clazz, item, fieldMap)));
    }

    /**
     * 结果按数值排列并存储为字典
     *
     * @param columnNameString   字段名称
     * @return 字典集合
     */
    public Map<Long, T> toLongRowMap(String columnNameString) {

        List<Map<String, Object>> rowMapList = DbUtils.getRowMapList(ThreadUtils.getAlgoKeyString(3), dbRoute, this.getSqlString(), this.paramObjectArray);

        Map<String, Field> fieldMap = FieldUtils
                .getFieldsListWithAnnotation(clazz, OrmColumnAnnotation.class)
                .stream()
                .collect(Collectors.toMap(item -> item.getAnnotation(OrmColumnAnnotation.class).value(), item -> item));

        // Works like the string form, but keys are converted with ObjUtils.getLong, so a
        // non-numeric column value becomes a null key. Duplicate keys, including two nulls, make
        // toMap throw.
        return rowMapList.stream()
                .collect(Collectors.toMap(item -> ObjUtils.getLong(item.get(columnNameString)), item -> DbUtils.getInstance(clazz, item, fieldMap)));
    }
}
