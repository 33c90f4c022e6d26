/*
 * Runs a form screen for recording a new client deal and its contract, then sends it to the server
 * as a single save request. Picked client, owner, approvers and products come back through
 * onActivityResult, with lists passed through JsonCache keys. Dates come from DateTimeDialog
 * pickers. Tapping save first runs validateInput, then uploadPendingFiles. That method counts the
 * selected pictures and attachments and collects each returned id through onUploadResult or
 * onUploadFinished; the callback that brings the count to zero calls submitDeal. The
 * canShowProgress flag blocks repeated saves until the save request reports back.
 */
package com.fenrebex.personneltreasure.activity.crm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseAddPictureActivity;
import com.fenrebex.personneltreasure.activity.contact.SelectableApproverActivity;
import com.fenrebex.personneltreasure.activity.contact.SelectableOneEmployeeWithoutSelfActivity;
import com.fenrebex.personneltreasure.adapter.ApproveSelectAdapter;
import com.fenrebex.personneltreasure.adapter.FileListAdapter;
import com.fenrebex.personneltreasure.adapter.PhotoGridAdapter;
import com.fenrebex.personneltreasure.adapter.SpinnerStringAdapter;
import com.fenrebex.personneltreasure.adapter.crm.ProductAdapter;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.bean.ApproveEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.ShowedFileEntity;
import com.fenrebex.personneltreasure.bean.TypeNameEntity;
import com.fenrebex.personneltreasure.bean.crm.ClientEntity;
import com.fenrebex.personneltreasure.bean.crm.ProductEntity;
import com.fenrebex.personneltreasure.approve.DateFormatType;
import com.fenrebex.personneltreasure.approve.SharedRecentlyType;
import com.fenrebex.personneltreasure.approve.DateTimeHint;
import com.fenrebex.personneltreasure.customizable.view.ImageTextHorizontalBar;
import com.fenrebex.personneltreasure.customizable.view.NoScrollGridView;
import com.fenrebex.personneltreasure.customizable.view.NoScrollListView;
import com.fenrebex.personneltreasure.dialog.ActionSheetDialog;
import com.fenrebex.personneltreasure.dialog.DateTimeDialog;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.JsonCache;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.json.parser.crm.DealIncomeTypeParser;
import com.fenrebex.personneltreasure.d.DateSelectListener;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class NewDealActivity extends BaseAddPictureActivity {

    /**
     * Text inputs whose trimmed contents go straight into the request parameters built by
     * buildDealParams.
     */
    private EditText descriptionView, deductDetailView, contractTitleView, contractNoView;
    /**
     * Labels that show either a placeholder hint or a picked value; the date ones are filled
     * through setDateText.
     */
    private TextView endTimeView, beginTimeView, ownerNameView, discoverTimeView, dealTimeView, totalCashView;
    private NoScrollListView fileListView, productListView;
    private NoScrollGridView imageGridView, employeeGridView;

    private List<ShowedFileEntity> showedFiles;
    private PhotoGridAdapter photoAdapter;
    private FileListAdapter fileAdapter;
    private ApproveSelectAdapter employeeAdapter;
    private ProductAdapter productAdapter;

    /**
     * picturePaths backs the photo grid; the two id lists are rebuilt on every save attempt from
     * upload results and sent as contractImgIdList and contractAccessoryIdList.
     */
    private List<String> picturePaths, contractImageIds, contractAccessoryIds;
    private List<ApproveEntity> approveList;
    private List<ProductEntity> productList;
    /**
     * Each date stays null until picked. Begin and end are also set back to null when a pick
     * breaks the ordering rule in applyPickedDate.
     */
    private Date beginDate, endDate, dealDate, discoverDate;
    /**
     * Starts as the current user (see initAdapters) and is replaced by the owner picker;
     * validateInput rejects a null owner.
     */
    private EmployeeEntity owner = null;
    // number of pictures and attachments still to be uploaded before the deal is saved
    private int pendingUploadCount;
    /**
     * Set only from the client picker result; validateInput checks it first, so buildDealParams
     * can call client.getId() without a null check.
     */
    private ClientEntity client;
    /**
     * Holds the server's income types in the same order as the spinner entries, so getIncomeType
     * can map a displayed name back to its type code.
     */
    private List<TypeNameEntity> incomeTypes = new ArrayList<>();
    private Spinner incomeTypeSpinner;
    private ImageTextHorizontalBar clientBar;
    private ImageView ownerSelectIcon, productSelectIcon, approverSelectIcon;
    private EditText dealCashEdit, discountEdit;

    /**
     * Call after any change to showedFiles so the adapter redraws and the list collapses when
     * nothing is attached.
     */
    private void refreshFileList() {
        fileAdapter.notifyDataSetChanged();
        fileListView.setVisibility(isListEmpty(showedFiles) ? View.GONE : View.VISIBLE);
    }


    /**
     * Sums each product's dealCash and skips nulls, so products priced 100.0, null and 50.5 show
     * 150.5. It then refreshes the product list and hides it when empty. Call it after every
     * change to productList.
     */
    private void updateTotalCash() {
        double totalCash = 0D;
        for (ProductEntity product : productList) {
            if (product.getDealCash() != null) {
                totalCash += product.getDealCash();
            }
        }
        this.totalCashView.setText(StringMoneyUtils.formatMoney(totalCash));
        productAdapter.notifyDataSetChanged();
        productListView.setVisibility(isListEmpty(productList) ? View.GONE : View.VISIBLE);
    }

    /**
     * Sends the save request once all uploads are done. Both outcomes close the progress dialog
     * and set canShowProgress back to true, which lets the save button work again after an error.
     * On success the screen returns RESULT_OK to its caller and closes.
     */
    private void submitDeal() {
        executeRequest(new ApiRequest(baseUrl + "api/crm/deal/save/v1", context, buildDealParams(), new IntParser("responseCode")), false, new ResultCallback<Integer>() {
            @Override
            public void onError(ErrorEntity error, boolean emptyData) {
                closeProgressDialog();
                canShowProgress = true;
                showError(error);
            }

            @Override
            public void onSuccess(Integer responseCode, boolean fromCache) {
                closeProgressDialog();
                canShowProgress = true;
                setResult(RESULT_OK);
                finish();
            }
        });

    }

    /**
     * Finds the type code of the spinner's selected name by matching names in incomeTypes. It
     * returns "" when no types loaded or no name matches, and validateInput treats that as a
     * missing income type.
     */
    private String getIncomeType() {
        if (isListEmpty(incomeTypes)) {
            return "";
        }

        for (TypeNameEntity typeNameEntity : incomeTypes) {
            if (typeNameEntity.getName().equals(incomeTypeSpinner.getSelectedItem())) {
                return typeNameEntity.getType();
            }
        }

        return "";
    }

    /**
     * Fetches income types and fills the spinner only when the result is non-empty. Results are
     * appended to incomeTypes, and the spinner list is built from that same list, so positions and
     * names stay aligned.
     */
    private void loadIncomeTypes() {
        executeRequest(new ApiRequest(baseUrl + "api/crm/common/enum3/v1", context, null, new DealIncomeTypeParser()), true, new ResultCallback<List<TypeNameEntity>>() {
            @Override
            public void onError(ErrorEntity error, boolean emptyData) {
                closeProgressDialog();
                showError(error);
            }

            @Override
            public void onSuccess(List<TypeNameEntity> result, boolean fromCache) {
                closeProgressDialog();
                if (isListEmpty(result)) return;
                // Appended rather than replaced; getIncomeType searches this whole list for the
                // selected name.
                incomeTypes.addAll(result);
                List<String> typeList = new ArrayList<>();
                for (TypeNameEntity typeNameEntity : incomeTypes) {
                    typeList.add(typeNameEntity.getName());
                }

                SpinnerStringAdapter spinnerStringAdapter = new SpinnerStringAdapter(context, R.layout.item_of_spinner, typeList);
                incomeTypeSpinner.setAdapter(spinnerStringAdapter);
            }
        });
    }

    /**
     * Builds the picker menu from the base class's options for the photo grid's current and
     * maximum counts. It then adds an entry built from the current attachment count and 3.
     */
    private List<ActionSheetDialog.ActionItem> buildPhotoMenuItems() {
        List<ActionSheetDialog.ActionItem> result = createPickOptions(photoAdapter.getPhotoCount(), photoAdapter.getMaxCount());
        result.add(createRemainingFileDialog(fileAdapter.getCount(), 3));
        return result;
    }


    /**
     * Assumes validateInput has passed: client, owner and all four dates are dereferenced without
     * null checks. Dates are sent as epoch milliseconds via getTime(), and text fields as read by
     * readText.
     */
    private HashMap<String, Object> buildDealParams() {
        HashMap<String, Object> params = createParamMap("clientId", client.getId());
        params.put("dealTime", dealDate.getTime());
        params.put("dealCash", readText(dealCashEdit));
        params.put("discoverTime", discoverDate.getTime());
        params.put("discount", readText(discountEdit));
        params.put("deductDetail", readText(deductDetailView));
        params.put("description", readText(descriptionView));
        params.put("incomeType", getIncomeType());
        // The server expects a list, so the single owner is wrapped in a one-element list of staff
        // ids.
        params.put("ownerIdList", Collections.singletonList(owner.getStaffId()));
        params.put("contractTitle", readText(contractTitleView));
        params.put("contractNo", readText(contractNoView));
        params.put("contractBeginTime", beginDate.getTime());
        params.put("contractEndTime", endDate.getTime());
        params.put("productList", productList);
        params.put("contractImgIdList", contractImageIds);
        params.put("contractAccessoryIdList", contractAccessoryIds);
        // Only staff ids of the chosen approvers are sent, in the order they appear in
        // approveList.
        List<Object> approvers = new ArrayList<>();
        for (ApproveEntity item : approveList) {
            approvers.add(item.getStaffId());
        }
        params.put("reportedPeopleIdList", approvers);
        return params;
    }


    /**
     * Picks the date a picker opens on. Begin falls back to now. End falls back to the begin date,
     * which is itself null when begin has not been picked yet. Any other hint gives null.
     */
    private Date getPickerDefaultDate(DateTimeHint dateTimeHint) {
        if (dateTimeHint == null) {
            return AppHelper.now();
        }
        switch (dateTimeHint) {
            case BEGIN_DATETIME:
                return beginDate == null ? AppHelper.now() : beginDate;
            case END_DATETIME:
                return endDate == null ? beginDate : endDate;
            default:
                return null;

        }
    }

    /**
     * Binds views and click handlers. It must run before initAdapters, which uses fileListView,
     * ownerNameView and the grid views found here.
     */
    private void initViews() {
        findViewById(R.id.save_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs before the flag check, so an invalid form shows its toast even
                // while nothing is in flight.
                if (!validateInput()) return;
                // canShowProgress works as a one-at-a-time guard. A second tap during upload or
                // submit is ignored until submitDeal's callback sets the flag back to true.
                if (!canShowProgress) return;
                canShowProgress = false;
                uploadPendingFiles();
            }
        });


        employeeGridView = findViewById(R.id.employee_grid);
        approverSelectIcon = findViewById(R.id.select_approver_icon);
        fileListView = findViewById(R.id.file_list);
        imageGridView = findViewById(R.id.photo_grid);
        endTimeView = findViewById(R.id.end_time);
        beginTimeView = findViewById(R.id.begin_time);
        contractNoView = findViewById(R.id.contract_no);
        contractTitleView = findViewById(R.id.contract_title);
        productSelectIcon = findViewById(R.id.select_product_icon);
        ownerSelectIcon = findViewById(R.id.select_owner_icon);
        ownerNameView = findViewById(R.id.owner_name);
        incomeTypeSpinner = findViewById(R.id.income_type);
        descriptionView = findViewById(R.id.description);
        deductDetailView = findViewById(R.id.deduct_detail);
        discountEdit = findViewById(R.id.discount);
        discoverTimeView = findViewById(R.id.discover_time);
        dealCashEdit = findViewById(R.id.deal_cash);
        dealTimeView = findViewById(R.id.deal_time);
        clientBar = findViewById(R.id.client_bar);
        ((TextView) findViewById(R.id.header_desc)).setText(AppHelper.getString2(R.string.format_deal_should_be_approved_by));
        productListView = findViewById(R.id.product_list);
        totalCashView = findViewById(R.id.total_cash);

        approverSelectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Before launching the approver picker, both the current selection and the
                // adapter's unselected employees are stored in JsonCache. The result handler for
                // 12611 reads the selection back from the same key and then removes both keys.
                Intent selectIntent = new Intent(context, SelectableApproverActivity.class);
                selectIntent.putExtra("searchEmployeeType", SharedRecentlyType.CONFIRMED_PERSON.name());

                List<EmployeeEntity> employeeList = employeeAdapter.getSelectedEmployees();
                List<EmployeeEntity> canNotSelectedEmployees = employeeAdapter.getUnselectedEmployees();

                JsonCache.putList(true, "selectedEmployeeList", employeeList);
                JsonCache.putList(true, "cant_selectedEmployeeList", canNotSelectedEmployees);
                startActivityForResult(selectIntent, 12611);
            }
        });


        ownerSelectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The owner picker gets the current owner, if any, as its preselected single
                // entry. Its answer returns as the "employee" extra under request code 12612.
                Intent selectIntent = new Intent(NewDealActivity.this, SelectableOneEmployeeWithoutSelfActivity.class);
                selectIntent.putExtra("searchEmployeeType", SharedRecentlyType.APPROVER.name());
                List<EmployeeEntity> list = new ArrayList<>();
                if (owner != null) {
                    list.add(owner);
                }
                JsonCache.putList(true, "selectedEmployeeList", list);
                startActivityForResult(selectIntent, 12612);
            }
        });

        beginTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateTimePicker(AppHelper.getString2(R.string.contract_begin_time), DateFormatType.DATE, DateTimeHint.BEGIN_DATETIME);
            }
        });
        endTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateTimePicker(AppHelper.getString2(R.string.contract_end_time), DateFormatType.DATE, DateTimeHint.END_DATETIME);
            }
        });

        dealTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateTimeDialog dateTimeDialog = new DateTimeDialog(context, AppHelper.getString2(R.string.deal_time), DateFormatType.DATE, dealDate);
                dateTimeDialog.setDateCallback(new DateSelectListener() {
                    @Override
                    public void onTimeSelected(int year, int month, int day, int hour, int minute, String time) {
                        // The Date(int,int,int) constructor counts years from 1900, so the picked
                        // year is offset by 1900. The month is passed through as the dialog gives
                        // it. Hour and minute are dropped, so the deal date is midnight of that
                        // day.
                        dealDate = new Date(year - 1900, month, day);
                        setDateText(dealTimeView, AppHelper.getString2(R.string.please_select_deal_time), TimeUtil.dateToDay(dealDate));
                    }
                });
                dateTimeDialog.show();
            }
        });

        discoverTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateTimeDialog dateTimeDialog = new DateTimeDialog(context, AppHelper.getString2(R.string.deal_discover_time), DateFormatType.DATE, discoverDate);
                dateTimeDialog.setDateCallback(new DateSelectListener() {
                    @Override
                    public void onTimeSelected(int year, int month, int day, int hour, int minute, String time) {
                        // Same day-only construction as the deal date, again ignoring hour and
                        // minute.
                        discoverDate = new Date(year - 1900, month, day);
                        setDateText(discoverTimeView, AppHelper.getString2(R.string.please_select_discover_time), TimeUtil.dateToDay(discoverDate));
                    }
                });
                dateTimeDialog.show();
            }
        });

        // All four date labels start in placeholder form, since a null date text makes setDateText
        // show the hint in hint color.
        setDateText(beginTimeView, AppHelper.getString2(R.string.please_select_begin_time), null);
        setDateText(endTimeView, AppHelper.getString2(R.string.please_select_end_time), null);
        setDateText(dealTimeView, AppHelper.getString2(R.string.please_select_deal_time), null);
        setDateText(discoverTimeView, AppHelper.getString2(R.string.please_select_discover_time), null);

        findViewById(R.id.product_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current products go out through JsonCache under a key that the 12618 result
                // handler reads back. The returned list then fully replaces productList.
                JsonCache.putList(false, "selected_product_shared_key", productList);
                startActivityForResult(new Intent(NewDealActivity.this, SelectedProductListActivity.class), 12618);
            }
        });

        clientBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NewDealActivity.this, SelectableClientListActivity.class);
                startActivityForResult(intent, 12613);
            }
        });
        // Hidden until files are attached; refreshFileList shows it again.
        fileListView.setVisibility(View.GONE);
    }


    /**
     * Creates the backing lists and attaches adapters to them. The adapters are built on these
     * same list objects, so later code changes the lists in place (clear, addAll, remove) and only
     * calls notifyDataSetChanged. Replacing a list would detach it from its adapter.
     */
    private void initAdapters() {
        // The owner defaults to the signed-in user, so the owner check in validateInput passes
        // unless a later pick clears it.
        owner = AppPreferences.getInstance().buildEmployee();
        ownerNameView.setText(owner.getStaffName());
        approveList = new ArrayList<>();
        contractImageIds = new ArrayList<>();
        contractAccessoryIds = new ArrayList<>();
        picturePaths = new ArrayList<>();
        productList = new ArrayList<>();
        showedFiles = new ArrayList<>();
        fileAdapter = new FileListAdapter(context, showedFiles);
        fileListView.setAdapter(fileAdapter);

        // The grid allows up to 9 photos. getMaxPictureCount uses this limit to tell the picker
        // how many more may be chosen.
        photoAdapter = new PhotoGridAdapter(context, picturePaths, 9);
        photoAdapter.setShowAddButton(false);
        imageGridView.setAdapter(photoAdapter);
        employeeAdapter = new ApproveSelectAdapter(context, approveList);
        employeeGridView.setAdapter(employeeAdapter);
        productAdapter = new ProductAdapter(context, productList);
        productListView.setAdapter(productAdapter);

        imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> viewParent, View view, int position, long id) {
                handleItemClick(photoAdapter, position);
            }
        });

        imageGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> viewParent, View view, int position, long id) {
                // A long press toggles the photo's checked state; the toggle's return value
                // decides whether the long press is consumed.
                return photoAdapter.toggleChecked(viewParent, view, position, id);
            }
        });


        productSelectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOptionsDialog(buildPhotoMenuItems());
            }
        });

        fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openShowedFile(fileAdapter.getItem(position));
            }
        });

        fileListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Each long-press list passes its own request code (12608 files, 12609 approvers,
                // 12610 products), so onChoiceSelected knows which list to remove the row from.
                showChoiceDialog(position, 12608);
                return true;
            }
        });

        productListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showChoiceDialog(position, 12610);
                return true;
            }
        });

        employeeGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showChoiceDialog(position, 12609);
                return true;
            }
        });
    }


    /**
     * Returns true when either date is still missing or the end is strictly later than the begin.
     * With begin at 10:00 and end at 09:00 or exactly 10:00 it returns false, so equal dates are
     * rejected too.
     */
    private boolean isEndBeforeBegin() {
        return endDate == null || beginDate == null || endDate.getTime() > beginDate.getTime();
    }


    /**
     * Checks run in screen order and stop at the first failure, so only one toast appears per tap.
     * Products and attachments are optional; at least one approver is required.
     */
    private boolean validateInput() {
        if (client == null) {
            showToast(AppHelper.getString2(R.string.please_select_client));
            return false;
        }

        if (dealDate == null) {
            showToast(AppHelper.getString2(R.string.please_select_deal_time));
            return false;
        }
        if (CheckUtils.isEmpty(readText(dealCashEdit))) {
            showToast(AppHelper.getString2(R.string.please_input_deal_cash));
            return false;
        }

        if (discoverDate == null) {
            showToast(AppHelper.getString2(R.string.please_select_discover_time));
            return false;
        }

        if (StringMoneyUtils.isBlank(readText(discountEdit))) {
            showToast(AppHelper.getString2(R.string.please_input_discount));
            return false;
        }

        if (StringMoneyUtils.isBlank(readText(deductDetailView))) {
            showToast(AppHelper.getString2(R.string.please_input_deduct_detail));
            return false;
        }

        if (StringMoneyUtils.isBlank(getIncomeType())) {
            showToast(AppHelper.getString2(R.string.please_input_income_type));
            return false;
        }

        if (owner == null) {
            showToast(AppHelper.getString2(R.string.please_select_owner));
            return false;
        }

        if (StringMoneyUtils.isBlank(readText(contractTitleView))) {
            showToast(AppHelper.getString2(R.string.please_input_contract_title));
            return false;
        }
        if (StringMoneyUtils.isBlank(readText(contractNoView))) {
            showToast(AppHelper.getString2(R.string.please_input_contract_no));
            return false;
        }
        if (beginDate == null) {
            showToast(AppHelper.getString2(R.string.please_select_begin_time));
            return false;
        }

        if (endDate == null) {
            showToast(AppHelper.getString2(R.string.please_select_end_time));
            return false;
        }

        if (isListEmpty(approveList)) {
            showToast(AppHelper.getString2(R.string.please_select_approver));
            return false;
        }
        return true;
    }

    /**
     * Starts a save attempt. The id lists are cleared so a retry does not resend ids from an
     * earlier attempt. The counter is set to the number of attachments plus photos. With 2 photos
     * and 1 file it starts at 3, and the third callback to report calls submitDeal. With nothing
     * attached it submits at once.
     */
    private void uploadPendingFiles() {
        contractImageIds.clear();
        contractAccessoryIds.clear();
        pendingUploadCount = showedFiles.size() + photoAdapter.getPhotoCount();
        showProgress(AppHelper.getString2(R.string.submiting));
        if (pendingUploadCount > 0) {
            // local files are uploaded first; the deal is saved once every upload has reported back
            for (String path : photoAdapter.getSelectedItems()) {
                if (isLocalPath(path)) {
                    uploadPicture(path, "api/common/uploadImage/v1");
                } else {
                    // A non-local picture already has a server address, so it is reported straight
                    // away instead of being uploaded. Its callback decrements the counter
                    // synchronously, inside this loop.
                    onUploadResult(getPictureUrl(path));
                }
            }
            for (ShowedFileEntity file : showedFiles) {
                if (isTrue(file.getIsLocalFile())) {
                    uploadAttachment(file.getFileId());
                } else {
                    // A file that is already remote is counted as finished right away, using its
                    // existing id.
                    onUploadFinished(file.getFileId());
                }
            }
        } else {
            submitDeal();
        }
    }


    /**
     * Removes the approvers the adapter reports as selected, then appends every employee returned
     * by the picker, converted through the adapter. The grid is hidden when the list ends up
     * empty.
     */
    private void applyEmployeeSelection(List<EmployeeEntity> newList) {
        List<ApproveEntity> deletedList = employeeAdapter.getSelectedItems();
        if (!isListEmpty(deletedList)) {
            approveList.removeAll(deletedList);
        }
        if (!isListEmpty(newList)) {
            for (EmployeeEntity person : newList) {
                approveList.add(employeeAdapter.toApprove(person));
            }
        }
        employeeAdapter.notifyDataSetChanged();
        employeeGridView.setVisibility(isListEmpty(approveList) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected int getMaxPictureCount() {
        // Free photo slots: with the limit of 9 and 4 photos present, the picker may return at
        // most 5.
        return photoAdapter.getMaxCount() - photoAdapter.getPhotoCount();
    }

    @Override
    protected void onFilesPicked(List<ShowedFileEntity> fileList) {
        if (!isListEmpty(fileList)) {
            this.showedFiles.addAll(fileList);
            refreshFileList();
        }

    }

    @Override
    protected void onPicturesPicked(List<String> imagePaths) {
        // Whatever mergeSelectedItems returns for the current paths, adapter and new picks is
        // appended to picturePaths.
        this.picturePaths.addAll(mergeSelectedItems(picturePaths, photoAdapter, imagePaths));
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * A blank or null dateText shows the placeholder in hint color, while a real date shows in
     * black. This lets callers clear a label by passing "" after rejecting a pick.
     */
    protected void setDateText(TextView textView, String description, String dateText) {
        if (textView == null) {
            return;
        }
        if (StringMoneyUtils.isBlank(dateText)) {
            textView.setTextColor(getResources().getColor(R.color.app_font_hint));
            textView.setText(description);
        } else {
            textView.setTextColor(getResources().getColor(R.color.app_font_black));
            textView.setText(dateText);
        }
    }

    @Override
    protected void onUploadResult(String result) {
        contractImageIds.add(result);
        pendingUploadCount--;
        if (pendingUploadCount <= 0) {
            submitDeal();
        }
    }


    /**
     * Hides the keyboard so it does not cover the dialog. The picked fields are written into a
     * calendar from TimeUtil.getCalendar. Calendar.set with five fields leaves seconds and
     * milliseconds as they were in that calendar.
     */
    protected void showDateTimePicker(String title, DateFormatType type, final DateTimeHint hint) {
        hideKeyboard();
        DateTimeDialog dateTimeDialog = new DateTimeDialog(context, title, type, getPickerDefaultDate(hint));
        dateTimeDialog.setDateCallback(new DateSelectListener() {
            @Override
            public void onTimeSelected(int year, int month, int day, int hour, int minute, String formartTime) {
                Calendar calendar = TimeUtil.getCalendar();
                calendar.set(year, month, day, hour, minute);
                applyPickedDate(calendar.getTime(), hint);
            }
        });
        dateTimeDialog.show();
    }

    /**
     * Stores the date first and then checks the order against the other end of the range. If the
     * pair is out of order, it shows a toast and sets the field just picked back to null, while
     * the other date stays as it was. The empty dateText then puts the placeholder back on the
     * label.
     */
    protected void applyPickedDate(Date date, DateTimeHint hint) {
        if (date == null || hint == null) {
            return;
        }

        String dateText = "";
        switch (hint) {
            case BEGIN_DATETIME:
                beginDate = date;
                if (isEndBeforeBegin()) {
                    dateText = TimeUtil.dateToDay(beginDate);
                } else {
                    showToast(AppHelper.getString2(R.string.begin_date_should_less_than_end_date));
                    beginDate = null;
                }
                setDateText(beginTimeView, AppHelper.getString2(R.string.please_select_begin_time), dateText);
                break;
            case END_DATETIME:
                this.endDate = date;
                if (isEndBeforeBegin()) {
                    dateText = TimeUtil.dateToDay(this.endDate);
                } else {
                    showToast(AppHelper.getString2(R.string.begin_date_should_less_than_end_date));
                    this.endDate = null;
                }
                setDateText(endTimeView, AppHelper.getString2(R.string.please_select_end_time), dateText);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onPhotoTaken(String photoTakePic) {
        onPicturesPicked(Collections.singletonList("file:///" + photoTakePic));
    }

    @Override
    protected void onUploadFinished(String result) {
        contractAccessoryIds.add(result);
        pendingUploadCount--;
        if (pendingUploadCount <= 0) {
            submitDeal();
        }
    }

    @Override
    protected void onChoiceSelected(int actionId, int position, int requestCode) {
        if (actionId == 10001) {
            switch (requestCode) {
                case 12608:
                    if (!isValidListPosition(showedFiles, position)) {
                        return;
                    }
                    showedFiles.remove(position);
                    refreshFileList();
                    break;
                case 12609:
                    if (!isValidListPosition(approveList, position)) {
                        return;
                    }
                    approveList.remove(position);
                    employeeAdapter.notifyDataSetChanged();
                    employeeGridView.setVisibility(isListEmpty(approveList) ? View.GONE : View.VISIBLE);
                    break;

                case 12610:
                    if (!isValidListPosition(productList, position)) {
                        return;
                    }
                    productList.remove(position);
                    updateTotalCash();
                    break;
                default:
                    super.onChoiceSelected(actionId, position, requestCode);
                    break;
            }
        } else {
            super.onChoiceSelected(actionId, position, requestCode);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results and unknown request codes are passed on to the base class,
        // which handles its own picker requests.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 12611:
                    // The picker's selection comes back through the shared JsonCache key. Both
                    // keys are removed afterwards so a later picker launch starts from fresh data.
                    List<EmployeeEntity> newList = JsonCache.getList(true, "selectedEmployeeList", EmployeeEntity.class);
                    applyEmployeeSelection(newList);
                    JsonCache.remove(true, "selectedEmployeeList");
                    JsonCache.remove(true, "cant_selectedEmployeeList");
                    hideKeyboard();
                    break;
                case 12612:
                    // The owner is replaced even when the extra is missing. If that makes it null,
                    // validateInput blocks saving until an owner is chosen again.
                    owner = (EmployeeEntity) data.getSerializableExtra("employee");
                    if (owner != null) {
                        ownerNameView.setText(owner.getStaffName());
                    }
                    hideKeyboard();
                    break;
                case 12618:
                    // A null or empty result clears all products. Because clear comes before
                    // addAll, the product list always matches exactly what the picker returned.
                    List<ProductEntity> productEntityList = JsonCache.getList(false, "selected_product_shared_key", ProductEntity.class);
                    productList.clear();
                    if (!isListEmpty(productEntityList)) {
                        productList.addAll(productEntityList);
                    }
                    JsonCache.remove(false, "selectedEmployeeList");
                    updateTotalCash();
                    break;
                case 12613:
                    // The client comes back as a Serializable extra keyed by the class name. The
                    // bar text changes only when the name is non-blank.
                    client = (ClientEntity) data.getSerializableExtra(ClientEntity.class.getName());
                    if (client != null) {
                        if (StringMoneyUtils.isNotBlank(client.getName())) {
                            clientBar.setDescription(client.getName());
                        }
                    }
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_client_deal);
        setToolbarMiddleText(AppHelper.getString2(R.string.deal));
        super.setupBackNavigation();
        initViews();
        initAdapters();
        loadIncomeTypes();
        loadEmployees(SharedRecentlyType.APPROVER, "api/common-application/recent-approve-list/v1", "employees");
    }
}
