package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

/**
 * Stands in for Umeng push's click handler: it reads the pushed message that an intent carries
 * (the JSON text in the extra "body") and hands it to onMessage on a worker thread. Without a push
 * channel no intent carries one, and onMessage is not called.
 */
public abstract class UmengNotifyClick {

    public static final String EXTRA_BODY = "body";

    public abstract void onMessage(UMessage message);

    public void onCreate(Activity activity, Intent intent) {
        handle(intent);
    }

    public void onNewIntent(Intent intent) {
        handle(intent);
    }

    private void handle(Intent intent) {
        final String body = intent == null ? null : intent.getStringExtra(EXTRA_BODY);
        if (TextUtils.isEmpty(body)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    onMessage(new UMessage(new JSONObject(body)));
                } catch (Exception e) {
                    // not a pushed message
                }
            }
        }).start();
    }
}
