/*
 * A debug screen for choosing the server environment. It shows the current account base URL, a
 * grid of environment names, a field for adding names and a field for opening any URL in
 * WebViewActivity. Tapping a name stores it as the register brand in AppPreferences and derives
 * the account base URL from it. The grid is then redrawn so the stored name is highlighted. A true
 * login argument hides the grid and the add controls.
 */
package com.fenrebex.personneltreasure.fragment.talent;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.webview.WebViewActivity;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.base.BaseFragment;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;
import com.fenrebex.personneltreasure.widget.FixedGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class BaseUrlFragment extends BaseFragment {

    private RecyclerView urlRecycler;
    private TextView baseUrlText;
    /**
     * Holds the environment names shown by the adapter. Names the user adds are appended here in
     * memory only; nothing in this fragment stores them.
     */
    private ArrayList<String> urlList = new ArrayList<>();
    private UrlAdapter urlAdapter;

    /**
     * Fills in the fixed names and wires up the grid. It must run after urlRecycler is looked up
     * in onViewCreated, and each call appends the names again.
     */
    private void initUrlList() {
        urlList.add("dev1");
        urlList.add("dev2");
        urlList.add("dev3");
        urlList.add("dev4");
        urlList.add("qa");
        urlList.add("uat");
        urlList.add("beta");
        urlList.add("release");
        urlList.add("ambulance");
        urlList.add("oa");
        urlList.add("qa2");
        urlList.add("base");
        urlList.add("basic");

        // The grid shows four names per row.
        urlRecycler.setLayoutManager(new FixedGridLayoutManager(getActivity(), 4));
        urlAdapter = new UrlAdapter(urlList);
        urlRecycler.setAdapter(urlAdapter);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_debug, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must be set on the fragment. The login flag defaults to false when the
        // arguments do not contain it.
        boolean fromLogin = getArguments().getBoolean("login", false);
        urlRecycler = view.findViewById(R.id.recycler_url_debug);
        baseUrlText = view.findViewById(R.id.baseUrlText);
        TextView urlBtn = view.findViewById(R.id.urlBtn);
        TextView urlAddBtn = view.findViewById(R.id.urlAddBtn);
        EditText addUrlText = view.findViewById(R.id.addUrlText);
        EditText urlInputText = view.findViewById(R.id.urlInputText);
        TextView info = view.findViewById(R.id.info);
        info.setText("版本：5.45.5\n时间：2026.05.13");
        // The label shows the stored account base URL when the screen opens. The grid's click
        // handler updates it after each change.
        baseUrlText.setText("BaseUrl：" + AppPreferences.getInstance().getAccountBaseUrl());
        initUrlList();

        // opened from the login screen: only the url preview is available
        if (fromLogin) {
            urlRecycler.setVisibility(View.GONE);
            urlAddBtn.setVisibility(View.GONE);
            addUrlText.setVisibility(View.GONE);
        }


        // The typed text is trimmed and opened as it is, with an empty title.
        urlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.startWithTitle(getActivity(), urlInputText.getText().toString().trim(), "");
            }
        });

        urlAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input shows a toast and adds nothing. Names are not checked for
                // duplicates, so the same name can appear twice.
                if (CheckUtils.isEmpty(addUrlText.getText().toString().trim())) {
                    ToastUtil.showToast("请输入环境");
                    return;
                }
                urlList.add(addUrlText.getText().toString().trim());
                // The list is changed outside the adapter, so the adapter must be told to redraw.
                urlAdapter.notifyDataSetChanged();
            }
        });
    }


    private class UrlAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public UrlAdapter(List<String> data) {
            super(R.layout.item_url_debug, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            TextView view = helper.getView(R.id.url);
            view.setText(item);

            // Every cell whose text equals the stored brand gets the white-on-dark style; all
            // other cells get the grey style. Both branches set the style, so a recycled cell
            // keeps no leftover highlight.
            if (AppPreferences.getInstance().getRegisterBrand().equals(item)) {
                ((TextView) helper.getView(R.id.url)).setTextColor(CommonUtil.getColor(R.color.white));
                view.setBackground(CommonUtil.getDrawable(R.drawable.shape_bg_corner_004e87_4));
            } else {
                ((TextView) helper.getView(R.id.url)).setTextColor(CommonUtil.getColor(R.color.color_666666));
                view.setBackground(CommonUtil.getDrawable(R.drawable.shape_bg_corner_fff0f0f0_4));
            }

            helper.getView(R.id.url).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppPreferences.getInstance().setRegisterBrand(item);
                    // The release and beta names map to fixed account base URLs. Any other name is
                    // inserted after a hyphen into a shared host pattern.
                    if ("release".equals(item)) {
                        AppPreferences.getInstance().setAccountBaseUrl("https://account.staffapp.example/ac/");
                    } else if ("beta".equals(item)) {
                        AppPreferences.getInstance().setAccountBaseUrl("https://passport.staffapp.example/ac/");
                    } else {
                        AppPreferences.getInstance().setAccountBaseUrl("https://passport-" + item + ".staffapp.example/ac/");
                    }
                    baseUrlText.setText("BaseUrl：" + AppPreferences.getInstance().getAccountBaseUrl());
                    // The label is updated first, then the whole grid is redrawn, so the old
                    // highlight is cleared and the new one is applied.
                    UrlAdapter.this.notifyDataSetChanged();
                }
            });
        }
    }
}
