/*
 * Shows a sheet of labelled options plus a cancel row inside an Activity, placed along the bottom
 * of the screen. Callers pass a list of ActionItem, each pairing a label with an optional
 * ActionCallback. Each call to show builds the views from that list, and tapping an option runs
 * its callback and then dismisses. Both show and dismiss do nothing once the Activity is
 * finishing, so the context passed in must be an Activity.
 */
package com.fenrebex.personneltreasure.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.OptionListAdapter;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.util.DeviceUtil;

import java.util.List;

public class ActionSheetDialog extends Dialog {
	
	private Context context;
	/**
	 * The adapter reads this list and the click handler indexes it by row position, so it should
	 * not change between show and a tap.
	 */
	private List<ActionItem> items;
	
	public ActionSheetDialog(Context context, List<ActionItem> items) {
		this(context, items, R.style.ActionSheetDialogStyle);
	}
	
	public ActionSheetDialog(Context context, List<ActionItem> items, int theme) {
		super(context, theme);
		this.context = context;
		this.items = items;
	}
	
	/**
	 * Rebuilds the whole content view each time show calls it, so a second show replaces the
	 * earlier views and listeners rather than adding to them.
	 */
	public void initView() {
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context
				.LAYOUT_INFLATER_SERVICE);
		@SuppressLint("InflateParams") View rootView = inflater.inflate(R.layout
				.dialog_action_sheet, null);
		
		setContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		
		DynamicLanguageManager.getInstance().setTranslatedText((TextView) rootView
				.findViewById(R.id.tv_cancel), "ihr360_app_public_00008");
		
		rootView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		
		ListView listView = (ListView) rootView.findViewById(R.id.lv_sheet_options);
		listView.setAdapter(new OptionListAdapter(context, items));
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A null entry or a null callback is allowed; the tap then only dismisses.
				ActionItem item = items.get(position);
				
				if (item != null && item.getCallback() != null) {
					item.getCallback().onAction();
				}
				
				dismiss();
			}
		});
		Window dialogWindow = getWindow();
		dialogWindow.setWindowAnimations(R.style.ActionSheetDialogAnimation); //设置窗口弹出动画
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0; //设置x坐标
		// Setting y to the full display height offsets the window downward, so together with
		// MATCH_PARENT width it sits along the bottom edge.
		lp.y = DeviceUtil.getDisplayHeight(context); //设置y坐标
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		onWindowAttributesChanged(lp);
		setCanceledOnTouchOutside(true);
	}
	
	@Override
	public void dismiss() {
		// Because of the cast, a context that is not an Activity fails here with
		// ClassCastException; a null context skips dismissing.
		if (this.context != null && !((Activity) this.context).isFinishing()) {
			super.dismiss();
		}
	}
	
	@Override
	public void show() {
		initView();
		
		if (this.context != null && !((Activity) this.context).isFinishing()) {
			super.show();
		}
	}
	
	public interface ActionCallback {
		void onAction();
	}
	
	public static class ActionItem {
		final String label;
		final ActionCallback callback;
		
		public ActionItem(String label, ActionCallback callback) {
			this.label = label;
			this.callback = callback;
		}
		
		public String getLabel() {
			return label;
		}
		
		public ActionCallback getCallback() {
			return callback;
		}
	}
	
}
