/*
 * Builds a tree in memory and ties each node to the holder that draws its row. A node starts
 * unexpanded and unselected; addChild sets the child's parent link, which getLevel and getPath
 * walk upwards. getPath turns the node's position into child indexes. setViewHolder links holder
 * and node both ways, because the holder's getView reads the value from its node.
 */
package com.fenrebex.personneltreasure.customizable.tree.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenrebex.personneltreasure.customizable.androidtreeview.view.TreeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A node of a tree shown by {@link TreeView}: a value, its children, and the NodeViewHolder that
 * draws it. The root (see {@link #root()}) is not drawn; its children are the top rows.
 */
public class TreeNode {

    /**
     * May be null, as it is for the node root() builds; getView passes it to createNodeView
     * unchecked.
     */
    private final Object value;
    private final List<TreeNode> children = new ArrayList<>();
    private TreeNode parent;
    private NodeViewHolder viewHolder;
    private TreeNodeClickListener clickListener;
    private boolean expanded;
    private boolean selected;

    public TreeNode(Object value) {
        this.value = value;
    }

    public static TreeNode root() {
        // Expanded from the start, so its children, the top rows, are shown without a click.
        TreeNode root = new TreeNode(null);
        root.expanded = true;
        return root;
    }

    /**
     * Returns this rather than the child, so calls chain on one parent:
     * root.addChild(a).addChild(b) gives root two children.
     */
    public TreeNode addChild(TreeNode child) {
        child.parent = this;
        children.add(child);
        return this;
    }

    public TreeNode addChildren(TreeNode... nodes) {
        for (TreeNode node : nodes) {
            addChild(node);
        }
        return this;
    }

    public List<TreeNode> getChildren() {
        // A read-only view, not a copy, so children added later show through it.
        return Collections.unmodifiableList(children);
    }

    public int size() {
        return children.size();
    }

    public TreeNode getParent() {
        return parent;
    }

    public boolean isRoot() {
        // True for any node not yet added to a parent, not only for the node root() built.
        return parent == null;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    /**
     * 0 for the root, 1 for its children and so on.
     */
    public int getLevel() {
        // Counts parent links, so a child of a child of the root gives 2.
        int level = 0;
        TreeNode node = this;
        while (node.parent != null) {
            node = node.parent;
            level++;
        }
        return level;
    }

    /**
     * The child indexes from the root down to this node, joined by ':' (empty for the root).
     */
    public String getPath() {
        // Recurses up to the root. The second child of the root has path "1", and its first child
        // "1:0"; indexOf gives the first place a node appears in its parent's list.
        if (parent == null) {
            return "";
        }
        String parentPath = parent.getPath();
        int index = parent.children.indexOf(this);
        return parentPath.isEmpty() ? String.valueOf(index) : parentPath + ":" + index;
    }

    public Object getValue() {
        return value;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public TreeNode setExpanded(boolean expanded) {
        this.expanded = expanded;
        return this;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public NodeViewHolder getViewHolder() {
        return viewHolder;
    }

    public TreeNode setViewHolder(NodeViewHolder viewHolder) {
        // Linking back is what lets getView find the value, so a holder used before this call has
        // no node to read.
        this.viewHolder = viewHolder;
        if (viewHolder != null) {
            viewHolder.node = this;
        }
        return this;
    }

    public TreeNodeClickListener getClickListener() {
        return clickListener;
    }

    public TreeNode setClickListener(TreeNodeClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public interface TreeNodeClickListener {
        void onClick(TreeNode node, Object value);
    }

    /**
     * Draws one node's row. The tree view asks for it once, and calls toggle when the node opens
     * or closes.
     */
    public abstract static class NodeViewHolder<E> {
        protected Context context;
        protected TreeNode node;
        private TreeView treeView;
        private View view;
        private ViewGroup nodeItemsView;

        public NodeViewHolder(Context context) {
            this.context = context;
        }

        public abstract View createNodeView(TreeNode node, E value);

        /**
         * Called with true when the node opens and false when it closes.
         */
        public void toggle(boolean active) {
        }

        @SuppressWarnings("unchecked")
        public View getView() {
            // The row is built once and cached, and isInitialized reports that it has been; later
            // calls return the same View.
            if (view == null) {
                view = createNodeView(node, (E) node.getValue());
            }
            return view;
        }

        public TreeNode getNode() {
            return node;
        }

        public TreeView getTreeView() {
            return treeView;
        }

        public void setTreeView(TreeView treeView) {
            this.treeView = treeView;
            // Only a holder built with a null context takes the tree view's context; one given at
            // construction keeps it.
            if (context == null && treeView != null) {
                context = treeView.getContext();
            }
        }

        public ViewGroup getNodeItemsView() {
            return nodeItemsView;
        }

        public void setNodeItemsView(ViewGroup nodeItemsView) {
            this.nodeItemsView = nodeItemsView;
        }

        public boolean isInitialized() {
            return view != null;
        }

        protected boolean isEmpty(List<?> list) {
            return list == null || list.isEmpty();
        }
    }
}
