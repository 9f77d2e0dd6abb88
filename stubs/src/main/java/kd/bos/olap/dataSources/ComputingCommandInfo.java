// Replacement of the OLAP server: assigns expressions to the cells of a member within the filtered cells.
package kd.bos.olap.dataSources;

import java.util.ArrayList;
import java.util.List;

public class ComputingCommandInfo extends CommandInfo {

    private List<DimensionFilterItem> filter = new ArrayList<>();
    private final List<FelLambdaExpressionItem> expressionItems = new ArrayList<>();
    private String mainMeaName;
    /** the dimension of a left side that names no dimension */
    private String mainDimName;

    public List<DimensionFilterItem> getFilter() {
        return filter;
    }

    public void setFilter(List<DimensionFilterItem> filter) {
        this.filter = filter == null ? new ArrayList<>() : filter;
    }

    public List<FelLambdaExpressionItem> getExpressionItems() {
        return expressionItems;
    }

    public String getMainMeaName() {
        return mainMeaName;
    }

    public void setMainMeaName(String mainMeaName) {
        this.mainMeaName = mainMeaName;
    }

    public String getMainDimName() {
        return mainDimName;
    }

    public void setMainDimName(String mainDimName) {
        this.mainDimName = mainDimName;
    }
}
