// Stand-in for the host platform: a data entity type.
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

public interface IDataEntityType {

    String getName();

    /** The table the type is stored in. */
    String getAlias();

    DataEntityPropertyCollection getProperties();
}
