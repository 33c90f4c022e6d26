/*
 * A tree node holder whose view is a bare TextView of the node value, with no expand indicator.
 */
package com.fenrebex.personneltreasure.customizable.section;

import android.view.View;
import android.widget.TextView;

import com.fenrebex.personneltreasure.customizable.tree.model.TreeNode;

/**
 * Shows the node value as plain text
 */
public class EmptySection extends TreeNode.NodeViewHolder<Object> {

	/**
	 * There is nothing to update on expand or collapse.
	 */
	@Override
	public void toggle(boolean status) {
	}

	/**
	 * Protected, so only subclasses or classes in this package can create it.
	 */
	protected EmptySection() {
        super(null);
    }

    @Override
    public View createNodeView(TreeNode node, Object value) {
        TextView textView = new TextView(context);
        // A null value shows as the text "null".
        textView.setText(String.valueOf(value));
        return textView;
    }
}
