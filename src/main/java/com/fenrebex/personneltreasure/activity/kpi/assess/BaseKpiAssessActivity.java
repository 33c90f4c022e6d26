/*
 * Shared base for KPI assessment screens: it loads one assessment's detail and shows it in an
 * embedded KpiCategoryDetailFragment, with an optional header about the assessed worker. onCreate
 * builds the layout and fragment. Then onStart, while detailId is still empty, reads the id from
 * the "push_detail_id" extra, requests the category detail and calls the onAssessReady hook. The
 * parsed response map flows through handleAssessDetail, which shows the worker header, converts
 * the attachment lists, runs onContentInfoLoaded and passes everything to the fragment. Subclasses
 * implement onEmployeesSelected, and they may override the hooks and add a footer through
 * addFooterView.
 */
package com.fenrebex.personneltreasure.activity.kpi.assess;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.NativeBaseFenrebexActivity;
import com.fenrebex.personneltreasure.approve.SharedRecentlyType;
import com.fenrebex.personneltreasure.bean.AppraisalPersonEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.KpiContentInfoEntity;
import com.fenrebex.personneltreasure.bean.ServerFileEntity;
import com.fenrebex.personneltreasure.bean.ShowedFileEntity;
import com.fenrebex.personneltreasure.bean.WorkerEntity;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.fragment.kpi.KpiCategoryDetailFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.JsonCache;
import com.fenrebex.personneltreasure.json.parser.kpi.KpiCatogoryParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseKpiAssessActivity extends NativeBaseFenrebexActivity {
    /**
     * Created in initView before any request is sent; hasCurrentUserAssessed and
     * getUnassessedCount still guard against null.
     */
    protected KpiCategoryDetailFragment categoryDetailFragment;
	private String detailId;
    private TextView departmentView;
    private TextView nameView;
    private CircleImageView avatarImage;
    private LinearLayout workerInfoLayout;
    private RelativeLayout assessContainer;

    /**
     * Must run before any request, because the response handlers use the views and fragment it
     * sets up.
     */
    private void initView() {
        setContentView(R.layout.activity_kpi_other_assess);
        super.setToolbarMiddleText(AppHelper.getString2(R.string.assessment));
        super.setupBackNavigation();

        assessContainer = (RelativeLayout) findViewById(R.id.assess_container);
        workerInfoLayout = (LinearLayout) findViewById(R.id.worker_info_layout);
        TextView kpiTempateLink = (TextView) findViewById(R.id.kpi_tempate_link);
        departmentView = (TextView) findViewById(R.id.department);
        nameView = (TextView) findViewById(R.id.name);
        avatarImage = (CircleImageView) findViewById(R.id.avatar_image);

        categoryDetailFragment = new KpiCategoryDetailFragment();
        RelativeLayout fragmentContainer = (RelativeLayout) findViewById(2131297405);

        FragmentTransaction transaction = super.getSupportFragmentManager().beginTransaction();
        // The fragment is placed in R.id.fragment_container; FragmentTransaction.commit is
        // asynchronous, so the fragment is attached on a later pass of the main thread.
        transaction.add(R.id.fragment_container, categoryDetailFragment);
        transaction.commit();
    }

    private void bindContentInfo(KpiContentInfoEntity contentInfoEntity) {
        boolean assessed = hasCurrentUserAssessed(contentInfoEntity);
        categoryDetailFragment.setAccessed(assessed);
    }

    /**
     * Returns true only when the content info and fragment both exist and the line appraisal list
     * has an entry with the current user's staff id whose isHasAssessed is true; an empty list
     * gives false.
     */
    protected boolean hasCurrentUserAssessed(KpiContentInfoEntity contentInfoEntity) {
        boolean assessed = false;
        if (contentInfoEntity != null && categoryDetailFragment != null) {
            List<AppraisalPersonEntity> appraisalList = contentInfoEntity.getLineAppraisalList();
            if (super.isListEmpty(appraisalList)) {
                return false;
            }

            for (AppraisalPersonEntity person : appraisalList) {
                if (app.getStaffId().equals(person.getStaffId()) && super.isTrue(person.getIsHasAssessed())) {
                    assessed = true;
                    break;
                }
            }
        }

        return assessed;
    }

    /**
     * Returns the fragment's category count, or 0 when there is no fragment.
     */
    protected int getUnassessedCount() {
        return categoryDetailFragment == null ? 0 : categoryDetailFragment.getCategoryCount();
    }

    /**
     * Example: with a count of 3, the formatted warning shows 3 and the method returns false; with
     * 0, it shows nothing and returns true.
     */
    protected boolean checkNoPendingItems() {
        if (getUnassessedCount() > 0) {
            showToast(String.format(AppHelper.getString2(R.string.exp_has_unassess), getUnassessedCount()));
            return false;
        }
        return true;
    }

    /**
     * The header is shown only for a non-null worker whose staff id differs from the current
     * user's; otherwise the layout is hidden with GONE.
     */
    protected void showWorkerInfo(WorkerEntity workerEntity) {
        if (workerEntity != null && !app.getStaffId().equals(workerEntity.getStaffId())) {
            super.setViewsVisibility(View.VISIBLE, workerInfoLayout);
            super.loadImage(
                new com.nostra13.universalimageloader.core.imageaware.ImageViewAware(avatarImage, false),
                workerEntity.getStaffImgUrl(),
                true,
                ImageLoaderOptionsUtil.getUserPhotoOptions()
            );

            nameView.setText(workerEntity.getStaffName());
            StringBuilder builder = new StringBuilder();
            builder.append(workerEntity.getDepartmentName());
            builder.append("   ");
            // A null position name becomes an empty string after the three-space separator.
            builder.append(workerEntity.getPositionName() == null ? "" : workerEntity.getPositionName());
            departmentView.setText(builder.toString());
        } else {
            super.setViewsVisibility(View.GONE, workerInfoLayout);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are handled here, but super.onActivityResult runs for every result.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Reloads the assessment detail after that screen returns OK.
                case 26012:
                    this.requestCategoryDetail();
                    break;
                case 26014:
                    // The chosen employees must be read before the removals below, which clear
                    // both selection keys from the cache.
                    List<EmployeeEntity> employees = JsonCache.getList(true, "selectedEmployeeList", EmployeeEntity.class);
                    this.onEmployeesSelected(employees);
                    JsonCache.remove(true, "selectedEmployeeList");
                    JsonCache.remove(true, "cant_selectedEmployeeList");
                    super.hideKeyboard();
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initView();
        // Loads the recent staff list for the APPRAISER recent type.
        super.loadEmployees(SharedRecentlyType.APPRAISER, "api/kpi/kpiRecentStaffList/v1", "employees");
    }

    protected abstract void onEmployeesSelected(List<EmployeeEntity> employees);

    @Override
    protected void onStart() {
        super.onStart();
        // Only load while no detail id has been read yet
        if (CheckUtils.isEmpty(detailId)) {
            this.loadDetailIdAndRequest();
            // The hook runs right after the request is sent, not after its response arrives.
            this.onAssessReady();
        }
    }

    protected void loadDetailIdAndRequest() {
        Intent intent = super.getIntent();
        // If the extra is absent, detailId stays null, so every later onStart repeats this load.
        this.detailId = intent.getStringExtra("push_detail_id");
        this.requestCategoryDetail();
    }

    /**
     * Empty hook that onStart calls after sending the request; subclasses may override it.
     */
    protected void onAssessReady() {
    }

    /**
     * Hook run with each parsed response before the fragment receives the data. The default sets
     * the fragment's assessed flag, so an override that skips super leaves that flag unset.
     */
    protected void onContentInfoLoaded(KpiContentInfoEntity contentInfoEntity) {
        this.bindContentInfo(contentInfoEntity);
    }

    /**
     * Adds the view at full width to the assess container and makes the container visible; a null
     * view is ignored.
     */
    protected void addFooterView(View view) {
        if (view != null) {
            assessContainer.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            assessContainer.setVisibility(View.VISIBLE);
        }
    }

    protected void requestCategoryDetail() {
        // Posts dataId set to the current detailId; KpiCatogoryParser turns the reply into a map
        // keyed by entity class names and list keys.
        String url = baseUrl + "api/kpi/queryKpiCategoryDetail/v4";
        HashMap<String, Object> map = super.createParamMap("dataId", detailId);
        ApiRequest apiRequest = new ApiRequest(
                url,
                context,
                map,
                new KpiCatogoryParser()
        );

        super.executeRequest(apiRequest, false, new ResultCallback<Map<String, Object>>() {
            @Override
            public void onError(ErrorEntity errorEntity, boolean servicefailed) {
                // On error, the error is shown and the current content is left in place.
                showError(errorEntity);
            }

            @Override
            public void onSuccess(Map<String, Object> map, boolean cache) {
                handleAssessDetail(map);
            }
        });
    }

    protected void handleAssessDetail(Map<String, Object> map) {
        // An empty map is ignored, leaving the previous screen contents.
        if (super.isMapEmpty(map)) {
            return;
        }

        WorkerEntity workerEntity = (WorkerEntity) super.getMapValue(WorkerEntity.class.getName(), map);
        this.showWorkerInfo(workerEntity);

        List<ShowedFileEntity> projectAttachments = this.parseFileList(map, "accessoryList");
        List<ShowedFileEntity> summaryAttachments = this.parseFileList(map, "selfAssessAccessoryList");
        KpiContentInfoEntity contentInfoEntity = (KpiContentInfoEntity) super.getMapValue(KpiContentInfoEntity.class.getName(), map);
        // Runs before showAssessDetail, so the fragment's assessed flag is set before it receives
        // the data.
        this.onContentInfoLoaded(contentInfoEntity);

        if (categoryDetailFragment != null) {
            categoryDetailFragment.showAssessDetail(
                    (KpiContentInfoEntity) super.getMapValue(KpiContentInfoEntity.class.getName(), map),
                    (List) super.getMapValue("assessItemList", map),
                    projectAttachments,
                    summaryAttachments
            );
        }
    }

    /**
     * Converts each server file under the key to its display form. When that list is empty, the
     * result is an empty list, never null.
     */
    private List<ShowedFileEntity> parseFileList(Map<String, Object> map, String key) {
        List<ServerFileEntity> projectAttachments = (List<ServerFileEntity>) super.getMapValue(key, map);
        List<ShowedFileEntity> resultFiles = new ArrayList<>();

        if (!super.isListEmpty(projectAttachments)) {
            for (ServerFileEntity serverFileEntity : projectAttachments) {
                resultFiles.add(ShowedFileEntity.serverFile2ShowedFile(serverFileEntity));
            }
        }

        return resultFiles;
    }

    /**
     * Holds the id read from the intent, or null before onStart has loaded it.
     */
    public String getDetailId() {
        return detailId;
    }
}
