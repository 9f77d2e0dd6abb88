// Replacement of the OLAP server: reads the distinct member combinations that hold data; a row is [member numbers...].
package kd.bos.olap.dataSources;

public class DistinctSelectCommandInfo extends SelectCommandInfo {

    private boolean excludeNullOrDefault;

    public boolean isExcludeNullOrDefault() {
        return excludeNullOrDefault;
    }

    /** also leaves out cells whose value is zero or an empty text */
    public void setExcludeNullOrDefault(boolean excludeNullOrDefault) {
        this.excludeNullOrDefault = excludeNullOrDefault;
    }
}
