/*
 * Lets the user edit bank cards passed in through the intent, upload new card images, and post
 * every card's fields to the server. BankCardAdapter shows the intent's list itself, and its text
 * watchers and the bank picker write edits straight into those BankCardEntity objects. Bank names
 * are fetched on create, and again on demand while still empty; when they arrive the adapter
 * rebinds so rows can turn bank ids into names. On submit, cards whose image id is a local path
 * are uploaded first and get server ids, and only once every card is counted are the fields posted
 * and the screen closed on success.
 */
package com.fenrebex.personneltreasure.activity.setting;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.base.MediaActivity;
import com.fenrebex.personneltreasure.bean.BankCardEntity;
import com.fenrebex.personneltreasure.bean.BankCardName;
import com.fenrebex.personneltreasure.d.p.SimpleTextWatcher;
import com.fenrebex.personneltreasure.dialog.WheelPickerDialog;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.ConstantUtil;
import com.fenrebex.personneltreasure.util.FileUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ModifyBankCardInfoActivity extends MediaActivity implements View.OnClickListener {
    /**
     * Backs the RecyclerView; its getData() is the list that submit hands to uploadCardImages.
     */
    private BankCardAdapter adapter;
    /**
     * Row whose image tile was last tapped, set by the adapter's click listener and written to
     * when the picker or camera returns an image.
     */
    private BankCardEntity bankCardEntity;
    private ImageView cardImageView;

    /**
     * Null or empty until loadBankList gets a non-empty reply; looked up by id in findBankName and
     * by index in the picker.
     */
    List<BankCardName> bankCardNames;

    /**
     * Returns the name of the bank with a matching id, or "" if none matches. If the list is not
     * loaded yet it starts a load and returns "" now; the reply calls notifyDataSetChanged, which
     * rebinds the rows and calls this again with the list in place. If ids repeat, the last match
     * wins.
     */
    private String findBankName(String id) {
        String name = "";
        if (CheckUtils.isEmpty(bankCardNames))
            loadBankList();
        else
            for (BankCardName bCN : bankCardNames)
                if (bCN.getId().equals(id)) name = bCN.getName();
        return name;
    }

    final void loadBankList() {
        HashMap<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("bankName", "");

        H5ApiClient.createInstance().getWithQuery("shared/api/bank/app/search/list", parameterMap, new ResultCallback<String>() {
            @Override
            public void onResponse(String s) {
                bankCardNames = HttpParseUtil.parseArray(s, "data", BankCardName.class);
                // Rows are rebound only for a non-empty list, so an empty reply leaves them as
                // they are and the next findBankName call or name tap tries the load again.
                if (!CheckUtils.isEmpty(bankCardNames)) adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Flattens the cards into numbered keys starting at 1, five per card. For example, two cards
     * give bankId1 to bankCardHolderName1 and bankId2 to bankCardHolderName2. An empty list posts
     * an empty map.
     */
    private void submitBankCards(List<BankCardEntity> bankCardEntities) {
        HashMap<String, Object> parameterMap = new HashMap<>();
        for (int i = 0; i < bankCardEntities.size(); i++) {
            parameterMap.put("bankId" + (i + 1), bankCardEntities.get(i).getBankId());
            parameterMap.put("bankName" + (i + 1), bankCardEntities.get(i).getBankName());
            parameterMap.put("bankCardNo" + (i + 1), bankCardEntities.get(i).getBankCardNo());
            parameterMap.put("bankCardImageId" + (i + 1), bankCardEntities.get(i).getBankCardImageId());
            parameterMap.put("bankCardHolderName" + (i + 1), bankCardEntities.get(i).getBankCardHolderName());
        }
        H5ApiClient.createInstance().postJsonMap("roster/aggregate/staffInfomationUpdate/bankInfoUpdate", parameterMap, new ResultCallback<String>() {
            @Override
            public void onError(Throwable e) {
                // Closes the progress dialog that uploadCardImages opened before passing the error
                // on.
                closeProgressDialog();
                super.onError(e);
            }

            @Override
            public void onResponse(String s) {
                closeProgressDialog();
                boolean result = HttpParseUtil.parseBooleanValue(s, "result");
                String message = HttpParseUtil.parseString(s, "errorMessage");
                // On success the screen finishes. Otherwise the server's errorMessage is shown and
                // the screen stays open so the user can submit again.
                if (result) {
                    ToastUtil.showToast(CommonUtil.getString(R.string.toast_success_modification));
                    finish();
                } else ToastUtil.showToast(message);
            }
        });
    }

    /**
     * Opens the progress dialog that the callbacks of submitBankCards or of a failed upload close.
     * An empty list is submitted at once, and the loop then does not run.
     */
    private void uploadCardImages(final List<BankCardEntity> bankCardEntities) {
        showProgressDialog();
        if (bankCardEntities.isEmpty()) submitBankCards(bankCardEntities);
        // counts cards whose image is ready; the cards are submitted once all of them are
        final int[] index = {0};
        for (int i = 0; i < bankCardEntities.size(); i++) {
            final BankCardEntity bankCardEntity = bankCardEntities.get(i);
            // An image id containing "/" is uploaded as a local file path; any other id, including
            // an empty one, is counted at once. For example, with three cards where only the
            // second has a path, the first and third raise the count to 1 and 2 during the loop,
            // and the upload reply makes it 3 and submits.
            if (CheckUtils.isNotEmpty(bankCardEntity.getBankCardImageId()) && bankCardEntity.getBankCardImageId().contains("/")) {
                File file = new File(FileUtil.getUriFilePath(bankCardEntity.getBankCardImageId()));
                H5ApiClient.createInstance().uploadFile("api/common/uploadImage/v1", file, new ResultCallback<String>() {
                    @Override
                    public void onError(Throwable e) {
                        // A failed upload never raises the count, so nothing is submitted for this
                        // tap. On the next submit, cards already uploaded hold server ids without
                        // "/" and are not sent again.
                        closeProgressDialog();
                        super.onError(e);
                    }

                    @Override
                    public void onResponse(String s) {
                        String imgServerId = HttpParseUtil.parseString(s, "imgServerId");
                        // Swaps the local path for the server id, so submitBankCards sends ids
                        // rather than paths.
                        bankCardEntity.setBankCardImageId(imgServerId);
                        index[0]++;
                        // Uploads may finish in any order; whichever reply brings the count to the
                        // list size triggers the single submit.
                        if (index[0] == bankCardEntities.size()) submitBankCards(bankCardEntities);
                    }
                });
            } else {
                index[0]++;
                if (index[0] == bankCardEntities.size()) submitBankCards(bankCardEntities);
            }
        }
    }

    private void initView() {
        FrameLayout backLayout = (FrameLayout) findViewById(R.id.back_layout);
        TextView titleTextView = (TextView) findViewById(R.id.toolbar_text_view);
        RecyclerView bankCardReView = (RecyclerView) findViewById(R.id.bank_card_recycler_view);
        TextView submitView = (TextView) findViewById(R.id.submit_text_view);

        backLayout.setOnClickListener(this);
        submitView.setOnClickListener(this);
        titleTextView.setText(CommonUtil.getString(R.string.card_information));
        bankCardReView.setLayoutManager(new LinearLayoutManager(this));
        // The entities edited on screen are these very objects from the intent extras.
        List<BankCardEntity> bankCardEntities = getIntent().getParcelableArrayListExtra("bankCardEntities");
        adapter = new BankCardAdapter(bankCardEntities);
        bankCardReView.setAdapter(adapter);
    }

    @Override
    protected void onImagesSelected(List<String> imagePaths) {
        // Keeps the first selected path in the tapped row's entity; uploadCardImages later uploads
        // it because it contains "/".
        bankCardEntity.setBankCardImageId(imagePaths.get(0));
        ImageLoader.getInstance().displayImage(imagePaths.get(0), cardImageView, ImageLoaderOptionsUtil.getOptions());
    }

    @Override
    protected void onPhotoTaken(String imagePath) {
        // Reads the first entry of selectedImagePaths, which the row's tap cleared before opening
        // the picker.
        bankCardEntity.setBankCardImageId(selectedImagePaths.get(0));
        ImageLoader.getInstance().displayImage(selectedImagePaths.get(0), cardImageView, ImageLoaderOptionsUtil.getOptions());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                onBackPressed();
                break;
            case R.id.submit_text_view:
                uploadCardImages(adapter.getData());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_bank_card_info);
        initView();
        // Runs after initView so the adapter exists when the reply calls notifyDataSetChanged.
        loadBankList();
    }

    /**
     * Binds one card per row and appends the 1-based card number to each label.
     */
    class BankCardAdapter extends BaseQuickAdapter<BankCardEntity, BaseViewHolder> {
        public BankCardAdapter(List<BankCardEntity> data) {
            super(R.layout.item_bank_card_modification, data);
        }

        /**
         * Rows are reused, so each EditText keeps its current watcher in a tag and drops it before
         * setText. Without that, setText would fire the old watcher and copy this row's text into
         * the entity bound before, and watchers would pile up. Adding the new watcher after
         * setText stops the field from writing its initial value back.
         */
        private void bindText(EditText editText, String text, TextWatcher watcher) {
            Object old = editText.getTag(R.id.bank_name_edit_text);
            if (old instanceof TextWatcher) editText.removeTextChangedListener((TextWatcher) old);
            editText.setText(text);
            editText.addTextChangedListener(watcher);
            editText.setTag(R.id.bank_name_edit_text, watcher);
        }

        @Override
        protected void convert(BaseViewHolder helper, final BankCardEntity item) {
            // getAdapterPosition is 0-based, so the first row's labels end in 1.
            int position = helper.getAdapterPosition() + 1;
            helper.setText(R.id.bank_card_title_text_view, CommonUtil.getString(R.string.bank_card) + position);
            helper.setText(R.id.card_holder_text_view, CommonUtil.getString(R.string.card_name) + position);
            helper.setText(R.id.card_number_text_view, CommonUtil.getString(R.string.bank_card_number) + position);
            helper.setText(R.id.card_name_text_view, CommonUtil.getString(R.string.deposit_bank) + position);
            helper.setText(R.id.card_image_text_view, CommonUtil.getString(R.string.bank_card_image) + position);
            final TextView bankNameTextView = (TextView) helper.getView(R.id.bank_name_text_view);
            final EditText bankNameEditText = (EditText) helper.getView(R.id.bank_name_edit_text);
            final EditText bankCardNoEditText = (EditText) helper.getView(R.id.bank_card_number_edit_text);
            final EditText bankCardNameEditText = (EditText) helper.getView(R.id.bank_card_name_edit_text);
            final ImageView cardImageView = (ImageView) helper.getView(R.id.bank_card_image_view);
            final ImageView deleteImageView = (ImageView) helper.getView(R.id.bank_card_delete_image_view);

            // May show "" and start a load; the rebind after the reply fills the name in.
            bankNameTextView.setText(findBankName(item.getBankId()));

            bankNameTextView.setOnClickListener(
                    new BankNameClickListener(this, bankNameTextView, item));

            // Each watcher writes the field's text into its row's entity on every edit, so the
            // entities are current whenever submit is pressed.
            bindText(bankNameEditText, item.getBankName(), new SimpleTextWatcher() {
                @Override
                public void onAfterTextChanged(Editable s) {
                    item.setBankName(bankNameEditText.getText().toString());
                }
            });
            bindText(bankCardNoEditText, item.getBankCardNo(), new SimpleTextWatcher() {
                @Override
                public void onAfterTextChanged(Editable s) {
                    item.setBankCardNo(bankCardNoEditText.getText().toString());
                }
            });
            bindText(bankCardNameEditText, item.getBankCardHolderName(), new SimpleTextWatcher() {
                @Override
                public void onAfterTextChanged(Editable s) {
                    item.setBankCardHolderName(bankCardNameEditText.getText().toString());
                }
            });
            if (CheckUtils.isNotEmpty(item.getBankCardImageId())) {
                // The stored id, whether a server id or a local path, goes through
                // ConstantUtil.getImageUrl before it is loaded.
                ImageLoader.getInstance().displayImage(ConstantUtil.getImageUrl(item.getBankCardImageId()),
                        cardImageView, ImageLoaderOptionsUtil.getOptions());
            }
            cardImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A long press shows the delete icon; a tap while it is shown clears the image
                    // id and restores the upload icon. Otherwise the tap records this row's entity
                    // and image view for onImagesSelected and onPhotoTaken, clears the old
                    // selection and opens the picker. The delete icon is hidden in both cases.
                    if (deleteImageView.isShown()) {
                        item.setBankCardImageId("");
                        cardImageView.setImageResource(R.drawable.ic_card_upload);
                    } else {
                        bankCardEntity = item;
                        ModifyBankCardInfoActivity.this.cardImageView = cardImageView;
                        selectedImagePaths.clear();
                        showCountPickDialog(0, 1);
                    }
                    deleteImageView.setVisibility(View.GONE);
                }
            });
            cardImageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    deleteImageView.setVisibility(View.VISIBLE);
                    return true;
                }
            });
        }
    }

    /**
     * Keeps the row's name view and entity so a bank chosen in the picker updates both.
     */
    class BankNameClickListener implements View.OnClickListener {
        final BankCardAdapter cardAdapter;
        final TextView nameView;
        final BankCardEntity entity;

        BankNameClickListener(BankCardAdapter adapter, TextView v, BankCardEntity entity) {
            this.cardAdapter = adapter;
            this.nameView = v;
            this.entity = entity;
        }

        @Override
        public void onClick(View v) {
            // With no names loaded, a tap only starts the load, and the user taps again once it
            // arrives.
            if (CheckUtils.isEmpty(bankCardNames))
                loadBankList();
            else {
                // Picker items keep the order of bankCardNames, so the chosen index maps straight
                // back to a BankCardName.
                List<String> items = new ArrayList<>();
                for (BankCardName name : bankCardNames)
                    items.add(name.getName());
                WheelPickerDialog dialog = new WheelPickerDialog(ModifyBankCardInfoActivity.this);
                dialog.setTitle(CommonUtil.getString(R.string.bank_card));
                dialog.setItems(items);
                dialog.setListener(new BankNameSelectListener(this));
                dialog.show();
            }
        }

      class BankNameSelectListener implements WheelPickerDialog.OnItemChosenListener {
            final BankNameClickListener clickListener;
            BankNameSelectListener(BankNameClickListener listener){
               clickListener = listener;
            }
            @Override
            public void onItemSelected(int index) {
                // Sets the displayed name and the entity's bankId from the same list entry; the
                // typed bankName field is left unchanged.
                clickListener.nameView.setText(bankCardNames.get(index).getName());
                clickListener.entity.setBankId(bankCardNames.get(index).getId());
            }
        }
    }


}
