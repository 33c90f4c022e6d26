/*
 * Shows a customer-service consultation screen whose texts and button targets come from a remote
 * config fetched once in onCreate. loadConsultConfig fills the bound TextViews and stores btn1Url
 * and btn2Url. clickEvent later reads those URLs to open a deep link, a dial screen or a web page,
 * and each falls back to a fixed address when the config left it empty. Pressing back always goes
 * through HomeActivity with refresh requested.
 */
package com.fenrebex.personneltreasure.activity.account;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.home.HomeActivity;
import com.fenrebex.personneltreasure.activity.webview.WebViewActivity;
import com.fenrebex.personneltreasure.base.ToolbarActivity;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;

public class ConsultActivity extends ToolbarActivity {

    @BindView(R.id.tv_text1)
    TextView tv_text1;
    @BindView(R.id.tv_text2)
    TextView tv_text2;

    @BindView(R.id.tv_add)
    TextView tv_add;
    @BindView(R.id.tv_phone)
    TextView tv_phone;
    @BindView(R.id.tv_consult)
    TextView tv_consult;
    @BindView(R.id.tv_dial)
    TextView tv_dial;

    /**
     * Target of the add button, set only by a config response with non-empty data; it stays null
     * until then, so openWeChat uses its fallback link.
     */
    private String btn1Url;
    private String btn2Url;
    /**
     * Fetches the config asynchronously; a failed request is ignored, which leaves the layout's
     * default texts and both URLs null.
     */
    private void loadConsultConfig() {
        H5ApiClient.createInstance().get("authcenter/commonconfig/CUSTOMER_SERVICE_CONSULTATION_PAGE_CONFIG",
                new ResultCallback<String>() {
            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onResponse(String response) {

                String dataStr = HttpParseUtil.parseString(response, "data");
                // An empty or missing data object leaves every URL field and every view untouched.
                if (CheckUtils.isNotEmpty(dataStr)) {
                    btn1Url = HttpParseUtil.parseString(dataStr, "btn1Url");
                    btn2Url = HttpParseUtil.parseString(dataStr, "btn2Url");
                    String text1  = HttpParseUtil.parseString(dataStr, "text1");
                    String text2  = HttpParseUtil.parseString(dataStr, "text2");
                    String btn1Text  = HttpParseUtil.parseString(dataStr, "btn1Text");
                    String btn2Text  = HttpParseUtil.parseString(dataStr, "btn2Text");
                    String btn3Text  = HttpParseUtil.parseString(dataStr, "btn3Text");
                    String btn3PhoneNumber  = HttpParseUtil.parseString(dataStr, "btn3PhoneNumber");

                    tv_text1.setText(text1);
                    tv_text2.setText(text2);
                    tv_add.setText(btn1Text);
                    // The phone number is shown in tv_phone and is later read back from that view
                    // when dialing, so the view's text is what gets dialed.
                    tv_phone.setText(btn3PhoneNumber);
                    tv_consult.setText(btn2Text);
                    tv_dial.setText(btn3Text);
                }
            }
        });
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ConsultActivity.class);
        context.startActivity(intent);
    }

    private void openWeChat() {

        try {
            // Uses btn1Url when it is non-empty, otherwise the fixed deep link; any exception from
            // parsing or starting the intent is caught below.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CheckUtils.isNotEmpty(btn1Url) ? btn1Url :
                    "weixin://dl/business/?t=" + "YOUR_WECHAT_TICKET"));
            startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            // WeChat is missing or too old
            ToastUtil.showToast("您的微信版本过低或未安装微信，需要安装微信才能操作");
        } catch (Exception e) {
            // Any other failure while starting the intent shows the permission message instead.
            ToastUtil.showToast(CommonUtil.getString(R.string.dialog_permission));
        }
    }

    @OnClick({R.id.tv_add, R.id.tv_consult, R.id.tv_dial})
    public void clickEvent(View view) {
        switch (view.getId()) {
            case R.id.tv_add:
                openWeChat();
                break;
            case R.id.tv_dial:
                // ACTION_DIAL only opens the dialer with the number filled in and places no call;
                // an empty tv_phone gives a bare "tel:" URI.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tv_phone.getText().toString()));
                startActivity(intent);
                break;
            case R.id.tv_consult:
                if (CheckUtils.isNotEmpty(btn2Url) && btn2Url.startsWith("http")) {
                    WebViewActivity.startWithTitle(ConsultActivity.this, btn2Url , "");
                } else {
                    WebViewActivity.startWithTitle(ConsultActivity.this,
                            "https://ddt.zoosnet.net/LR/Chatpre.aspx?id=YOUR_ZOOSNET_ID&lng=cn&p=shiyongxitong", "");
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Starts HomeActivity with refresh before the default back handling finishes this screen,
        // so leaving here always lands on a refreshed home.
        HomeActivity.startWithRefresh(ConsultActivity.this, true);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult);

        setToolbarMiddleText(CommonUtil.getString(R.string.title_consult_info));

        loadConsultConfig();
    }
}
