/*
 * Lists salary slips with an avatar, content, a time, a title built from the slip's date and part,
 * and an unread dot. The position accessors read straight from the backing list, so callers must
 * pass an index below getCount. markRead only flips the entity flag, and the dot follows that flag
 * the next time getView runs for the row.
 */
package com.fenrebex.personneltreasure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.bean.SalaryEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.List;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class SalaryListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private DisplayImageOptions imageOptions;
	private List<SalaryEntity> salaries;
	
	public SalaryListAdapter(Context context, List<SalaryEntity> salaries) {
		this.salaries = salaries;
		this.inflater = LayoutInflater.from(context);
		// Built once with 8 and default_avatar and reused for every row's avatar.
		this.imageOptions = ImageLoaderOptionsUtil.getRoundOptions(8, R.drawable.default_avatar);
	}

	public Long getDateAt(int whichOne) {
		return  salaries.get(whichOne).getDate();
	}

	public Long getPartAt(int whichOne){
		return salaries.get(whichOne).getPart();
	}

	public long getPayslipIdAt(int whichOne){
		return salaries.get(whichOne).getPayslipId();
	}

	public String getDisplayTitle(int whichOne){
		SalaryEntity salaryEntity = salaries.get(whichOne);
		// Example: a slip with part 2 yields "<year-month>(2)<title>"; without the part flag, the
		// year-month, the salary_title string and the title are joined with no separators.
		if(salaryEntity.isDisplayPart()){
			return String.format("%s(%d)%s", TimeUtil.longToYearMonth(salaryEntity.getDate().longValue()),salaryEntity.getPart(),salaryEntity.getSalaryTitle());
		}else{
			return TimeUtil.longToYearMonth(salaryEntity.getDate()) + AppHelper.getString2(R.string.salary_title) + salaryEntity.getSalaryTitle();
		}
	}
	/**
	 * 标记已读
	 * @param whichOne 第几行
	 */
	public void markRead(int whichOne) {
		SalaryEntity salary;
		// The assignment inside the test skips slips stored as null; an index outside the list
		// still makes get throw.
		if ((salary = salaries.get(whichOne)) != null) {
			salary.setIsHasRead(true);
		}
	}

	@Override
	public int getCount() {
		return salaries.size();
	}

	@Override
	public Object getItem(int whichOne) {
		return salaries.get(whichOne);
	}

	@Override
	public long getItemId(int whichOne) {
		// Ids are positions, so they change whenever the list changes.
		return whichOne;
	}

	@Override
	public View getView(int whichOne, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Views are looked up once for each new row and cached in the tag, so recycled rows skip
		// findViewById.
		if (view == null) {
			view = inflater.inflate(R.layout.item_salary_list, null);
			viewHolder = new ViewHolder();
			viewHolder.avatar = (ImageView) view.findViewById(2131296787);
			viewHolder.content = (TextView) view.findViewById(R.id.content);
			viewHolder.time = (TextView) view.findViewById(R.id.time);
			viewHolder.title = (TextView) view.findViewById(R.id.title);
			viewHolder.unreadDot = (ImageView) view.findViewById(R.id.unread_dot);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		SalaryEntity salary = salaries.get(whichOne);
		ImageViewAware imageAware = new ImageViewAware(viewHolder.avatar, false);
		// Every field is overwritten on each bind, so recycled rows need no clearing; the image
		// URL passes through AppHelper.getImageUrl first.
		ImageLoader.getInstance().displayImage(AppHelper.getImageUrl(salary.getImgUrl()), imageAware, imageOptions);
		viewHolder.content.setText(salary.getContent());
		viewHolder.time.setText(TimeUtil.longToYearMonthDayTime(salary.getTime()));
		viewHolder.title.setText(getDisplayTitle(whichOne));
		viewHolder.unreadDot.setVisibility(salary.getIsHasRead() ? View.GONE : View.VISIBLE);
		return view;
	}
	
	static class ViewHolder {
		ImageView avatar;
		TextView content;
		TextView time;
		TextView title;
		ImageView unreadDot;
	}
}
