/*
 * Lists the completed training courses of one CourseType, loaded page by page. setCourseType picks
 * the endpoint through getCourseApiPath and must be called before initListView, because the
 * request is built there once. initListView calls initAdapter to create the courses list, the
 * adapter and the click handler, then registers the request. Each result page passes through
 * mergeCourses. Subclasses replace the endpoint and the adapter by overriding getCourseApiPath and
 * initAdapter.
 */
package com.fenrebex.personneltreasure.fragment.train;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.webview.WebViewActivity;
import com.fenrebex.personneltreasure.adapter.train.CourseAdapter2;
import com.fenrebex.personneltreasure.approve.CourseType;
import com.fenrebex.personneltreasure.bean.BaseCourseEntity;
import com.fenrebex.personneltreasure.bean.CourseEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.PageParams;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BottomPullRefreshListFragment;
import com.fenrebex.personneltreasure.json.parser.train.CourseListParser;

import java.util.ArrayList;
import java.util.List;

public class TrainedCourseListFragment extends BottomPullRefreshListFragment {

    /**
     * Protected so a subclass's initAdapter can create it. The parent's merge logic then fills
     * whichever list was created.
     */
    protected List<CourseEntity> courses;
    /**
     * Read only when the request is built, so changing it after initListView does not change the
     * registered request.
     */
    private CourseType courseType;

    private void openCourseWeb(Context context, String courseId) {
        // Nothing opens for a blank id or a non-Activity context. The course id goes into the
        // trainingCourseId query parameter of the pass-detail page.
        if (StringMoneyUtils.isBlank(courseId)) {
            return;
        }

        if (context instanceof Activity) {
            String url = apiBaseUrl + "api/trainingApp/openTrainingCourseDetailPassApp?" + "trainingCourseId=" + courseId;
            WebViewActivity.startWithTitle(context, url, AppHelper.getString2(R.string.title_course_detail));
        }
    }

    @Override
    public void reload() {
        if (courses != null) {
            courses.clear();
        }
        super.reload();
    }

    @Override
    protected int findPosition(String courseId) {
        // Returns the index of the first non-null course with this id, or -1 when the list is
        // empty, the id is blank or nothing matches.
        if (isListEmpty(courses) || StringMoneyUtils.isBlank(courseId)) {
            return -1;
        }

        BaseCourseEntity target;
        for (int i = 0; i < courses.size(); i++) {
            target = courses.get(i);
            if (target != null && courseId.equals(target.getCourseId())) {
                return i;
            }
        }

        return -1;
    }

    @Override
    protected void initListView(View contentView) {
        // initAdapter must run before addRequest, because the request's callbacks clear and fill
        // courses.
        super.initListView(contentView);
        initAdapter();
        addRequest(buildCourseListRequest());
    }

    @Override
    protected <T> int findIndex(List<T> totals, T value) {
        // Matches by course id rather than by equals, so two separate objects with the same id
        // count as the same course.
        if (isListEmpty(totals) || !(value instanceof CourseEntity)) {
            return -1;
        }

        for (int i = 0; i < totals.size(); i++) {
            BaseCourseEntity target = (CourseEntity) totals.get(i);
            if (((CourseEntity) value).getCourseId().equals(target.getCourseId())) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public boolean isEmpty() {
        return isListEmpty(courses);
    }

    protected BaseDetailFragment.RequestItem buildCourseListRequest() {
        RequestParams.Builder builder = new RequestParams.Builder();
        // The parser reads courses from the "courseList" field, and only the path varies by type
        // or subclass.
        builder.setParser(new CourseListParser("courseList"));
        builder.setPath(apiBaseUrl + getCourseApiPath());
        RequestParams params = builder.build();

        ResultCallback<List<CourseEntity>> callback = new ResultCallback<List<CourseEntity>>() {
            @Override
            public void onError(ErrorEntity error, boolean expected) {
                mergeCourses(null);
                notifyError(TrainedCourseListFragment.this, error);
                onListReceived(courses);
            }

            @Override
            public void onSuccess(List<CourseEntity> result, boolean expected) {
                mergeCourses(result);
            }
        };

        // Unlike the application lists, these requests are paged through PageParams.
        return createDetailRequest(params, callback);
    }

    protected String getCourseApiPath() {
        // A null type, or any type not listed, returns null.
        if (courseType == null) {
            return null;
        }

        switch (courseType) {
            case OBLIGATORY_COURSE:
                return "api/trainingApp/getTrainingRequiredCourseHistory/v1";

            case ELECTIVE_COURSES:
                return "api/trainingApp/getTrainingElectiveCourseHistory/v1";

            case OTHER_COURSES:
                return "api/trainingApp/getTrainingOtherCoursesHistory/v1";

            default:
                return null;
        }
    }

    /**
     * Wraps the parameters in PageParams and attaches the callback to form the item that
     * addRequest registers.
     */
    protected BaseDetailFragment.RequestItem createDetailRequest(RequestParams params, ResultCallback callback) {
        BaseDetailFragment.RequestItem item = new BaseDetailFragment.RequestItem();
        item.setCallback(callback);
        item.setRequest(new PageParams(params));
        return item;
    }

    /**
     * Overridable so subclasses can swap the adapter and the page a tapped row opens.
     */
    protected void initAdapter() {
        courses = new ArrayList<>();
        adapter = new CourseAdapter2(context, courses);
        ListView listView = getListView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list has a header row, so shift the position by one
                openCourseWeb(getActivity(), ((CourseAdapter2) adapter).getCourseIdAt(position - 1));
            }
        });
    }

    protected void mergeCourses(List<CourseEntity> current) {
        List<CourseEntity> temp;

        // Page 1 merges to the front and later pages to the end. The merged copy is then copied
        // into courses, because the adapter holds that list.
        if (getCurrentPage() == 1) {
            temp = mergeToFront(courses, current);
        } else {
            temp = mergeToEnd(courses, current);
        }

        courses.clear();
        courses.addAll(temp);
        finishRefresh();
        super.onListLoaded(courses);
    }

    public CourseType getCourseType() {
        return courseType;
    }

    /**
     * Returns this for chaining, e.g. new
     * TrainedCourseListFragment().setCourseType(CourseType.ELECTIVE_COURSES).
     */
    public TrainedCourseListFragment setCourseType(CourseType type) {
        this.courseType = type;
        return this;
    }
}
