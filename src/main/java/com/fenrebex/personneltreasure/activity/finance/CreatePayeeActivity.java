/*
 * Lets the user create a payee, or edit one passed in through the Intent, by entering a name, a
 * card number and a bank name and posting them to the finance API. Typing in the name field is
 * debounced through the handler: 300 ms after the last change, the current name goes to a
 * bank-info lookup. Any cards that come back fill bankCards and reveal the two arrow buttons.
 * Either arrow opens a popup of those cards, and picking one copies its number and bank name into
 * the fields. Submit validates all three fields, then calls the create or the update endpoint
 * depending on whether payeeId was set from the Intent, and it closes the screen with RESULT_OK on
 * a zero response code.
 */
package com.fenrebex.personneltreasure.activity.finance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.NativeBaseFenrebexActivity;
import com.fenrebex.personneltreasure.activity.popup.BaseListPopupWindow;
import com.fenrebex.personneltreasure.activity.popup.PopupItem;
import com.fenrebex.personneltreasure.activity.popup.SelectPopupWindow;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.bean.BankCardEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.PayeeEntity;
import com.fenrebex.personneltreasure.customizable.view.ClearEditText;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.json.parser.finance.BankCardListParser;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 创建收款人的页面
 */
public class CreatePayeeActivity extends NativeBaseFenrebexActivity {
    @ViewInject(R.id.activity_create_payee_name)
    private ClearEditText payeeNameEdit;
    @ViewInject(R.id.activity_create_payee_card_no)
    private ClearEditText cardNoEdit;
    @ViewInject(R.id.activity_create_payee_bank_name)
    private ClearEditText bankNameEdit;
    @ViewInject(R.id.activity_create_payee_submit)
    private Button submitButton;
    @ViewInject(R.id.activity_create_payee_name_arrow)
    private ImageView nameArrow;
    @ViewInject(R.id.activity_create_payee_arrow)
    private ImageView cardArrow;

    /**
     * Id of the payee being edited. It is set only when the Intent carries a PayeeEntity, and its
     * presence switches submit to the update endpoint and adds an id parameter to the body.
     */
    private String payeeId;
    /**
     * Cards found for the current name. The list is created in initData, cleared and refilled by
     * each accepted lookup, and read by the arrow visibility check and by the popup.
     */
    private List<BankCardEntity> bankCards;
    /**
     * Processes the delayed messages that initView posts, on the thread that created the activity.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // 按姓名查询银行卡
                case 10231:
                    String name = (String) msg.obj;
                    // msg.obj holds the name text captured when the message was posted, not the
                    // field's value at the moment the message is handled.
                    queryBankCards(name);
                    break;
                // 卡号输入框失去焦点后重新设置卡号
                case 10241:
                    String bankAccount = readText(cardNoEdit);
                    cardNoEdit.setText(bankAccount);
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler go on to its own handleMessage, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    /**
     * Builds the create/update body. All spaces are removed from the card number, so "1234 5678
     * 9012" is sent as "123456789012"; the name and the bank name are sent as read.
     */
    private HashMap<String, Object> createPayeeParams() {
        HashMap<String, Object> params = super.createParamMap("payeeName", super.readText(payeeNameEdit));
        params.put("bankName", super.readText(bankNameEdit));
        params.put("bankCardNo", super.readText(cardNoEdit).replace(" ", ""));
        // The id is sent only when an existing payee is being edited.
        if (StringMoneyUtils.isNotBlank(payeeId)) {
            params.put("id", payeeId);
        }
        return params;
    }

    /**
     * 请求银行卡
     *
     * @param name 持卡人姓名
     */
    private void queryBankCards(final String name) {
        // A blank name, such as after clearing the field, skips the request and leaves any earlier
        // cards and arrows as they are.
        if (StringMoneyUtils.isBlank(name)) {
            return;
        }

        HashMap<String, Object> params = super.createParamMap("name", name);

        // Posts the name to the bank-info endpoint; BankCardListParser turns the reply into the
        // card list.
        super.executeRequest(new ApiRequest(baseUrl + "api/finance/payee/bankInfo/v1", context, params, new BankCardListParser()),
                false, new ResultCallback<List<BankCardEntity>>() {
                    @Override
                    public void onSuccess(List<BankCardEntity> response, boolean fromCache) {
                        // Drops replies for a name the user has since changed. If "Li" was queried
                        // and the field now reads "Lin", this response is ignored, so an older
                        // reply cannot overwrite the cards for the newer name.
                        if (name.equals(readText(payeeNameEdit))) {
                            bankCards.clear();
                            // An empty or missing response leaves bankCards empty, which hides the
                            // arrows.
                            if (!isListEmpty(response)) {
                                bankCards.addAll(response);
                            }
                            updateArrowVisibility();
                        }

                    }

                    @Override
                    public void onError(ErrorEntity e, boolean fromCache) {

                    }
                });

    }

    private void initData() {
        // The list must exist before updateArrowVisibility runs and before the delayed lookup that
        // the prefilled name below schedules.
        bankCards = new ArrayList<>();
        // Both arrows start hidden, since no cards are known yet.
        updateArrowVisibility();
        Intent intent = super.getIntent();
        // A PayeeEntity extra, keyed by its class name, puts the screen into edit mode with its
        // fields prefilled.
        if (intent.hasExtra(PayeeEntity.class.getName())) {
            PayeeEntity payee = (PayeeEntity) intent.getSerializableExtra(PayeeEntity.class.getName());
            super.setToolbarMiddleText(AppHelper.getString2(R.string.edit_4006));
            this.payeeId = payee.getId();
            payeeNameEdit.setText(payee.getPayeeName());
            bankNameEdit.setText(payee.getBankName());
            cardNoEdit.setText(payee.getBankCardNo());

        } else {
            super.setToolbarMiddleText(AppHelper.getString2(R.string.create_payee_4035));
        }

        super.setupBackNavigation();
    }

