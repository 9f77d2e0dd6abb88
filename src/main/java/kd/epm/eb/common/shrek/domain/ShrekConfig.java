/*
 * Holds the default member storage type that the cube create and update calls receive and pass on
 * to member creation.
 */
package kd.epm.eb.common.shrek.domain;

import kd.bos.olap.metadata.MemberStorageTypes;

public class ShrekConfig {
    private MemberStorageTypes defaultStorageType;

    public MemberStorageTypes getDefaultStorageType() {
        return defaultStorageType;
    }

    public void setDefaultStorageType(MemberStorageTypes defaultStorageType) {
        this.defaultStorageType = defaultStorageType;
    }
}
