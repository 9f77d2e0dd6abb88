package kd.epm.eb.common.perioddistribution.domain;

import java.io.Serializable;
import java.util.List;

/**
 * The region selected for a period distribution: the cells (member numbers in the dataset's
 * dimension order), the positions of the budget period and metric dimensions in them, the top
 * period selected and the leaf periods under it.
 */
public class PeriodDisPageDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Index into each cell array: with periodIndex 2, cell[2] holds the budget period member
     * number.
     */
    private Integer periodIndex;
    /**
     * Index into each cell array of the metric member number, by the same rule.
     */
    private Integer metricIndex;
    private String topPeriodNumber;
    private List<PeriodDisPeriodInfo> periodInfos;
    /**
     * Each array holds one member number per dimension, so every array has the dataset's dimension
     * count.
     */
    private List<String[]> cells;

    /** Null when the dataset has no budget period dimension. */
    public Integer getPeriodIndex() {
        return periodIndex;
    }

    public void setPeriodIndex(Integer periodIndex) {
        this.periodIndex = periodIndex;
    }

    /** Null when the dataset has no metric dimension. */
    public Integer getMetricIndex() {
        return metricIndex;
    }

    public void setMetricIndex(Integer metricIndex) {
        this.metricIndex = metricIndex;
    }

    public String getTopPeriodNumber() {
        return topPeriodNumber;
    }

    public void setTopPeriodNumber(String topPeriodNumber) {
        this.topPeriodNumber = topPeriodNumber;
    }

    /** Sorted by period index. */
    public List<PeriodDisPeriodInfo> getPeriodInfos() {
        return periodInfos;
    }

    public void setPeriodInfos(List<PeriodDisPeriodInfo> periodInfos) {
        this.periodInfos = periodInfos;
    }

    public List<String[]> getCells() {
        return cells;
    }

    public void setCells(List<String[]> cells) {
        this.cells = cells;
    }
}
