/*
 * Shows a grid of exam result icons, one cell for each ExamResult in the given list, recycling
 * cells through an xUtils-injected holder. A null entry returns its cell without touching the
 * icon.
 */
package com.fenrebex.personneltreasure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.approve.ExamResult;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ExamStatusAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ExamResult> items;

    public ExamStatusAdapter(Context context, List<ExamResult> results) {
        this.items = results;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The count and the items come straight from the list passed in, which is held by
        // reference.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ExamStatusViewHolder viewHolder;

        if (view == null) {

            viewHolder = new ExamStatusViewHolder();
            view = inflater.inflate(R.layout.gridview_item_exam_status, null);

            x.view().inject(viewHolder, view);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ExamStatusViewHolder) view.getTag();
        }

        ExamResult result = items.get(position);

        if (result == null) {
            return view;
        }

        // FAIL, PASS and PROGRESSING show the result's own image from getSrcImgId and make it
        // visible. EMPTY uses INVISIBLE rather than GONE, so the cell keeps its space in the grid
        // while showing nothing.
        switch (result) {
            case FAIL:
            case PASS:
            case PROGRESSING:
                viewHolder.statusIcon.setImageResource(result.getSrcImgId());
                viewHolder.statusIcon.setVisibility(View.VISIBLE);
                break;

            case EMPTY:
                viewHolder.statusIcon.setVisibility(View.INVISIBLE);
                break;
        }

        return view;
    }

    private static class ExamStatusViewHolder {

        @ViewInject(R.id.imageView_status)
        ImageView statusIcon;
    }
}
