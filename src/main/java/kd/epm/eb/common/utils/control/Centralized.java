package kd.epm.eb.common.utils.control;

import java.io.Serializable;

/**
 * One centralized-control scheme of a business model, as kept (JSON) in the shared cache. The
 * version changes whenever the scheme is saved.
 */
public class Centralized implements Serializable {

    /**
     * A fixed id keeps serialized copies readable across builds while the fields stay compatible.
     */
    private static final long serialVersionUID = 5376201843340612817L;

    private Long id;
    private String number;
    private Long dimensionId;
    /**
     * Starts at 0, not null, for a scheme built here.
     */
    private Long version = 0L;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Long getDimensionId() {
        return dimensionId;
    }

    public void setDimensionId(Long dimensionId) {
        this.dimensionId = dimensionId;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }
}
