/*
 * Builds a remark dialog on top of BaseDialog with a text field, a photo grid whose add button
 * stops at 9 photos, and a two-row location list. The constructor creates the backing lists,
 * passes them to the adapters, inflates the content and wires the clicks. Later calls such as
 * addPhotoPath, clearContent and setLocationInfo change those same lists and notify the adapters.
 * Photo and location taps are forwarded to PhotoListener and LocationListener. Submission runs
 * through the negative button: the trimmed remark must be non-blank, and then SubmitListener
 * receives the selected photos and the remark. The positive button only hides the dialog.
 */
package com.fenrebex.personneltreasure.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.LocationFieldAdapter;
import com.fenrebex.personneltreasure.adapter.PhotoGridAdapter;
import com.fenrebex.personneltreasure.bean.LocationEntity;
import com.fenrebex.personneltreasure.customizable.view.NoScrollGridView;
import com.fenrebex.personneltreasure.customizable.view.NoScrollListView;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建一个带输入框，照片list等元素的对话框.
 */
public class RemarkDialog extends BaseDialog {

    // 常用视图
    private NoScrollGridView photoGrid;
    private NoScrollListView locationList;
    private ImageView addButton;
    private EditText inputField;
    private LinearLayout toolbarLayout;

    // 适配器
    private PhotoGridAdapter photoAdapter;
    private LocationFieldAdapter locationAdapter;

    // 数据
    private List<Map<String, String>> locationItems;
    /**
     * Passed to PhotoGridAdapter at construction, then changed in place afterwards and followed by
     * notifyDataSetChanged.
     */
    private List<String> photoPaths;

    // 监听器
    private PhotoListener photoListener;
    private LocationListener locationListener;
    private SubmitListener submitListener;

    /**
     * isAttachmentVisible shows or hides the remark field, add button, photo grid and toolbar
     * together.
     */
    public RemarkDialog(Context context, boolean isAttachmentVisible) {
        super(context);
        // Taps outside the window do not close it.
        setCanceledOnTouchOutside(false);
        super.setDialogTitle(AppHelper.getString2(2131626626));
        photoPaths = new ArrayList<>();
        locationItems = new ArrayList<>();
        // 9 is the photo cap, and the add button checks the same limit.
        photoAdapter = new PhotoGridAdapter(context, photoPaths, 9);
        photoAdapter.setShowAddButton(false);
        locationAdapter = new LocationFieldAdapter(context, locationItems);
        super.setPositiveText(AppHelper.getString2(2131626626));
        super.setNegativeText(AppHelper.getString2(2131624098));
        super.setDismissible(false);
        // contentView is inherited. It is inflated here so that initViews can look up its children
        // before the dialog is shown.
        contentView = LayoutInflater.from(context).inflate(2131427831, null);
        initViews(contentView);
        // Runs after initViews because it changes the views found there.
        setAttachmentVisible(isAttachmentVisible);
    }

