/*
 * Adds three selection flags for a tree-style picker to the base picker settings: multiple
 * selection and expanding all children both default to true, and single-only selection defaults to
 * false.
 */
package kd.epm.eb.common.entity.memberF7;

import java.io.Serializable;

public class LeftTreeF7Parameter extends BaseF7Parameter implements Serializable{

    private static final long  serialVersionUID = -5358149356974020982L;
    /**
     * Starts true, so a new parameter allows several selections unless setMultiple(false) is
     * called.
     */
    private boolean isMultiple      = Boolean.TRUE;
    private boolean isOpenAllChilden  = Boolean.TRUE;

    private boolean onlySingle = Boolean.FALSE;

    public boolean isOnlySingle() {
        return onlySingle;
    }

    public void setOnlySingle(boolean onlySingle) {
        this.onlySingle = onlySingle;
    }

    public boolean isMultiple() {
        return isMultiple;
    }

    public void setMultiple(boolean b) {
        this.isMultiple = b;
    }

    public boolean isOpenAllChilden() {
        return isOpenAllChilden;
    }

    public void setOpenAllChilden(boolean b) {
        this.isOpenAllChilden = b;
    }
}
