/*
 * Lists reimbursement and borrow records still waiting for the user's approval and supports batch
 * approval of the selected rows. initListView builds the adapter on the base class's dataList,
 * wires in the selection listener, registers the pending-list request and opens a detail screen
 * for result when a row is tapped. Each response is tagged with ExpenseType2, appended to
 * dataList, sorted newest first and handed to the base class. buildBatchRequest turns the
 * adapter's selected borrow and reimbursement ids into one batch call.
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
import com.fenrebex.personneltreasure.adapter.finance.ReimbursementApproveListAdapter;
import com.fenrebex.personneltreasure.approve.ExpenseType2;
import com.fenrebex.personneltreasure.bean.BorrowOrderEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.ReimbursementEntity;
import com.fenrebex.personneltreasure.fragment.base.BaseApproveListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.json.parser.finance.ReimbursementApproveListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.receiver.UnReadCountReceiver;
import com.fenrebex.personneltreasure.util.CheckUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReimbursementApproveListFragment extends BaseApproveListFragment {

	@Override
	protected void initListView(View rootView) {
		super.initListView(rootView);
		// The adapter reports row selections through the base class's selectionListener, and
		// buildBatchRequest later reads those selections back from the adapter.
		adapter = new ReimbursementApproveListAdapter(context, dataList);
		((ReimbursementApproveListAdapter) adapter).setListener(selectionListener);

		RequestParams.Builder builder = new RequestParams.Builder();
		builder.setParser(new ReimbursementApproveListParser());
		builder.setPath(apiBaseUrl + "api/finance/reimbursement/approve/list/v1");
		RequestParams params = builder.build();
		ResultCallback<List<Map<String, Object>>> callback = new ResultCallback<List<Map<String, Object>>>() {
			@Override
			public void onSuccess(List<Map<String, Object>> result, boolean isCache) {
				appendItems(result, ExpenseType2.REIMBURSEMENT);
			}

			@Override
			public void onError(ErrorEntity error, boolean isCache) {
				// Sorts and reports the rows already loaded; unlike the history list, this handler
				// calls notifyError nowhere.
				appendItems(null, ExpenseType2.REIMBURSEMENT);
				onListReceived(dataList);
			}
		};
		addRequest(new BaseDetailFragment.RequestItem(params, callback));

		ListView listView = getListView();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// The tapped position is reduced by one; a row with a blank id, or one whose type
				// is neither REIMBURSEMENT nor BORROW, opens nothing.
				Map<String, Object> map = (Map<String, Object>) adapter.getItem(i - 1);
				ExpenseType2 expenseType = (ExpenseType2) getMapValue(ExpenseType2.class.getName(), map);
				String recordId = getRecordId(map);
				if (StringMoneyUtils.isBlank(recordId)) {
					return;
				}
				if (ExpenseType2.REIMBURSEMENT == expenseType) {
					openReimbursementDetail(getActivity(), recordId);
				} else if (ExpenseType2.BORROW == expenseType) {
					openBorrowDetail(getActivity(), recordId);
				}
			}
		});
	}

	@Override
	protected void onItemsChanged() {
		int count = UnReadCountReceiver.getNameCount("reimbursementApprove");
		if (count > 0) {
			super.decreaseUnreadCount("reimbursementApprove");
		}
	}

	@Override
	protected int findPosition(String recordId) {
		if (StringMoneyUtils.isBlank(recordId) || CheckUtils.isEmpty(dataList)) {
			return -1;
		}
		for (int i = 0; i < dataList.size(); i++) {
			if (recordId.equals(getRecordId(dataList.get(i)))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Always appends and never replaces rows, then sorts the whole list; a null or empty addList
	 * only re-sorts and reports the rows already there.
	 */
	private void appendItems(List<Map<String, Object>> addList, ExpenseType2 expenseType2) {
		if (!super.isListEmpty(addList)) {
			for (Map<String, Object> map : addList) {
				map.put(ExpenseType2.class.getName(), expenseType2);
				dataList.add(map);
			}
		}
		// Descending by time: d0 = 100 and d1 = 200 gives signum(100) = 1, so the newer map1 comes
		// first.
		Collections.sort(dataList, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> map0, Map<String, Object> map1) {
				double d0 = getSortTime(map0);
				double d1 = getSortTime(map1);
				return (int) Math.signum(d1 - d0);
			}
		});
		finishRefresh();
		super.onListLoaded(dataList);
	}

	/**
	 * Borrow rows use their apply time and all other rows their reimbursement time; missing data
	 * falls back to AppHelper.getServerTime().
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
	 * BORROW rows give their applyId and REIMBURSEMENT rows their id; anything else gives "".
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

	private void openReimbursementDetail(Context context, String recordId) {
		if (context == null) {
			return;
		}
		// selectedId is set before the launch so the base class knows which row the result is
		// about; the screen is started for result with request code 10000, and has_approved is
		// false so the detail screen treats the record as still pending.
		this.selectedId = recordId;
		Intent intent = new Intent(context, ReimbursementApproveDetailActivity.class);
		intent.putExtra("push_detail_id", recordId);
		intent.putExtra("has_approved", false);
		((Activity) context).startActivityForResult(intent, 10000);
	}

	private void openBorrowDetail(Context context, String recordId) {
		if (context == null) {
			return;
		}
		this.selectedId = recordId;
		Intent intent = new Intent(context, BorrowApproveDetailActivity.class);
		intent.putExtra("applyId", recordId);
		intent.putExtra("has_approved", false);
		((Activity) context).startActivityForResult(intent, 10000);
	}

	@Override
	protected ApiRequest buildBatchRequest(String approveType, String approveResult) {
		HashMap<String, Object> param = new HashMap<>();
		param.put("approveResult", approveResult);
		param.put("approveType", approveType);

		ReimbursementApproveListAdapter approveAdapter = (ReimbursementApproveListAdapter) adapter;
		// Selected borrow and reimbursement ids are sent as two separate lists, both read from the
		// adapter's current selection.
		param.put("borrowIdList", approveAdapter.getSelectedBorrowIds());
		param.put("reimbursementIdList", approveAdapter.getSelectedReimbursementIds());
		return new ApiRequest(super.getBaseUrl() + "api/finance/approve/batch/v1", getActivity(), param, new IntParser("responseCode"));
	}
}
