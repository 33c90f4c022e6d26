/*
 * Builds a set of selectable tabs from MapEntity items and lays them out in one of three modes: a
 * single unwrapped row, a fixed three-column row used only when there are exactly three children
 * and threeColumns is set, or a wrapping flow that starts a new row when the next child would
 * cross the right padding. onMeasure and onLayout choose the mode by the same test, and singleLine
 * and threeColumns also affect how tabs are inflated, so these flags should be set before tabs are
 * added. allEntities and selectedEntities are the shared state: child i is taken to show
 * allEntities.get(i), and the click handlers, setSelectFlowTab and setSelectOne restyle children
 * by that index.
 */
package com.fenrebex.personneltreasure.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.bean.MapEntity;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {

	private Context context;
	/**
	 * Entities in the same order as the child views; setAllFlowTab replaces it with the caller's
	 * own list object.
	 */
	private List<MapEntity> allEntities = new ArrayList<>();
	/**
	 * Entities currently shown as selected; getSelectedList hands out this same list, and
	 * setSelectFlowTab may swap in the caller's list.
	 */
	private List<MapEntity> selectedEntities = new ArrayList<>();
	private ItemClickListener itemClickListener;
	/**
	 * When true, children sit in one row with no wrapping, and tabs are inflated from the other of
	 * the two layouts.
	 */
	private boolean singleLine = false;
	/**
	 * When true, clicking an unselected tab first clears every other selection.
	 */
	private boolean singleSelect = false;
	/**
	 * Nothing in this class sets it to false; click listeners are attached only while it is true.
	 */
	private boolean clickable = true;
	/**
	 * Enables the tv_handle marker for entities whose getIsHandle() equals the string "true".
	 */
	private boolean showHandle = false;

 	/**
 	 * Only takes effect while the child count, or the entity list size in setAllFlowTab, is
 	 * exactly 3.
 	 */
 	private boolean threeColumns = false;

	public FlowLayout(Context context) {
		super(context);
		this.context = context;
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// cl, ct and cr are the left, top and right padding; curlWidth and curtWidth hold the left
		// and top edges for the next child, relative to this view.
		int cl = this.getPaddingLeft();
		int ct = this.getPaddingTop();
		int cr = this.getPaddingRight();

		int count = this.getChildCount();
		// r - l is this view's own width, which the wrap tests compare against.
		int lineWidth = r - l;
		int curlWidth = cl;
		int curtWidth = ct;
		// Visible children go left to right from the left padding, all at the top padding, with no
		// wrapping even past the right edge.
		if (singleLine) {
			for (int i = 0; i < count; i++) {
				View childView = this.getChildAt(i);
				if (childView.getVisibility() == View.GONE) continue;
				int childWidth = childView.getMeasuredWidth();
				int childHeight = childView.getMeasuredHeight();
				childView.layout(curlWidth, curtWidth, curlWidth + childWidth, curtWidth + childHeight);
				curlWidth += childWidth;
			}
		} else if (count == 3 && threeColumns
			) {
			// Measured widths are ignored here: every visible child gets (width - 3 * cl) / 3. The
			// first starts at dp2px(5) and each later one 10 units after the previous right edge.
			// If dp2px gives 15 and 30 and the width is 330 with no padding, childWidth is 80 and
			// the lefts are 15, 125 and 235.
			curlWidth = DeviceUtil.dp2px(context, 5);
			if (cl == 0) {
				cl = DeviceUtil.dp2px(context, 10);
			}
			int childWidth = (lineWidth - 3 * cl) / 3;
			int maxHeitht = 0;
			for (int i = 0; i < count; i++) {
				View childView = this.getChildAt(i);
				if (childView.getVisibility() == View.GONE) continue;
				int childHeight = childView.getMeasuredHeight();
				maxHeitht = Math.max(childHeight, maxHeitht);
				// A column that would cross the right padding wraps to cl on a new row, below the
				// tallest child so far.
				if (curlWidth + childWidth + cr > lineWidth){
					curtWidth = curtWidth + maxHeitht;
					curlWidth = cl;//重新开始新行
					maxHeitht = childHeight;
				}
				childView.layout(curlWidth, curtWidth, curlWidth + childWidth, curtWidth + childHeight);
				curlWidth += childWidth + DeviceUtil.dp2px(context, 10);
			}
		} else {
			int maxHeitht = 0;
			for (int i = 0; i < count; i++) {
				View childView = this.getChildAt(i);
				if (childView.getVisibility() == View.GONE) continue;
				int childWidth = childView.getMeasuredWidth();
				int childHeight = childView.getMeasuredHeight();
				// A child that would cross the right padding starts a new row at the left padding.
				// The top moves down by the tallest child of the finished row, and the row maximum
				// restarts from this child's height.
				if (curlWidth + childWidth + cr > lineWidth){
					curtWidth = curtWidth + maxHeitht;
					curlWidth = cl;//重新开始新行
					maxHeitht = childHeight;
				}
				maxHeitht = Math.max(childHeight, maxHeitht);
				childView.layout(curlWidth, curtWidth, curlWidth + childWidth, curtWidth + childHeight);
				curlWidth += childWidth;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
		int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
		int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
		int count = this.getChildCount();
		int height = 0;
		int width = 0;
		// Width is the sum of the visible children's widths and height the tallest one, with
		// padding added unless the spec is EXACTLY.
		if (singleLine) {
			for (int i = 0; i < count; i++) {
				View childView = this.getChildAt(i);
				if (childView.getVisibility() == View.GONE) {
					if (i == count - 1) {
						width = Math.max(0, width);
					}
					continue;
				}
				measureChild(childView, widthMeasureSpec, heightMeasureSpec);
				int childWidth = childView.getMeasuredWidth();
				int childHeight = childView.getMeasuredHeight();
				height = childHeight > height ? childHeight : height;
				width += childWidth;
			}
			width = modeWidth == MeasureSpec.EXACTLY ? sizeWidth : width + this.getPaddingLeft() + this.getPaddingRight();
			height = modeHeight == MeasureSpec.EXACTLY ? sizeHeight : height + this.getPaddingTop() + this.getPaddingBottom();
		} else if (count == 3 && threeColumns) {
			// Each child gets RelativeLayout params one third of the width, less three 10-unit
			// gaps, by dp2px(36) high, so measureChild measures it at that fixed size. GONE
			// children are not skipped, and the reported height is the last child's.
			int childWidth = (sizeWidth - 3 * DeviceUtil.dp2px(context, 10)) / 3;
			for (int i = 0; i < count; i++) {
				View childView = this.getChildAt(i);
				RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
					childWidth, DeviceUtil.dp2px(context, 36));
				childView.setLayoutParams(rp);
				measureChild(childView, widthMeasureSpec, heightMeasureSpec);
				height = childView.getMeasuredHeight();
			}
			width = sizeWidth;
			width = modeWidth == MeasureSpec.EXACTLY ? sizeWidth : width + this.getPaddingLeft() + this.getPaddingRight();
			height = modeHeight == MeasureSpec.EXACTLY ? sizeHeight : height + this.getPaddingTop() + this.getPaddingBottom();
		} else {
			// Follows the wrapping of onLayout against the width minus horizontal padding.
			// lineWidth and lineHeight track the open row, and a row's height is added when it
			// closes or at the last child. Example: with 300 available and three visible children
			// 120 wide and h tall, the third wraps, giving height 2h and width 240.
			int lineWidth = 0;
			int lineHeight = 0;
			for (int i = 0; i < count; i++) {
				View childView = this.getChildAt(i);
				if (childView.getVisibility() == View.GONE) {
					// A GONE last child must still close the open row, because continue skips the
					// check at the end of the loop.
					if (i == count - 1) {
						width = Math.max(lineWidth, width);
						height += lineHeight;
					}
					continue;
				}
				this.measureChild(childView, widthMeasureSpec, heightMeasureSpec);
				int childWidth = childView.getMeasuredWidth();
				int childHeight = childView.getMeasuredHeight();
				if (lineWidth + childWidth > sizeWidth - this.getPaddingLeft() - this.getPaddingRight()) {
					height += lineHeight;
					width = Math.max(width, lineWidth);
					lineWidth = childWidth;
					lineHeight = childHeight;
				} else {
					lineWidth += childWidth;
					lineHeight = childHeight > lineHeight ? childHeight : lineHeight;
				}
				if (i == count - 1) {
					height += lineHeight;
					width = Math.max(lineWidth, width);
				}
			}
			width = modeWidth == MeasureSpec.EXACTLY ? sizeWidth : width + this.getPaddingLeft() + this.getPaddingRight();
			height = modeHeight == MeasureSpec.EXACTLY ? sizeHeight : height + this.getPaddingTop() + this.getPaddingBottom();
		}
		this.setMeasuredDimension(width, height);
	}

	@Override
	public void removeAllViews() {
		// Clears both entity lists along with the children. setAllFlowTab calls
		// super.removeAllViews instead, because the list it receives may be allEntities itself (as
		// from removeTab), and clearing it would leave no tabs to rebuild.
		allEntities.clear();
		selectedEntities.clear();
		super.removeAllViews();
	}

	public FlowLayout setThreeColumns(boolean threeColumns) {
		this.threeColumns = threeColumns;
		return this;
	}

	public interface ItemClickListener{
		void onItemClick(MapEntity entity);
	}

	public FlowLayout setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
		return this;
	}

	public FlowLayout setSingleSelect(boolean singleSelect){
		this.singleSelect = singleSelect;
		return this;
	}

	public FlowLayout setSingleLine(boolean singleLine) {
		this.singleLine = singleLine;
		return this;
	}

	public FlowLayout setShowHandle(boolean showHandle) {
		this.showHandle = showHandle;
		return this;
	}

	/**
	 * Returns the live list, not a copy, so later clicks and setSelectOne change what the caller
	 * holds.
	 */
	public List<MapEntity> getSelectedList(){
		return selectedEntities;
	}

	public void addTab(final MapEntity entity) {
		// Appends one tab already marked selected: the entity joins both lists and its view gets
		// the selected styling. Its click only notifies the listener; unlike tabs from
		// setAllFlowTab, it does not toggle selection.
		if (entity == null) return;
		allEntities.add(entity);
		selectedEntities.add(entity);
		View selView = LayoutInflater.from(context).inflate(singleLine ? 2131427701 : 2131427700, null);
		final ImageView mIvPic = selView.findViewById(R.id.iv_pic);
		final TextView mTvTab = selView.findViewById(R.id.tv_tab);
		mTvTab.setText(entity.getName());
		mTvTab.setBackgroundResource(2131230885);
		mTvTab.setTextColor(CommonUtil.getColor(2131099761));
		mIvPic.setVisibility(View.VISIBLE);
		if (clickable) {
			selView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) itemClickListener.onItemClick(entity);
				}
			});
		}
		addView(selView);
	}

	public void removeTab(MapEntity entity){
		// Returns early when CheckUtils.isEmpty reports the entity empty. Otherwise it rebuilds
		// every tab and then reapplies selection; the order matters because setAllFlowTab creates
		// unstyled views, which setSelectFlowTab then styles by index.
		if(CheckUtils.isEmpty(entity))return;
		allEntities.remove(entity);
		selectedEntities.remove(entity);
		setAllFlowTab(allEntities);
		setSelectFlowTab(selectedEntities);
	}

	public void setAllFlowTab(final List<MapEntity> entities) {
		// A null list leaves the current tabs. Otherwise one tab is inflated per entity in list
		// order, so child i matches allEntities.get(i); selectedEntities is not touched and the
		// tabs carry no selection styling yet.
		if (entities == null) return;
		super.removeAllViews();
		allEntities = entities;
		for (int i = 0; i < allEntities.size(); i++) {
			ViewGroup selView = (ViewGroup) LayoutInflater.from(context).inflate(singleLine ? 2131427701 : 2131427700, null);
			final ImageView mIvPic = selView.findViewById(R.id.iv_pic);
			final TextView mTvTab = selView.findViewById(R.id.tv_tab);
			final TextView tvHandle = selView.findViewById(R.id.tv_handle);
			mTvTab.setText(allEntities.get(i).getName());
			if(showHandle&&"true".equals(allEntities.get(i).getIsHandle())){
				tvHandle.setVisibility(View.VISIBLE);
			}
			// The click handler captures the index and reads the entity from allEntities at click
			// time.
			final int position = i;
			if (clickable) {
				selView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clicking toggles the tab. A selected tab is removed and restyled as
						// unselected. Otherwise, in single-select mode every tab is first reset,
						// then this one is added and styled as selected. The listener hears about
						// the clicked entity in both cases.
						if (selectedEntities.contains(allEntities.get(position))) {
							selectedEntities.remove(allEntities.get(position));
							mTvTab.setBackgroundResource(2131230887);
							mTvTab.setTextColor(CommonUtil.getColor(2131099761));
							mIvPic.setVisibility(View.GONE);
						} else {
							if (singleSelect) {
								selectedEntities.clear();
								// Null restyles every tab as unselected without touching the list,
								// which was just cleared.
								setSelectFlowTab(null);
							}
							selectedEntities.add(allEntities.get(position));
							mTvTab.setBackgroundResource(2131230885);
							mTvTab.setTextColor(CommonUtil.getColor(2131099761));
							mIvPic.setVisibility(View.VISIBLE);
						}
						if (itemClickListener != null) itemClickListener.onItemClick(allEntities.get(position));
					}
				});
			}
			// In three-column mode the tab's first inner view is set to full width by dp2px(36)
			// high, so it fills the width that onMeasure gives its tab.
			if(entities.size() == 3 && threeColumns){
				RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.dp2px(context, 36));
				selView.getChildAt(0).setLayoutParams(rp);
			}

			addView(selView);
		}
	}

	public void setSelectFlowTab(List<MapEntity> selectedEntityArray) {
		// Restyles the first allEntities.size() children, so there must be at least that many.
		// With null every tab looks unselected and selectedEntities is kept. Otherwise the given
		// list becomes selectedEntities itself, and each tab is styled by whether that list
		// contains its entity.
		if (selectedEntityArray == null) {
			for (int i = 0; i < allEntities.size(); i++) {
				View selView = getChildAt(i);
				final ImageView mIvPic = selView.findViewById(R.id.iv_pic);
				final TextView mTvTab = selView.findViewById(R.id.tv_tab);
				mTvTab.setBackgroundResource(2131230887);
				mTvTab.setTextColor(CommonUtil.getColor(2131099761));
				mIvPic.setVisibility(View.GONE);
			}
		}else{
			selectedEntities = selectedEntityArray;
			for (int i = 0; i < allEntities.size(); i++) {
				View selView = getChildAt(i);
				final ImageView mIvPic = selView.findViewById(R.id.iv_pic);
				final TextView mTvTab = selView.findViewById(R.id.tv_tab);
				if (selectedEntities.contains(allEntities.get(i))) {
					mTvTab.setBackgroundResource(2131230885);
					mTvTab.setTextColor(CommonUtil.getColor(2131099761));
					mIvPic.setVisibility(View.VISIBLE);
				} else {
					mTvTab.setBackgroundResource(2131230887);
					mTvTab.setTextColor(CommonUtil.getColor(2131099761));
					mIvPic.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Replaces earlier selections with the entity; every other tab is shown as unselected.
	 */
	public void setSelectOne(MapEntity selEntity){
		// Tabs are matched with equals. An entity missing from allEntities still becomes the only
		// selected item, while every tab shows as unselected.
		if(CheckUtils.isEmpty(selEntity)) return;
		selectedEntities.clear();
		selectedEntities.add(selEntity);
		for (int i = 0; i < allEntities.size(); i++) {
			View selView = getChildAt(i);
			final ImageView mIvPic = selView.findViewById(R.id.iv_pic);
			final TextView mTvTab = selView.findViewById(R.id.tv_tab);
			if(selEntity.equals(allEntities.get(i))){
				mTvTab.setBackgroundResource(2131230885);
				mTvTab.setTextColor(CommonUtil.getColor(2131099761));
				mIvPic.setVisibility(View.VISIBLE);
				continue;
			}
			mTvTab.setBackgroundResource(2131230887);
			mTvTab.setTextColor(CommonUtil.getColor(2131099761));
			mIvPic.setVisibility(View.GONE);
		}
	}
}
