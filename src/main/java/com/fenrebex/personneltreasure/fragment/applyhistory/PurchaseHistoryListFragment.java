/*
 * Lists purchase applications page by page inside a time-range host, with drafts sorted ahead of
 * other rows. The host registers one inner page through a DetailLoadingController that reloads it
 * on retry. initListView creates orders, the adapter and the loader request. Every response runs
 * through showOrders, which merges rows and then sorts drafts first. A tap records whether the row
 * is a draft in isDraftSelected, and openDetail reads that field to choose between the apply
 * screen and the detail screen.
 */
package com.fenrebex.personneltreasure.fragment.applyhistory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.apply.PurchaseApplyActivity;
import com.fenrebex.personneltreasure.activity.detail.PurchaseApplyDetailActivity;
import com.fenrebex.personneltreasure.adapter.order.PurchaseOrderListAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.PurchaseOrderEntity;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.base.BaseApplyHistoryListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseTimeRangeListFragment;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.applyhistory.PurchaseHistoryListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Description: 采购历史列表
 */
public class PurchaseHistoryListFragment extends BaseTimeRangeListFragment {

  @Override
  protected void initFragmentSelectors() {
    final ActualPurchaseHistoryListFragment page = new ActualPurchaseHistoryListFragment();
    DetailLoadingController controller = new DetailLoadingController(page, new DetailLoadingController.RetryListener() {
      @Override
      public void onRetry() {
        page.reload();
      }
    });
    getFragmentSelectors().add(controller);
  }

  public static class ActualPurchaseHistoryListFragment extends BaseApplyHistoryListFragment {

    /**
     * Allocated in initListView, then only cleared, refilled and sorted in place.
     */
    private List<PurchaseOrderEntity> orders;

    @Override
    public void reload() {
      // Null before initListView; otherwise emptied so the reload starts with no rows.
      if (orders != null) {
        orders.clear();
      }
      super.reload();
    }

    @Override
    protected int findPosition(String id) {
      // Returns the first order whose apply ID equals id, else -1; an empty list or a blank id
      // returns -1 at once.
      if (super.isListEmpty(orders) || StringMoneyUtils.isBlank(id)) return -1;
      for (int i = 0; i < orders.size(); i++) {
        if (id.equals(orders.get(i).getApplyId())) return i;
      }
      return -1;
    }

    @Override
    protected void initListView(View root) {
      super.initListView(root);

      orders = new ArrayList<>();
      adapter = new PurchaseOrderListAdapter(context, orders);
      addRequest(createHistoryLoader());

      final ListView listView = getListView();
      listView.setAdapter(adapter);
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          // isDraftSelected must be set before openDetail reads it; both steps use position - 1,
          // so position 1 refers to order 0.
          isDraftSelected = isTrue(orders.get(position - 1).getIsDraft());
          openDetail(getActivity(), ((PurchaseOrderListAdapter) adapter).getOrderId(position - 1));
        }
      });
    }

    @Override
    protected <T> int findIndex(List<T> objectsList, T listItem) {
      // Equality search; returns -1 for an empty list or an item that is not a
      // PurchaseOrderEntity.
      if (super.isListEmpty(objectsList) || !(listItem instanceof PurchaseOrderEntity)) return -1;
      for (int i = 0; i < objectsList.size(); i++) {
        if (listItem.equals(objectsList.get(i))) return i;
      }
      return -1;
    }

    @Override
    protected void handlePushDetail(String id, String status) {
      // Every order with this apply ID takes the status; a blank id or empty list changes nothing.
      if (super.isListEmpty(orders) || !StringMoneyUtils.isNotBlank(id)) return;
      for (PurchaseOrderEntity entity : orders) {
        if (id.equals(entity.getApplyId())) {
          entity.setStatus(status);
        }
      }
    }

    @Override
    public boolean isEmpty() {
      return super.isListEmpty(orders);
    }

    protected BaseDetailFragment.RequestItem createHistoryLoader() {
      RequestParams.Builder builder = new RequestParams.Builder();
      builder.setParser(new PurchaseHistoryListParser());
      builder.setPath(apiBaseUrl + "api/purchase/apply/history/v3");
      RequestParams params = builder.build();

      ResultCallback<List<PurchaseOrderEntity>> callback = new ResultCallback<List<PurchaseOrderEntity>>() {

        @Override
        public void onError(ErrorEntity errorEntity, boolean cached) {
          // The error path also goes through showOrders, with null, before reporting the error and
          // handing orders to onListReceived.
          showOrders(null);
          notifyError(ActualPurchaseHistoryListFragment.this, errorEntity);
          onListReceived(orders);
        }

        @Override
        public void onSuccess(List<PurchaseOrderEntity> orderList, boolean cached) {
          showOrders(orderList);
        }
      };
      BaseDetailFragment.RequestItem item = new BaseDetailFragment.RequestItem();
      item.setCallback(callback);
      item.setRequest(new TimeRangeParams(params));
      return item;
    }

    /**
     * Set by the item click listener just before openDetail is called; it holds the draft flag of
     * the last tapped row.
     */
    private boolean isDraftSelected = false;

    protected void openDetail(Context context, String applyId) {
      if (StringMoneyUtils.isBlank(applyId) || !(context instanceof Activity)) return;
      // Drafts reopen in the apply screen with the ID as push_detail_id and request code 27001;
      // other rows open the detail screen under 10999. A blank id or a non-Activity context opens
      // nothing.
      if (isDraftSelected) {
        Intent intent = new Intent(context, PurchaseApplyActivity.class);
        intent.putExtra("push_detail_id", applyId);
        ((Activity) context).startActivityForResult(intent, 27001);
      } else {
        Intent intent = new Intent(context, PurchaseApplyDetailActivity.class);
        intent.putExtra("applyId", applyId);
        ((Activity) context).startActivityForResult(intent, 10999);
      }
    }

    protected void showOrders(List<PurchaseOrderEntity> orderList) {
      // Page 1 merges to the front of orders and later pages to the end; the merge is computed
      // before orders is cleared and refilled.
      int currentPage = getCurrentPage();
      List<PurchaseOrderEntity> newValue = currentPage == 1 ? mergeToFront(orders, orderList)
          : mergeToEnd(orders, orderList);
      orders.clear();
      orders.addAll(newValue);
      // drafts are listed first
      Collections.sort(orders, new Comparator<PurchaseOrderEntity>() {
        @Override
        public int compare(PurchaseOrderEntity o1, PurchaseOrderEntity o2) {
          // Drafts compare before non-drafts, and all other pairs are equal. Collections.sort is
          // stable, so [A, D1, B, D2] becomes [D1, D2, A, B], with each group's order kept.
          if (isTrue(o1.getIsDraft()) && isTrue(o2.getIsDraft())) {
            return 0;
          }
          if (isTrue(o1.getIsDraft())) {
            return -1;
          } else if (isTrue(o2.getIsDraft())) {
            return 1;
          }
          return 0;
        }
      });

      finishRefresh();
      super.onListLoaded(orders);
    }
  }
}
