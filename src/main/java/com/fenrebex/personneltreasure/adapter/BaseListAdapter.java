/*
 * Base for list adapters that hold a context, an item list, an inflater built from the application
 * context and a map from item to selected flag. It supplies null-tolerant getCount and getItem
 * plus position checks, so subclasses can index without guarding against a null or empty list. It
 * also provides shared row helpers: setting one visibility on several views, appending a smaller
 * grey suffix to a TextView, loading an image through Universal Image Loader after resolving its
 * URL, and formatting a count badge. Subclasses supply getView.
 */
package com.fenrebex.personneltreasure.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.application.PersonnelTreasureApplication;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.util.CheckUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;

    protected List<T> items;

    protected LayoutInflater inflater;

    /**
     * Maps an item to whether it is selected; lookups rely on T's equals and hashCode, and a
     * missing key counts as unselected.
     */
    protected Map<T, Boolean> selectionMap;

    protected SelectAllListener selectionListener = null;

    /**
     * Told when every item or none is selected. (Its own name, so that subclasses still see the
     * d.SelectionListener they import.)
     */
    public interface SelectAllListener {

        public void onSelectAll();

        public void onDeselectAll();

    }

    public BaseListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
        // The inflater comes from the application context, not the context passed in.
        inflater = LayoutInflater.from(AppHelper.getAppContext());
        selectionMap = new HashMap<>();
    }

    public void setSelectionLimit(int limit) {
        // Do nothing.
    }

    public void setSelectionListener(SelectAllListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    protected void setVisibilityAll(int visibility, View... views) {
        // Any value other than VISIBLE, INVISIBLE or GONE makes the call a no-op, and no view is
        // changed.
        if (!(View.INVISIBLE == visibility
                || View.GONE == visibility || View.VISIBLE == visibility)) {
            return;
        }

        for (View v : views) {
            v.setVisibility(visibility);
        }
    }

    protected void appendSuffix(TextView textView, String suffix) {
        if (textView == null || CheckUtils.isEmpty(suffix)) {
            return;
        }

        // The suffix is drawn in grey at 0.78 of the base text size after two spaces; for example,
        // text "Name" with suffix "HR" reads "Name  HR" with "HR" smaller and grey.
        SpannableString span = new SpannableString(suffix);
        span.setSpan(new ForegroundColorSpan(PersonnelTreasureApplication.getInstance()
                                                     .getResources().getColor(R.color.color_text_gray)),
                     0, suffix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new RelativeSizeSpan(0.78f), 0, suffix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append("  ");
        textView.append(span);
    }

    protected void loadImage(ImageViewAware imageViewAware, String imgUrl, boolean check,
                             DisplayImageOptions imageOptions) {
        imgUrl = AppHelper.getImageUrl(imgUrl);
        ImageLoader.getInstance().displayImage(imgUrl, imageViewAware, imageOptions);
    }


    public int getSelectedCount() {

        // Counts only entries whose value is TRUE; null or FALSE values are skipped, and a null or
        // empty map gives 0.
        if (isMapEmpty(selectionMap)) {
            return 0;
        }

        int count = 0;
        for (Map.Entry<T, Boolean> entry : selectionMap.entrySet()) {
            if (isTrue(entry.getValue())) {
                count++;
            }
        }
        return count;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getCount() {
        // A null or empty list yields 0 instead of throwing.
        return hasItems() ? items.size() : 0;
    }


    @Override
    public T getItem(int position) {
        // A position that is out of range, or any position on an empty list, gives null, which
        // subclasses check before binding.
        return isValidPosition(position) ? items.get(position) : null;
    }

    public String formatBadge(int count) {
        // A count of 0 or below gives null, meaning no badge; 1 to 99 give the number itself, so
        // 42 gives "42"; 100 or more give "99+".
        if (count <= 0) {
            return null;
        }
        return count > 99 ? "99+" : "" + count;
    }


    protected Object getMapValue(String key, Map<String, Object> map) {
        // Gives null for an empty map or a blank key; otherwise it does a plain lookup.
        if (isMapEmpty(map) || StringMoneyUtils.isBlank(key)) {
            return null;
        }
        return map.get(key);
    }


    protected boolean isListEmpty(List<?> list) {
        return list == null || list.size() == 0;
    }


    protected <K, V> boolean isMapEmpty(Map<K, V> map) {
        return map == null || map.size() == 0;
    }


    protected boolean isLastPosition(int position) {
        // Also true whenever the list is empty, so a divider hidden on the last row is hidden for
        // any position then.
        return !hasItems() || position == items.size() - 1;
    }


    protected boolean hasItems() {
        return items != null && items.size() > 0;
    }


    protected boolean isSelected(T itemData) {
        // False for a null item or an absent key; otherwise returns the stored flag.
        if (itemData == null || isMapEmpty(selectionMap) || !selectionMap.containsKey(itemData)) {
            return false;
        }
        return selectionMap.get(itemData);
    }


    protected boolean isTrue(Boolean value) {
        return value != null && value.booleanValue();
    }


    protected boolean isValidPosition(int position) {
        return hasItems() && position >= 0 && position < items.size();
    }


    protected boolean isValidIndex(List<?> list, int index) {
        return !isListEmpty(list)
                && index >= 0 && index < list.size();
    }

}
