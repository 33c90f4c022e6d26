/*
 * Lists courses of one CourseType that are not yet trained. It reuses the parent's loading,
 * merging and lookup, while overriding the endpoint paths and the adapter setup. Tapping a row
 * opens a separate course detail page.
 */
package com.fenrebex.personneltreasure.fragment.train;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.webview.WebViewActivity;
import com.fenrebex.personneltreasure.adapter.CourseAdapter;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;

import java.util.ArrayList;

public class UntrainedCourseListFragment extends TrainedCourseListFragment {

    /**
     * Being private, this does not override the parent's method. It is reached only from this
     * class's click handler, and it needs just a non-null context, not an Activity.
     */
    private void openCourseWeb(Context context, String courseId) {
        if (StringMoneyUtils.isBlank(courseId) || context == null) {
            return;
        }

        String url = apiBaseUrl + "api/trainingApp/openTrainingCourseDetailApp?" + "trainingCourseId=" + courseId;
        WebViewActivity.startWithTitle(context, url, AppHelper.getString2(R.string.title_course_detail));
    }

    @Override
    protected String getCourseApiPath() {
        // Same type mapping as the parent but with non-history endpoints. A null or unlisted type
        // gives null.
        if (getCourseType() == null) {
            return null;
        }

        switch (getCourseType()) {
            case OBLIGATORY_COURSE:
                return "api/trainingApp/getTrainingRequiredCourse/v1";

            case ELECTIVE_COURSES:
                return "api/trainingApp/getTrainingElectiveCourse/v1";

            case OTHER_COURSES:
                return "api/trainingApp/getTrainingOtherCourses/v1";

            default:
                return null;
        }
    }

    @Override
    protected void initAdapter() {
        // Recreates the inherited courses list, which the parent's mergeCourses and lookups then
        // fill and read.
        courses = new ArrayList<>();
        adapter = new CourseAdapter(context, courses);
        ListView listView = getListView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list has a header row, so shift the position by one
                openCourseWeb(getActivity(), ((CourseAdapter) adapter).getCourseIdAt(position - 1));
            }
        });
    }
}
