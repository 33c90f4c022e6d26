/*
 * Lists the user's overtime applications page by page inside a time-range host. One inner page is
 * registered through a DetailLoadingController, whose retry reloads it. initListView sets up
 * orders, the adapter and the request from createHistoryLoader. Every response, successful or
 * failed, is merged into orders by showOrders. Overtime IDs drive lookups, push status updates and
 * the detail screen opened on tap.
 */
package com.fenrebex.personneltreasure.fragment.applyhistory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.detail.OvertimeApplyDetailActivity;
import com.fenrebex.personneltreasure.adapter.order.OverTimeOrderAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.OverTimeOrderEntity;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.base.BaseApplyHistoryListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseTimeRangeListFragment;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.applyhistory.OverTimeHistoryParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;

import java.util.ArrayList;
import java.util.List;

public class OvertimeHistoryListFragment extends BaseTimeRangeListFragment {

  @Override
  protected void initFragmentSelectors() {
    // The page is final so the anonymous retry listener can capture the same page handed to the
    // controller.
    final ActualOvertimeHistoryListFragment page = new ActualOvertimeHistoryListFragment();
    DetailLoadingController controller = new DetailLoadingController(page, new DetailLoadingController.RetryListener() {
      @Override
      public void onRetry() {
        page.reload();
      }
    });
    getFragmentSelectors().add(controller);
  }

  public static class ActualOvertimeHistoryListFragment extends BaseApplyHistoryListFragment {

    /**
     * Allocated once in initListView; showOrders and reload only clear and refill it.
     */
    private List<OverTimeOrderEntity> orders;

    @Override
    public void reload() {
      // Skips clearing when initListView has not run yet; otherwise drops old rows before the base
      // reload.
      if (orders != null) {
        orders.clear();
      }
      super.reload();
    }

    @Override
    protected int findPosition(String id) {
      // Linear search for the first matching overtime ID; returns -1 when the list is empty, id is
      // blank or nothing matches.
      if (super.isListEmpty(orders) || StringMoneyUtils.isBlank(id)) return -1;
      for (int i = 0; i < orders.size(); i++) {
        if (id.equals(orders.get(i).getOvertimeId())) return i;
      }
      return -1;
    }

    @Override
    protected void initListView(View root) {
      super.initListView(root);

      orders = new ArrayList<>();
      adapter = new OverTimeOrderAdapter(context, orders);
      addRequest(createHistoryLoader());

      final ListView listView = getListView();
      listView.setAdapter(adapter);
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          // The order index is one less than the list position, so position 2 opens order index 1.
          openDetail(getActivity(), ((OverTimeOrderAdapter) adapter).getOvertimeIdAt(position - 1));
        }
      });
    }

    @Override
    protected <T> int findIndex(List<T> objectsList, T listItem) {
      // Compares with equals; returns -1 early for an empty list or an item that is not an
      // OverTimeOrderEntity.
      if (super.isListEmpty(objectsList) || !(listItem instanceof OverTimeOrderEntity)) return -1;
      for (int i = 0; i < objectsList.size(); i++) {
        if (listItem.equals(objectsList.get(i))) return i;
      }
      return -1;
    }

    @Override
    protected void handlePushDetail(String id, String status) {
      // Applies the status to every order sharing this ID; a blank id or empty list is a no-op.
      if (super.isListEmpty(orders) || !StringMoneyUtils.isNotBlank(id)) return;
      for (OverTimeOrderEntity entity : orders) {
        if (id.equals(entity.getOvertimeId())) {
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
      builder.setParser(new OverTimeHistoryParser());
      builder.setPath(apiBaseUrl + "api/attendance/overtime/history/v3");
      RequestParams params = builder.build();

      ResultCallback<List<OverTimeOrderEntity>> callback = new ResultCallback<List<OverTimeOrderEntity>>() {

        @Override
        public void onError(ErrorEntity errorEntity, boolean cached) {
          // A failure still runs showOrders with null so the refresh completes, then reports the
          // error and passes orders to onListReceived.
          showOrders(null);
          notifyError(ActualOvertimeHistoryListFragment.this, errorEntity);
          onListReceived(orders);
        }

        @Override
        public void onSuccess(List<OverTimeOrderEntity> orderList, boolean cached) {
          showOrders(orderList);
        }
      };
      BaseDetailFragment.RequestItem item = new BaseDetailFragment.RequestItem();
      item.setCallback(callback);
      item.setRequest(new TimeRangeParams(params));
      return item;
    }

    protected void openDetail(Context context, String overtimeId) {
      // Requires a non-blank ID and an Activity context, because startActivityForResult is an
      // Activity method; 10999 is the request code for the result.
      if (StringMoneyUtils.isBlank(overtimeId) || !(context instanceof Activity)) return;
      Intent intent = new Intent(context, OvertimeApplyDetailActivity.class);
      intent.putExtra("overtimeId", overtimeId);
      ((Activity) context).startActivityForResult(intent, 10999);
    }

    protected void showOrders(List<OverTimeOrderEntity> orderList) {
      // getCurrentPage picks the merge: page 1 merges to the front, later pages to the end. The
      // merged result is built before orders is cleared and refilled.
      int currentPage = getCurrentPage();
      List<OverTimeOrderEntity> newValue = currentPage == 1 ? mergeToFront(orders, orderList)
          : mergeToEnd(orders, orderList);
      orders.clear();
      orders.addAll(newValue);
      finishRefresh();
      super.onListLoaded(orders);
    }
  }
}
