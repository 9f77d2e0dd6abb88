/*
 * Contract for builders that gather selected fields and filters for one table, then give the SQL
 * text and its parameter values.
 */
package kd.epm.eb.common.permission;

public interface IPermRecordSqlBuilder {

    /**
     * 获取所有的参数数组
     */
    public Object[] getArraysParams();

    /**
     * 添加查询的字段名称
     */
    void addSelFields(String... selFields);

    /**
     * 要查询的数据表
     */
    String getTable();

    /**
     * 添加查询条件
     */
    void addFilter(String filterField, Object value);

    /**
     * 获取完成的SQL语句
     */
    String build();
}
