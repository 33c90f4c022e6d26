/*
 * Shows general orders as a checkable list on top of BaseListAdapter, reusing the evection select
 * row layout. selectedIds holds apply ids. It is shared by the bulk setters setSelectedIds,
 * selectAll and setSelectedOrders, by the per-row checkbox handlers built in getView, and by the
 * readers isSelected and getSelectedEntities. Each change made through them reports the new count
 * to the optional SelectionListener, while editable only controls whether checkboxes are shown.
 */
package com.fenrebex.personneltreasure.adapter.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;
import com.fenrebex.personneltreasure.bean.GeneralOrderEntity;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.d.SelectableAdapter;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 通用申请选择列表
 */
public class GeneralOrderSelectAdapter extends
		BaseListAdapter<GeneralOrderEntity> implements SelectableAdapter {

	/**
	 * 列表项的背景资源
	 */
	private int itemBackground;

	/**
	 * 是否可编辑
	 */
	private boolean editable;

	/**
	 * 选中项的ids
	 */
	private List<String> selectedIds = new ArrayList<String>();

	/**
	 * 状态改变监听器
	 */
	private com.fenrebex.personneltreasure.d.SelectionListener listener;

	/**
	 * 带上下文和数据集的 适配器构造方法
	 * 
	 * @param context
	 *            上下文
	 * @param dataSource
	 *            数据集
	 */
	public GeneralOrderSelectAdapter(Context context,
			List<GeneralOrderEntity> dataSource, boolean editable,
			int itemBackground) {
		super(context, dataSource);

		this.editable = editable;
		this.itemBackground = itemBackground;
	}

	/**
	 * 设置状态改变监听器
	 */
	public GeneralOrderSelectAdapter setSelectionListener(
			com.fenrebex.personneltreasure.d.SelectionListener listener) {
		this.listener = listener;
		// Returns this so the listener can be set while the adapter is built.
		return this;
	}

	/**
	 * 设置已应用的选中项
	 */
	public void setSelectedOrders(List<GeneralOrderEntity> selectedOrders) {
		// Entities become their apply ids; if isListEmpty reports the given list empty, the
		// selection is cleared.
		List<String> ids = new ArrayList<String>();
		if (!super.isListEmpty(selectedOrders)) {
			for (GeneralOrderEntity order : selectedOrders) {
				ids.add(order.getApplyId());
			}
		}

		setSelectedIds(ids);
	}

	@Override
	public void selectAll(boolean all) {
		// Ids come from getApplyIdAt, so a null entry adds a null id.
		List<String> selectedIds = new ArrayList<String>();
		// With all false the list stays empty and the whole selection is cleared.
		if (all) {
			for (int i = 0; i < items.size(); i++) {
				selectedIds.add(getApplyIdAt(i));
			}
		}

		setSelectedIds(selectedIds);
	}

	@Override
	public void setSelectedIds(List<String> selectedIds) {
		// Clearing and refilling keeps the same list object while copying the caller's ids, so
		// later edits to the argument do not touch the selection.
		this.selectedIds.clear();
		if (!super.isListEmpty(selectedIds)) {
			this.selectedIds.addAll(selectedIds);
		}

		// Rows redraw before the listener hears the new size; selecting four ids reports 4.
		notifyDataSetChanged();

		if (listener != null) {
			listener.onSelectionChanged(this.selectedIds.size());
		}
	}

	@Override
	public List<String> getSelectedIds() {
		return this.selectedIds == null ? new ArrayList<String>()
				: this.selectedIds;
	}

	@Override
	public void onSelectionChanged(boolean editable) {
		// Only checkbox visibility changes here; the selected ids stay as they are.
		this.editable = editable;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.evection_order_select_item, null);

			holder = new ViewHolder();
			x.view().inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.reasonView.setText("");
		holder.nameView.setText("");
		holder.periodView.setText("");
		holder.checkView.setVisibility(editable ? View.VISIBLE : View.GONE);
		// Unselected is set as the default, so a recycled row is reset before the selected check
		// below.
		holder.checkView.setImageResource(R.drawable.list_checkbox_unselected_normal);

		// The id is captured for the click handler built next. That handler is replaced on every
		// bind, so it always toggles the row now shown.
		final String applyId = getApplyIdAt(position);
		if (isSelected(items.get(position))) {
			holder.checkView
					.setImageResource(R.drawable.list_checkbox_selected_normal);
		}

		holder.checkView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The handler edits selectedIds and the icon directly, without redrawing other
				// rows, and then reports the new count.
				if (selectedIds.contains(applyId)) {
					selectedIds.remove(applyId);
					((ImageView) v)
							.setImageResource(R.drawable.list_checkbox_unselected_normal);
				} else {
					selectedIds.add(applyId);
					((ImageView) v)
							.setImageResource(R.drawable.list_checkbox_selected_normal);
				}

				if (listener != null) {
					listener.onSelectionChanged(selectedIds.size());
				}
			}
		});

		GeneralOrderEntity item = super.getItem(position);
		if (item != null) {
			holder.reasonView.setText(item.getReason());
			// The period line shows the field_time label followed by TimeUtil.longToDay of the
			// apply time.
			holder.periodView.setText(AppHelper.getString2(R.string.field_time) + TimeUtil.longToDay(item
					.getApplyTime()));

			holder.avatarView
					.setImageResource(R.drawable.head_avatar_exceed_work);
			holder.containerView
					.setBackgroundResource(R.drawable.order_select_item_bg);
		}

		// Applied to every row, even one whose item is null.
		convertView.setBackgroundResource(itemBackground);

		return convertView;
	}

	/**
	 * 获取通用申请申请单ID
	 * 
	 * @param position
	 *            选项位置
	 */
	public String getApplyIdAt(int position) {
		GeneralOrderEntity generalOrder = super.getItem(position);
		// Null when getItem gives no entity.
		String applyId = null;
		if (generalOrder != null) {
			applyId = generalOrder.getApplyId();
		}
		return applyId;
	}

	/**
	 * 获取所有的通用申请ID
	 */
	public List<String> getAllIds() {
		List<String> allIds = new ArrayList<String>();
		// Unlike the evection select list, null ids are skipped here, so the result can be shorter
		// than items.
		if (!super.isListEmpty(items)) {
			for (int i = 0; i < items.size(); i++) {
				String applyId = getApplyIdAt(i);
				if (applyId != null) {
					allIds.add(applyId);
				}
			}
		}
		return allIds;
	}

	/**
	 * 获取已选择的通用申请数据项
	 */
	public List<GeneralOrderEntity> getSelectedEntities() {
		List<GeneralOrderEntity> allSelectedEntities = new ArrayList<GeneralOrderEntity>();
		// Results follow the order of items, not the order of selection.
		for (GeneralOrderEntity generalOrderEntity : items) {
			if (isSelected(generalOrderEntity)) {
				allSelectedEntities.add(generalOrderEntity);
			}
		}
		return allSelectedEntities;
	}

	/**
	 * 判断当前item是否是选中状态
	 * 
	 * @param entity
	 *            当前item实体
	 */
	protected boolean isSelected(GeneralOrderEntity entity) {
		// Nothing counts as selected when the selection is empty or the entity is null; otherwise
		// the apply id is matched by equals.
		if (super.isListEmpty(selectedIds) || entity == null) {
			return false;
		}

		return selectedIds.contains(entity.getApplyId());
	}

	/**
	 * 列表项View对象缓存
	 */
	private static class ViewHolder {
		@ViewInject(R.id.avatar)
		CircleImageView avatarView;
		@ViewInject(R.id.name)
		TextView nameView;
		@ViewInject(R.id.reason)
		TextView reasonView;
		@ViewInject(R.id.check)
		ImageView checkView;
		@ViewInject(R.id.time)
		TextView periodView;
		@ViewInject(R.id.item_container_layout)
		LinearLayout containerView;
	}
}
