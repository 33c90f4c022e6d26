/*
 * Assessment screen where the current user scores another employee's KPI. It adds a footer to the
 * base assess screen with a comment box, a honour counter with a star picture, and a grid of
 * approvers. The honour count lives in honourNumber: the buttons, the score field, validation, the
 * picture (in colour or in gray) and the honour request all read it. Approvers come from loaded
 * content through loadApprovers until the user edits the list here; after that
 * needsApproverRefresh is false and later loads no longer overwrite it. Submitting first checks
 * pending items and input, then starts the save request and the honour request side by side.
 */
package com.fenrebex.personneltreasure.activity.kpi.assess;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.contact.SelectableApproverActivity;
import com.fenrebex.personneltreasure.adapter.ApproverAdapter;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.approve.ReviewStatus;
import com.fenrebex.personneltreasure.approve.SharedRecentlyType;
import com.fenrebex.personneltreasure.bean.AppraisalPersonEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.KpiContentInfoEntity;
import com.fenrebex.personneltreasure.bean.WorkerEntity;
import com.fenrebex.personneltreasure.customizable.view.NoScrollGridView;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.JsonCache;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.util.BitmapUtil;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KpiOtherAssessActivity extends BaseKpiAssessActivity {

  private View footerView;

  private LinearLayout honourLayout;

  private EditText reasonEdit;

  private TextView scoreText;

  private TextView headerText;

  private ImageView photoView;

  /**
   * Star picture cached after its first load, so later count changes only swap bitmaps and never
   * download it again.
   */
  private Bitmap photoBitmap;

  /**
   * Grayscale copy of photoBitmap, shown while honourNumber is 0.
   */
  private Bitmap grayPhotoBitmap;

  private ImageView increaseButton;

  private ImageView decreaseButton;

  private NoScrollGridView approverGrid;

  private List<AppraisalPersonEntity> approvers;

  private ApproverAdapter selectedadapter;

  private ImageView addApproverButton;

  // 标志位：当前是否需要刷新审批人列表
  private boolean needsApproverRefresh = true;

  /**
   * Set by showWorkerInfo; sendHonour does nothing while this is null because the request needs
   * the target's staff id.
   */
  private WorkerEntity targetWorker;

  /**
   * Honour count; the buttons and the focus listener keep it between 0 and
   * AppHelper.getStarHonourNumber(3).
   */
  private int honourNumber = 0;

  /**
   * Set after a successful send so that another submit tap does not send the same honour twice.
   */
  private boolean honourSent = false;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initViews();
  }

  private void initViews() {
    // The layout is inflated without a parent and passed to addFooterView, so every view below is
    // looked up from this view rather than from the activity.
    final View view = inflater.inflate(R.layout.kpi_other_assess_tab, null);
    addFooterView(view);
    this.footerView = view.findViewById(R.id.attendance_record_yes_or_no);
    this.approverGrid = (NoScrollGridView) view.findViewById(R.id.GV_choose_approver2);
    this.reasonEdit = (EditText) view.findViewById(R.id.ET_assess_comment_content2);
    view.findViewById(R.id.title_right_iv).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        // The save and honour requests run independently of each other, so the honour may still be
        // sent when the save fails.
        if (checkNoPendingItems() && validateInput()) {
          submitAssessment();
          sendHonour();
        }
      }
    });
    view.findViewById(R.id.btn_deny).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        deny();
      }
    });
    this.honourLayout = (LinearLayout) view.findViewById(R.id.LL_honour_layout);
    this.reasonEdit = (EditText) view.findViewById(R.id.ET_assess_comment_content2);
    this.headerText = (TextView) view.findViewById(R.id.tv_honour_header_tips);

    this.photoView = (ImageView) view.findViewById(R.id.IV_honour_photo);
    this.scoreText = (TextView) view.findViewById(R.id.TV_honour_score);
    this.increaseButton = (ImageView) view.findViewById(R.id.IV_honour_kb_increase);
    this.decreaseButton = (ImageView) view.findViewById(R.id.IV_honour_kb_decrease);

    increaseButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        // Example: with a limit of 5 and honourNumber at 5, 5 < 6 holds, so a toast shows and the
        // count stays at 5.
        if(AppHelper.getStarHonourNumber(3) < honourNumber + 1) {
          showToast(
              String.format(AppHelper.getString2(R.string.login_tips_limit_honour),
                  AppHelper.getStarHonourNumber(3)));
        } else {
          honourNumber++;
          // The image is reloaded only when storage permission is already held; otherwise only
          // the score text is refreshed here.
          if(checkAndRequestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 13, true)) {
            loadHonourImage();
          } else {
            scoreText.setText(String.valueOf(honourNumber));
          }
        }
      }
    });
    decreaseButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        // The count stops at 0, so a press at 0 only shows the minimum toast.
        if(honourNumber < 1) {
          showToast(String.format(AppHelper.getString2(R.string.login_tips_smallest_honour), 0));
        } else {
          honourNumber--;
          if(checkAndRequestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 13, true)) {
            loadHonourImage();
          } else {
            scoreText.setText(String.valueOf(honourNumber));
          }
        }
      }
    });

    scoreText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      // Remembers the previous focus state, so the text is parsed only when focus is lost after
      // having been gained.
      private boolean preHasFocus = false;
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if(!hasFocus && preHasFocus){
          String text = AppHelper.getTrimmedText(scoreText);
          if(CheckUtils.isEmpty(text)) {
            honourNumber = 0;
          } else {
            try {
              // Examples with a limit of 5: "abc" fails to parse and becomes 0, "9" is capped to 5
              // with a toast, and "-2" is raised to 0 with a toast.
              honourNumber = Integer.parseInt(text);
            } catch (Exception e) {
              honourNumber = 0;
            }
            if(AppHelper.getStarHonourNumber(3) < honourNumber) {
              showToast(
                  String.format(AppHelper.getString2(R.string.login_tips_limit_honour),
                      AppHelper.getStarHonourNumber(3)));
              honourNumber = AppHelper.getStarHonourNumber(3);
            }
            if(honourNumber < 0) {
              showToast(String.format(AppHelper.getString2(R.string.login_tips_smallest_honour), 0));
              honourNumber = 0;
            }
          }
          // Only when permission is held does loadHonourImage rewrite the field with the corrected
          // count.
          if(checkAndRequestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 13, true)) {
            loadHonourImage();
          }
        }
        preHasFocus = hasFocus;
      }
    });

    /*===================审批人=====================*/
    this.approvers = new ArrayList<>();
    this.selectedadapter = new ApproverAdapter(context, approvers);
    this.approverGrid = (NoScrollGridView) view.findViewById(R.id.GV_choose_approver2);
    approverGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // 26017 comes back as the request code in onChoiceSelected, which then removes the
        // approver at this position.
        showChoiceDialog(position, 26017);
        return true;
      }
    });
    this.addApproverButton = (ImageView) view.findViewById(R.id.title_right_bt);
    addApproverButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Intent intent = new Intent(context, SelectableApproverActivity.class);
        intent.putExtra("searchEmployeeType", SharedRecentlyType.APPRAISER.name());
        // Current unassessed approvers go to the picker as preselected and assessed ones as not
        // selectable, both passed through JsonCache under these keys; the result returns under
        // request code 26014.
        List<EmployeeEntity> selectedEmployees = selectedadapter.getUnassessedEmployees();
        List<EmployeeEntity> cant_selectedEmployees = selectedadapter.getAssessedPersons();
        JsonCache.putList(true, "selectedEmployeeList", selectedEmployees);
        JsonCache.putList(true, "cant_selectedEmployeeList", cant_selectedEmployees);
        startActivityForResult(intent, 26014);
      }
    });
    approverGrid.setAdapter(selectedadapter);

    // honourNumber is 0 here, so the first image shown is the gray one.
    if(checkAndRequestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 13, true)) {
      loadHonourImage();
    }
  }

  private void submitAssessment() {
    super.executeRequest(createSaveRequest(), true, new ResultCallback<Integer>() {
      @Override
      public void onError(ErrorEntity errorEntity, boolean isLocal) {
        showError(errorEntity);
      }

      @Override
      public void onSuccess(Integer responseCode, boolean isLocal) {
        // Only a response code of 0 ends the screen with RESULT_OK; any other code leaves it open
        // after closing the progress dialog.
        closeProgressDialog();
        if (0 == responseCode) {
          setResult(RESULT_OK);
          finish();
        }
      }
    });
  }

  private void loadHonourImage() {

    // A cached bitmap is reused. Otherwise the star image is loaded from its URL, and on
    // completion both the colour and gray versions are cached before the view is refreshed.
    if(photoBitmap != null) {
      refreshPhoto();
    } else {
      com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(AppHelper.getImageUrl(AppHelper.getStarImageId()), photoView, ImageLoaderOptionsUtil.getRewardOptions(), new SimpleImageLoadingListener() {
        @Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
          if(loadedImage != null) {
            photoBitmap = loadedImage;
            grayPhotoBitmap = BitmapUtil.getGrayBitmap(photoBitmap);
            refreshPhoto();
          }
        }
      });
    }
    // The count text updates at once, before any image load finishes.
    scoreText.setText(String.valueOf(honourNumber));
  }

  private AppraisalPersonEntity buildAppraisalPerson(EmployeeEntity employee) {
    AppraisalPersonEntity bean = new AppraisalPersonEntity();
    // Entries added from the picker start as not assessed, unlike those loaded from the server.
    bean.setIsHasAssessed(Boolean.FALSE);
    bean.setDepartmentName(employee.getDepartmentName());
    bean.setPositionName(employee.getPositionName());
    bean.setStaffId(employee.getStaffId());
    bean.setStaffImgUrl(employee.getStaffImgUrl());
    bean.setStaffName(employee.getStaffName());
    return bean;
  }

  private void refreshPhoto() {
    // Any positive count shows the colour picture; 0 shows gray.
    if(honourNumber > 0) {
      photoView.setImageBitmap(photoBitmap);
    } else {
      // The gray copy is made on demand when it is missing; callers reach this only once
      // photoBitmap is set.
      if(grayPhotoBitmap == null) {
        grayPhotoBitmap = BitmapUtil.getGrayBitmap(photoBitmap);
      }
      if(grayPhotoBitmap != null) {
        photoView.setImageBitmap(grayPhotoBitmap);
      }
    }
  }

  private boolean validateInput() {
    // A reason is required exactly when honours are given: 2 honours with an empty reason is
    // rejected, and so is 0 honours with a reason.
    if (this.honourNumber > 0 && StringMoneyUtils.isBlank(reasonEdit.getText().toString().trim())) {
      showToast(AppHelper.getString2(R.string.reason_add_honour));
      return false;
    }

    if (this.honourNumber <= 0 && StringMoneyUtils.isNotBlank(reasonEdit.getText().toString().trim())) {
      showToast(AppHelper.getString2(R.string.reason_not_add_honour));
      return false;
    }
    return true;
  }

  @Override protected void onContentInfoLoaded(KpiContentInfoEntity kpiContentInfoEntity) {
    super.onContentInfoLoaded(kpiContentInfoEntity);
    // 当前用户是否已评价
    boolean assessmentDone = hasCurrentUserAssessed(kpiContentInfoEntity);
    // Set first from whether the current user has assessed, then widened below once the content is
    // known; an APPROVED result also counts as done.
    this.categoryDetailFragment.setAccessed(assessmentDone);
    // With null content, the done state rests only on whether the current user has assessed.
    if (null != kpiContentInfoEntity) {
      assessmentDone =
          assessmentDone || (ReviewStatus.APPROVED == ReviewStatus.fromType(kpiContentInfoEntity.getStatus()));
      this.categoryDetailFragment.setAccessed(assessmentDone);
      loadApprovers(kpiContentInfoEntity.getLineAppraisalList());
      // The add-approver button appears only when the appraiser type is STAFF_CHOOSE and the
      // assessment is not done.
      setApproverVisible("STAFF_CHOOSE".equalsIgnoreCase(kpiContentInfoEntity.getAppraiserType()) && !assessmentDone);
    }
    // An empty approver list hides the grid rather than showing an empty area.
    approverGrid.setVisibility(this.approvers.size() > 0 ? View.VISIBLE : View.GONE);
    // Honour and footer views are shown only while the assessment is not done.
    super.setViewsVisibility((!assessmentDone) ? View.VISIBLE : View.GONE, honourLayout, this.footerView);
  }

  @Override protected void onEmployeesSelected(List<EmployeeEntity> employees) {
    // Cleared so a later content load cannot replace this locally edited list.
    needsApproverRefresh = false;
    List<EmployeeEntity> approverDeleteEmployees = selectedadapter.getUnassessedEmployees();
    if (!super.isListEmpty(approverDeleteEmployees)) {
      // The unassessed entries are removed before the picked employees are appended.
      approvers.removeAll(approverDeleteEmployees);
    }
    if (!super.isListEmpty(employees)) {
      for (EmployeeEntity employee : employees) {
        approvers.add(buildAppraisalPerson(employee));
      }
    }
    selectedadapter.notifyDataSetChanged();
    approverGrid.setVisibility(isListEmpty(approvers) ? View.GONE : View.VISIBLE);
  }

  @Override protected void showWorkerInfo(WorkerEntity worker) {
    super.showWorkerInfo(worker);
    this.targetWorker = worker;
    if (null != worker) {
      // The header tip is only set when a worker was shown.
      headerText.setText(AppHelper.getString2(R.string.tip_honour_title));
    }
  }

  @Override protected void onChoiceSelected(int actionId, int position, int requestCode) {
    if (10001 == actionId) {
      // 10001 is the choice dialog's action id; the position is checked because the list may
      // have changed while the dialog was open.
      if (requestCode == 26017 && super.isValidListPosition(approvers, position)) {
        // Clearing needsApproverRefresh afterwards keeps the removal from being undone by the next
        // content load.
        approvers.remove(position);
        selectedadapter.notifyDataSetChanged();
        this.approverGrid.setVisibility(approvers.size() > 0 ? View.VISIBLE : View.GONE);
        needsApproverRefresh = false;
      }
    }
    // The base class still receives every choice, including those handled here.
    super.onChoiceSelected(actionId, position, requestCode);
  }

  protected ApiRequest createSaveRequest() {
    String url = baseUrl + "api/kpi/saveKpiStaffResult/v2";
    return new ApiRequest(url, context, buildSaveParams(), new IntParser("responseCode"));
  }

  protected HashMap<String, Object> buildSaveParams() {
    HashMap<String, Object> params = super.createParamMap("assessId", getDetailId());
    // assigneeIdList is sent only when at least one approver is present; otherwise the request
    // carries just assessId.
    if (selectedadapter.getStaffIds().size() > 0) {
      params.put("assigneeIdList", selectedadapter.getStaffIds());
    }
    return params;
  }

  //拒绝审核
  protected void deny() {
    String url = baseUrl + "api/kpi/deniedKpiResult/v1";
    // The reject request uses the key dataId for the same detail id and handles success the same
    // way as the save.
    ApiRequest apiRequest = new ApiRequest(url, context, super.createParamMap("dataId", getDetailId()), new IntParser("responseCode"));
    super.executeRequest(apiRequest, true, new ResultCallback<Integer>() {
      @Override
      public void onError(ErrorEntity errorEntity, boolean isLocal) {
        showError(errorEntity);
      }

      @Override
      public void onSuccess(Integer responseCode, boolean isLocal) {
        closeProgressDialog();
        if (0 == responseCode) {
          setResult(RESULT_OK);
          finish();
        }
      }
    });
  }

  protected void sendHonour() {
    // Since validateInput allows a reason only when honourNumber is above 0, a blank reason here
    // also covers the zero-honour case, and nothing is sent.
    if(honourSent || StringMoneyUtils.isBlank(reasonEdit.getText().toString().trim()) || targetWorker == null) {
      return;
    }
    String url = baseUrl + "api/honour/senderKpiHonour/v1";
    HashMap<String, Object> params = super.createParamMap("eventId", getDetailId());
    params.put("senderId", app.getStaffId());
    params.put("targetStaffId", targetWorker.getStaffId());
    params.put("reason", reasonEdit.getText().toString().trim());
    params.put("number", honourNumber);
    params.put("honourImageIdList", null);
    // On success the honour section is hidden and honourSent blocks any repeat; other response
    // codes leave both unchanged.
    super.executeRequest(new ApiRequest(url, context, params, new IntParser("responseCode")), false, new ResultCallback<Integer>() {
      @Override public void onError(ErrorEntity errorEntity, boolean isLocal) {
        showError(errorEntity);
      }

      @Override public void onSuccess(Integer responseCode, boolean isLocal) {
        if(0 == responseCode) {
          honourSent = true;
          showToast(AppHelper.getString2(R.string.send_honour_success));
          honourLayout.setVisibility(View.GONE);
        }
      }
    });
  }

  protected void loadApprovers(List<AppraisalPersonEntity> approverPersons) {
    // The server list replaces the local one only when it is non-empty and no local edit has
    // happened yet.
    if (!super.isListEmpty(approverPersons)&& needsApproverRefresh) {
      this.approvers.clear();
      this.approvers.addAll(approverPersons);
      this.selectedadapter.notifyDataSetChanged();
    }
  }

  protected void setApproverVisible(boolean isVisible) {
    // Only the add button is toggled; the grid's visibility is set separately from the list size.
    super.setViewsVisibility(isVisible ? View.VISIBLE : View.GONE, this.addApproverButton);
  }
}
