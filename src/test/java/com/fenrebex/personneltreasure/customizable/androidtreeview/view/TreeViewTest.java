/*
 * Robolectric tests of TreeView over TreeNode trees in which each node holds its own Row view
 * holder. The first test taps a node through its holder, adds a child to the open node through the
 * TreeView, then taps again to close it. The second expands two nodes, saves the state string and
 * restores it into a freshly built tree of the same shape. getView is called before any tap,
 * expand or restore, so the node views exist.
 */
package com.fenrebex.personneltreasure.customizable.androidtreeview.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenrebex.personneltreasure.customizable.tree.model.TreeNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The department tree: a tapped node reports itself and opens, children added under an open node
 * show at once, and the saved state opens the same nodes again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TreeViewTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A minimal holder: a TextView showing the node's value, and a toggle that records each call's
     * flag in order.
     */
    private static class Row extends TreeNode.NodeViewHolder<String> {
        final List<Boolean> toggles = new ArrayList<>();

        Row(Context context) {
            super(context);
        }

        @Override
        public View createNodeView(TreeNode node, String value) {
            TextView view = new TextView(context);
            view.setText(value);
            return view;
        }

        @Override
        public void toggle(boolean active) {
            toggles.add(active);
        }
    }

    /**
     * Each node gets its own Row, since a holder's views and recorded toggles belong to a single
     * node.
     */
    private TreeNode node(String value) {
        TreeNode node = new TreeNode(value);
        node.setViewHolder(new Row(context));
        return node;
    }

    @Test
    public void tappingANodeReportsItAndShowsTheChildrenAddedLater() {
        TreeNode root = TreeNode.root();
        TreeNode sales = node("Sales");
        root.addChild(sales);
        final List<Object> clicked = new ArrayList<>();
        sales.setClickListener(new TreeNode.TreeNodeClickListener() {
            @Override
            public void onClick(TreeNode node, Object value) {
                clicked.add(value);
            }
        });
        TreeView treeView = new TreeView(context, root);
        treeView.getView();

        // One tap both calls the click listener with the node's value and expands the node.
        sales.getViewHolder().getView().performClick();
        assertEquals(1, clicked.size());
        assertEquals("Sales", clicked.get(0));
        assertTrue(sales.isExpanded());

        // As when a department's members arrive after the tap.
        TreeNode east = node("East");
        // The child is added through TreeView rather than addChild, so the already open node's
        // item container gets the new row at once.
        treeView.addNode(sales, east);
        assertEquals(1, sales.getViewHolder().getNodeItemsView().getChildCount());
        // Levels count down from the root: Sales sits directly under the root at 1, East under
        // Sales at 2.
        assertEquals(2, east.getLevel());

        // A second tap collapses: the item container goes GONE and toggle records false after
        // true.
        sales.getViewHolder().getView().performClick();
        assertFalse(sales.isExpanded());
        assertEquals(View.GONE, sales.getViewHolder().getNodeItemsView().getVisibility());
        assertEquals("[true, false]", ((Row) sales.getViewHolder()).toggles.toString());
    }

    @Test
    public void savedStateOpensTheSameNodesAgain() {
        TreeNode root = TreeNode.root();
        TreeNode a = node("A");
        TreeNode b = node("B");
        TreeNode b1 = node("B1");
        root.addChildren(a, b);
        b.addChild(b1);
        b1.addChild(node("B1a"));
        TreeView first = new TreeView(context, root);
        first.getView();
        first.expandNode(b);
        first.expandNode(b1);
        String state = first.getSaveState();
        // Expanded nodes are written as child-index paths split by ; with : between levels: 1 is
        // B, the root's second child, and 1:0 is B1, B's first child; A stays closed and does not
        // appear.
        assertEquals("1;1:0", state);

        // A second tree built the same way, since the state holds positions and not the nodes
        // themselves.
        TreeNode root2 = TreeNode.root();
        TreeNode a2 = node("A");
        TreeNode b2 = node("B");
        TreeNode b21 = node("B1");
        root2.addChildren(a2, b2);
        b2.addChild(b21);
        b21.addChild(node("B1a"));
        TreeView second = new TreeView(context, root2);
        second.getView();
        // Opens nodes by their positions in the new tree, which must already have its views.
        second.restoreState(state);

        assertFalse(a2.isExpanded());
        assertTrue(b2.isExpanded());
        assertTrue(b21.isExpanded());
        assertEquals(View.VISIBLE, b21.getViewHolder().getNodeItemsView().getVisibility());
    }
}
