/*
 * Serializable holder for one row's status: a detail flag, the row's position in a row list and a
 * new-edit flag, set through the single three-argument constructor or the setters.
 */
package kd.epm.eb.common.applybill;

import java.io.Serializable;

public class RowDataStatus implements Serializable {
    private boolean isDetail;
    private int rowIndex;
    private boolean isNewEdit;

    public void setDetail(boolean detail) {
        isDetail = detail;
    }

    public boolean isNewEdit() {
        return isNewEdit;
    }

    public void setNewEdit(boolean newEdit) {
        isNewEdit = newEdit;
    }

    public boolean isDetail() {
        return isDetail;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public RowDataStatus(boolean isDetail, int rowIndex, boolean isNewEdit) {
        this.isDetail = isDetail;
        this.rowIndex = rowIndex;
        this.isNewEdit = isNewEdit;
    }


}
