// Stand-in for the host platform: an entry grid shown as a tree; rows are the entry's rows in the data model.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.form.control.events.TreeNodeQueryListener;

public class TreeEntryGrid extends Control {

    private List<String> expandNodes = new ArrayList<>();

    private final Set<Integer> expandedRows = new LinkedHashSet<>();

    private final Set<Integer> selectedRows = new LinkedHashSet<>();

    private boolean collapse;

    private final List<TreeNodeQueryListener> queryListeners = new ArrayList<>();

    /** The key is also the key of the entry the grid shows. */
    public TreeEntryGrid(String key) {
        super(key);
    }

    public String getEntryKey() {
        return getKey();
    }

    /** Ids of the nodes the user had expanded. */
    public List<String> getExpandNodes() {
        return expandNodes;
    }

    public void setExpandNodes(List<String> expandNodes) {
        this.expandNodes = expandNodes;
    }

    public void addTreeNodeQueryListener(TreeNodeQueryListener listener) {
        queryListeners.add(listener);
    }

    /** Asks the listeners to load the children of the row: "rowkey" is its index, "id" its node id. */
    public void loadChildrenData(Map<String, Object> row) {
        Object rowKey = row.get("rowkey");
        TreeNodeEvent event = new TreeNodeEvent(this, row.get("id"), rowKey == null ? -1 : ((Number) rowKey).intValue());
        for (TreeNodeQueryListener listener : new ArrayList<>(queryListeners)) {
            listener.queryTreeNodeChildren(event);
        }
    }

    public void expandOne(int... rows) {
        for (int row : rows) {
            expandedRows.add(row);
        }
    }

    public void collapse(int[] rows) {
        for (int row : rows) {
            expandedRows.remove(row);
        }
    }

    public Set<Integer> getExpandedRows() {
        return expandedRows;
    }

    /** Sets whether the tree starts collapsed. */
    public void setCollapse(boolean collapse) {
        this.collapse = collapse;
    }

    public boolean isCollapse() {
        return collapse;
    }

    public void selectRows(int row) {
        selectRows(row, true);
    }

    /** Selects the row, dropping the rows selected before when clearOthers is true. */
    public void selectRows(int row, boolean clearOthers) {
        if (clearOthers) {
            selectedRows.clear();
        }
        selectedRows.add(row);
    }

    public Set<Integer> getSelectedRows() {
        return selectedRows;
    }
}
