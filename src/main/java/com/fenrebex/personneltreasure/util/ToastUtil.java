package com.fenrebex.personneltreasure.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.application.PersonnelTreasureApplication;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * Toasts from any thread; a new toast replaces the one still showing.
 */
public class ToastUtil {

    private static Toast toast;

    /**
     * Bound to the main looper, so toasts posted from other threads are made and shown on the main
     * thread. show() runs only there, which keeps the static toast field on one thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void showToast(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    /**
     * duration: Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public static void showToast(final String message, final int duration) {
        // Null or empty text shows nothing; this includes a throwable whose message is null.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(message, duration);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    show(message, duration);
                }
            });
        }
    }

    public static void showToast(int resId) {
        showToast(CommonUtil.getString(resId));
    }

    /**
     * The toast for a failed request: no connection, a time-out or a server error each have their
     * own text; any other failure shows its message.
     */
    public static void showToast(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        if (throwable instanceof UnknownHostException || throwable instanceof ConnectException) {
            showToast(R.string.toast_network_unavailable);
        } else if (throwable instanceof SocketTimeoutException) {
            showToast(R.string.toast_network_timeout);
        } else if (throwable instanceof HttpException) {
            // Server errors append the HTTP status: a 500 response shows the server-error text
            // followed by " (500)".
            showToast(CommonUtil.getString(R.string.toast_server_error) + " (" + ((HttpException) throwable).code() + ")");
        } else {
            showToast(throwable.getMessage());
        }
    }

    private static void show(String message, int duration) {
        // Cancelling first lets a new toast replace the current one at once instead of queueing
        // behind it.
        if (toast != null) {
            toast.cancel();
        }
        // Uses the application context, so the toast holds no activity.
        toast = Toast.makeText(PersonnelTreasureApplication.getInstance(), message, duration);
        toast.show();
    }
}
