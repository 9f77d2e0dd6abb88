/*
 * Holds the page, row and column dimension lists of an analysis scheme as a serializable bean;
 * each list starts out empty.
 */
package kd.epm.eb.common.execanalyse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.epm.eb.common.model.Dimension;

public class SchemeDimension implements Serializable {

    private static final long serialVersionUID = -8227861273717999024L;
    /**
     * The getters hand out the live list, so adding through them changes this object; the setters
     * replace the reference, and a null passed in stays null.
     */
    private List<Dimension> pageDimensions = new ArrayList<>(16);

    private List<Dimension> rowDimensions = new ArrayList<>(16);

    private List<Dimension> colDimensions = new ArrayList<>(16);

    public List<Dimension> getPageDimensions() {
        return pageDimensions;
    }

    public void setPageDimensions(List<Dimension> pageDimensions) {
        this.pageDimensions = pageDimensions;
    }

    public List<Dimension> getRowDimensions() {
        return rowDimensions;
    }

    public void setRowDimensions(List<Dimension> rowDimensions) {
        this.rowDimensions = rowDimensions;
    }

    public List<Dimension> getColDimensions() {
        return colDimensions;
    }

    public void setColDimensions(List<Dimension> colDimensions) {
        this.colDimensions = colDimensions;
    }

    public List<String> getDimColOrder() {
        return null;
    }

    public void setDimColOrder(List<String> dimColOrder) {

    }

}
