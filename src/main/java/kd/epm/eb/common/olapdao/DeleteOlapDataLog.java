/*
 * Logs the cells removed by a save as one info entry, through the single shared instance: a header
 * with the model number, current user and cell count, then one line per cell.
 */
package kd.epm.eb.common.olapdao;

import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.epm.eb.common.cache.IModelCacheHelper;

/**
 * Writes the cells a save deleted to the operation log.
 */
public final class DeleteOlapDataLog {

    private static final Log log = LogFactory.getLog(DeleteOlapDataLog.class);

    private static final DeleteOlapDataLog INSTANCE = new DeleteOlapDataLog();

    private DeleteOlapDataLog() {
    }

    public static DeleteOlapDataLog getInstance() {
        return INSTANCE;
    }

    public void log(IModelCacheHelper modelCache, List<BGCell> cells) {
        StringBuilder sb = new StringBuilder("delete olap data: model=").append(modelCache.getModelobj().getNumber())
                .append(", user=").append(RequestContext.get().getUserId()).append(", cells=").append(cells.size());
        // Each line shows the cell's member map and old value; an empty list still logs the header
        // with cells=0.
        for (BGCell cell : cells) {
            sb.append("\n").append(cell.getMemberMap()).append(" old value=").append(cell.getOldValue());
        }
        log.info(sb.toString());
    }
}
