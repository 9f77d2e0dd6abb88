package kd.epm.eb.common.elasticsearch;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Makes sure the audit indexes exist on the search server; indexes seen once are not asked again.
 */
public final class OlapDataLogEsUtils {

    /**
     * Per JVM and never cleared: an index removed from the server after being seen is not created
     * again until restart.
     */
    private static final Set<String> KNOWN = ConcurrentHashMap.newKeySet();

    private OlapDataLogEsUtils() {
    }

    public static void checkAndCreateIndexs(String... indexes) {
        ElasticSearchService service = ElasticSearchService.getInstance();
        for (String index : indexes) {
            if (KNOWN.contains(index)) {
                continue;
            }
            if (!service.existIndex(index)) {
                service.createIndex(index);
            }
            // Added only after the check or the create succeeded, so a failure is tried again on
            // the next call.
            KNOWN.add(index);
        }
    }
}
