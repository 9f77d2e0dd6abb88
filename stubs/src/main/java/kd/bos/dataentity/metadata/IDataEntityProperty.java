// Stand-in for the host platform: a property of a data entity type.
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.entity.LocaleString;

public interface IDataEntityProperty {

    String getName();

    /** The column the property is stored in. */
    String getAlias();

    LocaleString getDisplayName();

    Class<?> getPropertyType();

    int getOrdinal();
}
