// Replacement of the OLAP server: reads cells; a row is [measure values..., member numbers...].
package kd.bos.olap.dataSources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectCommandInfo extends CommandInfo {

    private final List<String> dimensions = new ArrayList<>();
    private final List<String> measures = new ArrayList<>();
    private List<DimensionFilterItem> filter = new ArrayList<>();
    /** the server never returns empty cells; kept for the callers that ask for it */
    private boolean excludeNull;
    private boolean excludeDynamicCalcResult;

    public List<String> getDimensions() {
        return dimensions;
    }

    public void setDimensions(List<String> dimensions) {
        this.dimensions.clear();
        this.dimensions.addAll(dimensions);
    }

    public SelectCommandInfo addDims(String[] dims) {
        dimensions.addAll(Arrays.asList(dims));
        return this;
    }

    public List<String> getMeasures() {
        return measures;
    }

    public SelectCommandInfo addMeasures(String[] names) {
        measures.addAll(Arrays.asList(names));
        return this;
    }

    public List<DimensionFilterItem> getFilter() {
        return filter;
    }

    public void setFilter(List<DimensionFilterItem> filter) {
        this.filter = new ArrayList<>(filter);
    }

    public void addFilter(String dimension, String[] members) {
        filter.add(new DimensionFilterItem(dimension, Arrays.asList(members)));
    }

    public boolean isExcludeNull() {
        return excludeNull;
    }

    public void setExcludeNull(boolean excludeNull) {
        this.excludeNull = excludeNull;
    }

    public boolean isExcludeDynamicCalcResult() {
        return excludeDynamicCalcResult;
    }

    public void setExcludeDynamicCalcResult(boolean excludeDynamicCalcResult) {
        this.excludeDynamicCalcResult = excludeDynamicCalcResult;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{dimensions=" + dimensions + ", measures=" + measures + ", filter=" + filter
                + ", excludeDynamicCalcResult=" + excludeDynamicCalcResult + "}";
    }
}
