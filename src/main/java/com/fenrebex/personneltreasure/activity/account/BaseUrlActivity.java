/*
 * Developer screen that picks which server environment the account calls use. Environment names
 * are shown in a three-column grid. Tapping one stores it as the register brand, derives and
 * stores the account base URL, clears any test mode, refreshes the shown URL and reloads login
 * metadata for the first saved phone number. Names containing "testmode" take a separate path that
 * only stores them as the test mode. Extra names can be typed in and appended to the grid, and a
 * second field opens any typed URL in a web view.
 */
package com.fenrebex.personneltreasure.activity.account;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.webview.WebViewActivity;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.base.ToolbarActivity;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;
import com.fenrebex.personneltreasure.widget.FixedGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class BaseUrlActivity extends ToolbarActivity {

    private RecyclerView urlList;
    private TextView baseUrlText;
    /**
     * The grid adapter is built with this same list object, so adding or removing entries here and
     * then calling notifyDataSetChanged updates the grid.
     */
    private ArrayList<String> urls = new ArrayList<>();
    private UrlAdapter urlAdapter;
    private TextView envTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_base_url);
        urlList = (RecyclerView) findViewById(R.id.rv_url_list);
        baseUrlText = (TextView) findViewById(R.id.tv_base_url);
        envTitle = (TextView) findViewById(R.id.tv_1st_title);

        TextView open = (TextView) findViewById(R.id.open);
        TextView add = (TextView) findViewById(R.id.reset);
        final EditText env = (EditText) findViewById(R.id.et_env);
        final EditText url = (EditText) findViewById(R.id.et_url);
        TextView infoTv = (TextView) findViewById(R.id.info);
        envTitle.setText("环境配置");
        String build = "版本：5.45.5\n时间：2026.05.13";
        infoTv.setText(build);
        // The label shows the URL stored when the screen opens and is refreshed after each
        // environment tap.
        baseUrlText.setText("BaseUrl：" + AppPreferences.getInstance().getAccountBaseUrl());
        setupUrlList();
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens whatever the URL field holds, trimmed, with an empty title; nothing
                // validates the text here.
                WebViewActivity.startWithTitle(BaseUrlActivity.this, url.getText().toString().trim(), "");
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entries are appended without a duplicate check, so adding an existing name shows
                // it twice; they are kept only in this list and are not stored in preferences
                // here.
                if (CheckUtils.isEmpty(env.getText().toString().trim())) {
                    ToastUtil.showToast("请输入环境");
                } else {
                    urls.add(env.getText().toString().trim());
                    urlAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void setupUrlList() {
        // Four fixed entries come first; a stored test mode is appended after them so the active
        // test mode appears in the grid and can be highlighted.
        urls.add("qa2");
        urls.add("uatstable");
        urls.add("release");
        urls.add("private");
        String testMode = AppPreferences.getInstance().getTestMode();
        if (CheckUtils.isNotEmpty(testMode)) {
            urls.add(testMode);
        }
        // The grid uses a span count of 3.
        FixedGridLayoutManager layout = new FixedGridLayoutManager(this, 3);
        urlList.setLayoutManager(layout);
        urlAdapter = new UrlAdapter(urls);
        urlList.setAdapter(urlAdapter);
    }

    private class UrlAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public UrlAdapter(List<String> data) {
            super(R.layout.item_texture, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final String url) {
            TextView textView = helper.getView(R.id.item_texture_tv);
            textView.setText(url);

            // Highlight rule: when a test mode is stored, only the entry matching it is
            // highlighted; otherwise the entry equal to the stored register brand is. A stored
            // test mode therefore overrides the brand in the display.
            String testMode = AppPreferences.getInstance().getTestMode();
            if (CheckUtils.isNotEmpty(testMode)) {
                if (TextUtils.equals(testMode, url)) {
                    textView.setTextColor(CommonUtil.getColor(R.color.white));
                    textView.setBackground(CommonUtil.getDrawable(R.drawable.shape_ff6b4c_solid_4dp));
                } else {
                    textView.setTextColor(CommonUtil.getColor(R.color.b5_999999));
                    textView.setBackground(CommonUtil.getDrawable(R.drawable.shape_ffffff_solid_4dp));
                }
            } else {
                if (AppPreferences.getInstance().getRegisterBrand().equals(url)) {
                    textView.setTextColor(CommonUtil.getColor(R.color.white));
                    textView.setBackground(CommonUtil.getDrawable(R.drawable.shape_ff6b4c_solid_4dp));
                } else {
                    textView.setTextColor(CommonUtil.getColor(R.color.b5_999999));
                    textView.setBackground(CommonUtil.getDrawable(R.drawable.shape_ffffff_solid_4dp));
                }

            }
            helper.getView(R.id.item_texture_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A "testmode" entry only updates the stored test mode and redraws; the base
                    // URL, the brand and the login metadata stay unchanged.
                    if (url.contains("testmode")) {
                        AppPreferences.getInstance().setTestMode(url);
                        notifyDataSetChanged();
                        return;
                    }

                    // Choosing a normal environment drops the test mode: the first equal entry is
                    // removed from the list and the preference is cleared before the brand
                    // changes.
                    String testMode = AppPreferences.getInstance().getTestMode();
                    if (CheckUtils.isNotEmpty(testMode)) {
                        urls.remove(testMode);
                        AppPreferences.getInstance().setTestMode(null);
                    }
                    AppPreferences.getInstance().setRegisterBrand(url);
                    // "release", "beta" and "private" map to fixed hosts; "beta" is not among the
                    // default entries but can be reached by adding it by hand. Any other name is
                    // placed after "passport-" in the host, so "qa2" gives the passport-qa2 host.
                    if ("release".equals(url)) {
                        AppPreferences.getInstance().setAccountBaseUrl("https://account.hrservice.example/ac/");
                    } else if ("beta".equals(url)) {
                        AppPreferences.getInstance().setAccountBaseUrl("https://passport.hrservice.example/ac/");
                    } else if ("private".equals(url)) {
                        AppPreferences.getInstance().setAccountBaseUrl("https://private.hrservice.example/ac/");
                    } else {
                        AppPreferences.getInstance().setAccountBaseUrl("https://passport-" + url + ".hrservice.example/ac/");
                    }

                    baseUrlText.setText("BaseUrl：" + AppPreferences.getInstance().getAccountBaseUrl());
                    notifyDataSetChanged();

                    // Uses the first stored phone number, or an empty string when none is stored,
                    // to reload login metadata against the new environment.
                    List<String> phoneNumbers = AppPreferences.getInstance().getPhoneNumbers();
                    String phoneNumber = "";
                    if (CheckUtils.isNotEmpty(phoneNumbers)) {
                        phoneNumber = phoneNumbers.get(0);
                    }
                    AccountLoginManager.loadLoginMeta(phoneNumber, false);
                }
            });

        }
    }
}
