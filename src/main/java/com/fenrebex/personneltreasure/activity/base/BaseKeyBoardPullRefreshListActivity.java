package com.fenrebex.personneltreasure.activity.base;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.customizable.KeyBoardRelativeLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * A screen with a pull-to-refresh list inside a layout that reports the soft keyboard opening
 * and closing, and the picture and file picking of BaseAddPictureActivity (for comment bars).
 */
public abstract class BaseKeyBoardPullRefreshListActivity extends BaseAddPictureActivity {

    /**
     * The root layout (main_layout); views such as a comment bar are added to it.
     */
    protected KeyBoardRelativeLayout keyBoardLayout;

    /**
     * The pull-to-refresh wrapper. Headers, adapters and item clicks belong on listView, the
     * ListView inside it.
     */
    protected PullToRefreshListView pullRefreshListView;

    protected ListView listView;

    /**
     * Sets the list's mode, adapter and layout; runs in onCreate once the views exist.
     */
    protected abstract void initPullRefresh();

    /**
     * Called by a pull to refresh.
     */
    protected abstract void loadData();

    /**
     * Called for a tap on a list row; the position does not count header rows.
     */
    protected abstract void onItemClicked(int position);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_keyboard_pull_refresh_list);
        keyBoardLayout = (KeyBoardRelativeLayout) findViewById(R.id.main_layout);
        pullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // This is the inner list of the wrapper. Listeners and headers set on it survive pulls,
        // because the wrapper keeps the same view.
        listView = pullRefreshListView.getRefreshableView();
        pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows are subtracted, so the first data row is position 0. A tap on a
                // header gives a negative position.
                onItemClicked(position - listView.getHeaderViewsCount());
            }
        });
        // Runs last, so subclasses find both views and both listeners already set.
        initPullRefresh();
    }
}
