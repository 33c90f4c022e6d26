/*
 * A GridView with a transparent selector that measures all of its rows, so it can sit inside a
 * scrolling parent. In square mode, the column width is derived from the display width. The
 * spacing, the count of columns, and the paddings and margins of the grid and its parent are
 * subtracted, and the rest is divided evenly. In square mode, setNumColumns only records the count
 * for that formula and does not pass it to GridView.
 */
package com.fenrebex.personneltreasure.customizable.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.util.DeviceUtil;

/**
 * <p>不滚动的GridView布局</p>
 */
public class NoScrollGridView extends GridView {

    /**
     * Cached because the width formula needs it; the setHorizontalSpacing override keeps it in
     * step with GridView.
     */
    private int horizontalSpacing = 0;

    private int numColumns;

    /** 方形布局，列宽根据屏幕宽度和列数计算 */
    private boolean squareLayout = false;

    // 左外边距与右外边距
    private int marginLeft = 0;
    private int marginRight = 0;

    private Context context;

    public NoScrollGridView(Context context) {
        super(context);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        this.context = context;
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        this.context = context;
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NoScrollGridView);
        if (typedArray == null) {
            return;
        }
        // hasValue keeps the false default when the attribute is absent.
        if (typedArray.hasValue(0)) {
            squareLayout = typedArray.getBoolean(0, false);
        }

        // Reads framework attributes from the same XML set; the indices 0 to 3 below follow the
        // order of this array.
        TypedArray attributeTypedArray = this.context.obtainStyledAttributes(attrs, new int[]{android.R.attr.layout_marginLeft, android.R.attr.layout_marginRight
                , android.R.attr.numColumns, android.R.attr.horizontalSpacing
        });

        this.marginLeft = attributeTypedArray.getDimensionPixelOffset(0, 0);
        this.marginRight = attributeTypedArray.getDimensionPixelOffset(1, 0);
        // If the XML does not set numColumns, the default of 1 column is used.
        this.numColumns = attributeTypedArray.getInt(2, 1);
        this.horizontalSpacing = attributeTypedArray.getDimensionPixelOffset(3, 0);

        // In square mode this call already updates the width. The explicit call after it repeats
        // that work, and during construction getParent() is still null, so the parent's paddings
        // and margins count as zero.
        this.setNumColumns(numColumns);
        updateColumnWidth();
    }

    private void updateColumnWidth() {
        if (!squareLayout) {
            return;
        }

        int winWidth = DeviceUtil.getDisplayWidth(context);

        // 左侧、右侧页面container的内外边距都需要考虑进来
        int parentPaddingLeft = 0, parentPaddingRight = 0;
        int parentMarginLeft = 0, parentMarginRight = 0;

        View parent = (View) getParent();
        if (parent != null) {
            parentPaddingLeft = parent.getPaddingLeft();
            parentPaddingRight = parent.getPaddingRight();
            ViewGroup.LayoutParams parentParams = parent.getLayoutParams();
            if (parentParams instanceof ViewGroup.MarginLayoutParams) {
                parentMarginLeft = ((ViewGroup.MarginLayoutParams) parentParams).leftMargin;
                parentMarginRight = ((ViewGroup.MarginLayoutParams) parentParams).rightMargin;
            }
        }
        // 屏幕宽度减去间距和各边距后平分给每一列
        int itemWidth = (winWidth - horizontalSpacing * (numColumns + 1) - getPaddingLeft() - getPaddingRight()
                - marginLeft - marginRight - parentPaddingLeft - parentPaddingRight - parentMarginLeft - parentMarginRight)
                / numColumns;
        // The value passed is 3 px less than each column's share, so in the example above it is
        // 330.
        super.setColumnWidth(itemWidth - 3);
    }

    /**
     * The >> 2 keeps the size within the 30-bit size field of a MeasureSpec, whose top two bits
     * hold the mode. AT_MOST with that huge size lets GridView report the height of all its rows
     * instead of a scrolling viewport.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度不受限，显示全部条目
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        super.setHorizontalSpacing(horizontalSpacing);
    }

    @Override
    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;

        if (!squareLayout) {
            super.setNumColumns(numColumns);
            return;
        }
        updateColumnWidth();
    }

    /**
     * Only sets the flag; the column width is not recomputed until setNumColumns runs again.
     */
    public void setSquareLayout(boolean squareLayout) {
        this.squareLayout = squareLayout;
    }

}
