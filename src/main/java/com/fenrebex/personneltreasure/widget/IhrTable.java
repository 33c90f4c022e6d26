/*
 * A two-tab switcher built from an inflated layout. initView finds the left and right title, badge
 * and tab views, wires the tab clicks to selectTab and styles tab 0 as selected. selectTab
 * recolours both titles and backgrounds for index 0 or 1, then passes the index to the listener;
 * any other index leaves the styling as it was. The chained setters store their value and also
 * write it to the view.
 */
package com.fenrebex.personneltreasure.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.util.CommonUtil;

/**
 * 左右两个选项卡，各带标题和角标
 */

public class IhrTable extends LinearLayout {

	private TextView leftTitle;
	private TextView rightTitle;
	private TextView leftBadge;
	private TextView rightBadge;
	private RelativeLayout leftTab;
	private RelativeLayout rightTab;
	private String leftTitleText;
	private String rightTitleText;
	/**
	 * Read only by initView, where it is still 0 because initView runs in the constructor; tab
	 * clicks call selectTab directly and leave this field as it was.
	 */
	private int selectedIndex = 0;
	private TabChangeListener listener;
	private int leftBadgeCount;
	private int rightBadgeCount;

	public IhrTable setRightBadgeCount(int rightBadgeCount) {
		this.rightBadgeCount = rightBadgeCount;
		// A positive count shows the right badge and zero or less hides it; the number itself is
		// not written to the badge.
		if (rightBadge != null) rightBadge.setVisibility(rightBadgeCount > 0? View.VISIBLE : View.GONE);
		return this;
	}

	public IhrTable setLeftTitle(String leftTitle) {
		this.leftTitleText = leftTitle;
		if (this.leftTitle != null) this.leftTitle.setText(leftTitle);
		return this;
	}

	public IhrTable setRightTitle(String rightTitle) {
		this.rightTitleText = rightTitle;
		if (this.rightTitle != null) this.rightTitle.setText(rightTitle);
		return this;
	}

	public IhrTable setSelectedIndex(int selectedIndex) {
		// Also fires the listener, even when that index is already selected.
		this.selectedIndex = selectedIndex;
		selectTab(selectedIndex);
		return this;
	}

	public IhrTable(Context context) {
		super(context);
		initView(context);
	}

	public IhrTable(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public IhrTable(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public void setIhrTableChangeListener(TabChangeListener listener) {
		this.listener = listener;
	}

	private void selectTab(int position) {
		switch (position) {
			case 0:
				leftTitle.setTextColor(CommonUtil.getColor(2131099759));
				leftTab.setBackgroundResource(2131230873);
				rightTitle.setTextColor(CommonUtil.getColor(2131099761));
				rightTab.setBackgroundResource(2131230918);
				break;
			case 1:
				rightTitle.setTextColor(CommonUtil.getColor(2131099759));
				rightTab.setBackgroundResource(2131230917);
				leftTitle.setTextColor(CommonUtil.getColor(2131099761));
				leftTab.setBackgroundResource(2131230876);
				break;
			default:
				break;

		}
		// Fires on every selection, including a click on the current tab. The listener is still
		// null during construction, so the first selectTab call reports nothing.
		if (listener != null) {
			listener.onTabChanged(position);
		}
	}

	private void initView(Context context) {
		inflate(context, 2131427645, this);
		leftTitle = findViewById(R.id.title_left);
		leftBadge = findViewById(R.id.badge_left);
		leftTab = findViewById(R.id.tb_left);
		rightTitle = findViewById(R.id.title_right);
		rightBadge = findViewById(R.id.badge_right);
		rightTab = findViewById(R.id.tb_right);

		// This runs from the constructors before any setter can be called, so titles start null
		// and both badges start hidden until the setters apply values.
		leftTitle.setText(leftTitleText);
		rightTitle.setText(rightTitleText);
		leftBadge.setVisibility(leftBadgeCount > 0 ? VISIBLE : GONE);
		rightBadge.setVisibility(rightBadgeCount > 0 ? VISIBLE : GONE);
		leftTab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTab(0);
			}
		});

		rightTab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTab(1);
			}
		});
		selectTab(selectedIndex);
	}

	public interface TabChangeListener {
		void onTabChanged(int index);
	}
}
