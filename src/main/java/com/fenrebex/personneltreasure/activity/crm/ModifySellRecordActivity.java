/*
 * Edits a CRM sell follow-up record. It fills the form from an optional existing record and an
 * optional contact-detail extra, lets the user attach pictures and files, then saves to the server
 * as a draft or a final record. onCreate sets up views, then adapters, then the client, then the
 * record, because each step uses what the step before it created. Saving runs in two phases:
 * uploadPendingFiles counts every picture and file, sends local ones and reports remote ones at
 * once, and each callback counts down until saveRecord posts the collected ids. The contact type
 * chosen in the spinner decides which contact fields are shown, checked and sent.
 */
package com.fenrebex.personneltreasure.activity.crm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseAddPictureActivity;
import com.fenrebex.personneltreasure.adapter.FileListAdapter;
import com.fenrebex.personneltreasure.adapter.PhotoGridAdapter;
import com.fenrebex.personneltreasure.adapter.SpinnerStringAdapter;
import com.fenrebex.personneltreasure.approve.FollowUpType;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.LocationEntity;
import com.fenrebex.personneltreasure.bean.ServerFileEntity;
import com.fenrebex.personneltreasure.bean.ShowedFileEntity;
import com.fenrebex.personneltreasure.bean.crm.ClientEntity;
import com.fenrebex.personneltreasure.bean.crm.EmailSaleContactEntity;
import com.fenrebex.personneltreasure.bean.crm.SellRecordEntity;
import com.fenrebex.personneltreasure.bean.crm.TelSaleContactEntity;
import com.fenrebex.personneltreasure.customizable.view.ImageTextHorizontalBar;
import com.fenrebex.personneltreasure.customizable.view.NoScrollGridView;
import com.fenrebex.personneltreasure.customizable.view.NoScrollListView;
import com.fenrebex.personneltreasure.dialog.ActionSheetDialog;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ModifySellRecordActivity extends BaseAddPictureActivity {

    /**
     * Request codes that tell the client-picker result and the attachment choice dialog apart in
     * onActivityResult and onChoiceSelected.
     */
    private static final int CHOICE_CLIENT_REQUEST_CODE = 12620;
    private static final int CHOICE_FILE_REQUEST_CODE = 12621;

    private EditText contactTelEdit;
    private EditText contactNameEdit;
    private TextView locationText;
    private Spinner typeSpinner;
    private TextView dateText;
    private NoScrollGridView pictureGrid;
    private EditText descriptionEdit;
    private EditText emailEdit;
    private ImageView addButton;
    private NoScrollListView fileList;
    private View contactContainer;
    private LinearLayout contactLayout;

    private PhotoGridAdapter imageAdapter;
    private FileListAdapter fileAdapter;
    /**
     * Spinner labels in display order. getSelectedType and selectType map between these labels and
     * FollowUpType by name, so a type missing from this array can never be selected.
     */
    private String[] typeNames = {
            FollowUpType.VISIT.getName(),
            FollowUpType.TEL.getName(),
            FollowUpType.EMAIL.getName(),
            FollowUpType.AFTER_SALE.getName(),
            FollowUpType.OTHER.getName(),
    };
    private List<String> imageList;
    private List<ShowedFileEntity> files;
    /**
     * Server ids gathered during one save. They are cleared at the start of each upload round and
     * sent as imgIdList and accessoryIdList.
     */
    private List<String> uploadedImageIds;
    private List<String> uploadedFileIds;

    private LocationEntity location;
    private ClientEntity client;
    private ImageTextHorizontalBar clientBar;
    /**
     * Contact time sent as createTime. It defaults to now for a new record and becomes null when
     * an edited record has none, which validateInput then rejects for a full save.
     */
    private Date createTime = AppHelper.now();
    private String recordId;
    /**
     * Chooses the draft or the final save endpoint; whichever button started the save sets it.
     */
    private boolean draft = true;
    /**
     * Uploads still outstanding in the current save; saveRecord runs when this drops to zero or
     * below.
     */
    private int pendingUploads = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_modify_sell_log_layout);
        super.setToolbarMiddleText(AppHelper.getString(R.string.modify_sell_record));
        super.setupBackNavigation();

        // Views must exist before adapters attach to them, and the adapters and their lists must
        // exist before fillRecord writes into them.
        initViews();
        initAdapters();
        setClient((ClientEntity) getIntent().getSerializableExtra(ClientEntity.class.getName()));
        // Only one contact-detail extra is used, tried in the order location, phone, email; the
        // first non-null one wins.
        Serializable tail = getIntent().getSerializableExtra(LocationEntity.class.getName());
        if (tail == null) tail = getIntent().getSerializableExtra(TelSaleContactEntity.class.getName());
        if (tail == null) tail = getIntent().getSerializableExtra(EmailSaleContactEntity.class.getName());
        this.fillRecord((SellRecordEntity) getIntent().getSerializableExtra(SellRecordEntity.class.getName()), tail);
    }

    /**
     * Copies an existing record into the form when one is given, then applies the contact-detail
     * extra, which can overwrite the location or contact fields. With a null record only the extra
     * is applied, so a new record keeps its defaults.
     */
    private void fillRecord(SellRecordEntity record, Object tail) {
        if (record != null) {
            this.recordId = record.getId();
            // An edited record with no time leaves createTime null rather than keeping the default
            // of now.
            this.createTime = record.getCreateTime() == null ? null : new Date(record.getCreateTime());
            this.setDateText(this.dateText, AppHelper.getString(R.string.choice_contact_time),
                    TimeUtil.dateToMonthDayTime(this.createTime));
            if (StringMoneyUtils.isNotBlank(record.getDescription())) {
                this.descriptionEdit.setText(record.getDescription());
            }
            // The picture and file lists are cleared before refilling, so loading a record into
            // lists that already hold entries does not duplicate them.
            this.imageList.clear();
            if (!super.isListEmpty(record.getImgIdList())) {
                this.imageList.addAll(super.convertPaths(record.getImgIdList()));
            }
            this.imageAdapter.notifyDataSetChanged();
            this.files.clear();
            if (!super.isListEmpty(record.getAccessoryList())) {
                for (ServerFileEntity serverFile : record.getAccessoryList()) {
                    this.files.add(ShowedFileEntity.serverFile2ShowedFile(serverFile));
                }
            }
            // Selecting the type in the spinner also lets its listener show the matching contact
            // fields.
            this.selectType(FollowUpType.fromType(record.getContactType()));
            refreshFileList();
        }
        // Each instanceof check below is independent; a tail of any other type changes nothing.
        if (tail == null) return;
        if (tail instanceof TelSaleContactEntity) {
            TelSaleContactEntity entity = (TelSaleContactEntity) tail;
            if (StringMoneyUtils.isNotBlank(entity.getContactName())) {
                this.contactNameEdit.setText(entity.getContactName());
            }
            if (StringMoneyUtils.isNotBlank(entity.getContactTel())) {
                this.contactTelEdit.setText(entity.getContactTel());
            }
        }
        if (tail instanceof EmailSaleContactEntity) {
            EmailSaleContactEntity entity = (EmailSaleContactEntity) tail;
            if (StringMoneyUtils.isNotBlank(entity.getEmail())) {
                this.emailEdit.setText(entity.getEmail());
            }
        }
        if (tail instanceof LocationEntity) {
            this.setLocation((LocationEntity) tail);
        }
    }

    /**
     * Hides the attachment list while it has no entries, so no empty block is shown.
     */
    private void refreshFileList() {
        this.fileAdapter.notifyDataSetChanged();
        this.fileList.setVisibility(super.isListEmpty(this.files) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onFilesPicked(List<ShowedFileEntity> fileList) {
        // A null or empty pick is ignored.
        if (!super.isListEmpty(fileList)) {
            this.files.addAll(fileList);
            refreshFileList();
        }
    }

    @Override
    protected void onPicturesPicked(List<String> imageList) {
        // Whatever the base class's merge returns is appended, then the grid is redrawn.
        this.imageList.addAll(super.mergeSelectedItems(this.imageList, this.imageAdapter, imageList));
        this.imageAdapter.notifyDataSetChanged();
    }

    /**
     * Picture side of the upload countdown. Each picture, whether uploaded or already remote, adds
     * its id and decrements the counter once, and the last callback triggers the save.
     */
    @Override
    protected void onUploadResult(String pictureId) {
        this.uploadedImageIds.add(pictureId);
        this.pendingUploads -= 1;
        if (this.pendingUploads <= 0) this.saveRecord();
    }

    @Override
    protected void onPhotoTaken(String fileAbsolutePath) {
        // A camera shot is turned into a file URI string and handled like a picked picture.
        this.onPicturesPicked(Collections.singletonList("file:///" + fileAbsolutePath));
    }

    /**
     * File side of the countdown. It shares pendingUploads with pictures, so pictures and files
     * can finish in any order.
     */
    @Override
    protected void onUploadFinished(String fileKey) {
        this.uploadedFileIds.add(fileKey);
        this.pendingUploads -= 1;
        if (this.pendingUploads <= 0) this.saveRecord();
    }

    @Override
    protected void onChoiceSelected(int actionId, int position, int requestCode) {
        // Action 10001 on the file dialog removes that attachment. Every other choice goes to the
        // base class.
        if (requestCode == CHOICE_FILE_REQUEST_CODE && actionId == 10001) {
            // The position is checked against the list before removing.
            if (super.isValidListPosition(this.files, position)) {
                this.files.remove(position);
                this.refreshFileList();
            }
            return;
        }
        super.onChoiceSelected(actionId, position, requestCode);
    }

    /**
     * Only when the base class accepts the new fix is currentLocation copied into the form and its
     * name shown.
     */
    @Override
    protected boolean updateLocation(BDLocation lastLocation) {
        boolean result = super.updateLocation(lastLocation);
        if (result) this.setLocation(this.currentLocation);
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed client pick is handled here, and it replaces the current client. A
        // cancelled pick or any other request code goes to the base class.
        if (requestCode == CHOICE_CLIENT_REQUEST_CODE && resultCode == RESULT_OK) {
            this.setClient((ClientEntity) data.getSerializableExtra(ClientEntity.class.getName()));
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A null location shows the not-loaded text but keeps any location set earlier. A location
     * with a blank name is stored without changing the text.
     */
    private void setLocation(LocationEntity location) {
        if (location == null) {
            this.locationText.setText(AppHelper.getString(R.string.current_location_not_loaded));
            return;
        }
        this.location = location;
        if (this.location != null && StringMoneyUtils.isNotBlank(this.location.getLocationName())) {
            this.locationText.setText(this.location.getLocationName());
        }
    }

    /**
     * A null client, or one with a blank name, clears the bar's description.
     */
    private void setClient(ClientEntity client) {
        this.client = client;
        if (this.client != null && StringMoneyUtils.isNotBlank(this.client.getName())) {
            this.clientBar.setDescription(this.client.getName());
        } else {
            this.clientBar.setDescription("");
        }
    }

    /**
     * Starts a save. Both id lists are cleared first, so ids from an earlier failed attempt are
     * not sent again. The counter must be set before the loops, because remote items report
     * through the callbacks synchronously and decrement it at once. Example: one local picture,
     * one remote picture and one remote file give 3. The remote picture and the remote file bring
     * it to 1 straight away, and the local upload's callback brings it to 0 and calls saveRecord.
     */
    private void uploadPendingFiles() {
        this.uploadedImageIds.clear();
        this.uploadedFileIds.clear();
        // every finished upload counts down; the record is saved once all are done
        this.pendingUploads = this.files.size() + this.imageAdapter.getPhotoCount();
        super.showProgress(AppHelper.getString(R.string.uploading));
        // With nothing to upload no callback would ever fire, so the record is saved directly.
        if (this.pendingUploads > 0) {
            List<String> imageList = this.imageAdapter.getSelectedItems();
            for (String imageUri : imageList) {
                // Local pictures are uploaded. For any other picture, the value from getPictureUrl
                // is recorded as its id without uploading.
                if (super.isLocalPath(imageUri)) {
                    super.uploadPicture(imageUri, "api/common/uploadImage/v1");
                } else {
                    this.onUploadResult(super.getPictureUrl(imageUri));
                }
            }
            for (ShowedFileEntity file : this.files) {
                // Only files flagged as local are uploaded; the rest already carry a server id and
                // are counted at once.
                if (super.isTrue(file.getIsLocalFile())) {
                    super.uploadAttachment(file.getFileId());
                } else {
                    this.onUploadFinished(file.getFileId());
                }
            }
        } else {
            this.saveRecord();
        }
    }

    /**
     * Posts the form to the draft or the final endpoint, depending on draft. Both outcomes set
     * canShowProgress back to true so the buttons accept a new tap, and both close the progress
     * dialog. The activity finishes with RESULT_OK only when the parsed responseCode is 0; any
     * other value leaves the form open.
     */
    private void saveRecord() {
        super.executeRequest(new ApiRequest(this.baseUrl + (this.draft ? "api/crm/sell/saveDraft/v1" : "api/crm/sell/save/v1"),
                super.context, this.buildRequestParams(), new IntParser("responseCode")), false, new ResultCallback<Integer>() {
            @Override
            public void onError(ErrorEntity error, boolean refused) {
                canShowProgress = true;
                closeProgressDialog();
                showError(error);
            }

            @Override
            public void onSuccess(Integer result, boolean fromCache) {
                canShowProgress = true;
                closeProgressDialog();
                if (result == 0) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    /**
     * Builds the add-button sheet: picture options sized from the current and maximum photo
     * counts, plus one file entry built from the current attachment count.
     */
    private List<ActionSheetDialog.ActionItem> buildPickerItems() {
        List<ActionSheetDialog.ActionItem> items = this.createPickOptions(this.imageAdapter.getPhotoCount(),
                this.imageAdapter.getMaxCount());
        items.add(this.createRemainingFileDialog(this.fileAdapter.getCount(), 3));
        return items;
    }

    /**
     * Maps the spinner's selected label back to a FollowUpType by comparing names. It returns null
     * when nothing matches, and callers treat null as no contact type.
     */
    private FollowUpType getSelectedType() {
        if (FollowUpType.VISIT.getName().equals(this.typeSpinner.getSelectedItem())) return FollowUpType.VISIT;
        if (FollowUpType.TEL.getName().equals(this.typeSpinner.getSelectedItem())) return FollowUpType.TEL;
        if (FollowUpType.EMAIL.getName().equals(this.typeSpinner.getSelectedItem())) return FollowUpType.EMAIL;
        if (FollowUpType.OTHER.getName().equals(this.typeSpinner.getSelectedItem())) return FollowUpType.OTHER;
        if (FollowUpType.AFTER_SALE.getName().equals(this.typeSpinner.getSelectedItem())) return FollowUpType.AFTER_SALE;
        return null;
    }

    /**
     * Builds the save body from the collected upload ids, so it must run after the upload
     * countdown. It reads client.getId() without a null check and relies on both buttons refusing
     * to start without a client.
     */
    private HashMap<String, Object> buildRequestParams() {
        HashMap<String, Object> map = super.createParamMap("clientId", this.client.getId());
        // Sent as epoch milliseconds, or null when no time is set.
        map.put("createTime", this.createTime == null ? null : this.createTime.getTime());
        map.put("description", readText(this.descriptionEdit));
        map.put("imgIdList", this.uploadedImageIds);
        map.put("accessoryIdList", this.uploadedFileIds);

        FollowUpType type = this.getSelectedType();
        if (type != null) {
            map.put("contactType", type.getType());
        }
        // The id is sent only when an existing record is being edited.
        if (StringMoneyUtils.isNotBlank(this.recordId)) {
            map.put("id", this.recordId);
        }

        // contactDetail depends on the type: the visit location stamped with the contact time, a
        // new phone contact or a new email contact. After-sale, other or no type send none, and so
        // does a visit without a location.
        if (type == FollowUpType.VISIT && this.location != null) {
            // This writes the sign time into the stored location object itself.
            this.location.setSignTime(this.createTime != null ? this.createTime.getTime() : null);
            map.put("contactDetail", this.location);
        }
        if (type == FollowUpType.TEL) {
            TelSaleContactEntity entity = new TelSaleContactEntity();
            entity.setContactName(readText(this.contactNameEdit));
            entity.setContactTel(readText(this.contactTelEdit));
            map.put("contactDetail", entity);
        }
        if (type == FollowUpType.EMAIL) {
            EmailSaleContactEntity entity = new EmailSaleContactEntity();
            entity.setEmail(readText(this.emailEdit));
            map.put("contactDetail", entity);
        }
        return map;
    }

    /**
     * Creates the backing lists before the adapters receive them; fillRecord and the pick
     * callbacks change these same list objects and then notify the adapters.
     */
    private void initAdapters() {
        this.imageList = new ArrayList<String>();
        this.uploadedImageIds = new ArrayList<String>();
        this.uploadedFileIds = new ArrayList<String>();
        this.files = new ArrayList<ShowedFileEntity>();

        this.imageAdapter = new PhotoGridAdapter(this.context, this.imageList, 9);
        // The grid's own add cell is turned off; addButton opens the picker instead.
        this.imageAdapter.setShowAddButton(false);
        this.pictureGrid.setAdapter(this.imageAdapter);
        this.fileAdapter = new FileListAdapter(this.context, this.files);
        this.fileList.setAdapter(this.fileAdapter);
    }

    /**
     * A null type leaves the spinner as it is; otherwise the spinner moves to that label's index
     * in typeNames.
     */
    private void selectType(FollowUpType type) {
        if (type == null) return;
        this.typeSpinner.setSelection(Arrays.asList(this.typeNames).indexOf(type.getName()));
    }

    /**
     * Finds the views and installs the listeners, including the two bottom buttons, which are
     * looked up inside the activity layout view.
     */
    private void initViews() {
        View layout = findViewById(R.id.activity_sell_log_layout);

        this.fileList = (NoScrollListView) findViewById(R.id.fileListView);
        this.pictureGrid = (NoScrollGridView) findViewById(R.id.pictureGrid);
        this.descriptionEdit = (EditText) findViewById(R.id.descriptionEdit);
        this.addButton = (ImageView) findViewById(R.id.addButton);
        this.locationText = (TextView) findViewById(R.id.locationText);
        this.emailEdit = (EditText) findViewById(R.id.emailEdit);
        this.contactLayout = (LinearLayout) findViewById(R.id.contactLayout);
        this.contactTelEdit = (EditText) findViewById(R.id.contactTelEdit);
        this.contactNameEdit = (EditText) findViewById(R.id.contactNameEdit);
        this.contactContainer = findViewById(R.id.contactContainer);
        this.typeSpinner = (Spinner) findViewById(R.id.typeSpinner);
        this.dateText = (TextView) findViewById(R.id.dateText);
        this.clientBar = (ImageTextHorizontalBar) findViewById(R.id.clientBar);

        this.typeSpinner.setAdapter(new SpinnerStringAdapter(context,
                R.layout.item_modify_sell_type_spinner_layout, Arrays.asList(this.typeNames)));
        // Each type shows its own contact field inside contactContainer and hides the others,
        // while after-sale, other or no type hide the whole block. Example: choosing phone shows
        // contactContainer and contactLayout and hides emailEdit and locationText.
        this.typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                FollowUpType type = getSelectedType();
                if (type == FollowUpType.VISIT) {
                    setViewsVisibility(View.VISIBLE, contactContainer, locationText);
                    setViewsVisibility(View.GONE, emailEdit, contactLayout);
                } else if (type == FollowUpType.TEL) {
                    setViewsVisibility(View.VISIBLE, contactContainer, contactLayout);
                    setViewsVisibility(View.GONE, emailEdit, locationText);
                } else if (type == FollowUpType.EMAIL) {
                    setViewsVisibility(View.VISIBLE, contactContainer, emailEdit);
                    setViewsVisibility(View.GONE, contactLayout, locationText);
                } else {
                    setViewsVisibility(View.GONE, contactLayout, locationText, contactContainer, emailEdit);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        this.pictureGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> list, View view, int position, long id) {
                handleItemClick(imageAdapter, position);
            }
        });
        this.pictureGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> list, View view, int position, long id) {
                // A long press toggles a picture's checked state through the adapter.
                return imageAdapter.toggleChecked(list, view, position, id);
            }
        });
        this.fileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> list, View view, int position, long id) {
                // A tap opens the attachment at that position.
                openShowedFile(files.get(position));
            }
        });
        this.fileList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> list, View view, int position, long id) {
                // A long press opens the choice dialog tagged with the file request code;
                // onChoiceSelected uses that code to remove the attachment.
                showChoiceDialog(position, CHOICE_FILE_REQUEST_CODE);
                return true;
            }
        });

        this.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOptionsDialog(buildPickerItems());
            }
        });
        // Shows the default contact time before any record is loaded.
        this.setDateText(this.dateText, AppHelper.getString(R.string.choice_contact_time),
                TimeUtil.dateToMonthDayTime(this.createTime));

        Button draftButton = (Button) layout.findViewById(R.id.leftButton);
        draftButton.setText(AppHelper.getString(R.string.draft));
        Button saveButton = (Button) layout.findViewById(R.id.rightButton);
        saveButton.setText(AppHelper.getString(R.string.save_and_continue_add));

        this.clientBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ModifySellRecordActivity.this, SelectableClientListActivity.class);
                startActivityForResult(intent, CHOICE_CLIENT_REQUEST_CODE);
            }
        });
        draftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap while a save is running is ignored. A missing client blocks a draft.
                if (!canShowProgress) return;
                if (client == null) {
                    showToast(AppHelper.getString(R.string.click_one_client_first));
                    return;
                }
                // The flag is cleared before uploads start and is set again only in saveRecord's
                // callbacks, so a second tap in the meantime is ignored.
                canShowProgress = false;
                draft = true;
                uploadPendingFiles();
            }
        });
        // A full save validates every field first, then starts only if no save is already running.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!validateInput()) return;
                if (canShowProgress) {
                    canShowProgress = false;
                    draft = false;
                    uploadPendingFiles();
                }
            }
        });
    }

    /**
     * Checks fields in a fixed order and stops at the first failure with a toast: client, contact
     * time, location for visits, email for email contacts, then name and phone for phone contacts,
     * then description. It returns true only when all of them pass.
     */
    private boolean validateInput() {
        if (this.client == null) {
            super.showToast(AppHelper.getString(R.string.click_one_client_first));
            return false;
        }
        if (this.createTime == null) {
            super.showToast(AppHelper.getString(R.string.please_choice_contact_time));
            return false;
        }

        FollowUpType type = this.getSelectedType();
        // For a visit with no location yet, the user gets the loading-location message instead of
        // a save.
        if (type == FollowUpType.VISIT && this.location == null) {
            super.showToast(AppHelper.getString(R.string.loading_location));
            return false;
        }
        if (type == FollowUpType.EMAIL && StringMoneyUtils.isBlank(readText(this.emailEdit))) {
            super.showToast(AppHelper.getString(R.string.input_email));
            return false;
        }
        if (type == FollowUpType.TEL) {
            if (StringMoneyUtils.isBlank(readText(this.contactNameEdit))) {
                super.showToast(AppHelper.getString(R.string.contact_name_can_not_be_empty));
                return false;
            }
            if (StringMoneyUtils.isBlank(readText(this.contactTelEdit))) {
                super.showToast(AppHelper.getString(R.string.contact_tel_can_not_be_empty));
                return false;
            }
        }
        if (StringMoneyUtils.isBlank(readText(this.descriptionEdit))) {
            super.showToast(AppHelper.getString(R.string.need_input_description));
            return false;
        }
        return true;
    }

    /**
     * Shows the hint in one text colour when text is blank, otherwise the text in another colour;
     * a null view is ignored.
     */
    protected void setDateText(TextView view, String hint, String text) {
        if (view == null) return;
        if (StringMoneyUtils.isBlank(text)) {
            view.setTextColor(this.getResources().getColor(R.color.word_color_less_tint));
            view.setText(hint);
        } else {
            view.setTextColor(this.getResources().getColor(R.color.word_color_little_tint));
            view.setText(text);
        }
    }

    /**
     * Remaining picture slots for the picker: the adapter's maximum minus the photos already
     * shown. For example, a maximum of 9 with 4 photos leaves 5.
     */
    @Override
    protected int getMaxPictureCount() {
        return this.imageAdapter.getMaxCount() - this.imageAdapter.getPhotoCount();
    }
}
