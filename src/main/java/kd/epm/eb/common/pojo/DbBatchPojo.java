/*
 * Mutable holder of one batched statement: a route, the SQL text and a list of parameter arrays,
 * one array for each execution of that SQL.
 */
package kd.epm.eb.common.pojo;

import java.util.ArrayList;
import java.util.List;

import kd.bos.db.DBRoute;

/**
 * One batch statement for DbUtils.executeBatch: the route, the SQL and one parameter row per
 * execution.
 */
public class DbBatchPojo {

    private DBRoute dbRoute;
    private String sqlString;
    /**
     * Starts as an empty list, so callers can add rows without setting it first. The setter
     * replaces the list itself.
     */
    private List<Object[]> paramArrayList = new ArrayList<>(16);

    public DBRoute getDbRoute() {
        return dbRoute;
    }

    public void setDbRoute(DBRoute dbRoute) {
        this.dbRoute = dbRoute;
    }

    public String getSqlString() {
        return sqlString;
    }

    public void setSqlString(String sqlString) {
        this.sqlString = sqlString;
    }

    public List<Object[]> getParamArrayList() {
        return paramArrayList;
    }

    public void setParamArrayList(List<Object[]> paramArrayList) {
        this.paramArrayList = paramArrayList;
    }
}
