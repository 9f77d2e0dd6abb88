package kd.epm.eb.common.dimension.dimensionrelation;

/**
 * One dimension of a relation scheme: the dimension, the view its members come from (0: none) and
 * the custom property its records name values of (0: records name members).
 */
public class DimRelationEntry {

    private String dimNumber;
    private Long dimensionId;
    private Long viewId;
    /**
     * Non-zero means the record fields of this dimension hold property value ids, read as
     * PropertyInfo, not member ids.
     */
    private Long propertyId;

    /**
     * viewId and propertyId are stored as read from the scheme row, 0 included.
     */
    public DimRelationEntry(String dimNumber, Long dimensionId, Long viewId, Long propertyId) {
        this.dimNumber = dimNumber;
        this.dimensionId = dimensionId;
        this.viewId = viewId;
        this.propertyId = propertyId;
    }

    public String getDimNumber() {
        return dimNumber;
    }

    public Long getDimensionId() {
        return dimensionId;
    }

    public Long getViewId() {
        return viewId;
    }

    public Long getPropertyId() {
        return propertyId;
    }
}
