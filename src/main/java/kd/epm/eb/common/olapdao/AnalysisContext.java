package kd.epm.eb.common.olapdao;

/**
 * Marks that the current cube work is for the analysis cube with this id.
 */
public class AnalysisContext {

    private final Long analysisCubeId;

    public AnalysisContext(Long analysisCubeId) {
        // The id may be null; it is stored as given.
        this.analysisCubeId = analysisCubeId;
    }

    public Long getAnalysisCubeId() {
        return analysisCubeId;
    }
}
