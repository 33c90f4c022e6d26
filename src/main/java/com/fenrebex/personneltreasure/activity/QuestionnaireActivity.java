/*
 * Shows a list of surveys inside the base list activity and opens a tapped survey in a web view
 * with its sharing data. onCreate calls the base jumpToNextActivity after setup, and
 * initDetailFragment supplies the nested MessageListFragment as the detail fragment. The fragment
 * queues one request to api/survey/list/v3, parsed by QuestionnaireParser. Each response is merged
 * into its messages list through onDataLoaded, and a tap marks the entry read and opens its URL.
 */
package com.fenrebex.personneltreasure.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseNormalListActivity;
import com.fenrebex.personneltreasure.activity.webview.WebViewActivity;
import com.fenrebex.personneltreasure.adapter.MessageAdapter2;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.MessageEntity;
import com.fenrebex.personneltreasure.bean.ShareEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BottomPullRefreshListFragment;
import com.fenrebex.personneltreasure.json.parser.QuestionnaireParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.PageParams;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 问卷调查列表
 */
public class QuestionnaireActivity extends BaseNormalListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jumpToNextActivity();
    }

    @Override
    protected void initDetailFragment() {
        setToolbarMiddleText(AppHelper.getString2(R.string.questionnaire));
        setupBackNavigation();
        // detailFragment is the base class's field; the nested fragment below provides the list.
        detailFragment = new MessageListFragment();
    }

    /**
     * 问卷调查列表
     */
    public static class MessageListFragment extends BottomPullRefreshListFragment {
        private List<MessageEntity> messages;

        /**
         * A null entity gives an empty ShareEntity rather than null, so the web view always
         * receives an object.
         */
        private ShareEntity toShareEntity(MessageEntity e) {
            ShareEntity shareEntity = new ShareEntity();
            if (e != null) {
                shareEntity.setShareContent(e.getIntroduce());
                shareEntity.setShareImgUrl(e.getImgUrl());
                shareEntity.setShareUrl(e.getShareUrl());
                shareEntity.setShareTitle(e.getTitle());
            }
            return shareEntity;
        }

        private void openMessage(Context context, MessageEntity messageEntity) {
            // The entry is marked read and the adapter refreshed before the page opens, so the row
            // changes at once; the address is the API base URL followed by the entry's relative
            // URL.
            if (messageEntity != null && context instanceof Activity) {
                messageEntity.setIsHasRead(true);
                adapter.notifyDataSetChanged();

                WebViewActivity.startWithShare(context, AppHelper.getApiUrl() + messageEntity.getUrl(), "", messageEntity.getIsCanShare(), toShareEntity(messageEntity));

            }
        }

        @Override
        public void reload() {
            // Emptied before the base reload so the next response is not merged into stale
            // entries.
            if (messages != null) {
                messages.clear();
            }
            super.reload();
        }

        @Override
        protected int findPosition(String messageId) {
            // Matches the given value against each entry's URL rather than an id; a blank value or
            // an empty list gives -1.
            if (super.isListEmpty(messages) || StringMoneyUtils.isBlank(messageId)) {
                return -1;
            }

            for (int i = 0; i < messages.size(); i++) {
                if (messageId.equals(messages.get(i).getUrl())) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        protected void initListView(View view) {
            super.initListView(view);
            messages = new ArrayList<>();
            // The adapter holds messages by reference, which is why onDataLoaded refills that same
            // list.
            adapter = new MessageAdapter2(context, messages, 2131231047);

            addRequest(buildDetailParams());

            ListView listView = getListView();
            listView.setDividerHeight(DeviceUtil.dp2px(context, 10.0F));
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position is shifted by one, so row 1 of the ListView maps to the first
                    // message and row 0 to none.
                    MessageEntity e = (MessageEntity) adapter.getItem(position - 1);
                    openMessage(getActivity(), e);
                }
            });
        }

        @Override
        protected <T> int indexOfItem(List<T> list, T item) {
            // Only MessageEntity items are searched, compared with equals; anything else gives -1.
            if (super.isListEmpty(list) || !(item instanceof MessageEntity)) {
                return -1;
            }
            for (int i = 0; i < list.size(); i++) {
                if (item.equals(list.get(i))) {
                    return i;
                }
            }
            return -1;
        }

        protected BaseDetailFragment.RequestItem buildDetailParams() {
            RequestParams.Builder builder = new RequestParams.Builder();
            builder.setParser(new QuestionnaireParser());
            // The path is appended to the fragment's apiBaseUrl and the parameters are wrapped in
            // PageParams for paging.
            builder.setPath(apiBaseUrl + "api/survey/list/v3");

            RequestParams requestParams = builder.build();
            ResultCallback<List<MessageEntity>> resultCallback = new ResultCallback<List<MessageEntity>>() {
                @Override
                public void onSuccess(List<MessageEntity> entities, boolean isFromCache) {
                    onDataLoaded(entities);
                }

                @Override
                public void onError(ErrorEntity error, boolean isFromCache) {
                    //处理刷新头部显示
                    onDataLoaded(null);
                    // After onDataLoaded(null) ends the refresh state, the error is reported and
                    // the current list is published again.
                    notifyError(MessageListFragment.this, error);
                    onListReceived(messages);
                }
            };

            BaseDetailFragment.RequestItem requestItem = new BaseDetailFragment.RequestItem();
            requestItem.setCallback(resultCallback);
            requestItem.setParams(new PageParams(requestParams));
            return requestItem;
        }

        @Override
        public boolean isEmpty() {
            return super.isListEmpty(messages);
        }

        protected void onDataLoaded(List<MessageEntity> currentMessages) {
            // New entries are merged after the existing ones, then copied back into the same list
            // instance the adapter uses.
            List<MessageEntity> list = mergeToEnd(messages, currentMessages);
            messages.clear();
            messages.addAll(list);
            finishRefresh();
            super.onListLoaded(messages);
        }

    }
}
