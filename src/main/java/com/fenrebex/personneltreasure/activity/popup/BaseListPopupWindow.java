/*
 * Base popup that lists PopupItem rows and places itself just below an anchor view, right-aligned
 * near the screen edge. Items are collected with addItem, which marks the data as changed, and
 * showAt rebuilds the adapter only when that mark is set. Subclasses supply the view and the
 * adapter through initView and populateAdapter, and they report taps through the stored listener.
 * Showing and dismissing are skipped once the owning activity is finishing.
 */
package com.fenrebex.personneltreasure.activity.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrebex.personneltreasure.util.DeviceUtil;

import java.util.ArrayList;

public class BaseListPopupWindow extends PopupWindow {
    protected Context context;
    /**
     * Subclasses read this list by position, so the order of addItem calls is the display order.
     */
    protected ArrayList<PopupItem> items = new ArrayList<PopupItem>();
    protected OnItemSelectedListener2 listener;
    protected ListView listView;
    protected boolean dataChanged;
    private int screenWidth;
    private final int location[] = new int[2];
    private Rect bounds = new Rect();
    private int gravity = Gravity.NO_GRAVITY;

    /**
     * init runs inside this constructor and calls initView, so subclass overrides run before the
     * subclass's own field initializers and constructor body.
     */
    public BaseListPopupWindow(Context context, int width, int height) {
        init(context, width, height);
    }

    /**
     * Null items are ignored and do not set the changed flag.
     */
    public void addItem(PopupItem item) {
        if (item != null) {
            items.add(item);
            dataChanged = true;
        }
    }

    protected void init(Context context, int width, int height) {
        this.context = context;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        screenWidth = DeviceUtil.getDisplayWidth(context);
        DeviceUtil.getDisplayHeight(context);
        this.setWidth(width);
        this.setHeight(height);
        setBackgroundDrawable(new BitmapDrawable());

        initView();
    }

    // Implemented by subclasses.
    protected void initView() {
        // The base versions throw, so every subclass must override both initView and
        // populateAdapter.
        throw new NullPointerException();
    }

    @Override
    public void dismiss() {
        // context is cast to Activity, so it must be an Activity; once that activity is finishing,
        // dismiss does nothing.
        if (context != null && !((Activity) context).isFinishing()) {
            super.dismiss();
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener2 listener) {
        this.listener = listener;
    }

    public void showAt(View anchor) {
        if (context != null && !((Activity) context).isFinishing()) {
            anchor.getLocationOnScreen(location);
            bounds.set(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor
                    .getHeight());
            // The adapter is rebuilt lazily when the popup is shown, so several addItem calls cost
            // only one rebuild.
            if (dataChanged)
                populateAdapter();
            // The popup's top is placed at the anchor's bottom edge in screen coordinates.
            int y = bounds.bottom;
            // x is the screen width minus 10px minus the popup width, so the right edge sits 10px
            // from the screen edge; for example 1080 - 10 - 400 = 670.
            int popupWidth = getWidth();
            // WRAP_CONTENT and MATCH_PARENT are negative constants, so a negative width means the
            // real width must be measured from the content view with unbounded specs.
            if (popupWidth < 0 && getContentView() != null) {
                getContentView().measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                popupWidth = getContentView().getMeasuredWidth();
            }
            int x = screenWidth - 10 - popupWidth;

            showAtLocation(anchor, gravity, x, y);
        }
    }

    // Implemented by subclasses.
    protected void populateAdapter() {
        throw new NullPointerException();
    }

    public interface OnItemSelectedListener2 {
        void onItemSelected(PopupItem item, int position);
    }

    static class ViewHolder {
        TextView label;
    }
}
