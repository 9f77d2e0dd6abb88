package kd.epm.eb.common.olapdao;

/**
 * Per-thread context of the cube work: the analysis cube being worked on, and what the save is for.
 */
public final class OlapContext {

    /**
     * Each thread sees only the values it set itself. They stay on the thread until cleared, so a
     * pooled thread reused for other work still sees them.
     */
    private static final ThreadLocal<AnalysisContext> ANALYSIS = new ThreadLocal<>();
    private static final ThreadLocal<SaveDataContext> SAVE_DATA = new ThreadLocal<>();

    private OlapContext() {
    }

    public static void setAnalysisContext(AnalysisContext context) {
        ANALYSIS.set(context);
    }

    public static AnalysisContext getAnalysisContext() {
        return ANALYSIS.get();
    }

    public static void clearAnalysisContext() {
        ANALYSIS.remove();
    }

    /** Set by the caller before a save; cleared when the save is closed. */
    public static void setSaveDataContext(SaveDataContext context) {
        SAVE_DATA.set(context);
    }

    public static SaveDataContext getSaveDataContext() {
        return SAVE_DATA.get();
    }

    public static void clearSaveDataContext() {
        SAVE_DATA.remove();
    }
}
