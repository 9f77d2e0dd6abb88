package kd.epm.eb.common.shrek.util;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.olap.dataSources.OlapConnection;
import kd.bos.olap.dataSources.OlapDataReader;
import kd.bos.olap.dataSources.OlapDataWriter;
import kd.epm.eb.common.cache.impl.Dataset;
import kd.epm.eb.common.cache.impl.Model;
import kd.epm.eb.common.olapdao.AnalysisContext;
import kd.epm.eb.common.olapdao.OlapContext;
import kd.epm.eb.common.shrek.constant.ShrekConstant;

/**
 * Cube names and quiet closing of OLAP resources.
 */
public final class ShrekOlapUtils {

    private static final Log log = LogFactory.getLog(ShrekOlapUtils.class);

    private ShrekOlapUtils() {
    }

    /**
     * "CUBE" + dataset id; while an analysis context is set, its analysis cube "CUBE" + id + "_ANA".
     * Null for no dataset. An EB model's dataset carries the model id, so it names the model cube.
     */
    public static String getCubeNumber(Dataset dataset) {
        // An analysis context wins over the argument, even a null dataset, so nothing here reads
        // the dataset while one is set.
        AnalysisContext analysis = OlapContext.getAnalysisContext();
        if (analysis != null) {
            return ShrekConstant.SHREK_CUBE_TAG + analysis.getAnalysisCubeId() + ShrekConstant.SHREK_ANALYSIS_CUBE_TAG;
        }
        return dataset == null ? null : ShrekConstant.SHREK_CUBE_TAG + dataset.getId();
    }

    /** "CUBE" + model id (the cube of an EB model); the analysis cube while an analysis context is set. */
    public static String getCubeNumber(Model model) {
        // The model's id and number stand in for a dataset, so the name comes out as "CUBE" +
        // model id.
        return getCubeNumber(new Dataset(model.getId(), model.getNumber()));
    }

    /**
     * The model name alone for no dataset or an EB model. Otherwise "model-dataset", using the
     * dataset number when it has no name, for example "Budget-Sales".
     */
    public static String getCubeCaption(Model model, Dataset dataset) {
        if (dataset == null || model.isModelByEB()) {
            return model.getName();
        }
        return model.getName() + "-" + (dataset.getName() != null ? dataset.getName() : dataset.getNumber());
    }

    public static void close(OlapDataReader reader) {
        try {
            if (reader != null) {
                reader.close();
            }
        } catch (RuntimeException e) {
            log.warn("close olap reader failed.", e);
        }
    }

    public static void close(OlapConnection conn) {
        try {
            if (conn != null) {
                conn.close();
            }
        } catch (RuntimeException e) {
            log.warn("close olap connection failed.", e);
        }
    }

    /** Closes the writer, then the connection, even when closing the writer fails. */
    public static void close(OlapDataWriter writer, OlapConnection conn) {
        // A failure closing the writer is not caught here: the connection is closed first, then
        // that exception propagates.
        try {
            if (writer != null) {
                writer.close();
            }
        } finally {
            close(conn);
        }
    }
}
