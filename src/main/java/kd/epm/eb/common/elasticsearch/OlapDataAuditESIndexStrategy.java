package kd.epm.eb.common.elasticsearch;

import java.util.Locale;

/**
 * Names of a model's audit indexes: one for the business documents, one for the changed cube data.
 * Index names are lower case; characters other than letters, digits, '_' and '-' become '_'.
 */
public final class OlapDataAuditESIndexStrategy {

    private OlapDataAuditESIndexStrategy() {
    }

    public static String buildBusinessIndex(String modelNumber) {
        return "eb_olapdata_business_" + safe(modelNumber);
    }

    public static String buildOlapIndex(String modelNumber) {
        return "eb_olapdata_" + safe(modelNumber);
    }

    private static String safe(String modelNumber) {
        // String.valueOf turns null into "null"; "Model.A1" becomes "model_a1", and Locale.ROOT
        // keeps lower-casing the same on every server locale. Different numbers such as "A.1" and
        // "a_1" share one index.
        return String.valueOf(modelNumber).toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_-]", "_");
    }
}
