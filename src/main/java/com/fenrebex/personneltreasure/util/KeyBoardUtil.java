/*
 * Shows and hides the soft keyboard through the input method service and infers keyboard
 * visibility from layout changes. Both register variants attach a global layout listener. On each
 * layout pass it subtracts a visible bottom edge from a full height and reports the gap to the
 * listener. A gap over 100 pixels counts as an open keyboard.
 */
package com.fenrebex.personneltreasure.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.fenrebex.personneltreasure.application.PersonnelTreasureApplication;

public class KeyBoardUtil {
    /**
     * A null view is skipped; otherwise the keyboard is hidden for the window that the view's
     * token belongs to.
     */
    public static void hideKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) PersonnelTreasureApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * isKeyBoardVisible
     */
    public static void register(final Activity activity, final KeyBoardStatusListener keyBoardStatusListener) {
        // The content view fills the window, so its visible display frame shrinks when the
        // keyboard covers part of the screen.
        final View rootView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                rootView.getWindowVisibleDisplayFrame(rect);
                int screenHeight = rootView.getRootView().getHeight();
                // For example, a root height of 1920 and a visible bottom of 1200 give 720, which
                // is reported as open; the listener fires on every layout pass, including repeats
                // of the same state.
                int keyBoardHeight = screenHeight - rect.bottom;
                if (keyBoardHeight > 100) {
                    keyBoardStatusListener.onKeyBoardStateChanged(true, keyBoardHeight);
                } else {
                    keyBoardStatusListener.onKeyBoardStateChanged(false, keyBoardHeight);
                }
            }
        });
    }

    public static void showKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) PersonnelTreasureApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_FORCED marks the keyboard as forced open, so it stays up until it is explicitly
            // closed.
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * isKeyBoardVisible
     */
    public static void register(final View rootView, final KeyBoardStatusListener keyBoardStatusListener) {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                // Here the gap is the display height minus the bottom of the view's visible
                // rectangle in screen coordinates, so it measures whatever lies below this view.
                rootView.getGlobalVisibleRect(rect);
                int screenHeight = PersonnelTreasureApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
                int keyBoardHeight = screenHeight - rect.bottom;
                if (keyBoardHeight > 100) {
                    keyBoardStatusListener.onKeyBoardStateChanged(true, keyBoardHeight);
                } else {
                    keyBoardStatusListener.onKeyBoardStateChanged(false, keyBoardHeight);
                }
            }
        });
    }

    public interface KeyBoardStatusListener {
        /**
         * 输入状态改变
         */
        void onKeyBoardStateChanged(boolean keyBoardState, int keyBoardHeight);
    }
}
