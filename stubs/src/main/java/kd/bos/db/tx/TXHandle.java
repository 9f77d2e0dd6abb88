// Stand-in for the host platform: a transaction on the current thread's database connection.
package kd.bos.db.tx;

import java.sql.Connection;
import java.sql.SQLException;

import kd.bos.db.DB;

/**
 * The outermost handle of a thread begins the transaction and commits it on close, or rolls it back
 * when it or a joined handle was marked. A requiresNew handle inside a transaction begins a transaction
 * of its own on a new connection, which is the thread's connection until it closes: it commits or
 * rolls back on its own, whatever the caller's transaction does.
 */
public class TXHandle implements AutoCloseable {

    private static final ThreadLocal<boolean[]> ROLLBACK_ONLY = ThreadLocal.withInitial(() -> new boolean[1]);

    private final Connection connection;
    private final Connection callerConnection;
    private final boolean outermost;
    private boolean callerRollbackOnly;
    private boolean rollback;
    private boolean closed;

    TXHandle(boolean requiresNew) {
        try {
            Connection current = DB.getConnection();
            this.callerConnection = requiresNew && !current.getAutoCommit() ? current : null;
            if (callerConnection != null) {
                DB.setConnection(null);
                current = DB.getConnection();
            }
            this.connection = current;
            this.outermost = connection.getAutoCommit();
            if (outermost) {
                connection.setAutoCommit(false);
                callerRollbackOnly = ROLLBACK_ONLY.get()[0];
                ROLLBACK_ONLY.get()[0] = false;
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public void markRollback() {
        rollback = true;
        if (!outermost) {
            ROLLBACK_ONLY.get()[0] = true;
        }
    }

    public boolean isRollback() {
        return rollback;
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        if (!outermost) {
            return;
        }
        try {
            try {
                if (rollback || ROLLBACK_ONLY.get()[0]) {
                    connection.rollback();
                } else {
                    connection.commit();
                }
            } finally {
                ROLLBACK_ONLY.get()[0] = callerRollbackOnly;
                connection.setAutoCommit(true);
                if (callerConnection != null) {
                    connection.close();
                    DB.setConnection(callerConnection);
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
