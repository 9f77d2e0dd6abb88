package kd.epm.eb.common.pojo;

import java.util.Map;

/**
 * One cube cell: its member number per dimension and its value as text.
 */
public class CellPojo {

    /**
     * Maps each dimension number to a member number, one entry per dimension of the cell.
     */
    private Map<String, String> dimensionAndMemberStringMap;
    /**
     * Left as text; converting it to a number is up to the reader.
     */
    private String valueString;

    public Map<String, String> getDimensionAndMemberStringMap() {
        return dimensionAndMemberStringMap;
    }

    public void setDimensionAndMemberStringMap(Map<String, String> dimensionAndMemberStringMap) {
        this.dimensionAndMemberStringMap = dimensionAndMemberStringMap;
    }

    public String getValueString() {
        return valueString;
    }

    public void setValueString(String valueString) {
        this.valueString = valueString;
    }
}
