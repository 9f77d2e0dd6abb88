// Stand-in for the host platform: listener asked to load the children of a tree node.
package kd.bos.form.control.events;

public interface TreeNodeQueryListener {

    void queryTreeNodeChildren(TreeNodeEvent event);
}
