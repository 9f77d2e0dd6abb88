// Stand-in for the host platform: the applications, as registered by the caller.
package kd.bos.entity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppMetadataCache {

    private static final Map<String, AppInfo> APPS = new ConcurrentHashMap<>();

    /** Registers (or replaces) an application under its number. */
    public static void register(AppInfo app) {
        APPS.put(app.getNumber(), app);
    }

    /** The application with that number, or null. */
    public static AppInfo getAppInfo(String appNumber) {
        return appNumber == null ? null : APPS.get(appNumber);
    }
}
