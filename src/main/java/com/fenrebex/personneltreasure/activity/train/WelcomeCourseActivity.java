/*
 * The training home screen loads the latest courses into a grid on creation and wires fixed entry
 * views to other screens. Tapping a grid item opens that course's detail web page by its id. The
 * three course-type views open UntrainedCourseListActivity with the chosen CourseType as an extra
 * under that class's name. The three other views start their screens with no extras. The adapter
 * shares latestCourses, so loaded results are written into that list in place and the adapter is
 * notified.
 */
package com.fenrebex.personneltreasure.activity.train;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.NativeBaseFenrebexActivity;
import com.fenrebex.personneltreasure.activity.webview.WebViewActivity;
import com.fenrebex.personneltreasure.adapter.train.CourseAdapter;
import com.fenrebex.personneltreasure.approve.CourseType;
import com.fenrebex.personneltreasure.bean.CourseEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.customizable.view.NoScrollGridView;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.train.CourseListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 培训首页: the latest courses, the three course types, and the ways into training applications,
 * course notices and teacher applications.
 */
public class WelcomeCourseActivity extends NativeBaseFenrebexActivity {

    /**
     * The adapter is given this same list instance. It is cleared and refilled but never replaced,
     * which is why the grid sees every update.
     */
    private final List<CourseEntity> latestCourses = new ArrayList<>();
    private CourseAdapter courseAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_welcome_layout);
        // context must be set before initViews and loadLatestCourses, which use it for the
        // adapter, the intents and the request.
        context = this;
        setToolbarMiddleText(AppHelper.getString2(R.string.training_home_title));
        setupBackNavigation();
        initViews();
        // This runs after initViews because onSuccess calls notifyDataSetChanged on courseAdapter,
        // which would still be null before it.
        loadLatestCourses();
    }

    private void initViews() {
        NoScrollGridView courseGrid = (NoScrollGridView) findViewById(R.id.new_course_grid);
        courseAdapter = new CourseAdapter(context, latestCourses);
        courseGrid.setAdapter(courseAdapter);
        courseGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openCourse(courseAdapter.getCourseIdAt(position));
            }
        });
        bindCourseType(R.id.tv_obligatory_course, CourseType.OBLIGATORY_COURSE);
        bindCourseType(R.id.tv_elective_course, CourseType.ELECTIVE_COURSES);
        bindCourseType(R.id.tv_other_course, CourseType.OTHER_COURSES);
        bindScreen(R.id.tv_course_apply, CourseApplyApproveListActivity.class);
        bindScreen(R.id.tv_course_notify, NotifyCourseListActivity.class);
        bindScreen(R.id.tv_teacher_apply, TeacherApplyListActivity.class);
    }

    /**
     * The extra key, CourseType.class.getName(), must match the key UntrainedCourseListActivity
     * reads. If it differs, that screen silently falls back to obligatory courses.
     */
    private void bindCourseType(int viewId, final CourseType type) {
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UntrainedCourseListActivity.class);
                intent.putExtra(CourseType.class.getName(), type);
                startActivity(intent);
            }
        });
    }

    /**
     * The screen class is started with no extras at all.
     */
    private void bindScreen(int viewId, final Class<?> screen) {
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, screen));
            }
        });
    }

    private void loadLatestCourses() {
        // The request carries null as its third argument and a CourseListParser built with
        // "courseList". Neither callback looks at isCache.
        executeRequest(new ApiRequest(baseUrl + "api/trainingApp/getLatestTrainingCourses/v1", context, null,
                new CourseListParser("courseList")), false, new ResultCallback<List<CourseEntity>>() {
            @Override
            public void onError(ErrorEntity error, boolean isCache) {
                showError(error);
            }

            @Override
            public void onSuccess(List<CourseEntity> courses, boolean isCache) {
                // Clearing first makes a repeated success replace the grid's content rather than
                // append to it. A result that isListEmpty rejects leaves the grid empty.
                latestCourses.clear();
                if (!isListEmpty(courses)) {
                    latestCourses.addAll(courses);
                }
                courseAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The course page is served as a web page, the same one the untaken course list opens.
     */
    private void openCourse(String courseId) {
        // A blank id opens nothing. For example, id "42" opens baseUrl +
        // "api/trainingApp/openTrainingCourseDetailApp?trainingCourseId=42".
        if (StringMoneyUtils.isBlank(courseId)) {
            return;
        }
        String url = baseUrl + "api/trainingApp/openTrainingCourseDetailApp?" + "trainingCourseId=" + courseId;
        WebViewActivity.startWithTitle(context, url, AppHelper.getString2(R.string.title_course_detail));
    }
}
