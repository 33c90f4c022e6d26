/*
 * Shows a list of strings in a RecyclerView and reports the index of the row that is tapped. Items
 * can be set before or after onCreate: set before, they are held until onCreate builds the
 * adapter; set after, they go straight into it. A tap dismisses the dialog before the listener is
 * called.
 */
package com.fenrebex.personneltreasure.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.util.DeviceUtil;

import java.util.List;

public class ListDialog extends android.support.v7.app.AppCompatDialog {
	
	private Context context;
	
	private List<String> items;
	
	private ItemAdapter adapter;
	
	private ItemSelectListener listener;
	
	public ListDialog(Context context) {
		super(context, R.style.Theme_Light_NoTitle_Dialog);
		this.context = context;
	}
	
	/**
	 * adapter stays null until onCreate, and that null check decides between only storing the
	 * items and also refreshing the adapter.
	 */
	public ListDialog setItems(List<String> items) {
		this.items = items;
		
		if (this.adapter != null) {
			adapter.setNewData(items);
		}
		
		return this;
	}
	
	public ListDialog setItemSelectListener(ItemSelectListener listener) {
		this.listener = listener;
		return this;
	}
	
	@SuppressWarnings("ConstantConditions")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_list_selector);
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_list_selector);
		
		if (recyclerView != null) {
			recyclerView.setLayoutManager(new LinearLayoutManager(context));
			adapter = new ItemAdapter();
			adapter.setNewData(items);
			recyclerView.setAdapter(adapter);
		}
		
		Window window = ListDialog.this.getWindow();
		
		if (window != null) {
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			// With MATCH_PARENT width, 50 dp of decor padding on each side keeps the list that far
			// from the screen edges.
			ListDialog.this.getWindow().getDecorView().setPadding(DeviceUtil
					.dp2px(context, 50), 0, DeviceUtil.dp2px(context, 50), 0);
			ListDialog.this.getWindow().setAttributes(params);
		}
	}
	
	private class ItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
		public ItemAdapter() {
			super(R.layout.item_simple_selector);
		}
		
		@Override
		protected void convert(final BaseViewHolder holder, String item) {
			holder.setText(R.id.tv_dialog_title, item);
			// The click listener is bound again each time convert runs, and it reads the row
			// position at tap time rather than at bind time.
			holder.getConvertView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ListDialog.this.dismiss();
					
					if (listener != null) {
						// The index matches the items list because no headers are added;
						// getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the row has
						// left the adapter.
						listener.onItemSelected(holder.getAdapterPosition());
					}
				}
			});
		}
	}
	
	public interface ItemSelectListener {
		void onItemSelected(int index);
	}
}
