/*
 * Acts as the screen opened by a push notification click: it registers with the application's
 * activity list, sets the layout and status bar color, and hands the launch intent and any later
 * intents to an UmengNotifyClick listener. The listener's onMessage waits one second, reads the
 * raw payload, and on the UI thread walks its extra, data and title fields. It then starts the
 * activities built by PushBroadcastReceiver.buildNotificationIntents.
 */
package com.fenrebex.personneltreasure.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.githang.statusbar.StatusBarCompat;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.application.PersonnelTreasureApplication;
import com.fenrebex.personneltreasure.receiver.PushBroadcastReceiver;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.util.LogUtil;
import com.umeng.message.UmengNotifyClick;
import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.entity.UMessage;

/**
 * @describe 推送通知点击后的启动页
 */
public class SplashActivity extends UmengNotifyClickActivity {

    private final UmengNotifyClick messageListener = new UmengNotifyClick() {
        @Override
        public void onMessage(UMessage message) {
            try {
                // Blocks the calling thread for one second before handling; an interruption is
                // only printed.
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String raw = message.getRaw().toString();
            // An empty payload starts nothing, leaving this screen shown.
            if (!TextUtils.isEmpty(raw)) {
                // Starting activities is moved onto the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.i("SYSTEMPUSH", raw);
                        // Nested lookups: data is read from inside extra, and title from inside
                        // data.
                        String extra = HttpParseUtil.parseString(raw, "extra");
                        String data = HttpParseUtil.parseString(extra, "data");
                        String title = HttpParseUtil.parseString(data, "title");

                        Intent[] intents = PushBroadcastReceiver.buildNotificationIntents(SplashActivity.this, data, title);
                        // Null means no target could be built, so nothing is started.
                        if (intents == null) {
                            return;
                        }
                        startActivities(intents);
                    }
                });
            }
        }


    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PersonnelTreasureApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_splash);
        setStatusColor();
        // Passes the launch intent so a notification that started this screen is processed.
        messageListener.onCreate(this, getIntent());
    }

    private void setStatusColor() {
        int color = CommonUtil.getColor(R.color.loading_page_bg);
        StatusBarCompat.setStatusBarColor(this, color, true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents delivered while the screen is already running go to the same listener.
        messageListener.onNewIntent(intent);
    }
}
