// Replacement of the OLAP server: runs a command on the in-process server; cell commands work on the connection's catalog cube.
package kd.bos.olap.dataSources;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.olap.common.CellSet;
import kd.bos.olap.common.PropertyBag;
import kd.bos.olap.metadata.StringMetadataBuilder;
import kd.bos.olap.server.Cube;
import kd.bos.olap.server.OlapServer;

public class OlapCommand {

    private final OlapConnection conn;
    private final CommandInfo info;

    public OlapCommand(OlapConnection conn, CommandInfo info) {
        this.conn = conn;
        this.info = info;
    }

    private Cube catalog() {
        if (conn == null || conn.getCatalog() == null) {
            throw new IllegalStateException("the connection names no cube (initial catalog)");
        }
        return OlapServer.getInstance().requireCube(conn.getCatalog());
    }

    /** Rows of a select or distinct select, with members given as their numbers. */
    public OlapDataReader executeReader(StringMetadataBuilder builder) {
        SelectCommandInfo query = (SelectCommandInfo) info;
        List<String> measures = new ArrayList<>();
        List<Object[]> rows = catalog().select(query, measures);
        int measureColumns = query instanceof DistinctSelectCommandInfo ? 0 : measures.size();
        return new OlapDataReader(rows, measureColumns + query.getDimensions().size());
    }

    public CellSet ExecuteCellSet() {
        List<String> measures = new ArrayList<>();
        List<Object[]> rows = catalog().select((SelectCommandInfo) info, measures);
        return new CellSet(measures, rows);
    }

    public OlapDataWriter CreateWriter() {
        return new OlapDataWriter(catalog(), (SaveCommandInfo) info);
    }

    /** Creates, alters or drops metadata. */
    public void executeNonQuery() {
        OlapServer.getInstance().execute((MetadataCommandInfo) info);
    }

    /** Reads metadata of a {@code CommandTypes.query} command; see {@link OlapServer#query}. */
    public PropertyBag executeQuery() {
        return OlapServer.getInstance().query((MetadataCommandInfo) info);
    }

    /**
     * Runs the assignments {@code "Dimension@Member" = expression} (a left side without '@' is a
     * member of the main dimension) within the filter. The expression "null" (or "= null") deletes
     * the member's values of the main measure; no other expression is supported.
     */
    public void executeCompute() {
        ComputingCommandInfo compute = (ComputingCommandInfo) info;
        Cube cube = catalog();
        for (FelLambdaExpressionItem item : compute.getExpressionItems()) {
            String expression = item.getExpression() == null ? "" : item.getExpression().trim();
            if (expression.startsWith("=")) {
                expression = expression.substring(1).trim();
            }
            if (!"null".equalsIgnoreCase(expression)) {
                throw new UnsupportedOperationException("unsupported expression: " + item.getExpression());
            }
            String left = item.getExpressLeft();
            int at = left.indexOf('@');
            String dim = at < 0 ? compute.getMainDimName() : left.substring(0, at);
            cube.clear(dim, left.substring(at + 1), compute.getMainMeaName(), compute.getFilter());
        }
    }

    /** Writes the connection's cube into a ".backup" file in the command's folder. */
    public void executeBackup() {
        BackupCommandInfo backup = (BackupCommandInfo) info;
        try {
            OlapServer.getInstance().backup(catalog().getName(), new File(backup.getTarget().getPath()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static Map<String, String> fixedMembers(SaveCommandInfo save) {
        Map<String, String> fixed = new HashMap<>();
        for (FixedDimension dimension : save.getFixedDimensions()) {
            fixed.put(dimension.getDimension(), dimension.getMember());
        }
        return fixed;
    }
}
