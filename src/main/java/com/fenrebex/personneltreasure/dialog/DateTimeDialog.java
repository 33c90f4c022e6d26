/*
 * Wraps a DateTimePicker in the BaseDialog frame, with a line of text above it showing the picked
 * moment in the picker's format type. Each picker change goes through updateTime, which caches
 * year, month, day, hour and minute and redraws the text. onNegativeClick hands the cached fields,
 * plus the picker's AM/PM value, to whichever of the two listeners is set. A null start value
 * falls back to the server time.
 */
package com.fenrebex.personneltreasure.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.approve.DateFormatType;
import com.fenrebex.personneltreasure.customizable.view.DateTimePicker;
import com.fenrebex.personneltreasure.d.DateSelectListener;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.util.DeviceUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.Calendar;
import java.util.Date;

public class DateTimeDialog extends BaseDialog {
	
	private DateTimePicker picker;
	private DateSelectListener dateCallback;
	public OnDateTimeSelectedListener selectListener;
	/**
	 * Month is stored in the form Calendar.set takes, where January is 0; setup subtracts one from
	 * the picker's month for the first render.
	 */
	private int year, month, day, hour, minute;
	private LinearLayout container;
	private TextView timeView;
	private Context setupContext;
	
	public DateTimeDialog(Context context, String title, DateFormatType type, Date value) {
		super(context);
		
		if (value == null) {
			value = new Date(AppHelper.getServerTime());
		}
		
		setup(context, title, type, value.getTime());
	}
	
	/**
	 * This constructor always uses the HALF_DAY type. A null value defaults to the server time
	 * with AM, and the stored AM/PM is passed to the picker after setup has built it.
	 */
	public DateTimeDialog(Context context, String title, DateTimeValue value) {
		super(context);
		
		if (value == null) {
			value = new DateTimeValue(new Date(AppHelper.getServerTime()), "AM");
		}
		
		setup(context, title, DateFormatType.HALF_DAY, value.getDate().getTime());
		picker.setAmPm(value.amPm);
	}
	
	/**
	 * Must run inside a constructor, before initViews reads setupContext. The layout is inflated
	 * with the inherited context, while the picker is built with the context parameter.
	 */
	private void setup(Context context, String title, final DateFormatType type, Long value) {
		setupContext = context;
		super.setDialogTitle(title);
		super.setNegativeText(AppHelper.getString2(R.string.c_00008));
		super.setPositiveText(AppHelper.getString2(R.string.c_00047));
		this.contentView = LayoutInflater.from(this.context).inflate(R.layout.dialog_date_time,
				null);
		this.timeView = (TextView) contentView.findViewById(R.id.tv_date_time);
		this.container = (LinearLayout) contentView.findViewById(R.id.ll_date);
		this.picker = new DateTimePicker(context, value);
		container.addView(this.picker);
		this.picker.setType(type);

		this.picker.setOnDateTimeChangedListener(new DateTimePicker.OnDateTimeChangedListener() {
			@Override
			public void onDateTimeChanged(DateTimePicker picker, int year, int month, int day, int hour, int minute,
								 String amPm) {
				updateTime(year, month, day, hour, minute);
				
				// updateTime has just replaced the text, so the appended AM/PM suffix appears only
				// for the HALF_DAY type.
				if (type == DateFormatType.HALF_DAY) {
					timeView.append(" " + amPm);
				}
			}
		});
		updateTime(picker.getYear(), picker.getMonth() - 1, picker.getDay(), picker.getHour(),
				picker.getMinute());
	}
	
	/**
	 * Month follows Calendar's zero-based numbering, so 11 means December. Each call rewrites the
	 * text from these values, which removes any AM/PM suffix added earlier.
	 */
	private void updateTime(int year, int month, int day, int hour, int minute) {
		this.year = year;
		this.month = month;
		this.day = day;
		this.hour = hour;
		this.minute = minute;
		Calendar c = TimeUtil.getCalendar();
		c.set(this.year, this.month, this.day, this.hour, this.minute);
		this.timeView.setText(TimeUtil.longToString(c.getTimeInMillis(),picker.getType().getFormatType()));
	}
	
	@Override
	protected void onPositiveClick() {
	
	}
	
	@Override
	protected boolean onNegativeClick() {
		// If both listeners are set, both get the same cached values, and true is returned in
		// every case.
		if (dateCallback != null) {
			dateCallback.onTimeSelected(this.year, this.month, this.day, this.hour, this.minute, this.picker
					.getAmOrPm());
		}

		if (selectListener != null) {
			selectListener.onDateTimeSelected(this.year, this.month, this.day, this.hour, this
					.minute, this.picker.getAmOrPm());
		}
		return true;
	}
	
	@Override
	protected void initViews() {
		// The width uses setupContext, which setup assigns, so initViews relies on setup having run.
		this.setWidth(DeviceUtil.dp2px(setupContext, 300));
	}

	public static class DateTimeValue {
		private Date date;
		private String amPm;
		
		public DateTimeValue(Date date, String amPm) {
			this.date = date;
			this.amPm = amPm;
		}
		
		public Date getDate() {
			return date;
		}
	}

	public interface OnDateTimeSelectedListener {
		void onDateTimeSelected(int year, int month, int day, int hour, int minute,
								 String amPm);
	}


	public void setDateCallback(DateSelectListener dateCallback) {
		this.dateCallback = dateCallback;
	}

}
