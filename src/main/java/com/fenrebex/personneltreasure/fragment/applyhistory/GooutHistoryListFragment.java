/*
 * Shows a paged history of goout applications inside a time-range host fragment. The host
 * registers one inner page, wrapped in a DetailLoadingController whose retry reloads that page.
 * The inner page creates its orders list and adapter in initListView and registers the request
 * from createHistoryLoader. Both success and error responses pass through showOrders, which merges
 * rows into orders. Taps open the detail screen, long presses on deletable rows lead to
 * cancelApply, and onCancelSuccess removes the cancelled row.
 */
package com.fenrebex.personneltreasure.fragment.applyhistory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.detail.GooutApplyDetailActivity;
import com.fenrebex.personneltreasure.adapter.order.GooutOrderAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.GooutOrderEntity;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.base.BaseApplyHistoryListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseTimeRangeListFragment;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.applyhistory.GooutHistoryParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 外出申请历史列表
 */
public class GooutHistoryListFragment extends BaseTimeRangeListFragment {

  @Override
  protected void initFragmentSelectors() {
    final ActualGooutHistoryListFragment page = new ActualGooutHistoryListFragment();
    DetailLoadingController controller = new DetailLoadingController(page, new DetailLoadingController.RetryListener() {
      @Override
      public void onRetry() {
        page.reload();
      }
    });
    getFragmentSelectors().add(controller);
  }

  public static class ActualGooutHistoryListFragment extends BaseApplyHistoryListFragment {

    /**
     * Created in initListView and afterwards only cleared and refilled, never reassigned; null
     * before initListView runs.
     */
    private List<GooutOrderEntity> orders;

    @Override
    public void reload() {
      // The null check lets reload run before initListView; clearing first means the reload starts
      // from an empty list.
      if (orders != null) {
        orders.clear();
      }
      super.reload();
    }

    @Override
    protected int findPosition(String id) {
      // Returns the first order whose goout ID equals id; returns -1 for an empty list, a blank id
      // or no match.
      if (super.isListEmpty(orders) || StringMoneyUtils.isBlank(id)) return -1;
      for (int i = 0; i < orders.size(); i++) {
        if (id.equals(orders.get(i).getGooutId())) return i;
      }
      return -1;
    }

    @Override
    protected void initListView(View root) {
      super.initListView(root);

      // The list must exist before the adapter is built on it and before the loader's callbacks
      // write into it.
      orders = new ArrayList<>();
      adapter = new GooutOrderAdapter(context, orders);
      addRequest(createHistoryLoader());

      final ListView listView = getListView();
      listView.setAdapter(adapter);
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          // List positions run one ahead of order indexes, so tapping position 3 opens the order
          // at index 2.
          openDetail(getActivity(), ((GooutOrderAdapter) adapter).getGooutIdAt(position - 1));
        }
      });
      listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
          // Only deletable rows open the dialog, using the same shifted index; returning true
          // consumes the long press, and false leaves it unhandled.
          if (((GooutOrderAdapter) adapter).isItemDeletable(position - 1)) {
            showListDialog(position - 1, 0, null);
            return true;
          }
          return false;
        }
      });
    }

    @Override
    protected <T> int findIndex(List<T> objectsList, T listItem) {
      // Matches by equals, not by ID; returns -1 for an empty list, an item that is not a
      // GooutOrderEntity, or no match.
      if (super.isListEmpty(objectsList) || !(listItem instanceof GooutOrderEntity)) return -1;
      for (int i = 0; i < objectsList.size(); i++) {
        if (listItem.equals(objectsList.get(i))) return i;
      }
      return -1;
    }

    @Override
    protected void handlePushDetail(String id, String status) {
      // Every order with this ID gets the new status, not only the first; a blank id or empty list
      // does nothing.
      if (super.isListEmpty(orders) || !StringMoneyUtils.isNotBlank(id)) return;
      for (GooutOrderEntity entity : orders) {
        if (id.equals(entity.getGooutId())) {
          entity.setStatus(status);
        }
      }
    }

    @Override
    protected void onDialogItemSelected(int action, int index, int position) {
      // Action 1 cancels the selected application, and other actions are ignored; index is checked
      // against orders first so the adapter lookup stays in range.
      switch (action) {
        case 1:
          if (super.isValidIndex(orders, index)) {
            String id = ((GooutOrderAdapter) adapter).getGooutIdAt(index);
            cancelApply(id, index);
          }
          break;
      }
    }

    @Override
    protected void onCancelSuccess(int position) {
      // A position that is no longer valid, such as one past the end after a reload, leaves the
      // list untouched.
      if (super.isValidIndex(orders, position)) {
        orders.remove(position);
        finishRefresh();
      }
    }

    @Override
    public boolean isEmpty() {
      return super.isListEmpty(orders);
    }

    protected BaseDetailFragment.RequestItem createHistoryLoader() {
      RequestParams.Builder builder = new RequestParams.Builder();
      builder.setParser(new GooutHistoryParser());
      builder.setPath(apiBaseUrl + "api/attendance/fieldwork/history/v4");
      RequestParams params = builder.build();

      ResultCallback<List<GooutOrderEntity>> callback = new ResultCallback<List<GooutOrderEntity>>() {

        @Override
        public void onError(ErrorEntity errorEntity, boolean cached) {
          // showOrders(null) runs first so refresh finishes as it does on success; then the error
          // is reported and the current orders are handed to onListReceived.
          showOrders(null);
          notifyError(ActualGooutHistoryListFragment.this, errorEntity);
          onListReceived(orders);
        }

        @Override
        public void onSuccess(List<GooutOrderEntity> orderList, boolean cached) {
          showOrders(orderList);
        }
      };
      BaseDetailFragment.RequestItem item = new BaseDetailFragment.RequestItem();
      item.setCallback(callback);
      item.setRequest(new TimeRangeParams(params));
      return item;
    }

    protected void openDetail(Context context, String gooutId) {
      // startActivityForResult needs an Activity, so a blank id or any other context opens
      // nothing; the result comes back under request code 10999.
      if (StringMoneyUtils.isBlank(gooutId) || !(context instanceof Activity)) return;
      Intent intent = new Intent(context, GooutApplyDetailActivity.class);
      intent.putExtra("gooutId", gooutId);
      ((Activity) context).startActivityForResult(intent, 10999);
    }

    protected void showOrders(List<GooutOrderEntity> orderList) {
      int currentPage = getCurrentPage();
      // Page 1 merges incoming rows to the front of orders, and any other page merges them to the
      // end; the merge is computed before orders is cleared and refilled in place.
      List<GooutOrderEntity> newValue = currentPage == 1 ? mergeToFront(orders, orderList)
          : mergeToEnd(orders, orderList);
      orders.clear();
      orders.addAll(newValue);
      finishRefresh();
      super.onListLoaded(orders);
    }
  }

}