    /**
     * Checks the name, then the card number, then the bank name. The first blank one shows its own
     * toast and stops the remaining checks.
     */
    private boolean validateInput() {
        if (StringMoneyUtils.isBlank(super.readText(payeeNameEdit))) {
            showToast(AppHelper.getString2(R.string.empty_payer_name_5007));
            return false;
        }
        if (StringMoneyUtils.isBlank(super.readText(cardNoEdit))) {
            showToast(AppHelper.getString2(R.string.wrong_bank_account_6003));
            return false;
        }
        if (StringMoneyUtils.isBlank(super.readText(bankNameEdit))) {
            showToast(AppHelper.getString2(R.string.wrong_bank_name_6001));
            return false;
        }
        return true;
    }

    /**
     * A null card is ignored; otherwise both the card number field and the bank name field are
     * overwritten.
     */
    private void fillBankCard(BankCardEntity card) {
        if (card != null) {
            cardNoEdit.setText(card.getBankCardNo());
            bankNameEdit.setText(card.getBankName());
        }
    }

    private void submitPayee() {
        // A blank payeeId selects the create path and anything else selects the update path.
        // IntParser reads responseCode from the reply.
        ApiRequest request = new ApiRequest(
                baseUrl + (StringMoneyUtils.isBlank(payeeId) ? "api/finance/create/payee/v1" : "api/finance/update/payee/v1"),
                context, createPayeeParams(), new IntParser("responseCode"));
        // Attaches a progress message while the request runs. onSuccess closes it, and onError
        // hands the error to showError.
        request.setNode(createTextRequest(AppHelper.getString2(R.string.creating_4008)));
        super.executeRequest(request, true, new ResultCallback<Integer>() {
            @Override
            public void onError(ErrorEntity e, boolean fromCache) {
                showError(e);
            }

            @Override
            public void onSuccess(Integer response, boolean fromCache) {
                closeProgressDialog();
                // Only code 0 counts as success. Any other code closes the progress dialog and
                // leaves the screen open without a message.
                if (response != 0) {
                    return;
                }
                showToast(AppHelper.getString2(R.string.create_success_4010));
                // The result Intent carries no extras; the caller learns only that a payee was
                // saved.
                setResult(Activity.RESULT_OK, new Intent());
                finish();
            }
        });
    }

    private void updateArrowVisibility() {
        // Both arrows are shown or hidden together. They are GONE while bankCards is empty and
        // VISIBLE once a lookup returns at least one card.
        super.setViewsVisibility(isListEmpty(bankCards) ? View.GONE : View.VISIBLE, nameArrow, cardArrow);
    }

    /**
     * A fresh popup is built from the current bankCards on every arrow tap, so it reflects the
     * latest accepted lookup.
     */
    private SelectPopupWindow createBankPopup(Boolean isBankForName) {
        final SelectPopupWindow popupWindow = new SelectPopupWindow(context);
        for (BankCardEntity card : bankCards) {
            // Each row title is the bank name and the card number joined by a newline; the
            // selection listener later matches on this exact text.
            popupWindow.addItem(new PopupItem(card.getBankName() + "\n" + card.getBankCardNo(), 1));
        }
        popupWindow.setOnItemSelectedListener(new BaseListPopupWindow.OnItemSelectedListener2() {
            @Override
            public void onItemSelected(PopupItem item, int index) {
                if (item == null) {
                    return;
                }
                // Finds the card whose rebuilt title equals the picked item. If several cards
                // produce the same text, each one is filled in turn and the last one stays.
                for (BankCardEntity card : bankCards) {
                    if (item.title.equals(card.getBankName() + "\n" + card.getBankCardNo())) {
                        fillBankCard(card);
                    }
                }
            }
        });
        return popupWindow;
    }

    private void initView() {
        cardNoEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the card field loses focus, message 10241 is scheduled 300 ms later to
                // rewrite the field with its own text.
                if (!hasFocus) {
                    handler.sendEmptyMessageDelayed(10241, 300L);
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // submitPayee runs only after all three fields pass validation.
                if (validateInput()) {
                    submitPayee();
                }
            }
        });

        payeeNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Debounce: any pending lookup is cancelled and a new one is posted 300 ms out.
                // Typing "L", "Li", "Lin" in quick succession therefore sends a single query, for
                // "Lin".
                handler.removeMessages(10231);
                Message message = Message.obtain();
                message.what = 10231;
                message.obj = s.toString();
                handler.sendMessageDelayed(message, 300L);
            }
        });

        nameArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name arrow anchors the popup at itself, while the card arrow anchors it at
                // the card field.
                createBankPopup(true).showAt(nameArrow);
            }
        });

        cardArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createBankPopup(false).showAt(cardNoEdit);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_payee);
        // Fills the @ViewInject fields. initView and initData both use those views, so they must
        // run after this call.
        x.view().inject(this);
        // initView runs before initData so that the name watcher is already registered. In edit
        // mode, the prefilled name then schedules a card lookup for the existing payee.
        initView();
        initData();
    }
}
