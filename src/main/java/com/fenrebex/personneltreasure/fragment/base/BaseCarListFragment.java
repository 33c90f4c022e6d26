/*
 * Shows selected goods in a NoScrollListView with a clear button, and requires the host activity
 * to implement OnClearSelectedGoodsListener, which the button calls. The list view is looked up in
 * onActivityCreated, so getCarListView returns null before that point.
 */
package com.fenrebex.personneltreasure.fragment.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.customizable.view.NoScrollListView;

public class BaseCarListFragment extends BaseHttpFragment {
    private NoScrollListView listView;
    private OnClearSelectedGoodsListener listener;
    public NoScrollListView getCarListView() {
        return listView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView = (NoScrollListView) findViewById(R.id.base_car_lv);
        View clearTv = findViewById(R.id.base_car_clear_tv);
        clearTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the call when no listener has been set.
                if (listener==null) return;
                listener.clearSelectedGoods();
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
        try {
            // A host that does not implement the listener fails at attach time with a
            // ClassCastException that names the activity.
            listener = (OnClearSelectedGoodsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnClearSelectedGoodsListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_car_list, container, false);
    }


    public interface OnClearSelectedGoodsListener {
        void clearSelectedGoods();
    }
}
