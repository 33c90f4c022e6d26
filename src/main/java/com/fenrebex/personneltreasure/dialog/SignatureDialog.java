/*
 * Full-screen dialog that collects a remark, a handwritten signature drawn in an embedded web
 * page, or both, depending on setRequired. The page returns the signature through a registered
 * callback that stores it in a field; confirm checks the required parts, dismisses and sends
 * "CONFIRM" with the trimmed remark and the signature. Keyboard open and close events pass through
 * a throttled RxJava stream that hides the signature area while the keyboard is up. On dismiss the
 * stream is disposed and the web view destroyed.
 */
package com.fenrebex.personneltreasure.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.activity.account.bean.UserInfoEntity;
import com.fenrebex.personneltreasure.activity.webview.tools.NormalWebView;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.KeyBoardUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;
import com.fenrebex.personneltreasure.widget.WatermarkBuilder;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class SignatureDialog extends android.support.v7.app.AppCompatDialog {
    private Context context;

    private EditText inputEdit;
    private TextView counterText;

    private LinearLayout rootLayout;
    private LinearLayout signatureLayout;
    private LinearLayout remarkLayout;

    private NormalWebView webView;

    /**
     * Latest value sent by the web page; it is null until the page calls back, and confirm checks
     * it with CheckUtils.isEmpty only when a signature is required.
     */
    private String signature;

    private SubmitCallback callback;

    /**
     * Index 0 requires the remark and index 1 the signature; onCreate unboxes both, so an array
     * with at least two non-null entries must be set before the dialog is shown.
     */
    private Boolean[] required;

    /**
     * Captured when the keyboard stream is subscribed in onCreate and used by the keyboard
     * listener to push states into it.
     */
    private ObservableEmitter<Boolean> emitter;

    public SignatureDialog(Context context) {
        super(context, 2131689655);

        this.context = context;
    }

    public SignatureDialog setRequired(Boolean[] required) {
        this.required = required;

        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131427564);

        FrameLayout parent = findViewById(2131296545);

        UserInfoEntity user = AppPreferences.getInstance().getUserInfo();
        // Overlays a watermark built from the stored user's info on the container frame.
        WatermarkBuilder.getInstance().addWatermark(context, parent, user.getWatermarkInfo());

        inputEdit = findViewById(2131296547);
        counterText = findViewById(2131298092);

        rootLayout = findViewById(2131296489);
        signatureLayout = findViewById(2131297054);
        remarkLayout = findViewById(2131296948);

        remarkLayout.setVisibility(required[0] ? View.VISIBLE : View.GONE);
        signatureLayout.setVisibility(required[1] ? View.VISIBLE : View.GONE);

        // Shown only when both parts are required; with {true, false} the remark area is visible
        // while the signature area and this view are gone.
        findViewById(2131296868).setVisibility(required[0] && required[1] ? View.VISIBLE : View.GONE);

        webView = findViewById(2131298208);
        // resumeTimers acts on every WebView in the process, not only this one.
        webView.resumeTimers();
        webView.onResume();
        // The registered name must match the one the page calls; each callback replaces any
        // earlier signature.
        webView.registerCallback("setSingnate", new NormalWebView.Callback<String>() {
            @Override
            public void onCallback(String data) {
                signature = data;
            }
        });

        webView.loadUrl(CommonUtil.getH5BaseUrl() + "workflow-h5/#/signature-webview");

        TextView signatureTitle = findViewById(2131298028);
        TextView remarkTitle = findViewById(2131297656);

        inputEdit.setHint(DynamicLanguageManager.getInstance().translate("ihr360_app_todo_00032"));
        // The counter starts as the plain label; the watcher below appends the character count
        // once text is entered.
        DynamicLanguageManager.getInstance().setTranslatedText(counterText, "ihr360_app_todo_00025");
        DynamicLanguageManager.getInstance().setTranslatedText(remarkTitle, "ihr360_app_todo_00025");
        DynamicLanguageManager.getInstance().setTranslatedText(signatureTitle, "ihr360_app_todo_00027");

        TextView cancelView = findViewById(2131297874);
        TextView confirmView = findViewById(2131297929);

        DynamicLanguageManager.getInstance().setTranslatedText(cancelView, "ihr360_app_public_00008");
        DynamicLanguageManager.getInstance().setTranslatedText(confirmView, "ihr360_app_public_00006");

        if (cancelView != null) {
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    KeyBoardUtil.hideKeyBoard(view);
                    dismiss();
                }
            });
        }

        if (confirmView != null) {
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The remark is checked before the signature, with one toast and a return on
                    // the first missing part; a part that is not required is never checked.
                    if (required[0] && CheckUtils.isEmpty(inputEdit.getText().toString().trim())) {
                        ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_todo_00023"));
                        return;
                    }
                    else if (required[1] && CheckUtils.isEmpty(signature)) {
                        ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_todo_00024"));
                        return;
                    }

                    // The keyboard is hidden before dismissing, as cancel also does.
                    KeyBoardUtil.hideKeyBoard(view);
                    dismiss();

                    if (callback != null) {
                        // The array holds the trimmed remark at index 0 and the signature at index
                        // 1; a part that was not required may be empty or null.
                        callback.onSubmit("CONFIRM", new String[] {inputEdit.getText().toString().trim(), signature});
                    }
                }
            });
        }

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String content = editable.toString();

                if (CheckUtils.isNotEmpty(content)) {
                    // With 12 characters this shows the label followed by "(12/500)  "; the 500 is
                    // only displayed here and no limit is applied in this code.
                    counterText.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_todo_00025") + "(" + content.length() + "/500)  ");
                }
                else {
                    // Once the field is empty, the count is dropped and only the label remains.
                    counterText.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_todo_00025"));
                }
            }
        });

        // Hide the signature area while the keyboard is open
        final Disposable keyboardDisposable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // Observable.create runs this as soon as subscribe is called below, which is
                // before KeyBoardUtil.register, so emitter is set by the time keyboard events
                // arrive.
                SignatureDialog.this.emitter = emitter;
            }
        }).throttleLast(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean show) {
                // throttleLast passes on only the latest state in each 300 ms window, so quick
                // open and close changes collapse into one; the signature area stays gone when it
                // is not required and otherwise hides while the keyboard is open.
                signatureLayout.setVisibility(!required[1] || show ? View.GONE : View.VISIBLE);
            }
        });

        KeyBoardUtil.register(rootLayout, new KeyBoardUtil.KeyBoardStatusListener() {
            @Override
            public void onKeyBoardStateChanged(boolean isOpen, int height) {
                // States go into the stream rather than straight to the layout, so they are
                // throttled and applied on the main thread.
                emitter.onNext(isOpen);
            }
        });

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Disposing stops the throttled stream and its timer; once the web view is
                // destroyed, this dialog cannot show the signature page again.
                keyboardDisposable.dispose();
                webView.destroy();
            }
        });

        Window window = getWindow();
        if (window != null) {

            // Clearing FLAG_ALT_FOCUSABLE_IM lets the remark EditText raise the soft keyboard
            // inside this dialog.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

            // 软键盘不自动弹出
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

            WindowManager.LayoutParams dialogParams = window.getAttributes();
            dialogParams.windowAnimations = 2131689903; // 添加动画
            dialogParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            // MATCH_PARENT height makes this dialog cover the whole screen.
            dialogParams.height = WindowManager.LayoutParams.MATCH_PARENT;

            getWindow().setAttributes(dialogParams);
        }
    }

    public SignatureDialog setCallback(SubmitCallback callback) {
        this.callback = callback;

        return this;
    }

    public interface SubmitCallback {
        /**
         * In this dialog result is always "CONFIRM"; cancel dismisses without calling it.
         */
        void onSubmit(String result, String[] data);
    }
}
