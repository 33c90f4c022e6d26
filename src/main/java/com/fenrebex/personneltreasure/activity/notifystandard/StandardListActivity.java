/*
 * Shows a pull-to-refresh list of standard documents filtered by the "name" extra of the starting
 * intent. initDetailFragment stores that extra in the static listName before creating
 * StandardListFragment, whose createRequest sends it under the key "name". The fragment owns one
 * list, items, which it creates together with its adapter in initListView, empties on reload and
 * refills in place from each response. Tapping a row marks it read in the adapter, then opens its
 * URL in a web view with a share URL and title.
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
import com.fenrebex.personneltreasure.adapter.StandardItemAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.ShareEntity;
import com.fenrebex.personneltreasure.bean.StandardEntity;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BottomPullRefreshListFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.StandardListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.KeyValueParams;
import com.fenrebex.personneltreasure.params.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class StandardListActivity extends BaseNormalListActivity {
    /**
     * Static, so it is shared by all instances and read later by the fragment's request; the
     * activity that set it last wins.
     */
    private static String listName;

    @Override
    protected void initDetailFragment() {
        setToolbarMiddleText(AppHelper.getString2(2131625712));

        super.setupBackNavigation();

        Intent intent = super.getIntent();
        // Must be stored before the fragment is created so that createRequest finds the value.
        listName = intent.getStringExtra("name");

        detailFragment = new StandardListFragment();
    }

    public static class StandardListFragment extends BottomPullRefreshListFragment {
        private List<StandardEntity> items;

        /**
         * Fills only the share URL and the title, which serves as the share content; a null item
         * gives an empty ShareEntity.
         */
        private ShareEntity buildShareEntity(StandardEntity item) {
            ShareEntity shareEntity = new ShareEntity();

            if (item != null) {
                shareEntity.setShareUrl(item.getShareUrl());
                shareEntity.setShareContent(item.getTitle());
            }

            return shareEntity;
        }

        /**
         * Does nothing for a null item or a non-Activity context; unlike the bulletin list, no
         * read flag is set on the item itself, only on the adapter row.
         */
        private void openDetail(Context context, StandardEntity item) {
            if (item == null) {
                return;
            }

            if (context instanceof Activity) {
                WebViewActivity.startWithShare(context, AppHelper.getApiUrl() + item.getUrl(), "", item.getIsCanShare(),
                        buildShareEntity(item));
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
                    StandardEntity item = items.get(i);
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

            items = new ArrayList<StandardEntity>();
            // The adapter gets the same list object that updateItems later refills.
            adapter = new StandardItemAdapter(context, items);

            addRequest(createRequest());

            ListView list = getListView();
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // the first row of the list is its header
                    StandardEntity item = (StandardEntity) adapter.getItem(position - 1);
                    ((StandardItemAdapter) adapter).markAsRead(position - 1);
                    // Redraws after markAsRead so the row shows as read before the web view opens.
                    adapter.notifyDataSetChanged();
                    openDetail(getActivity(), item);
                }
            });
        }

        @Override
        protected <T> int findIndex(List<T> items, T item) {
            // Linear search by equals, done only for StandardEntity values; any other type returns
            // -1.
            if (!super.isListEmpty(items) && item instanceof StandardEntity) {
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

            param.setParser(new StandardListParser());
            param.setPath(apiBaseUrl + "api/company/policy/list/v3");
            RequestParams requestParam = param.build();

            ResultCallback<List<StandardEntity>> cb = new ResultCallback<List<StandardEntity>>() {
                @Override
                public void onSuccess(List<StandardEntity> newItems, boolean isCache) {
                    updateItems(newItems);
                }

                @Override
                public void onError(ErrorEntity err, boolean isCache) {
                    // On failure the list still passes through updateItems with no new items; then
                    // the error is reported and the current items go to onListReceived.
                    updateItems(null);

                    notifyError(StandardListFragment.this, err);
                    onListReceived(items);
                }
            };

            BaseDetailFragment.RequestItem item = new BaseDetailFragment.RequestItem();
            item.setCallback(cb);

            // Wraps the base request so that listName is sent under the key "name".
            KeyValueParams kv = new KeyValueParams(requestParam);
            kv.setKey("name");
            kv.setValue(listName);
            item.setRequest(kv);

            return item;
        }

        protected void updateItems(List<StandardEntity> newItems) {
            List<StandardEntity> mergedItems = mergeToEnd(items, newItems);
            // Cleared and refilled rather than reassigned, keeping the list object that was handed
            // to StandardItemAdapter.
            items.clear();
            items.addAll(mergedItems);

            finishRefresh();
            super.onListLoaded(items);
        }
    }
}
