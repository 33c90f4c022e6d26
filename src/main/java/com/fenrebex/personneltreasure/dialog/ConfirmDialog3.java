/*
 * Shows a two-button confirm dialog whose title, message and button labels can be set through
 * chained setters, before or after the dialog is created. Each setter stores its value, and if
 * onCreate has already found the views it also writes the value straight to them. onCreate then
 * applies any stored values over the translated defaults. Tapping a button that has a listener
 * dismisses the dialog first and then calls that listener.
 */
package com.fenrebex.personneltreasure.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.DeviceUtil;

public class ConfirmDialog3 extends android.support.v7.app.AppCompatDialog {
	
	/**
	 * These stay null until onCreate, which is how the setters tell whether to update the views
	 * now or leave it to onCreate.
	 */
	private TextView titleView, contentView, leftView, rightView;
	
	private String contentText, titleText, leftText, rightText;
	
	private View.OnClickListener leftClickListener, rightClickListener;
	private Context context;
	
	public ConfirmDialog3(Context context) {
		super(context, R.style.Theme_Light_NoTitle_Dialog);
		
		this.context = context;
	}
	
	public ConfirmDialog3 setContent(String content) {
		
		this.contentText = content;
		
		if (contentView != null) {
			contentView.setText(this.contentText);
		}
		
		return this;
	}
	
	/**
	 * Before onCreate only the listener is stored; after it, the right button is rewired at once.
	 * A null listener leaves the button's earlier wiring in place.
	 */
	public ConfirmDialog3 setRightClickListener(final View.OnClickListener listener) {
		this.rightClickListener = listener;
		
		if (rightView != null && listener != null) {
			rightView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ConfirmDialog3.this.dismiss();
					listener.onClick(v);
				}
			});
		}
		
		return this;
	}
	
	public ConfirmDialog3 setRightText(String rightText) {
		this.rightText = rightText;
		
		if (rightView != null) {
			rightView.setText(this.rightText);
		}
		
		return this;
	}
	
	public ConfirmDialog3 setTitleText(String titleText) {
		this.titleText = titleText;
		
		if (titleView != null) {
			this.titleView.setText(titleText);
		}
		
		return this;
	}
	
	@SuppressWarnings("ConstantConditions")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_confirm_with_two_btns);
		titleView = (TextView) findViewById(R.id.tv_dialog_title);
		// The translated defaults go in first, so a title or label set by the caller and applied
		// below overrides them.
		titleView.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00031"));
		contentView = (TextView) findViewById(R.id.tv_dialog_content);
		leftView = (TextView) findViewById(R.id.btn_dialog_left);
		leftView.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00008"));
		rightView = (TextView) findViewById(R.id.btn_dialog_right);
		rightView.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00009"));
		
		// An empty title or message keeps its default, whereas a button label replaces the default
		// for any non-null value, including an empty one.
		if (titleView != null && CheckUtils.isNotEmpty(titleText)) {
			titleView.setText(titleText);
		}
		
		if (contentView != null && CheckUtils.isNotEmpty(contentText)) {
			contentView.setText(contentText);
		}
		
		if (leftView != null && leftText != null) {
			leftView.setText(leftText);
		}
		
		if (rightView != null && rightText != null) {
			rightView.setText(rightText);
		}
		
		if (leftView != null && leftClickListener != null) {
			leftView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ConfirmDialog3.this.dismiss();
					leftClickListener.onClick(v);
				}
			});
		} else {
			leftView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ConfirmDialog3.this.dismiss();
				}
			});
		}
		
		if (rightView != null && rightClickListener != null) {
			rightView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ConfirmDialog3.this.dismiss();
					rightClickListener.onClick(v);
				}
			});
		}
		
		// With this off, the back key does not close the dialog, so the buttons are the way out.
		this.setCancelable(false);
		
		Window window = ConfirmDialog3.this.getWindow();
		
		if (window != null) {
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			// Width is MATCH_PARENT, so 30 dp of side padding on the decor view leaves a 30 dp
			// margin at each screen edge.
			ConfirmDialog3.this.getWindow().getDecorView().setPadding(DeviceUtil.dp2px(context, 30), 0, DeviceUtil
					.dp2px(context, 30), 0);
			ConfirmDialog3.this.getWindow().setAttributes(params);
		}
	}
	
	
}
