// Stand-in for the host platform: the business-object cache of an entity (the stand-in keeps none, so clearing does nothing).
package kd.bos.orm.datamanager;

import kd.bos.dataentity.metadata.IDataEntityType;

public class DataEntityCacheManager {

    public DataEntityCacheManager(IDataEntityType type) {
    }

    public void removeByDt() {
    }

    public void removeByFilterDt() {
    }
}
