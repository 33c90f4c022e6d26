/*
 * Stand-in for AndroidPicker's WheelView (cn.qqtheme.framework), which no registry here serves: a
 * wheel of strings, built on the contrarywind wheel stand-in, that reports the item it settles on.
 */
package cn.qqtheme.framework.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WheelView extends com.contrarywind.view.WheelView {

    private final List<String> items = new ArrayList<>();
    private OnWheelListener onWheelListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new WheelAdapter<String>() {
            @Override
            public int getItemsCount() {
                return items.size();
            }

            @Override
            public String getItem(int index) {
                return items.get(index);
            }

            @Override
            public int indexOf(String o) {
                return items.indexOf(o);
            }
        });
        setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (onWheelListener != null) {
                    onWheelListener.onSelected(true, index, items.get(index));
                }
            }
        });
    }

    public void setItems(List<String> list, int index) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        setAdapter(getAdapter());
        setSelectedIndex(index);
    }

    public void setItems(String[] list, int index) {
        setItems(list == null ? null : Arrays.asList(list), index);
    }

    /**
     * Turns the wheel to an item without telling the listener.
     */
    public void setSelectedIndex(int index) {
        setCurrentItem(index);
    }

    public String getSelectedItem() {
        return items.isEmpty() ? null : items.get(getCurrentItem());
    }

    public void setCycleDisable(boolean cycleDisable) {
        setCyclic(!cycleDisable);
    }

    /**
     * Kept for callers; this wheel always fills the width it is given.
     */
    public void setUseWeight(boolean useWeight) {
    }

    public void setTextColor(int normalColor, int focusColor) {
        setTextColorOut(normalColor);
        setTextColorCenter(focusColor);
    }

    public void setOnWheelListener(OnWheelListener listener) {
        this.onWheelListener = listener;
    }

    public interface OnWheelListener {
        void onSelected(boolean isUserScroll, int index, String item);
    }
}
