/*
 * Screen where a user reviews one day's sign-in records for an employee and, when that employee is
 * the logged-in staff member, files an appeal with a reason, photos and approvers. onCreate reads
 * the date and employee from the intent, attaches the approver-picking fragment, hides the submit
 * controls for anyone else's records and asks the presenter to load that day. The presenter then
 * calls back through the SignScheduleView methods to fill the records, sign-out list and business
 * items, and to reset the form. Submitting runs validateInput and then the presenter's eligibility
 * check. showLoading's dialog sends the appeal, and onScheduleLoaded reloads the same day.
 */
package com.fenrebex.personneltreasure.activity.sign;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.BigPictureActivity;
import com.fenrebex.personneltreasure.adapter.BusinessItemAdapter;
import com.fenrebex.personneltreasure.adapter.PhotoGridAdapter;
import com.fenrebex.personneltreasure.adapter.sign.SignOutAdapter;
import com.fenrebex.personneltreasure.adapter.sign.SignRecordAdapter;
import com.fenrebex.personneltreasure.approve.BusinessType;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.base.MediaActivity;
import com.fenrebex.personneltreasure.bean.BusinessItemEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.sign.SignSchedule;
import com.fenrebex.personneltreasure.customizable.view.NoScrollGridView;
import com.fenrebex.personneltreasure.customizable.view.NoScrollListView;
import com.fenrebex.personneltreasure.dialog.ConfirmDialog;
import com.fenrebex.personneltreasure.fragment.talent.SelectApproverFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.TimeUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SignAppealActivity extends MediaActivity implements SignScheduleView, View.OnClickListener {
    private RecyclerView signOutList;
    private TextView weekText;
    private TextView dateText;

    private FrameLayout approverContainer;
    private Button submitButton;
    /**
     * Day being shown, in epoch milliseconds; the previous/next buttons shift it and every reload
     * is issued with it.
     */
    private long date;
    private NoScrollGridView pictureGrid;
    private EditText reasonInput;
    private NoScrollListView businessList;
    private List<BusinessItemEntity> businessItems;
    private PhotoGridAdapter pictureAdapter;

    private EmployeeEntity employee;

    private SignAppealPresenter presenter;
    private RecyclerView recordList;
    private SignOutAdapter signOutAdapter;
    private SignRecordAdapter recordAdapter;
    private BusinessItemAdapter businessAdapter;

    private SelectApproverFragment approverFragment;
    private LinearLayout actionLayout;

    private LinearLayout statusLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_appeal);
        initView();
        initAdapters();

        // show approver fragment
        approverFragment = SelectApproverFragment.newInstance(BusinessType.APPEAL.name());
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.container_approve, approverFragment);
        transaction.commit();

        // A missing date falls back to the current time; launch never passes 0, since it refuses
        // to start the screen with that date.
        date = getIntent().getLongExtra("date", System.currentTimeMillis());
        employee = (EmployeeEntity) getIntent().getSerializableExtra("employee");

        // Records of someone other than the logged-in staff member are read-only: submit button,
        // approver picker and action bar are hidden, and the record adapter is switched to mode 1.
        if (!TextUtils.equals(employee.getStaffId(), AppPreferences.getInstance().getStaffId())) {
            submitButton.setVisibility(View.GONE);
            approverContainer.setVisibility(View.GONE);
            actionLayout.setVisibility(View.GONE);
            // Set before the first load, so the first data the adapter receives is already shown
            // in this mode.
            recordAdapter.setMode(1);
        }
        presenter = new SignAppealPresenter(this);
        // The staff id comes from the passed employee, not the logged-in user, so a manager sees
        // the viewed employee's records.
        presenter.loadSignDetail(date, employee.getStaffId());
    }

    private void initView() {
        FrameLayout backButton = (FrameLayout) findViewById(R.id.button_back);
        TextView middleText = (TextView) findViewById(R.id.text_middle);
        TextView preDateButton = (TextView) findViewById(R.id.button_pre_date);
        weekText = (TextView) findViewById(R.id.text_week);
        dateText = (TextView) findViewById(R.id.text_date);
        TextView nextDateText = (TextView) findViewById(R.id.button_next_date);
        recordList = (RecyclerView) findViewById(R.id.list_sign_record);
        signOutList = (RecyclerView) findViewById(R.id.list_signout);
        businessList = (NoScrollListView) findViewById(R.id.list_business);

        reasonInput = (EditText) findViewById(R.id.input_reason);
        pictureGrid = (NoScrollGridView) findViewById(R.id.grid_attachment);
        actionLayout = (LinearLayout) findViewById(R.id.layout_action);
        approverContainer = (FrameLayout) findViewById(R.id.container_approve);
        submitButton = (Button) findViewById(R.id.button_submit);
        statusLayout = (LinearLayout) findViewById(R.id.container_status);

        backButton.setOnClickListener(this);
        middleText.setText(AppHelper.getString(R.string.kq_appeal));
        submitButton.setOnClickListener(this);

        preDateButton.setOnClickListener(this);
        nextDateText.setOnClickListener(this);

        pictureGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the placeholder "add" cell opens the picker with the current count and
                // the limit, so it can offer only the remaining slots.
                if (pictureAdapter.isAddItem(position)) {
                    showCountPickDialog(pictureAdapter.getPhotoCount(), pictureAdapter.getMaxCount());
                } else {
                    // A photo checked by long-press is removed on tap; an unchecked one opens the
                    // full-screen preview at that position.
                    if (pictureAdapter.isChecked(position)) {
                        pictureAdapter.removeItem(position);
                    } else {
                        previewPictures(pictureAdapter.getSelectedItems(), position);
                    }
                }
            }
        });
        pictureGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                PhotoGridAdapter adapter = (PhotoGridAdapter) parent.getAdapter();
                // Returning the adapter's result tells the grid whether the long press was
                // consumed, so a consumed press does not also fire the tap listener.
                return adapter.toggleChecked(parent, view, position, id);
            }
        });
    }

    /**
     * Returns silently on a null context, a zero date or a null employee. onCreate dereferences
     * the employee straight away, so this keeps the screen from starting without one.
     */
    public static void launch(Context context, long date, EmployeeEntity employee) {
        if (context == null) {
            return;
        }
        if (date == 0) {
            return;
        }
        if (employee == null) {
            return;
        }

        Intent intent = new Intent(context, SignAppealActivity.class);
        intent.putExtra("date", date);
        intent.putExtra("employee", employee);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                onBackPressed();
                break;
            case R.id.button_submit:
                if (validateInput()) {
                    presenter.checkAppealEligibility();
                }
                break;
            case R.id.button_pre_date:
                // 24 * 60 * 60 * 1000 = 86,400,000 ms, one fixed 24-hour step that still fits in
                // an int. The presenter then reloads that day for the same employee.
                date -= 24 * 60 * 60 * 1000;
                presenter.loadSignDetail(date, employee.getStaffId());
                break;
            case R.id.button_next_date:
                date += 24 * 60 * 60 * 1000;
                presenter.loadSignDetail(date, employee.getStaffId());
                break;
            default:
                break;
        }
    }

    @Override
    public void showScheduleDate(SignSchedule schedule) {
        // The form is cleared on every loaded day, so a reason or photos typed for one date are
        // not carried over to another.
        resetForm();
        dateText.setText(TimeUtil.longToDay(schedule.getSignDate()));
        weekText.setText(TimeUtil.longToWeek(schedule.getSignDate()));
        // The records adapter gets the day's timestamp along with the blocks, so it can combine
        // times shown in each block with that date.
        recordAdapter.setNewDataWithTime(schedule.getSignDate(), schedule.getScheduleBlocks());
    }

    private void initAdapters() {
        recordList.setLayoutManager(new LinearLayoutManager(this));
        recordAdapter = new SignRecordAdapter(this);
        recordList.setAdapter(recordAdapter);

        signOutList.setLayoutManager(new LinearLayoutManager(this));
        signOutAdapter = new SignOutAdapter(this);
        signOutList.setAdapter(signOutAdapter);

        businessItems = new ArrayList<>();
        businessAdapter = new BusinessItemAdapter(this, businessItems);
        businessList.setAdapter(businessAdapter);

        // The grid holds at most 9 pictures in 4 columns, and selectedImagePaths is the list
        // passed as its data.
        pictureAdapter = new PhotoGridAdapter(this, selectedImagePaths, 9);
        pictureGrid.setNumColumns(4);
        pictureGrid.setAdapter(pictureAdapter);
    }

    private void resetForm() {
        reasonInput.setText("");
        selectedImagePaths.clear();
        // After clearing the paths, the limit and the "add" placeholder are restored so the empty
        // grid shows one add cell.
        pictureAdapter.setMaxCount(9);
        pictureAdapter.addAddItem();
        pictureAdapter.notifyDataSetChanged();
    }

    protected boolean validateInput() {
        // The at-least-one-record rule applies only while the record list is actually on screen; a
        // hidden list skips it.
        if (recordList.isShown()) {
            // if error list is shown,then at least one item must be selected.
            if (CheckUtils.isEmpty(recordAdapter.getAppealedRecords())) {
                ToastUtil.showToast(AppHelper.getString(R.string.select_atleast_one_error));
                return false;
            }
        }

        // The reason is trimmed first, so input made only of spaces is rejected.
        if (StringMoneyUtils.isBlank(reasonInput.getText().toString().trim())) {
            ToastUtil.showToast(AppHelper.getString(R.string.write_appeal_reason));
            return false;
        }
        // Checks run in order (records, reason, approvers), and only the first failure is toasted.
        if (CheckUtils.isEmpty(approverFragment.getApproverStaffIds())) {
            ToastUtil.showToast(AppHelper.getString(R.string.please_select_approver));
            return false;
        }
        return true;
    }

    @Override
    public void showLoading() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle(AppHelper.getString(R.string.wait_upload_picture));
        dialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "add" placeholder tag lives in the same path list as real photos, so it is
                // removed before submitting to keep it out of the uploaded paths.
                if (pictureAdapter.hasAddItem()) {
                    selectedImagePaths.remove(pictureAdapter.getAddItemTag());
                }
                // The date, chosen records, photo paths, reason text and approver settings are all
                // read at the moment the dialog button is pressed.
                presenter.submitAppeal(date, recordAdapter.getAppealedRecords(),
                        selectedImagePaths, reasonInput.getText().toString(),
                        approverFragment.usesProcessApprovers(),
                        approverFragment.getApproverStaffIds());
            }
        });
        dialog.show();
    }

    @Override
    public void onScheduleLoaded() {
        ToastUtil.showToast(AppHelper.getString(R.string.success));
        // After success the same day is reloaded; showScheduleDate then clears the form.
        presenter.loadSignDetail(date, employee.getStaffId());
    }

    protected void previewPictures(ArrayList<String> paths, int position) {
        BigPictureActivity.startPictureViewer(this, paths, position);
    }

    @Override
    public void showBusinessItems(List<BusinessItemEntity> businessItems) {
        // A null or empty list only hides the view; the items already in the adapter are left as
        // they were.
        if (CheckUtils.isEmpty(businessItems)) {
            businessList.setVisibility(View.GONE);
        } else {
            businessList.setVisibility(View.VISIBLE);
            this.businessItems.clear();
            // A blank entity is placed at position 0 ahead of the real items. For example, 3 items
            // from the server become 4 rows in the adapter.
            BusinessItemEntity businessItemEntity = new BusinessItemEntity();
            this.businessItems.add(businessItemEntity);
            this.businessItems.addAll(businessItems);
            businessAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showSignScheduleDetail(SignSchedule schedule) {
        // The status area stays hidden unless at least one block has sign-in or sign-out info with
        // a non-null status. For example, two blocks where only the second has a sign-out status
        // make it visible.
        statusLayout.setVisibility(View.GONE);
        List<SignSchedule.ScheduleBlock> scheduleBlocks = schedule.getScheduleBlocks();
        for (SignSchedule.ScheduleBlock block : scheduleBlocks) {
            if (block.getSignInInfo() != null) {
                if (block.getSignInInfo().getStatus() != null) {
                    statusLayout.setVisibility(View.VISIBLE);
                }
            }
            if (block.getSignOutInfo() != null) {
                if (block.getSignOutInfo().getStatus() != null) {
                    statusLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        signOutAdapter.setScheduleData(schedule.getSignDate(), schedule.getScheduleBlocks());
    }

    @Override
    public void onImagesSelected(List<String> imagePaths) {
        // The placeholder is taken out and appended again only if the adapter says more photos may
        // be added, so it always ends up last and drops out once the limit is reached.
        if (pictureAdapter.hasAddItem()) {
            imagePaths.remove(pictureAdapter.getAddItemTag());
        }
        if (pictureAdapter.canAddFrom(imagePaths)) {
            imagePaths.add(pictureAdapter.getAddItemTag());
        }
        pictureAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPhotoTaken(String photoPath) {
        if (pictureAdapter.hasAddItem()) {
            selectedImagePaths.remove(pictureAdapter.getAddItemTag());
        }

        // Same placeholder handling as for picked images, applied to selectedImagePaths, the list
        // the grid was built on.
        if (pictureAdapter.canAddFrom(selectedImagePaths)) {
            selectedImagePaths.add(pictureAdapter.getAddItemTag());
        }
        pictureAdapter.notifyDataSetChanged();
    }
}
