/*
 * Shows a grid of chosen items above a confirm button. onViewCreated calls initViews, which finds
 * the count label, grid and button, asks the subclass for its adapter through initAdapter, and
 * routes button clicks to an optional OnConfirmListener. updateGridLayout sizes the grid from
 * getColumnCount and refreshes the count text, so it has to run after initViews. Button text set
 * before the views exist is kept and applied once the button is found.
 */
package com.fenrebex.personneltreasure.fragment.base;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.helper.AppHelper;

/**
 * Shows selected items in a grid with a confirm button.
 */
public abstract class BaseSelectedGridViewFragment extends BaseHttpFragment {
    private GridView gridView;
    protected Button confirmButton;
    private TextView countView;
    private BaseAdapter adapter;

    /**
     * Read from app resources at construction; initViews applies it to the button.
     */
    private String buttonText = AppHelper.getString2(R.string.sure);
    private OnConfirmListener confirmListener;

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public GridView getGridView() {
        return gridView;
    }

    /**
     * Views are looked up with findViewById, not through the view passed in.
     */
    protected void initViews(View view) {
        countView = (TextView) findViewById(R.id.number);

        View mainContent = findViewById(R.id.valid_date_main_content);
        mainContent.setBackgroundColor(Color.WHITE);

        gridView = (GridView) mainContent.findViewById(R.id.grid_view_common);

        // The grid receives whatever adapter initAdapter has stored through setAdapter by this
        // point.
        initAdapter();
        gridView.setAdapter(adapter);
        confirmButton = (Button) findViewById(R.id.btn_common_confirm);
        setButtonText(buttonText);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing while no listener is set.
                if (null != confirmListener) {
                    confirmListener.onConfirm();
                }
            }
        });
    }

    protected abstract void initAdapter();

    protected void updateGridLayout() {
        //set grid
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // Each column is given 80 dp of width while each item is 70 dp. For example, 3 columns at
        // density 2 give a 480 px wide grid with 140 px columns. The horizontal spacing of 10 is
        // in raw pixels and is not scaled by density.
        int gridviewWidth = (int) (getColumnCount() * 80 * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(params);
        int itemWidth = (int) (70 * density);
        gridView.setColumnWidth(itemWidth);
        gridView.setHorizontalSpacing(10);
        // NO_STRETCH keeps columns at exactly the computed width instead of widening them to fill
        // the grid.
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(getColumnCount());
        // The number shown in the label is getColumnCount.
        String count = String.format(AppHelper.getString2(R.string.number_selected), getColumnCount());
        countView.setText(count);
        adapter.notifyDataSetChanged();
    }

    protected abstract int getColumnCount();

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    public BaseSelectedGridViewFragment setButtonText(String buttonText) {
        this.buttonText = buttonText;
        // Before initViews runs, the button is null and only the field changes; initViews applies
        // the stored text later.
        if (null != confirmButton) {
            confirmButton.setText(buttonText);
        }
        return this;
    }

    public BaseSelectedGridViewFragment setConfirmListener(OnConfirmListener cListener) {
        this.confirmListener = cListener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_gird_view_and_confirm_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
