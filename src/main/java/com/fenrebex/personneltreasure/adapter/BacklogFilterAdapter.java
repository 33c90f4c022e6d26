/*
 * Renders each filter group as a row with an optional title and a FlowLayout of tabs, and forwards
 * tab clicks to one listener handed in at construction. The selected-tab list is shared by every
 * row and is pushed into each FlowLayout when that row binds, so a list replaced through
 * setSelectedTabs only shows once rows are bound again.
 */
package com.fenrebex.personneltreasure.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.bean.BackLogFliterEntity;
import com.fenrebex.personneltreasure.bean.MapEntity;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.widget.FlowLayout;

import java.util.ArrayList;

public class BacklogFilterAdapter extends BaseQuickAdapter<BackLogFliterEntity,BaseViewHolder> {

    /**
     * The same list is applied to every group's FlowLayout; when it is null or empty, each layout
     * keeps its own selection.
     */
    ArrayList<MapEntity> selectedTabs;

    FlowLayout.ItemClickListener tabListener;

    public BacklogFilterAdapter(ArrayList<MapEntity> selectedTabs, FlowLayout.ItemClickListener listener) {
        super(R.layout.item_backlog_filter);
        this.selectedTabs = selectedTabs;
        tabListener = listener;
    }


    @Override
    protected void convert(BaseViewHolder helper, final BackLogFliterEntity item) {
        // A blank name hides the title and clears its text, so a recycled row does not keep the
        // previous group's title.
        if (CheckUtils.isNotEmpty(item.getName())){
            helper.setText(R.id.tv_title,item.getName());
            helper.setVisible(R.id.tv_title,true);
        }else {
            helper.setText(R.id.tv_title,"");
            helper.setVisible(R.id.tv_title,false);
        }
        FlowLayout flowLayout = helper.getView(R.id.flow_layout);
        flowLayout.setSingleSelect(true);
        flowLayout.setShowHandle(true);
        flowLayout.setAllFlowTab(item.getH5BackLogVos());
        // A new listener replaces the one on a recycled layout, and the null check lets the
        // adapter run without an outer listener.
        flowLayout.setItemClickListener(new FlowLayout.ItemClickListener() {
            @Override
            public void onItemClick(MapEntity m) {
                if (tabListener != null) {
                    tabListener.onItemClick(m);
                }
            }
        });
        if (CheckUtils.isNotEmpty(selectedTabs)) {
            flowLayout.setSelectFlowTab(selectedTabs);
        }
    }

    public ArrayList<MapEntity> getSelectedTabs() {
        return selectedTabs;
    }

    public void setSelectedTabs(ArrayList<MapEntity> selectedTabs) {
        this.selectedTabs = selectedTabs;
    }
}
