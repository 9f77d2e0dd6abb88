// Stand-in for the host platform: a transaction on the current thread's database connection.
package kd.bos.db.tx;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Savepoint;

import kd.bos.db.DB;

/**
 * The outermost handle of a thread begins the transaction and commits it on close, or rolls it back
 * when it or a joined handle was marked. A requiresNew handle inside a transaction is a savepoint:
 * marked, it rolls back its own work only.
 */
public class TXHandle implements AutoCloseable {

    private static final ThreadLocal<boolean[]> ROLLBACK_ONLY = ThreadLocal.withInitial(() -> new boolean[1]);

    private final Connection connection;
    private final boolean outermost;
    private final Savepoint savepoint;
    private boolean rollback;
    private boolean closed;

    TXHandle(boolean requiresNew) {
        try {
            this.connection = DB.getConnection();
            this.outermost = connection.getAutoCommit();
            if (outermost) {
                connection.setAutoCommit(false);
                ROLLBACK_ONLY.get()[0] = false;
            }
            this.savepoint = !outermost && requiresNew ? connection.setSavepoint() : null;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public void markRollback() {
        rollback = true;
        if (!outermost && savepoint == null) {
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
        try {
            if (outermost) {
                try {
                    if (rollback || ROLLBACK_ONLY.get()[0]) {
                        connection.rollback();
                    } else {
                        connection.commit();
                    }
                } finally {
                    ROLLBACK_ONLY.get()[0] = false;
                    connection.setAutoCommit(true);
                }
            } else if (savepoint != null) {
                if (rollback) {
                    connection.rollback(savepoint);
                } else {
                    connection.releaseSavepoint(savepoint);
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
