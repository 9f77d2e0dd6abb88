// Stand-in for the host platform: form metadata of an entry grid and its columns (bean).
package kd.bos.metadata.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.metadata.form.ControlAp;

public class EntryAp extends ControlAp<EntryAp> {

    private final List<ControlAp<?>> items = new ArrayList<>();

    private int pageRow;

    public List<ControlAp<?>> getItems() {
        return items;
    }

    public int getPageRow() {
        return pageRow;
    }

    public void setPageRow(int pageRow) {
        this.pageRow = pageRow;
    }
}
