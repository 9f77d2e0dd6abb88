package kd.epm.eb.common.enums;

/**
 * Fields of the cube data: the money field is the cube's measure.
 */
public enum FacTabFieldDefEnum {

    /**
     * FMONEY is the column name of the measure in the cube data.
     */
    FIELD_MONEY("FMONEY");

    private final String field;

    FacTabFieldDefEnum(String field) {
        this.field = field;
    }

    public String getField() {
        return field;
    }
}
