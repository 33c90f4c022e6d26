/*
 * Loads the paged message list from the server. Each page is reversed and inserted above the items
 * already shown, and pulling down fetches the next page. The date range, read status, category and
 * searchText are public fields that loadList reads on every request. The filter screen writes them
 * back through onActivityResult, while the search screen sets them directly before calling
 * loadList. Because page 1 clears the adapter first, a caller wanting a fresh list must reset
 * pageNo beforehand.
 */
package com.fenrebex.personneltreasure.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.message.adapter.MessageAdapter;
import com.fenrebex.personneltreasure.activity.message.bean.Msg;
import com.fenrebex.personneltreasure.base.BaseFragment;
import com.fenrebex.personneltreasure.bean.MapEntity;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;
import com.fenrebex.personneltreasure.widget.FixedLinearLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageFragment extends BaseFragment {

  public LinearLayout searchLayout;
  public LinearLayout filterLayout;

  private MessageAdapter adapter;
  public RecyclerView recyclerView;
  public SmartRefreshLayout refreshLayout;

  /**
   * Starts at 1 and only grows on pull-to-refresh; callers reset it to 1 before any reload that
   * should replace the list.
   */
  public int pageNo = 1;
  public String searchText;

  /**
   * A value of zero means no bound, and loadList then leaves searchStartDate or searchEndDate out
   * of the request.
   */
  public long startTime;
  public long endTime;
  public ArrayList<MapEntity> readTypes;
  public ArrayList<MapEntity> messageTypes;

  private void setupRefresh() {
    adapter = new MessageAdapter(this);
    recyclerView.setLayoutManager(new FixedLinearLayoutManager(getActivity()));
    adapter.bindToRecyclerView(recyclerView);
    refreshLayout.setEnableRefresh(true);
    // Load-more does nothing here; further pages come in through the pull-down refresh gesture
    // instead.
    refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
      @Override
      public void onLoadMore(RefreshLayout refreshLayout) {

      }

      @Override
      public void onRefresh(RefreshLayout refreshLayout) {
        // The increment comes before the request, so the first pull after the initial page 1 load
        // fetches page 2.
        pageNo += 1;
        loadList();
      }
    });
  }

  private void initViews(View view) {
    LinearLayout filterMessage = (LinearLayout) view.findViewById(R.id.filter_layout);
    searchLayout = (LinearLayout) view.findViewById(R.id.search_layout);
    filterLayout = (LinearLayout) view.findViewById(R.id.filter_bg_layout);

    // getArguments must be non-null, so create the fragment through newInstance.
    if (getArguments().getBoolean("filter")) {
      filterMessage.setVisibility(View.VISIBLE);
    } else {
      filterMessage.setVisibility(View.GONE);
    }
    searchLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        MessageSearchActivity.startSearch(getActivity(), startTime, endTime, readTypes, messageTypes);
      }
    });
    filterLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        MessageFilterActivity.startFilter(MessageFragment.this,startTime, endTime, readTypes, messageTypes);
      }
    });
    recyclerView = (RecyclerView) view.findViewById(R.id.swipe_message_lv);
    refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);
  }

  public static MessageFragment newInstance(boolean filter) {
    Bundle args = new Bundle();
    args.putBoolean("filter", filter);
    MessageFragment fragment = new MessageFragment();
    fragment.setArguments(args);
    return fragment;
  }

  public void loadList() {

    // Only a first-page load wipes the existing items; later pages are added on top in onResponse.
    if (pageNo == 1) {
      adapter.setNewData(new ArrayList<Msg>());
    }
    Map<String, Object> params = new HashMap<>();
    // searchText stays null until a search sets it, and it goes into the map as it is.
    params.put("searchText", searchText);
    params.put("pageNo", pageNo);
    if (startTime != 0){
      params.put("searchStartDate", startTime);
    }
    if (endTime != 0) {
      params.put("searchEndDate", endTime);
    }
    // Only each MapEntity's value is sent, so two selected tabs become a two-element list under
    // readTypeList.
    if (CheckUtils.isNotEmpty(readTypes)) {
      ArrayList<Object> readTypeList = new ArrayList<>();
      for (MapEntity m : readTypes) {
        readTypeList.add(m.getValue());
      }
      params.put("readTypeList", readTypeList);
    }
    if (CheckUtils.isNotEmpty(messageTypes)) {
      ArrayList<Object> messageTypeCodeList = new ArrayList<>();
      for (MapEntity m : messageTypes) {
        messageTypeCodeList.add(m.getValue());
      }
      params.put("messageTypeList", messageTypeCodeList);
    }

    // The progress layout is the placeholder while the request runs, and either callback replaces
    // it.
    adapter.setEmptyView(R.layout.progressbar_view);

    H5ApiClient.createInstance().postJsonMap("api/message/list/v3", params,
      new ResultCallback<String>() {
        @Override
        public void onError(Throwable e) {
          super.onError(e);
          // The refresh indicator is stopped first, even when the fragment has already lost its
          // activity.
          refreshLayout.finishRefresh();
          if (getActivity() == null) {
            return;
          }
          View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.request_failed_view, null);
          View failedRefreshView = emptyView.findViewById(R.id.failed_refresh);
          failedRefreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Retry restarts from page 1, which makes loadList clear the list.
              pageNo = 1;
              loadList();
            }
          });
          adapter.setEmptyView(emptyView);
        }

        @Override
        public void onResponse(String response) {
          refreshLayout.finishRefresh();

          List<Msg> list = HttpParseUtil.parseArray(response, "messageList",
            Msg.class);
          // There are three outcomes: no items at all shows the empty-message layout, an empty
          // page over existing items only shows a toast, and otherwise the page is inserted.
          if (CheckUtils.isEmpty(list) && CheckUtils.isEmpty(adapter.getData())) {
            adapter.setEmptyView(R.layout.empty_message_view);
            return;
          } else if (CheckUtils.isEmpty(list) && CheckUtils.isNotEmpty(adapter.getData())) {
            if (getActivity() != null) {
              ToastUtil.showToast(getString(R.string.no_more_message_tip));
            }
            return;
          }

          // 本页消息倒序后插到列表顶部
          Collections.reverse(list);

          // For example, shown items [D, E] and page [A, B, C] reversed to [C, B, A] and added at
          // index 0 give [C, B, A, D, E].
          adapter.addData(0, list);
          if (pageNo == 1) {
            // Only the first page scrolls, to the last item; later pages insert above without
            // scrolling.
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
          }
        }
      });
  }

  public void setMessageTypes(ArrayList<MapEntity> messageTypes) {
    this.messageTypes = messageTypes;
  }

  public void setReadTypes(ArrayList<MapEntity> readTypes) {
    this.readTypes = readTypes;
  }


  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_message, container, false);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initViews(view);
    setupRefresh();
    loadList();
  }

  /**
   * The local items are marked read only after the server responds, and the null check covers a
   * call made before setupRefresh created the adapter.
   */
  public void markAllRead() {
    H5ApiClient.createInstance().post("api/message/readAll/v1",
      new ResultCallback<String>() {
        @Override public void onResponse(String response) {
          if (adapter != null) {
            adapter.markAllRead();
            adapter.notifyDataSetChanged();
          }
        }
      });

  }
  /**
   * Any returned intent is applied without checking the request or result codes, while a null
   * intent, as from backing out, leaves the list untouched. The search text is cleared and loading
   * restarts from page 1 with the returned filters.
   */
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (data != null) {
      pageNo = 1;
      searchText = "";
      startTime = data.getLongExtra(MessageFilterActivity.extraStartTime, 0);
      endTime = data.getLongExtra(MessageFilterActivity.extraEndTime, 0);
      readTypes = data.getParcelableArrayListExtra(MessageFilterActivity.extraReadTypeList);
      messageTypes = data.getParcelableArrayListExtra(MessageFilterActivity.extraMessageTypeList);
      loadList();
    }
  }
}
