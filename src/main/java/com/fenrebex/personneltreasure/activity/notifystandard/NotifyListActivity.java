/*
 * Shows a pull-to-refresh list of bulletins filtered by the "name" extra of the starting intent.
 * initDetailFragment stores that extra in the static listName before creating NotifyListFragment,
 * whose createRequest sends it as "bulletinType". The fragment owns one list, items, which it
 * creates together with its adapter in initListView, empties on reload and refills in place from
 * each response. Tapping a row marks it read, then opens its URL in a web view with share data
 * taken from the item.
 */
package com.fenrebex.personneltreasure.activity.notifystandard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.base.BaseNormalListActivity;
import com.fenrebex.personneltreasure.activity.webview.WebViewActivity;
import com.fenrebex.personneltreasure.adapter.NotifyAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.NotifyEntity;
import com.fenrebex.personneltreasure.bean.ShareEntity;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BottomPullRefreshListFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.NotifyListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.KeyValueParams;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class NotifyListActivity extends BaseNormalListActivity {
    /**
     * Static, so it is shared by all instances and read later by the fragment's request; the
     * activity that set it last wins.
     */
    private static String listName;

    @Override
    protected void initDetailFragment() {
        setToolbarMiddleText(AppHelper.getString2(2131625704));

        super.setupBackNavigation();

        Intent intent = super.getIntent();
        // Must be stored before the fragment is created so that createRequest finds the value.
        listName = intent.getStringExtra("name");

        detailFragment = new NotifyListFragment();
    }

    public static class NotifyListFragment extends BottomPullRefreshListFragment {
        /**
         * Created in initListView and never reassigned, so the adapter and the search methods all
         * work on the same list object.
         */
        private List<NotifyEntity> items;

        /**
         * A null item gives an empty ShareEntity rather than null.
         */
        private ShareEntity buildShareEntity(NotifyEntity item) {
            ShareEntity shareEntity = new ShareEntity();

            if (item != null) {
                shareEntity.setShareContent(item.getContent());
                shareEntity.setShareImgUrl(item.getImgUrl());
                shareEntity.setShareUrl(item.getShareUrl());
                shareEntity.setShareTitle(item.getTitle());
            }

            return shareEntity;
        }

        /**
         * Does nothing for a null item or a non-Activity context; the read flag is set on the item
         * here as well as through the adapter.
         */
        private void openDetail(Context context, NotifyEntity item) {
            if (item == null) {
                return;
            }

            if (context instanceof Activity) {
                item.setIsHasRead(true);
                // The detail URL is the API base followed by the item's relative URL; a null share
                // flag counts as not shareable.
                WebViewActivity.startWithShare(context, AppHelper.getApiUrl() + item.getUrl(), "",
                        item.getIsCanShare() != null && item.getIsCanShare(), buildShareEntity(item));
            }
        }

        @Override
        public void reload() {
            // Emptied before the base reload so the next response is merged into an empty list
            // instead of onto the old rows.
            if (items != null) {
                items.clear();
            }

            super.reload();
        }

        @Override
        protected int findPosition(String key) {
            // Returns the index of the first item whose URL equals key, or -1 when the list is
            // empty or the key is blank.
            if (!super.isListEmpty(items) && !StringMoneyUtils.isBlank(key)) {
                for (int i = 0; i < items.size(); i++) {
                    NotifyEntity item = items.get(i);
                    if (key.equals(item.getUrl())) {
                        return i;
                    }
                }
            }

            return -1;
        }

        @Override
        protected void initListView(View listView) {
            super.initListView(listView);

            items = new ArrayList<NotifyEntity>();
            adapter = new NotifyAdapter(super.context, items);

            addRequest(createRequest());

            ListView list = getListView();
            // Gap between rows is 10 dp converted to pixels for the current screen.
            list.setDividerHeight(DeviceUtil.dp2px(getActivity(), 10));
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // the first row of the list is its header
                    NotifyEntity item = (NotifyEntity) adapter.getItem(position - 1);
                    ((NotifyAdapter) adapter).markAsRead(position - 1);
                    // Redraws after markAsRead so the row shows as read before the web view opens.
                    adapter.notifyDataSetChanged();
                    openDetail(getActivity(), item);
                }
            });
        }

        @Override
        protected <T> int findIndex(List<T> items, T item) {
            // Linear search by equals, done only for NotifyEntity values; any other type returns
            // -1.
            if (!super.isListEmpty(items) && item instanceof NotifyEntity) {
                for (int i = 0; i < items.size(); i++) {
                    if (item.equals(items.get(i))) {
                        return i;
                    }
                }
            }

            return -1;
        }

        @Override
        public boolean isEmpty() {
            return super.isListEmpty(items);
        }

        protected BaseDetailFragment.RequestItem createRequest() {
            RequestParams.Builder param = new RequestParams.Builder();

            param.setParser(new NotifyListParser());
            param.setPath(apiBaseUrl + "api/company/bulletin/list/v4");
            RequestParams requestParam = param.build();

            ResultCallback<List<NotifyEntity>> cb = new ResultCallback<List<NotifyEntity>>() {
                @Override
                public void onSuccess(List<NotifyEntity> newItems, boolean isCache) {
                    updateItems(newItems);
                }

                @Override
                public void onError(ErrorEntity err, boolean isCache) {
                    // On failure the list still passes through updateItems with no new items; then
                    // the error is reported and the current items go to onListReceived.
                    updateItems(null);

                    notifyError(NotifyListFragment.this, err);
                    onListReceived(items);
                }
            };

            BaseDetailFragment.RequestItem item = new BaseDetailFragment.RequestItem();
            item.setCallback(cb);

            // Wraps the base request so that listName is sent under the key "bulletinType".
            KeyValueParams kv = new KeyValueParams(requestParam);
            kv.setKey("bulletinType");
            kv.setValue(listName);
            item.setRequest(kv);

            return item;
        }

        protected void updateItems(List<NotifyEntity> newItems) {
            List<NotifyEntity> mergedItems = mergeToEnd(items, newItems);
            // Cleared and refilled rather than reassigned, keeping the list object that was handed
            // to NotifyAdapter.
            items.clear();
            items.addAll(mergedItems);

            finishRefresh();
            super.onListLoaded(items);
        }
    }
}
