/*
 * Shows the meeting list for a chosen time range. The outer fragment registers one
 * DetailLoadingController wrapping ActualMeetingListFragment, whose retry calls switchFragment.
 * The inner fragment adds a request to the meeting list endpoint when its list view is built; each
 * response is merged into the meetings list, at the front for page 1 and at the end for later
 * pages, then handed to the base list handling. Items are maps holding a MeetingDetailEntity under
 * its class name, and a tap opens MeetingDetailActivity for that item's meeting id.
 */
package com.fenrebex.personneltreasure.fragment.meeting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.meeting.MeetingDetailActivity;
import com.fenrebex.personneltreasure.adapter.meeting.MeetingListAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.MeetingDetailEntity;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.base.BaseApplyHistoryListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseTimeRangeListFragment;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.meeting.MeetingListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MeetingListFragment extends BaseTimeRangeListFragment {

    @Override
    protected void initFragmentSelectors() {
        DetailLoadingController controller = new DetailLoadingController(new ActualMeetingListFragment(), new DetailLoadingController.RetryListener() {
            @Override
            public void onRetry() {
                switchFragment();
            }
        });
        getFragmentSelectors().add(controller);
    }

    public static class ActualMeetingListFragment extends BaseApplyHistoryListFragment {
        /**
         * Backing list for MeetingListAdapter; null until initListView, and after that refilled in
         * place rather than reassigned.
         */
        private List<Map<String, Object>> meetings;

        /**
         * An item without an entity yields "", which never equals the non-blank ids that
         * findPosition and handlePushDetail search for.
         */
        private String getMeetingId(Map<String, Object> item) {
            MeetingDetailEntity meetingDetailEntity = (MeetingDetailEntity) super.getMapValue(MeetingDetailEntity.class.getName(), item);
            return meetingDetailEntity == null ? "" : meetingDetailEntity.getMeetingId();
        }

        @Override
        public void reload() {
            // Clearing first means the page-1 merge in setMeetings starts from an empty list, so
            // rows from before the reload are not kept; the null check covers a reload before
            // initListView.
            if (meetings != null) {
                meetings.clear();
            }
            super.reload();
        }

        @Override
        protected int findPosition(String pId) {
            if (!isListEmpty(meetings)
                    && !StringMoneyUtils.isBlank(pId)) {
                for (int i = 0; i < meetings.size(); i++) {
                    if (pId.equals(getMeetingId(meetings.get(i)))) {
                        return i;
                    }
                }
            }
            return -1;
        }

        @Override
        protected void initListView(View rootView) {
            super.initListView(rootView);
            meetings = new ArrayList<>();
            adapter = new MeetingListAdapter(context, meetings);
            addRequest(createRequest());
            ListView actualListView = getListView();
            actualListView.setAdapter(adapter);
            actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked position is reduced by one before the adapter lookup, so
                    // position 1 opens the first meeting.
                    openDetail(getActivity(), ((MeetingListAdapter) adapter).getMeetingId(position - 1));
                }
            });
        }

        @Override
        protected <T> int findIndex(List<T> list, T t) {
            if (!isListEmpty(list) && t instanceof Map) {
                final String pId = getMeetingId((Map<String, Object>) t);
                for (int i = 0; i < list.size(); i++) {
                    final Map<String, Object> item = (Map<String, Object>) list.get(i);
                    if (pId.equals(getMeetingId(item))) {
                        return i;
                    }
                }
            }
            return -1;
        }

        @Override
        protected void handlePushDetail(String pId, String state) {
            if (!isListEmpty(meetings) && StringMoneyUtils.isNotBlank(pId)) {
                for (int i = 0; i < meetings.size(); i++) {
                    if (pId.equals(getMeetingId(meetings.get(i)))) {
                        final MeetingDetailEntity entity = (MeetingDetailEntity) super.getMapValue(MeetingDetailEntity.class.getName(), meetings.get(i));
                        entity.setMeetingStatus(state);
                    }
                }
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only an OK result for request code 12417 reloads the list; every other result goes
            // to the base class.
            if (Activity.RESULT_OK == resultCode && 12417 == requestCode) {
                reload();
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }

        @Override
        public boolean isEmpty() {
            return super.isListEmpty(meetings);
        }

        /**
         * Builds the request item registered in initListView: the parser turns the response into
         * item maps, and the parameters are wrapped in TimeRangeParams.
         */
        protected BaseDetailFragment.RequestItem createRequest() {
            RequestParams.Builder builder = new RequestParams.Builder();
            builder.setParser(new MeetingListParser());
            builder.setPath(apiBaseUrl + "api/meeting/list/v2");
            RequestParams requestParams = builder.build();
            ResultCallback<List<Map<String, Object>>> callback = new ResultCallback<List<Map<String, Object>>>() {
                @Override
                public void onError(ErrorEntity rawError, boolean isCacheData) {
                    // The list is merged with null first, then the error is reported, and
                    // onListReceived still gets the list as it stands after that merge.
                    setMeetings(null);
                    notifyError(ActualMeetingListFragment.this, rawError);
                    onListReceived(meetings);
                }

                @Override
                public void onSuccess(List<Map<String, Object>> data, boolean isCacheData) {
                    setMeetings(data);
                }
            };
            BaseDetailFragment.RequestItem item = new BaseDetailFragment.RequestItem();
            item.setCallback(callback);
            item.setRequest(new TimeRangeParams(requestParams));
            return item;
        }

        protected void openDetail(Context context, String pId) {
            // Returns early for a blank id or a context that is not an Activity, since
            // startActivityForResult is called on an Activity.
            if (StringMoneyUtils.isBlank(pId) || !(context instanceof Activity)) {
                return;
            }
            Intent intent = new Intent(context, MeetingDetailActivity.class);
            // Started through the host Activity, so the result is delivered to that Activity's
            // onActivityResult with request code 10999.
            intent.putExtra("push_detail_id", pId);
            ((Activity) context).startActivityForResult(intent, 10999);
        }

        protected void setMeetings(List<Map<String, Object>> data) {
            // The merge reads the current meetings, so it is computed before the clear below; page
            // 1 puts new data in front, and any other page appends it.
            List<Map<String, Object>> result = getCurrentPage() == 1 ? mergeToFront(meetings, data) : mergeToEnd(meetings, data);
            // Refilled in place so the list object handed to MeetingListAdapter stays the one that
            // holds the data.
            meetings.clear();
            meetings.addAll(result);
            // The refresh is finished before onListLoaded receives the merged list.
            finishRefresh();
            super.onListLoaded(meetings);
        }
    }
}
