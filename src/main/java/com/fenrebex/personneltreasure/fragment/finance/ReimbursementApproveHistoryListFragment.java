/*
 * Shows the approval history of reimbursement and borrow records in a paged, pull-to-refresh list
 * that opens a read-only detail screen when a row is tapped. initListView creates the shared items
 * list and its adapter, and registers one request from createRequestConfig. Each result passes
 * through refreshItems, which tags every row with its ExpenseType2, merges it into items by page,
 * sorts newest first and hands the list to the base class. getRecordId, findPosition, findIndex
 * and openDetail all use that ExpenseType2 tag to tell borrow rows from reimbursement rows.
 */
package com.fenrebex.personneltreasure.fragment.finance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.detail.BorrowApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.finance.ReimbursementApproveDetailActivity;
import com.fenrebex.personneltreasure.adapter.finance.ReimbursementApproveHistoryListAdapter;
import com.fenrebex.personneltreasure.approve.ExpenseType2;
import com.fenrebex.personneltreasure.bean.BorrowOrderEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.ReimbursementEntity;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BottomPullRefreshListFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.finance.ReimbursementApproveListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ReimbursementApproveHistoryListFragment extends BottomPullRefreshListFragment {

	/**
	 * Rows shown by the adapter, one map per record, keyed by class name (ExpenseType2,
	 * BorrowOrderEntity, ReimbursementEntity); it stays null until initListView runs, and after
	 * that the same list object is only cleared and refilled.
	 */
	private List<Map<String, Object>> items;

	@Override
	public void reload() {
		if (items != null) {
			items.clear();
		}
		super.reload();
	}

	@Override
	protected int findPosition(String recordId) {
		if (isListEmpty(items) || StringMoneyUtils.isBlank(recordId)) {
			return -1;
		}
		for (int i = 0; i < items.size(); i++) {
			if (recordId.equals(getRecordId(items.get(i)))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the applyId for a BORROW row and the id for a REIMBURSEMENT row; an empty map, an
	 * untagged row or a missing entity gives "".
	 */
	private String getRecordId(Map<String, Object> map) {
		if (isMapEmpty(map)) {
			return "";
		}
		ExpenseType2 expenseType = (ExpenseType2) super.getMapValue(ExpenseType2.class.getName(), map);
		String id = "";
		if (expenseType == ExpenseType2.BORROW) {
			BorrowOrderEntity borrow = (BorrowOrderEntity) super.getMapValue(BorrowOrderEntity.class.getName(), map);
			if (borrow != null) {
				id = borrow.getApplyId();
			}
		} else if (expenseType == ExpenseType2.REIMBURSEMENT) {
			ReimbursementEntity reimbursement = (ReimbursementEntity) super.getMapValue(ReimbursementEntity.class.getName(), map);
			if (reimbursement != null) {
				id = reimbursement.getId();
			}
		}
		return id;
	}

	@Override
	protected void initListView(View rootView) {
		super.initListView(rootView);
		items = new ArrayList<>();
		adapter = new ReimbursementApproveHistoryListAdapter(context, items);
		addRequest(createRequestConfig());

		ListView listView = getListView();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// The tapped position is reduced by one before lookup, so tapped row 1 opens
				// adapter item 0.
				openDetail(i - 1);
			}
		});
	}

	@Override
	protected <T> int findIndex(List<T> list, T item) {
		if (isListEmpty(list) || !(item instanceof Map)) {
			return -1;
		}
		String id = getRecordId((Map<String, Object>) item);
		for (int index = 0; index < list.size(); index++) {
			Map<String, Object> map = (Map<String, Object>) list.get(index);
			if (id.equals(getRecordId(map))) {
				return index;
			}
		}
		return -1;
	}

	/**
	 * Kept protected so a subclass can point the same parsing and merging at another endpoint; the
	 * params are wrapped in TimeRangeParams before they are set on the request.
	 */
	protected BaseDetailFragment.RequestItem createRequestConfig() {
		RequestParams.Builder builder = new RequestParams.Builder();
		builder.setParser(new ReimbursementApproveListParser());
		builder.setPath(apiBaseUrl + "api/finance/reimbursement/approve/history/list/v1");
		RequestParams params = builder.build();
		ResultCallback<List<Map<String, Object>>> callback = new ResultCallback<List<Map<String, Object>>>() {
			@Override
			public void onSuccess(List<Map<String, Object>> result, boolean isCache) {
				refreshItems(result, ExpenseType2.REIMBURSEMENT);
			}

			@Override
			public void onError(ErrorEntity error, boolean isCache) {
				// Running refreshItems with no rows still re-sorts, ends the refresh indicator and
				// reports the existing list, so the screen leaves its loading state before the
				// error is shown.
				refreshItems(null, ExpenseType2.REIMBURSEMENT);
				notifyError(ReimbursementApproveHistoryListFragment.this, error);
				onListReceived(items);
			}
		};
		BaseDetailFragment.RequestItem requestItem = new BaseDetailFragment.RequestItem();
		requestItem.setCallback(callback);
		requestItem.setRequest(new TimeRangeParams(params));
		return requestItem;
	}

	public List<Map<String, Object>> getItems() {
		return items;
	}

	@Override
	public boolean isEmpty() {
		return super.isListEmpty(items);
	}

	/**
	 * addList may be null or empty; in that case only the existing rows are merged, sorted and
	 * reported.
	 */
	protected void refreshItems(List<Map<String, Object>> addList, ExpenseType2 expenseType2) {
		if (!super.isListEmpty(addList)) {
			for (int i = 0; i < addList.size(); i++) {
				Map<String, Object> item = addList.get(i);
				// Each row is tagged under the ExpenseType2 class name so that later lookups can
				// tell which entity key holds its id and time.
				item.put(ExpenseType2.class.getName(), expenseType2);
			}
		}

		// Page 1 merges the results to the front and any later page appends them at the end; the
		// sort below then sets the final order either way.
		List<Map<String, Object>> dataList = getCurrentPage() == 1 ? mergeToFront(this.items, addList) : mergeToEnd(this.items, addList);
		// The merged result is copied back into the same list object that initListView gave the
		// adapter, instead of assigning a new list to the field.
		this.items.clear();
		this.items.addAll(dataList);
		Collections.sort(this.items, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> map0, Map<String, Object> map1) {
				double d0 = getSortTime(map0);
				double d1 = getSortTime(map1);
				// Sorts newest first: with d0 = 100 and d1 = 200, signum(100) gives 1, so map0
				// goes after map1; equal times give 0.
				return (int) Math.signum(d1 - d0);
			}
		});
		finishRefresh();
		super.onListLoaded(this.items);
	}

	/**
	 * Borrow rows sort by apply time and every other row by its reimbursement time; an empty map,
	 * a missing entity or a null time falls back to AppHelper.getServerTime().
	 */
	private double getSortTime(Map<String, Object> map){
		if (super.isMapEmpty(map)) {
			return AppHelper.getServerTime();
		}
		ExpenseType2 expenseType = (ExpenseType2) getMapValue(ExpenseType2.class.getName(), map);
		if (expenseType == ExpenseType2.BORROW) {
			BorrowOrderEntity borrow = (BorrowOrderEntity) getMapValue(BorrowOrderEntity.class.getName(), map);
			return (borrow == null || borrow.getApplyTime() == null) ? AppHelper.getServerTime() : borrow.getApplyTime();
		}
		ReimbursementEntity order = (ReimbursementEntity) getMapValue(ReimbursementEntity.class.getName(), map);
		return (order == null || order.getTime() == null) ? AppHelper.getServerTime() : order.getTime();
	}

	/**
	 * Opens a detail screen only for REIMBURSEMENT or BORROW rows; untagged rows are ignored.
	 */
	protected void openDetail(int position) {
		Map<String, Object> map = (Map<String, Object>) adapter.getItem(position);
		ExpenseType2 expenseType = (ExpenseType2) super.getMapValue(ExpenseType2.class.getName(), map);
		String recordId = getRecordId(map);
		if (ExpenseType2.REIMBURSEMENT == expenseType) {
			openReimbursementDetail(getActivity(), recordId);
		} else if (ExpenseType2.BORROW == expenseType) {
			openBorrowDetail(getActivity(), recordId);
		}
	}

	private void openReimbursementDetail(Context context, String recordId) {
		// Does nothing when the id is blank or the fragment has no Activity to start from.
		if (StringMoneyUtils.isBlank(recordId) || !(context instanceof Activity)) {
			return;
		}
		Intent intent = new Intent(context, ReimbursementApproveDetailActivity.class);
		intent.putExtra("push_detail_id", recordId);
		// has_approved is true because history rows are records that have already been decided.
		intent.putExtra("has_approved", true);
		context.startActivity(intent);
	}

	private void openBorrowDetail(Context context, String recordId) {
		if (StringMoneyUtils.isBlank(recordId) || !(context instanceof Activity)) {
			return;
		}
		Intent intent = new Intent(context, BorrowApproveDetailActivity.class);
		intent.putExtra("applyId", recordId);
		intent.putExtra("has_approved", true);
		context.startActivity(intent);
	}

}
