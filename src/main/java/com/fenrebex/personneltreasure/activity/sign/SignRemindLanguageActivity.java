/*
 * Lets the user choose the voice used for sign reminders. The list holds six fixed entries, each
 * pairing a localized label with a raw audio resource. Tapping a row saves it as the remind
 * language in AppPreferences, rebinds every row so the check mark moves, and plays that voice's
 * sample. The current choice is found by comparing display names with the stored language.
 */
package com.fenrebex.personneltreasure.activity.sign;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.base.BaseActivity;
import com.fenrebex.personneltreasure.bean.talent.RemindLanguageType;
import com.fenrebex.personneltreasure.helper.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class SignRemindLanguageActivity extends BaseActivity {

    private RecyclerView languageList;

    private void initView() {
        languageList = (RecyclerView) findViewById(R.id.sign_remind_language_list);

        FrameLayout backBtnLayout = (FrameLayout) findViewById(R.id.common_layout_toolbar_back);
        TextView middleTitle = (TextView) findViewById(R.id.common_tv_toolbar_middle);
        backBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        middleTitle.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_remind_00006"));
    }

    public static void startActivity(@NonNull Context context) {
        Intent intent = new Intent(context, SignRemindLanguageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_remind_language_list);

        initView();

        loadLanguages();
    }

    /**
     * The entries are rebuilt each time the activity is created, and their order here is the order
     * shown in the list.
     */
    private void loadLanguages() {
        List<RemindLanguageType> languages = new ArrayList<>();
        languages.add(new RemindLanguageType(AppHelper.getString2(R.string.common_1706281365_greatbritai), R.raw.john));
        languages.add(new RemindLanguageType(AppHelper.getString2(R.string.common_1612280034_038), R.raw.john_cn));
        languages.add(new RemindLanguageType(AppHelper.getString2(R.string.common_1706281366_unitedstates), R.raw.erica));
        languages.add(new RemindLanguageType(AppHelper.getString2(R.string.common_1612280035_517), R.raw.erica_cn));
        languages.add(new RemindLanguageType(AppHelper.getString2(R.string.common_1612280031_031), R.raw.han));
        languages.add(new RemindLanguageType(AppHelper.getString2(R.string.common_1612280036_854), R.raw.han_cn));

        languageList.setLayoutManager(new LinearLayoutManager(this));
        languageList.setAdapter(new LanguageAdapter(languages));

    }

    private class LanguageAdapter extends BaseQuickAdapter<RemindLanguageType, BaseViewHolder> {

        private LanguageAdapter(List<RemindLanguageType> data) {
            super(R.layout.row_remind_language, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final RemindLanguageType item) {
            helper.setText(R.id.year_tv, item.getName());
            // The mark is shown only on rows whose name equals the stored language's name.
            // getRemindLanguage must return an object here, or the equals call has nothing to run
            // on.
            helper.setVisible(R.id.current_task_performs_img, AppPreferences.getInstance().getRemindLanguage().getName().equals(item.getName()));
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The choice is saved before notifyDataSetChanged, so every convert that runs
                    // again reads the new choice and moves the mark.
                    AppPreferences.getInstance().setRemindLanguage(item);
                    notifyDataSetChanged();
                    // Each tap creates a new MediaPlayer for the chosen raw resource and starts it
                    // at once.
                    MediaPlayer.create(SignRemindLanguageActivity.this, item.getRawId()).start();
                }
            });
        }
    }
}