    /**
     * 初始化控件
     */
    private void initViews(View view) {
        photoGrid = (NoScrollGridView) view.findViewById(R.id.photo_grid_view);
        locationList = (NoScrollListView) view.findViewById(R.id.location_list_view);
        inputField = (EditText) view.findViewById(R.id.edit_et);
        toolbarLayout = (LinearLayout) view.findViewById(R.id.bottom_toolbar_layout);
        addButton = (ImageView) view.findViewById(R.id.add_btn);

        locationList.setAdapter(locationAdapter);
        photoGrid.setAdapter(photoAdapter);
        photoGrid.setNumColumns(4);
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (photoListener != null) {
                    photoListener.onPhotoSelected(photoAdapter, position);
                }
            }
        });
        photoGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter toggles the long-pressed item's checked state, and its return value
                // tells the grid whether the long press was consumed.
                return ((PhotoGridAdapter) parent.getAdapter()).toggleChecked(parent, view, position, id);
            }
        });

        locationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (locationListener != null) {
                    // Passes the adapter's whole location list, not only the tapped row.
                    locationListener.onLocationSelected(((LocationFieldAdapter) parent.getAdapter()).getLocationList());
                }
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 9 photos already added the click is ignored, while a count of 8 still calls
                // onAddClick.
                if (photoAdapter.getPhotoCount() < 9 && photoListener != null) {
                    photoListener.onAddClick();
                }
            }
        });

        inputField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击输入框时刷新内容视图
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        contentView.invalidate();
                    }
                });
            }
        });

    }

    /**
     * 验证输入
     */
    private boolean validateInput() {
        String text = inputField.getText().toString().trim();
        // Whitespace-only input counts as blank, so a toast is shown instead of submitting.
        if (StringMoneyUtils.isBlank(text)) {
            Toast.makeText(AppHelper.getAppContext(), AppHelper.getString2(2131626952), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 设置多个控件的可见性.
     */
    private void setViewsVisibility(int visibility, View... views) {
        // Every view passed must be non-null.
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }

    /**
     * 设置是否显示“照片”相关view.
     */
    private void setAttachmentVisible(boolean visible) {
        setViewsVisibility(visible ? View.VISIBLE : View.GONE, inputField, addButton, photoGrid, toolbarLayout);
    }


    /**
     * 创建标签信息单元.
     */
    private Map<String, String> createLabelItem(String key, String value) {
        Map<String, String> item = null;
        // Returns null when both key and value are blank, for example ("", " ").
        if (StringMoneyUtils.isNotBlank(value) || StringMoneyUtils.isNotBlank(key)) {
            item = new HashMap<>();
            item.put("fenrebex_value_label", key);
            item.put("fenrebex_value", value);
        }
        return item;
    }

    /**
     * 创建位置信息单元.
     */
    private Map<String, String> createLocationItem(String key, LocationEntity location) {
        // Starts as an empty map, so a null location still yields a non-null item.
        Map<String, String> item = new HashMap<>();
        if (location != null) {
            // Replaces the empty map with a label item, then adds the coordinates as strings; for
            // example, 31.2 becomes "31.2".
            item = createLabelItem(key, location.getLocationName());
            item.put("latitude", location.getLatitude() + "");
            item.put("longitude", location.getLongitude() + "");
        }
        return item;
    }

    /**
     * 清空输入的内容.
     */
    public void clearContent() {
        inputField.setText("");
        // The photo adapter is notified here, so the grid updates at once.
        photoPaths.clear();
        photoAdapter.notifyDataSetChanged();
    }


    //*********************************************  公共API  *************************************************

    /**
     * 设置提交备注监听器.
     */
    public void setSubmitListener(SubmitListener listener) {
        this.submitListener = listener;
    }

    /**
     * 设置位置信息.
     *
     * @param location 位置实体对象，包括经纬度，地址信息
     */
    public void setLocationInfo(LocationEntity location, Long time) {
        // Cleared first so that repeated calls replace the rows instead of appending to them.
        locationItems.clear();
        // The row order is fixed: the formatted time comes first and the location second.
        locationItems.add(createLabelItem(AppHelper.getString2(2131626720), TimeUtil.longToMonthDayTime(time)));
        locationItems.add(createLocationItem(AppHelper.getString2(2131626062), location));
        locationAdapter.notifyDataSetChanged();
        // The location list becomes visible only once this method has run.
        setViewsVisibility(View.VISIBLE, locationList);
    }

    /**
     * 设置照片监听器.
     */
    public void setPhotoListener(PhotoListener listener) {
        this.photoListener = listener;
    }


    //**************************************** 内部依赖类 *************************************************

    /**
     * 点击“照片view”的监听者.
     */
    public interface PhotoListener {
        /**
         * 当选择某一个照片的时候的回调.
         *
         * @param selectedItems 照片适配器
         * @param index         照片位置
         */
        void onPhotoSelected(PhotoGridAdapter selectedItems, int index);

        /**
         * 点击添加照片.
         */
        void onAddClick();
    }

    public interface LocationListener {
        /**
         * 当选定位置的时候回调
         *
         * @param selectedItems 地址信息列表
         */
        void onLocationSelected(List<LocationEntity> selectedItems);
    }

    public interface SubmitListener {
        /**
         * 提交数据.
         *
         * @param selectedItems 照片列表
         * @param remark        备注
         */
        void onSubmit(List<String> selectedItems, String remark);
    }

    @Override
    protected void initViews() {
        // Sets a width of 300dp, converted with this class's dpToPx.
        super.setWidth(dpToPx(context, 300));
        super.setButtonBarShown(true);
        super.setBarVisibility(View.VISIBLE);
    }

    @Override
    protected View.OnClickListener createPositiveListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hide() keeps the dialog and its typed content, so it can be shown again.
                RemarkDialog.this.hide();
            }
        };
    }

    /**
     * Positive clicks are handled entirely by the listener returned above.
     */
    @Override
    protected void onPositiveClick() {
        // do nothing
    }

    @Override
    protected View.OnClickListener createNegativeListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The negative button serves as the submit action.
                onNegativeClick();
            }
        };
    }

    @Override
    protected boolean onNegativeClick() {
        // Because of short-circuit order, validation and its toast run only when a submit listener
        // is set.
        if (submitListener != null && validateInput()){
            // Only the photos checked in the adapter are submitted, not every path that was added.
            submitListener.onSubmit(photoAdapter.getSelectedItems(), inputField.getText().toString().trim());
            if (clickListener != null) {
                clickListener.onClick(this, 1);
            }
            // true reports a completed submit; false means nothing was sent.
            return true;
        }
        return false;
    }

    /**
     * 添加一项照片Path.
     */
    public void addPhotoPath(String path) {
        // Recreates the list if it is null before adding to it.
        if (photoPaths == null) {
            photoPaths = new ArrayList<>();
        }
        photoPaths.add(path);
        // The grid redraws after each single addition.
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 3dp at density 1.5
     * gives 4.5 + 0.5 = 5px, and 300dp at density 2 gives 600px.
     */
    public int dpToPx(Context context, float value) {
        // 屏幕密度
        final float scale = context.getResources().getDisplayMetrics().density;
        // 四舍五入取整
        return (int) (value * scale + 0.5f);
    }
}
