package kd.epm.eb.common.shrek.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.olap.metadata.MemberStorageTypes;
import kd.epm.eb.common.shrek.domain.ShrekConfig;
import kd.epm.eb.common.utils.IDUtils;

/**
 * Cube options and the OLAP switch.
 */
public class ShrekConfigServiceHelper {

    /** System property switching the OLAP server off ("false"); on when absent. */
    public static final String START_SHREK = "epm.eb.shrek.start";

    /** EB cubes compute parents from their children when read. */
    public static ShrekConfig getEBConfig() {
        ShrekConfig config = new ShrekConfig();
        // Parents are not stored; they are summed from children when read.
        config.setDefaultStorageType(MemberStorageTypes.DynamicCalc);
        return config;
    }

    /** Every member keeps its own stored value. */
    public static ShrekConfig getStoredConfig() {
        ShrekConfig config = new ShrekConfig();
        config.setDefaultStorageType(MemberStorageTypes.Stored);
        return config;
    }

    public static boolean isStartShrek() {
        // Only "true" in any letter case keeps the server on; any other value, "false" included,
        // switches it off. When the property is absent, the server is on.
        return Boolean.parseBoolean(System.getProperty(START_SHREK, "true"));
    }

    /** Whether changes of this epm_model must go to its cube: the server is on and the model has a data source. */
    public static boolean needDMLOlap(DynamicObject modelObj) {
        // The system property is read first. A null model gives false, as does a data source id
        // that IDUtils counts as empty.
        return isStartShrek() && modelObj != null && IDUtils.isNotEmptyLong(modelObj.getLong("datasource.id"));
    }
}
