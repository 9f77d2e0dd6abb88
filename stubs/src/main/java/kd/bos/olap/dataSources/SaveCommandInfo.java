// Replacement of the OLAP server: writes cells; a row is [measure values..., member numbers in addDimensions order].
package kd.bos.olap.dataSources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SaveCommandInfo extends CommandInfo {

    private final List<String> dimensions = new ArrayList<>();
    private List<String> measures = new ArrayList<>();
    /** true: a ValuePair that has an initial value adds (current - initial) to the stored value instead of replacing it */
    private boolean increment;
    private List<FixedDimension> fixedDimensions = new ArrayList<>();

    public List<String> getDimensions() {
        return dimensions;
    }

    public void addDimensions(String[] names) {
        dimensions.addAll(Arrays.asList(names));
    }

    public List<String> getMeasures() {
        return measures;
    }

    public void setMeasures(String[] names) {
        measures = new ArrayList<>(Arrays.asList(names));
    }

    public boolean isIncrement() {
        return increment;
    }

    public void setIncrement(boolean increment) {
        this.increment = increment;
    }

    public List<FixedDimension> getFixedDimensions() {
        return fixedDimensions;
    }

    public void setFixedDimensions(List<FixedDimension> fixedDimensions) {
        this.fixedDimensions = fixedDimensions == null ? new ArrayList<>() : fixedDimensions;
    }
}
