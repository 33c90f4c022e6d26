/*
 * Lists training notifications in a pull-to-refresh fragment inside a generic list activity. The
 * activity only sets the title and back navigation and supplies NotifyCourseListFragmentStub as
 * its detail fragment. The fragment keeps notifyCourses as the one list the adapter renders, and
 * it registers a paged request whose callback merges each page into that list. Tapping an item
 * opens the detail screen for result. A RESULT_OK reply with request code 26101 updates the
 * matching entry's registration flag and status in place, without fetching the list again.
 */
package com.fenrebex.personneltreasure.activity.train;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseNormalListActivity;
import com.fenrebex.personneltreasure.adapter.train.NotifyCourseAdapter;
import com.fenrebex.personneltreasure.approve.ValidityStatus;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.NotifyCourseEntity;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BottomPullRefreshListFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.train.NotifyCourseListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.PageParams;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.util.CheckUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity for notification course list.
 */
public class NotifyCourseListActivity extends BaseNormalListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.initFragments();
    }

    @Override
    protected void initDetailFragment() {
        setToolbarMiddleText(AppHelper.getString2(R.string.notify_course));
        super.setupBackNavigation();

        detailFragment = new NotifyCourseListFragmentStub();
    }

    public static class NotifyCourseListFragmentStub extends BottomPullRefreshListFragment {

        /**
         * The list that the adapter, findPosition and applyListResult all share. It stays null
         * until initListView creates it.
         */
        private List<NotifyCourseEntity> notifyCourses;

        @Override
        public void reload() {
            // The null check lets reload run before initListView has created the list.
            if (notifyCourses != null) {
                notifyCourses.clear();
            }

            super.reload();
        }

        @Override
        protected int findPosition(String id) {
            // A linear scan by notification id. A blank id or an empty list gives -1, null entries
            // are skipped, and the first match wins if ids repeat.
            if (StringMoneyUtils.isBlank(id)) {
                return -1;
            }

            if (CheckUtils.isEmpty(notifyCourses)) {
                return -1;
            }

            for (int i = 0; i < notifyCourses.size(); i++) {
                NotifyCourseEntity notifyCourse = notifyCourses.get(i);

                if (notifyCourse != null) {
                    if (id.equals(notifyCourse.getNotificationId())) {
                        return i;
                    }
                }
            }

            return -1;
        }

        @Override
        protected void initListView(View view) {
            super.initListView(view);

            notifyCourses = new ArrayList<>();
            adapter = new NotifyCourseAdapter(context, notifyCourses);

            // Registers the paged request with the base fragment. Its callback is what fills
            // notifyCourses.
            addRequest(buildListRequest());

            ListView mainList = getListView();
            mainList.setAdapter(adapter);
            mainList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked list position is shifted down by one to get the adapter index.
                    // Items with no entity or a blank id are ignored.
                    NotifyCourseEntity notifyCourse = (NotifyCourseEntity) adapter.getItem(position - 1);
                    if (notifyCourse == null) {
                        return;
                    }

                    String pushDetailId = notifyCourse.getNotificationId();

                    if (StringMoneyUtils.isBlank(pushDetailId)) {
                        return;
                    }

                    openDetail(getActivity(), pushDetailId);
                }
            });
        }

        private void openDetail(Context context, String pushDetailId) {
            if (StringMoneyUtils.isBlank(pushDetailId)) {
                return;
            }

            // getActivity() is null once the fragment is detached, which fails the instanceof
            // check, so nothing is opened.
            if (context instanceof Activity) {
                Intent toDetail = new Intent(context, NotifyCourseDetailActivity.class);
                // The request code 26101 set here is the one onActivityResult checks before it
                // applies the returned status.
                toDetail.putExtra("push_detail_id", pushDetailId);

                ((Activity) context).startActivityForResult(toDetail, 26101);
            }
        }

        @Override
        protected <T> int findIndex(List<T> dataSet, T target) {
            if (super.isListEmpty(dataSet)) {
                return -1;
            }

            // Compares with equals and only for NotifyCourseEntity targets. Targets of any other
            // type always give -1.
            if (target instanceof NotifyCourseEntity) {
                for (int i = 0; i < dataSet.size(); i++) {
                    if (target.equals(dataSet.get(i))) {
                        return i;
                    }
                }
            }

            return -1;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Replies that are not OK, and OK replies with other request codes, are passed to the
            // base fragment unchanged.
            if (resultCode != Activity.RESULT_OK) {
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }

            if (requestCode == 26101) {
                String pushDetailId = data.getStringExtra("push_detail_id");
                String notificationStatusText = data.getStringExtra(ValidityStatus.class.getName());
                boolean registered = data.getBooleanExtra("has_register", false);

                updateNotifyCourse(pushDetailId, notificationStatusText, registered);

            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }

        private void updateNotifyCourse(String pushDetailId, String notificationStatus, boolean registered) {
            int position = findPosition(pushDetailId);

            // An id that is no longer in the list, for example after a reload, is ignored.
            if (position == -1) {
                return;
            }

            // The entity is changed in place. It is the same object the adapter holds, so the row
            // shows the new state when the list is redrawn.
            NotifyCourseEntity target = notifyCourses.get(position);
            target.setStatus(registered);
            target.setNotificationStatus(notificationStatus);

            finishRefresh();
        }

        @Override
        public boolean isEmpty() {
            return super.isListEmpty(notifyCourses);
        }

        protected BaseDetailFragment.RequestItem buildListRequest() {
            RequestParams.Builder requestParamsBuilder = new RequestParams.Builder();
            requestParamsBuilder.setParser(new NotifyCourseListParser("notifyCourseList"));
            requestParamsBuilder.setPath(apiBaseUrl + "api/trainingApp/training/notifications/v1");
            RequestParams requestParams = requestParamsBuilder.build();

            ResultCallback<List<NotifyCourseEntity>> callback = new ResultCallback<List<NotifyCourseEntity>>() {

                @Override
                public void onSuccess(List<NotifyCourseEntity> result, boolean isFromCache) {
                    applyListResult(result);
                }

                @Override
                public void onError(ErrorEntity e, boolean isFromCache) {
                    // An error still runs the merge with a null page before reporting the error
                    // and the current list.
                    applyListResult(null);

                    NotifyCourseListFragmentStub.this.notifyError(NotifyCourseListFragmentStub.this, e);

                    onListReceived(notifyCourses);
                }
            };

            BaseDetailFragment.RequestItem requestItem = new BaseDetailFragment.RequestItem();
            requestItem.setCallback(callback);
            requestItem.setRequest(new PageParams(requestParams));

            return requestItem;
        }

        protected void applyListResult(List<NotifyCourseEntity> result) {
            // Page 1 is merged through mergeToFront and later pages through mergeToEnd.
            List<NotifyCourseEntity> allResult = getCurrentPage() == 1
                    ? mergeToFront(notifyCourses, result)
                    : mergeToEnd(notifyCourses, result);

            // Clearing and refilling keeps the same list instance the adapter was built with,
            // rather than handing it a new one.
            notifyCourses.clear();
            notifyCourses.addAll(allResult);

            finishRefresh();
            super.onListLoaded(notifyCourses);
        }
    }
}
