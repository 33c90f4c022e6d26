/*
 * Binds each ClickItemEntity to a tile and sends taps to HomeItemDispatcher with the stored
 * activity. convert picks the icon from the first source the item has and shows the unread badge
 * only for a positive count. It also toggles the new mark. HomeGroupAdapter nests it with the
 * default grid layout inside each group, and SmartAppFragment uses it with a row layout for the
 * flat list.
 */
package com.fenrebex.personneltreasure.activity.home.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.home.bean.HomeItemConfigEntity.GroupItemEntity.ClickItemEntity;
import com.fenrebex.personneltreasure.activity.home.click.HomeItemDispatcher;
import com.fenrebex.personneltreasure.receiver.UnReadCountReceiver;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.ConstantUtil;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The home page's tiles: icon, name, the item's unread count and a "new" mark. A tap opens the
 * item's screen through HomeItemDispatcher. The default layout is the grid cell; the list modes
 * pass their own row layout with the same views.
 */
public class HomeGridAdapter extends BaseQuickAdapter<ClickItemEntity, BaseViewHolder> {

    private final Activity activity;

    public HomeGridAdapter(Activity activity) {
        this(activity, R.layout.item_home_grid);
    }

    public HomeGridAdapter(Activity activity, int layoutResId) {
        super(layoutResId);
        this.activity = activity;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClickItemEntity item = getItem(position);
                // Taps with no item or no activity do nothing.
                if (item != null && HomeGridAdapter.this.activity != null) {
                    HomeItemDispatcher.openItem(HomeGridAdapter.this.activity, item);
                }
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, ClickItemEntity item) {
        helper.setText(R.id.tv_item_name, item.getItemName());
        ImageView icon = helper.getView(R.id.iv_item_icon);
        // Icon order: a local resource, then a full URL, then an image id that ConstantUtil turns
        // into a URL, and otherwise the app logo. Example: an item with both a resource and a URL
        // shows the resource.
        if (item.getImageRes() != 0) {
            icon.setImageResource(item.getImageRes());
        } else if (CheckUtils.isNotEmpty(item.getImageUrl())) {
            ImageLoader.getInstance().displayImage(item.getImageUrl(), icon, ImageLoaderOptionsUtil.getIhrOptions());
        } else if (CheckUtils.isNotEmpty(item.getImageId())) {
            ImageLoader.getInstance().displayImage(ConstantUtil.getImageUrl(item.getImageId()), icon,
                    ImageLoaderOptionsUtil.getIhrOptions());
        } else {
            icon.setImageResource(R.drawable.fenrebex_logo);
        }
        int count = UnReadCountReceiver.getUnreadCount(item.getItemId());
        helper.setText(R.id.tv_item_badge, formatCount(count));
        // Zero or negative counts hide the badge, though its text is still set.
        helper.setVisible(R.id.tv_item_badge, count > 0);
        helper.setVisible(R.id.iv_item_new, item.isShowNewLabel());
    }

    /**
     * A badge shows at most two digits: 1 to 99, then "99+".
     */
    public static String formatCount(int count) {
        // Example: 7 gives "7", 99 gives "99", 100 gives "99+". Non-positive counts are formatted
        // too but hidden by convert.
        return count > 99 ? "99+" : String.valueOf(count);
    }
}
