/*
 * Shows a tree of TreeNode items built by a subclass and keeps its expand state across recreation.
 * onViewCreated creates a fresh root, lets loadTreeData fill it, then wraps it in a TreeView and
 * adds that view to the list container. The expand state is written under the "tState" key in
 * onSaveInstanceState and read back after the tree is built.
 */
package com.fenrebex.personneltreasure.fragment.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.customizable.tree.model.TreeNode;
import com.fenrebex.personneltreasure.customizable.androidtreeview.view.TreeView;

public abstract class BaseTreeViewFragment extends BaseHttpFragment {

    private ViewGroup treeContainer;

    private RelativeLayout emptyView;
    protected TreeNode rootNode;
    private TreeView treeView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_tree, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        treeContainer = (ViewGroup) view.findViewById(R.id.container_list);
        emptyView = (RelativeLayout) view.findViewById(R.id.layout_empty_view);

        // The empty view starts hidden; nothing in this class shows it again.
        setViewsVisibility(View.GONE, emptyView);
        rootNode = TreeNode.root();

        // Runs before treeView exists, so tree building done synchronously here must attach nodes
        // to rootNode directly; addChildNode uses treeView and only works after this method
        // returns.
        loadTreeData();

        treeView = new TreeView(getActivity(), rootNode);
        treeView.setDefaultAnimation(true);
        treeView.setDefaultContainerStyle(R.style.TreeNodeContainerStyle, true);
        treeView.setDefaultViewStyle(R.style.TreeNodeViewStyle);
        View treeViewObj = treeView.getView();
        treeContainer.addView(treeViewObj, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT));

        // Restoring after the tree is built lets the saved state apply to existing nodes; an
        // absent or empty string leaves the default expansion.
        if (savedInstanceState != null) {
            String state = savedInstanceState.getString("tState");
            if (!TextUtils.isEmpty(state)) {
                treeView.restoreState(state);
            }
        }
    }

    protected void addChildNode(TreeNode parent, TreeNode node) {
        // A null parent or node is ignored.
        if (parent == null || node == null) {
            return;
        }
        treeView.addNode(parent, node);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
//        保存 树形图 的展开状态
        String state = treeView.getSaveState();
        outState.putString("tState", state);
    }

    protected abstract void loadTreeData();
}
