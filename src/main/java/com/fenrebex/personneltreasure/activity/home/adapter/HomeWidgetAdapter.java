/*
 * Binds items of any type T into one row layout that holds a figure block and a line block,
 * showing one and hiding the other by the item's runtime class. Figures show value and name.
 * Messages show a title, their creation time, an unread dot and the read or unread colour.
 * Probation records show staff, department and end date. Only a message with a non-empty id reacts
 * to a tap, opening through MessageNavigator with the owning fragment.
 */
package com.fenrebex.personneltreasure.activity.home.adapter;

import android.support.v4.app.Fragment;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.message.MessageNavigator;
import com.fenrebex.personneltreasure.activity.message.bean.Msg;
import com.fenrebex.personneltreasure.bean.NameValueEntity;
import com.fenrebex.personneltreasure.bean.ProbationEntity;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;

/**
 * The rows of one home widget. A figure (NameValueEntity) shows its number over its name; a
 * message (Msg) or a probation record (ProbationEntity) shows as a line with a date, and a message
 * with an id opens on a tap.
 */
public class HomeWidgetAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    private final Fragment fragment;

    public HomeWidgetAdapter(Fragment fragment) {
        super(R.layout.item_home_widget);
        this.fragment = fragment;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Object item = getItem(position);
                // Messages with an empty id, figures and probation records do nothing when tapped.
                if (item instanceof Msg && CheckUtils.isNotEmpty(((Msg) item).getId())) {
                    MessageNavigator.openMessage(HomeWidgetAdapter.this.fragment, (Msg) item);
                }
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        boolean figure = item instanceof NameValueEntity;
        // Visibility is set for both blocks on every bind, so a recycled row never keeps the other
        // kind's block.
        helper.setGone(R.id.ll_widget_figure, !figure);
        helper.setGone(R.id.ll_widget_line, figure);
        if (figure) {
            NameValueEntity entity = (NameValueEntity) item;
            helper.setText(R.id.tv_widget_value, entity.getValue());
            helper.setText(R.id.tv_widget_name, entity.getName());
            // Returns early so the line views are not touched for a figure.
            return;
        }
        if (item instanceof Msg) {
            Msg msg = (Msg) item;
            // The list title wins when it is not empty; otherwise the plain title shows.
            helper.setText(R.id.tv_widget_title, CheckUtils.isNotEmpty(msg.getListTitle()) ? msg.getListTitle() : msg.getTitle());
            // A creation date of zero or less leaves the time empty.
            helper.setText(R.id.tv_widget_time, msg.getCreatedDate() > 0 ? TimeUtil.longToYearMonthDayTime(msg.getCreatedDate()) : "");
            helper.setVisible(R.id.iv_widget_dot, !msg.isHasRead());
            helper.setTextColor(R.id.tv_widget_title, CommonUtil.getColor(msg.isHasRead() ? R.color.read_text_color : R.color.unread_text_color));
        } else if (item instanceof ProbationEntity) {
            ProbationEntity probation = (ProbationEntity) item;
            // Two spaces separate name and department, and a null department leaves just the name
            // and the spaces.
            helper.setText(R.id.tv_widget_title, probation.getStaffName() + "  " + (probation.getDepartmentName() == null ? "" : probation.getDepartmentName()));
            // The end date may be null, and then no time is shown.
            helper.setText(R.id.tv_widget_time, probation.getProbationEndDate() != null
                    ? TimeUtil.longToYearMonthDayTime(probation.getProbationEndDate()) : "");
            // Probation rows never show the unread dot and always use the unread colour.
            helper.setVisible(R.id.iv_widget_dot, false);
            helper.setTextColor(R.id.tv_widget_title, CommonUtil.getColor(R.color.unread_text_color));
        }
    }
}
