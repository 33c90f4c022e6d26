/*
 * Builds Android views for a TreeNode tree and keeps them in step with each node's expanded flag.
 * getView gives each node a block holding its row and a hidden child container, and stores that
 * container in the node's view holder. expandNode, collapseNode and addNode work on those
 * containers, so before getView has drawn a node they change only its flag. getSaveState and
 * restoreState turn the open nodes into a ';'-joined path string and back.
 */
package com.fenrebex.personneltreasure.customizable.androidtreeview.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.customizable.tree.model.TreeNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Shows a TreeNode tree as nested rows: each node's row, then (while it is open) a container with
 * its children. Tapping a row calls the node's click listener and opens or closes it.
 */
public class TreeView {

    private final Context context;
    private final TreeNode root;
    private int containerStyle;
    private int viewStyle;
    private boolean animation;
    private boolean selectionEnabled;
    private LinearLayout rootContainer;

    public TreeView(Context context, TreeNode root) {
        this.context = context;
        this.root = root;
    }

    public Context getContext() {
        return context;
    }

    public void setDefaultAnimation(boolean animation) {
        this.animation = animation;
    }

    /**
     * Style of the containers that hold a node's children.
     */
    public void setDefaultContainerStyle(int style, boolean zebra) {
        this.containerStyle = style;
    }

    /**
     * Style of the text rows of nodes without a view holder of their own.
     */
    public void setDefaultViewStyle(int style) {
        this.viewStyle = style;
    }

    public void setSelectionEnabled(boolean selectionEnabled) {
        this.selectionEnabled = selectionEnabled;
    }

    public View getView() {
        ScrollView scrollView = new ScrollView(context);
        rootContainer = new LinearLayout(context);
        rootContainer.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(rootContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The root always gets a fresh DefaultHolder, replacing any holder it had. Its own row is
        // never added, and its items view is the top container, so the root's children form the
        // top level.
        root.setViewHolder(new DefaultHolder(context));
        root.getViewHolder().setTreeView(this);
        root.getViewHolder().setNodeItemsView(rootContainer);
        // Each call builds a new scroll view and container; nodes already flagged open are drawn
        // open, because addNodeView expands them.
        for (TreeNode child : root.getChildren()) {
            addNodeView(rootContainer, child);
        }
        return scrollView;
    }

    private LinearLayout createContainer() {
        LinearLayout container = containerStyle != 0
                ? new LinearLayout(context, null, 0, containerStyle) : new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        return container;
    }

    private void addNodeView(ViewGroup parentContainer, final TreeNode node) {
        if (node.getViewHolder() == null) {
            node.setViewHolder(new DefaultHolder(context));
        }
        TreeNode.NodeViewHolder holder = node.getViewHolder();
        holder.setTreeView(this);

        LinearLayout nodeLayout = new LinearLayout(context);
        nodeLayout.setOrientation(LinearLayout.VERTICAL);
        View rowView = holder.getView();
        // Android will not add a view that already has a parent, so a row view still attached
        // elsewhere is detached first.
        if (rowView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rowView.getParent()).removeView(rowView);
        }
        nodeLayout.addView(rowView);
        LinearLayout childContainer = createContainer();
        childContainer.setVisibility(View.GONE);
        nodeLayout.addView(childContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        holder.setNodeItemsView(childContainer);
        parentContainer.addView(nodeLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the toggle, so it sees the old state: on a closed node,
                // isExpanded() is false inside onClick.
                if (node.getClickListener() != null) {
                    node.getClickListener().onClick(node, node.getValue());
                }
                toggleNode(node);
            }
        });
        // A node already flagged open is drawn open at once, which recurses through addNodeView
        // into its open descendants.
        if (node.isExpanded()) {
            expandNode(node);
        }
    }

    public void toggleNode(TreeNode node) {
        if (node.isExpanded()) {
            collapseNode(node);
        } else {
            expandNode(node);
        }
    }

    /**
     * Opens a node, drawing its children the first time.
     */
    public void expandNode(TreeNode node) {
        // The flag is set before the holder check, so opening a node that is not drawn yet is
        // remembered and applied later by addNodeView.
        node.setExpanded(true);
        TreeNode.NodeViewHolder holder = node.getViewHolder();
        if (holder == null || holder.getNodeItemsView() == null) {
            return;
        }
        ViewGroup container = holder.getNodeItemsView();
        // Only the counts are compared: with 0 views and 3 children the container is cleared and
        // refilled, but with equal counts the existing views are kept.
        if (container.getChildCount() != node.getChildren().size()) {
            container.removeAllViews();
            for (TreeNode child : node.getChildren()) {
                addNodeView(container, child);
            }
        }
        container.setVisibility(View.VISIBLE);
        holder.toggle(true);
    }

    public void collapseNode(TreeNode node) {
        node.setExpanded(false);
        TreeNode.NodeViewHolder holder = node.getViewHolder();
        if (holder == null || holder.getNodeItemsView() == null) {
            return;
        }
        // The root's container is never hidden, so collapsing the root leaves its children
        // showing; toggle(false) is still called.
        if (!node.isRoot()) {
            holder.getNodeItemsView().setVisibility(View.GONE);
        }
        holder.toggle(false);
    }

    /**
     * Adds a node under a parent; an open parent shows it at once.
     */
    public void addNode(TreeNode parent, TreeNode node) {
        parent.addChild(node);
        TreeNode.NodeViewHolder holder = parent.getViewHolder();
        // A closed parent gets no view now; with 2 child views and 3 children, its next expandNode
        // sees the mismatch and redraws all three.
        if (parent.isExpanded() && holder != null && holder.getNodeItemsView() != null) {
            addNodeView(holder.getNodeItemsView(), node);
        }
    }

    /**
     * The paths of the open nodes, separated by ';'.
     */
    public String getSaveState() {
        List<String> paths = new ArrayList<>();
        collectExpanded(root, paths);
        // With no open node the list is empty and the result is an empty string.
        return TextUtils.join(";", paths);
    }

    private void collectExpanded(TreeNode node, List<String> paths) {
        for (TreeNode child : node.getChildren()) {
            // Depth-first, parent before child; the children of a closed node are not visited, so
            // an open node under a closed parent is not saved.
            if (child.isExpanded()) {
                paths.add(child.getPath());
                collectExpanded(child, paths);
            }
        }
    }

    /**
     * Opens again the nodes named by a getSaveState() string.
     */
    public void restoreState(String saveState) {
        // A null or empty string leaves every node as it is.
        if (TextUtils.isEmpty(saveState)) {
            return;
        }
        Set<String> open = new HashSet<>();
        for (String path : saveState.split(";")) {
            open.add(path);
        }
        restoreNode(root, open);
    }

    private void restoreNode(TreeNode node, Set<String> open) {
        for (TreeNode child : node.getChildren()) {
            // Nodes whose path is absent are left unchanged, not closed; as in collectExpanded,
            // only the children of restored nodes are searched.
            if (open.contains(child.getPath())) {
                expandNode(child);
                restoreNode(child, open);
            }
        }
    }

    /**
     * Row of a node that has no view holder: its value as text.
     */
    private class DefaultHolder extends TreeNode.NodeViewHolder<Object> {
        DefaultHolder(Context context) {
            super(context);
        }

        @Override
        public View createNodeView(TreeNode node, Object value) {
            // viewStyle is read each time a row is created. String.valueOf turns a null value into
            // the text "null".
            TextView textView = viewStyle != 0 ? new TextView(context, null, 0, viewStyle) : new TextView(context);
            textView.setText(String.valueOf(value));
            return textView;
        }
    }
}
