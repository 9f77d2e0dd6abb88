/*
 * Drives LazyTreeContainer over a SimpleDataModel and a SimpleFormView that holds one
 * TreeEntryGrid bound to the "depttree" entry, with rows of the ROW type. The inner Handler tells
 * the container which entry to fill, how to copy a node into a row, how search text matches, and
 * the root-first path to a node, which the container uses to load the branches above a match.
 * setUp builds Entity > (E1 > E11, E2) before each test, and rows() reports the row numbers in
 * entry order for the assertions.
 */
package kd.epm.eb.common.lazytree;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.datamodel.SimpleDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.SimpleFormView;
import kd.bos.form.control.TreeEntryGrid;
import kd.bos.form.control.events.SearchEnterEvent;
import kd.epm.eb.common.SmallModel;
import kd.epm.eb.common.TestHost;
import kd.epm.eb.common.lazytree.datalock.DataLockUtils;
import kd.epm.eb.common.lazytree.datalock.EntityTree;

/** A lazily loaded tree grid with search, driven by a handler of the caller. */
public class LazyTreeContainerTest {

    /**
     * One key names both the entry entity and the grid control, and getEntryKey returns it, so the
     * rows the container fills are the rows the grid shows.
     */
    private static final String ENTRY = "depttree";
    private static final DynamicObjectType ROW = new DynamicObjectType(ENTRY);

    static {
        // The handler sets only id and number, yet the test reads pid and isGroupNode, so those
        // two are filled by the container itself and the row type must declare them.
        ROW.addProperty(new DynamicProperty("id", "fid", DynamicProperty.LONG, null));
        ROW.addProperty(new DynamicProperty("pid", "fpid", DynamicProperty.LONG, null));
        ROW.addProperty(new DynamicProperty("isGroupNode", "fisgroupnode", DynamicProperty.BOOLEAN, null));
        ROW.addProperty(new DynamicProperty("number", "fnumber", DynamicProperty.STRING, null));
    }

    /** The caller's handler: rows show the number, a search matches a part of it. */
    private static class Handler implements ILazyTreeHandler {
        @Override
        public String getEntryKey() {
            return ENTRY;
        }

        @Override
        public void doFillEntryRow(DynamicObject row, ITreeNode tree) {
            row.set("id", tree.getId());
            row.set("number", ((EntityTree) tree).getNumber());
        }

        @Override
        public boolean match(ITreeNode tree, String text) {
            // A plain, case-sensitive substring test: "E11" matches E11 only, while "E1" would
            // match both E1 and E11.
            return ((EntityTree) tree).getNumber().contains(text);
        }

        @Override
        public List<ITreeNode> findNodeCascadeSuper(Long nodeId, ITreeNode rootNode) {
            // Walks upward by parent id, inserting each node at the front, so the list runs from
            // the root down; for E11 (id 4) it is [Entity, E1, E11]. The loop ends once
            // getChildNodeByNodeId finds no node for the parent id.
            List<ITreeNode> path = new ArrayList<>();
            for (ITreeNode node = LazyTreeUtils.getChildNodeByNodeId(nodeId, rootNode); node != null;
                 node = LazyTreeUtils.getChildNodeByNodeId(node.getParentId(), rootNode)) {
                path.add(0, node);
            }
            return path;
        }
    }

    private SimpleDataModel model;
    private SimpleFormView view;
    private TreeEntryGrid grid;
    private EntityTree root;

    @Before
    public void setUp() {
        TestHost.reset(1L);
        model = new SimpleDataModel();
        model.addEntry(ENTRY, () -> new DynamicObject(ROW));
        view = new SimpleFormView(new FormShowParameter(), model);
        grid = new TreeEntryGrid(ENTRY);
        view.addControl(grid);
        // E2 and E11 are built with true as the last argument, and Entity and E1 with false; the
        // test expects E1's row to be a group node even before its child is loaded.
        root = new EntityTree(1L, "Entity", "Entity", 0L, false);
        EntityTree e1 = new EntityTree(2L, "E1", "E1", 0L, false);
        root.addChild(e1);
        root.addChild(new EntityTree(3L, "E2", "E2", 0L, true));
        e1.addChild(new EntityTree(4L, "E11", "E11", 0L, true));
    }

    @Test
    public void loadsLevelByLevelAndSearches() {
        LazyTreeContainer container = new LazyTreeContainer(model, view, new Handler(), root);
        // The first load shows the root and its direct children only, so E11 stays out until E1 is
        // expanded or a search reaches it.
        container.initTree();
        assertEquals(Arrays.asList("Entity", "E1", "E2"), rows());
        // Row 1 is E1: a group node whose pid is 1, the id of the Entity root.
        assertEquals(true, model.getEntryRowEntity(ENTRY, 1).getBoolean("isGroupNode"));
        assertEquals(1L, model.getEntryRowEntity(ENTRY, 1).getLong("pid"));

        // the match lies below a row not yet loaded: its branch is loaded and the match selected
        container.search(new SearchEnterEvent(null, "E11"));
        // The search loaded E1's branch, which puts E11 directly after its parent at index 2, and
        // then selected that row.
        assertEquals(Arrays.asList("Entity", "E1", "E11", "E2"), rows());
        assertEquals(Collections.singleton(2), grid.getSelectedRows());
        // There is only one match, so searchNext does not move the selection and instead posts the
        // notification that the current selection is the last item.
        container.searchNext();
        assertEquals(Arrays.asList("当前选中的是最后一条内容"), view.getNotifications());

        // loading again keeps the rows the user had expanded, through the grid's expand event
        grid.setExpandNodes(Arrays.asList("1", "2"));
        grid.addTreeNodeQueryListener(container::queryTreeNodeChildren);
        container.initTree();
        assertEquals(Arrays.asList("Entity", "E1", "E11", "E2"), rows());
    }

    @Test
    public void pagedChildrenAreInsertedUnderTheirParent() {
        // buildPageTree fills top from the model's entity members; loading the children of its
        // first child (the Entity root) inserts them directly below that row, and G1-a is not
        // among the rows.
        SmallModel m = new SmallModel();
        m.tree(m.entityDim, "epm_entitymembertree", "G1", "G1-a");
        EntityTree top = new EntityTree(0L, "top", "top", 0L, false);
        DataLockUtils.buildPageTree(top, m.modelId, null, null, 0, false);
        LazyTreeContainer container = new LazyTreeContainer(model, view, new Handler(), top);
        container.initTree();
        container.queryPageTreeNodeChildren(top.getChildren().get(0), 1, null, String.valueOf(m.modelId), null, false);
        assertEquals(Arrays.asList("top", "Entity", "E1", "E2", "E3", "G1"), rows());
    }

    /**
     * Entry order is the order in which the container inserted the rows, which is what the path
     * assertions compare.
     */
    private List<String> rows() {
        List<String> numbers = new ArrayList<>();
        for (DynamicObject row : model.getEntryEntity(ENTRY)) {
            numbers.add(row.getString("number"));
        }
        return numbers;
    }
}
