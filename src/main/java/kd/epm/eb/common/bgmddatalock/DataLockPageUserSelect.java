/*
 * Holds the four member ids picked on the data-lock page as one immutable value, usable as a map
 * or set key; any id may be null.
 */
package kd.epm.eb.common.bgmddatalock;

import java.io.Serializable;
import java.util.Objects;

/**
 * What the user picked on the data-lock page: the year (budget period member) and the version,
 * data type and audit trail members, all by id.
 */
public class DataLockPageUserSelect implements Serializable {

    private static final long serialVersionUID = -3035785437061474950L;

    private final Long period;
    private final Long version;
    private final Long dataType;
    private final Long auditTrail;

    public DataLockPageUserSelect(Long period, Long version, Long dataType, Long auditTrail) {
        this.period = period;
        this.version = version;
        this.dataType = dataType;
        this.auditTrail = auditTrail;
    }

    public Long getPeriod() {
        return period;
    }

    public Long getVersion() {
        return version;
    }

    public Long getDataType() {
        return dataType;
    }

    public Long getAuditTrail() {
        return auditTrail;
    }

    /**
     * Compares by value across all four ids; through Objects.equals a null id equals only another
     * null.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DataLockPageUserSelect)) {
            return false;
        }
        DataLockPageUserSelect other = (DataLockPageUserSelect) obj;
        return Objects.equals(period, other.period) && Objects.equals(version, other.version)
                && Objects.equals(dataType, other.dataType) && Objects.equals(auditTrail, other.auditTrail);
    }

    /**
     * Built from the same four fields as equals, so equal selections hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(period, version, dataType, auditTrail);
    }
}
