package com.umeng.message;

import android.content.Context;

/**
 * Stands in for Umeng push, which no registry serves: there is no push channel, so starting the
 * app registers nothing.
 */
public class PushAgent {

    private static PushAgent instance;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
    }
}
