package kd.epm.eb.common.log;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * Diagnostics written to the log when a data access fails.
 */
public class DebugHelper {

    private static final Log log = LogFactory.getLog(DebugHelper.class);

    /**
     * Logs the properties of each entity type, so a failing load can be compared with the metadata.
     * It never throws: a type that cannot be read is logged as such.
     */
    public static void debugDataObjectType(String... entityNumbers) {
        // A null array does nothing; a null element is handled like any other number inside the
        // try.
        if (entityNumbers == null) {
            return;
        }
        for (String entityNumber : entityNumbers) {
            try {
                DynamicObjectType type = EntityMetadataCache.getDataEntityType(entityNumber);
                if (type == null) {
                    // This is logged at error level, like the failure it helps to explain.
                    log.error("debugDataObjectType: entity " + entityNumber + " has no metadata");
                    continue;
                }
                StringBuilder props = new StringBuilder();
                for (IDataEntityProperty property : type.getProperties()) {
                    // Names are separated by commas, with none before the first.
                    if (props.length() > 0) {
                        props.append(',');
                    }
                    props.append(property.getName());
                }
                log.error("debugDataObjectType: entity " + entityNumber + " properties [" + props + "]");
            } catch (Exception e) {
                log.error("debugDataObjectType: entity " + entityNumber + " cannot be read", e);
            }
        }
    }
}
