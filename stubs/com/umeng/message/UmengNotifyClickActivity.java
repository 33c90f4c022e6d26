package com.umeng.message;

import android.app.Activity;

/**
 * Stands in for Umeng push's base activity for notification clicks: a plain Activity.
 */
public class UmengNotifyClickActivity extends Activity {
}
