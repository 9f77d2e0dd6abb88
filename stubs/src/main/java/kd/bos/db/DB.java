// Stand-in for the host platform: runs SQL on one in-process, in-memory H2 database.
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.entity.EntityMetadataCache;

/**
 * Every route leads to the same database. Each thread has its own connection (so row locks work as in
 * a real database); {@link kd.bos.db.tx.TX} opens transactions on it. The tables of the entity metadata
 * file are created on first use; {@link #reset()} empties the database (for tests). Parameters: a
 * Boolean is written as '1'/'0', a java.util.Date as a timestamp, a DynamicObject as its id.
 */
public class DB {

    private static final String URL = "jdbc:h2:mem:standin;DB_CLOSE_DELAY=-1;LOCK_TIMEOUT=10000";
    private static final ThreadLocal<Connection> CONNECTION = new ThreadLocal<>();
    private static volatile boolean created;

    /** The current thread's connection. */
    public static Connection getConnection() {
        try {
            Connection c = CONNECTION.get();
            if (c == null || c.isClosed()) {
                c = DriverManager.getConnection(URL);
                CONNECTION.set(c);
            }
            if (!created) {
                synchronized (DB.class) {
                    if (!created) {
                        createTables(c);
                        created = true;
                    }
                }
            }
            return c;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Makes {@code c} the current thread's connection (null: a new one on next use); returns the one it replaces. */
    public static Connection setConnection(Connection c) {
        Connection previous = CONNECTION.get();
        CONNECTION.set(c);
        return previous;
    }

    /** Drops every table and creates the tables of the metadata file again, empty. */
    public static synchronized void reset() {
        try (Statement st = getConnection().createStatement()) {
            st.execute("DROP ALL OBJECTS");
            createTables(getConnection());
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void createTables(Connection c) throws SQLException {
        try (Statement st = c.createStatement()) {
            for (String ddl : EntityMetadataCache.getCreateTableSqls()) {
                st.execute(ddl);
            }
        }
    }

    public static DataSet queryDataSet(String algoKey, DBRoute route, String sql, Object... params) {
        return query(route, sql, params, DB::toDataSet);
    }

    public static DataSet queryDataSet(String algoKey, DBRoute route, SqlBuilder sql) {
        return queryDataSet(algoKey, route, sql.getSQL(), sql.getParams());
    }

    public static <T> T query(DBRoute route, String sql, ResultSetHandler<T> handler) {
        return query(route, sql, null, handler);
    }

    public static <T> T query(DBRoute route, SqlBuilder sql, ResultSetHandler<T> handler) {
        return query(route, sql.getSQL(), sql.getParams(), handler);
    }

    public static <T> T query(DBRoute route, String sql, Object[] params, ResultSetHandler<T> handler) {
        try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery()) {
            return handler.handle(rs);
        } catch (Exception e) {
            throw failure(sql, e);
        }
    }

    public static boolean execute(DBRoute route, String sql, Object... params) {
        update(route, sql, params);
        return true;
    }

    public static boolean execute(DBRoute route, SqlBuilder sql) {
        return execute(route, sql.getSQL(), sql.getParams());
    }

    public static int update(DBRoute route, String sql, Object... params) {
        try (PreparedStatement ps = prepare(sql, params)) {
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw failure(sql, e);
        }
    }

    public static int[] executeBatch(DBRoute route, String sql, List<Object[]> paramsList) {
        if (paramsList == null || paramsList.isEmpty()) {
            return new int[0];
        }
        try (PreparedStatement ps = getConnection().prepareStatement(sql)) {
            for (Object[] params : paramsList) {
                bind(ps, params);
                ps.addBatch();
            }
            return ps.executeBatch();
        } catch (SQLException e) {
            throw failure(sql, e);
        }
    }

    private static PreparedStatement prepare(String sql, Object[] params) throws SQLException {
        PreparedStatement ps = getConnection().prepareStatement(sql);
        bind(ps, params);
        return ps;
    }

    private static void bind(PreparedStatement ps, Object[] params) throws SQLException {
        if (params == null) {
            return;
        }
        for (int i = 0; i < params.length; i++) {
            ps.setObject(i + 1, toDbValue(params[i]));
        }
    }

    /** A parameter as it is written to the database. */
    public static Object toDbValue(Object v) {
        if (v instanceof Boolean) {
            return (Boolean) v ? "1" : "0";
        }
        if (v instanceof Date && !(v instanceof java.sql.Date) && !(v instanceof Timestamp)) {
            return new Timestamp(((Date) v).getTime());
        }
        if (v instanceof DynamicObject) {
            return ((DynamicObject) v).getPkValue();
        }
        if (v instanceof ILocaleString) {
            return ((ILocaleString) v).getLocaleValue();
        }
        if (v instanceof Enum) {
            return ((Enum<?>) v).name();
        }
        return v;
    }

    private static DataSet toDataSet(ResultSet rs) throws SQLException {
        ResultSetMetaData md = rs.getMetaData();
        int count = md.getColumnCount();
        List<String> names = new ArrayList<>(count);
        for (int i = 1; i <= count; i++) {
            names.add(md.getColumnLabel(i).toLowerCase());
        }
        List<Object[]> rows = new ArrayList<>();
        while (rs.next()) {
            Object[] row = new Object[count];
            for (int i = 0; i < count; i++) {
                row[i] = rs.getObject(i + 1);
            }
            rows.add(row);
        }
        return new DataSet(new RowMeta(names), rows);
    }

    private static RuntimeException failure(String sql, Exception e) {
        if (e instanceof RuntimeException) {
            return (RuntimeException) e;
        }
        return new IllegalStateException("SQL failed: " + sql + ": " + e.getMessage(), e);
    }
}
