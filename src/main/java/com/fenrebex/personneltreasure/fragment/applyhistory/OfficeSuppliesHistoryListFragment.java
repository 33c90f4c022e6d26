/*
 * Shows a paged history of office supplies applications in a time-range host. The host adds one
 * inner page wrapped in a DetailLoadingController that reloads the page on retry. The inner page
 * builds its orders list and adapter in initListView and registers the request from
 * createHistoryLoader. Its success and error callbacks both feed showOrders, which merges the
 * response into orders. Rows are matched by apply ID for lookups and push status updates, and a
 * tap opens the detail screen.
 */
package com.fenrebex.personneltreasure.fragment.applyhistory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.detail.OfficeSuppliesApplyDetailActivity;
import com.fenrebex.personneltreasure.adapter.order.OfficeSuppliesAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.OfficeSuppliesOrderEntity;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.base.BaseApplyHistoryListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseTimeRangeListFragment;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.applyhistory.OfficeSuppliesHistoryListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 办公用品历史列表
 */
public class OfficeSuppliesHistoryListFragment extends BaseTimeRangeListFragment {

  @Override
  protected void initFragmentSelectors() {
    final ActualOfficeSuppliesHistoryListFragment page = new ActualOfficeSuppliesHistoryListFragment();
    DetailLoadingController controller = new DetailLoadingController(page, new DetailLoadingController.RetryListener() {
      @Override
      public void onRetry() {
        page.reload();
      }
    });
    getFragmentSelectors().add(controller);
  }

  public static class ActualOfficeSuppliesHistoryListFragment extends BaseApplyHistoryListFragment {

    /**
     * Shared by the adapter, the lookups and the loader callbacks; allocated once in initListView
     * and then only cleared or refilled.
     */
    private List<OfficeSuppliesOrderEntity> orders;

    @Override
    public void reload() {
      // orders is still null if reload comes before initListView; otherwise it is emptied so the
      // reload begins from no rows.
      if (orders != null) {
        orders.clear();
      }
      super.reload();
    }

    @Override
    protected int findPosition(String id) {
      // Returns the first order whose apply ID equals id, or -1 for an empty list, a blank id or
      // no match.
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
      adapter = new OfficeSuppliesAdapter(context, orders);
      addRequest(createHistoryLoader());

      final ListView listView = getListView();
      listView.setAdapter(adapter);
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          // position - 1 converts the list position to the order index; for example, position 1 is
          // the first order.
          openDetail(getActivity(), ((OfficeSuppliesAdapter) adapter).getApplyIdAt(position - 1));
        }
      });
    }

    @Override
    protected <T> int findIndex(List<T> objectsList, T listItem) {
      // Equality-based search; an item of another type or an empty list yields -1.
      if (super.isListEmpty(objectsList) || !(listItem instanceof OfficeSuppliesOrderEntity)) return -1;
      for (int i = 0; i < objectsList.size(); i++) {
        if (listItem.equals(objectsList.get(i))) return i;
      }
      return -1;
    }

    @Override
    protected void handlePushDetail(String id, String status) {
      // All orders carrying this apply ID take the new status; a blank id or empty list leaves
      // orders as they are.
      if (super.isListEmpty(orders) || !StringMoneyUtils.isNotBlank(id)) return;
      for (OfficeSuppliesOrderEntity entity : orders) {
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
      builder.setParser(new OfficeSuppliesHistoryListParser());
      builder.setPath(apiBaseUrl + "api/office-equipment/apply/history/v2");
      RequestParams params = builder.build();

      ResultCallback<List<OfficeSuppliesOrderEntity>> callback = new ResultCallback<List<OfficeSuppliesOrderEntity>>() {

        @Override
        public void onError(ErrorEntity errorEntity, boolean cached) {
          // The error path mirrors success by calling showOrders(null) before reporting the error
          // and passing the current orders to onListReceived.
          showOrders(null);
          notifyError(ActualOfficeSuppliesHistoryListFragment.this, errorEntity);
          onListReceived(orders);
        }

        @Override
        public void onSuccess(List<OfficeSuppliesOrderEntity> orderList, boolean cached) {
          showOrders(orderList);
        }
      };
      BaseDetailFragment.RequestItem item = new BaseDetailFragment.RequestItem();
      item.setCallback(callback);
      item.setRequest(new TimeRangeParams(params));
      return item;
    }

    protected void openDetail(Context context, String applyId) {
      // The cast to Activity is guarded, so a non-Activity context or a blank id is ignored;
      // request code 10999 tags the returned result.
      if (StringMoneyUtils.isBlank(applyId) || !(context instanceof Activity)) return;
      Intent intent = new Intent(context, OfficeSuppliesApplyDetailActivity.class);
      intent.putExtra("applyId", applyId);
      ((Activity) context).startActivityForResult(intent, 10999);
    }

    protected void showOrders(List<OfficeSuppliesOrderEntity> orderList) {
      // On page 1 new rows are merged to the front, otherwise to the end; for example, loading
      // page 2 appends through mergeToEnd. The list is refilled in place after the merge is built.
      int currentPage = getCurrentPage();
      List<OfficeSuppliesOrderEntity> newValue = currentPage == 1 ? mergeToFront(orders, orderList)
          : mergeToEnd(orders, orderList);
      orders.clear();
      orders.addAll(newValue);
      finishRefresh();
      super.onListLoaded(orders);
    }
  }

}
