/*
 * Shows a month calendar in a centered full-width dialog with 20dp side margins and reports the
 * chosen day to a listener as milliseconds. onCreate inflates dialog_calendar, then initViews
 * wires the month arrows, the title and the two buttons. The title is year and month joined by a
 * dash, with no zero padding on the month, and it follows every month change.
 */
package com.fenrebex.personneltreasure.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.util.DeviceUtil;

public class CalendarDialog
        extends android.support.v7.app.AppCompatDialog {

    private Context context;
    private TextView titleText;
    private CalendarView calendarView;
    private OnDateSelectListener listener;

    public CalendarDialog(Context context) {
        // The context is kept for the dp-to-pixel conversion in onCreate.
        super(context, R.style.FullHeightDialog);
        this.context = context;
    }

    private void initViews() {
        // The arrows and buttons are null-checked, but calendarView and titleText are used
        // directly, so the layout must contain those two.
        ImageView last_view = (ImageView) findViewById(R.id.last_view);
        titleText = (TextView) findViewById(R.id.calendar_title_text);
        ImageView next_view = (ImageView) findViewById(R.id.next_view);
        calendarView = findViewById(R.id.calendar_view);
        TextView cancel_btn = findViewById(R.id.cancel_btn);
        TextView confirm_btn = findViewById(R.id.confirm_btn);

        // The first title comes from the calendar's current selection, before any month change
        // fires.
        Calendar selectCalendar = calendarView.getSelectedCalendar();
        titleText.setText(selectCalendar.getYear() + "-" + selectCalendar.getMonth());

        if (last_view != null) {
            last_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //上一月
                    calendarView.scrollToPre();
                }
            });
        }

        if (next_view != null) {
            next_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //下一月
                    calendarView.scrollToNext();
                }
            });
        }

        // 监听月份变化改变顶部标题
        calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                titleText.setText(year + "-" + month);
            }
        });

        if (cancel_btn != null) {
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        if (confirm_btn != null) {
            confirm_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The selection is read at tap time. The listener is optional, and the
                        // dialog is dismissed either way.
                        long time = calendarView.getSelectedCalendar().getTimeInMillis();
                        listener.onDateSelect(time);
                    }
                    dismiss();
                }
            });
        }
    }

    /**
     * Returns this for chaining. It may be set any time before confirm is tapped, because the
     * field is read only on click.
     */
    public CalendarDialog setListener(OnDateSelectListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_calendar);
        initViews();

        Window w = getWindow();
        if (w != null) {
            WindowManager.LayoutParams lp = w.getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // The window is MATCH_PARENT wide, so this decor padding is what leaves a 20dp margin
            // on each side.
            w.getDecorView().setPadding(DeviceUtil.dp2px(context, 20F), 0, DeviceUtil.dp2px(context, 20F), 0);
            w.setAttributes(lp);
        }
    }

    public interface OnDateSelectListener {
        /**
         * Receives the selected day's time as given by the calendar library's getTimeInMillis.
         */
        void onDateSelect(long date);
    }

}
